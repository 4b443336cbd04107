package com.cisco.app.impl;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.executor.Executor;
import com.cisco.executor.PooledExecutor;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.lang.DeadlockError;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.rmi.RemoteDebugImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ApplicationManagerImpl
	extends ApplicationManager
	implements Constants, LogLevels, Mnemonics
{
	private Executor executor;
	private ConfigProperties config;
	private AppLocale appLocales;
	Services services;
	ApplicationBridge bridge;
	Log log = null;
	private int state;

	final Map tasks = Collections.synchronizedMap(new HashMap(25));
	// thread to task mapping, guarded by the tasks lock
	final Map threads = new HashMap(25);
	/**
	 * Default deadlock timeout of five minutes.
	 */
	private long deadlockTimeout = 5 * 60000;
	/**
	 * Default detection period of ten minutes; a negative value pauses the detector.
	 */
	private long deadlockPeriod = 10 * 60000;
	/**
	 * Default of -1 sets no limit on lost tasks.
	 */
	private int deadlockCount = -1;
	private int deadlockNum = 0;
	private com.cisco.executor.Thread deadlockDetector;
	private final Object deadlockLock = new Object();
	private WFInvoker invoker;
	ManagerContainer container;
	private Throwable keepAliveError = null;

	/**
	 * Per-application session counter and last error, shared between the application and its
	 * tasks.
	 */
	static class Stub
	{
		public int active = 0;
		public ApplicationException error = null;
	}

	protected void init(ManagerContainer container)
		throws ManagerException
	{
		this.container = container;

		try
		{
			log = Log.getLog("APP_MGR");
			resetState();

			// Idle pool threads die after one minute, and submitters wait instead of failing when
			// the pool is full.
			Executor exe = new PooledExecutor("TASK", log);
			((PooledExecutor) exe).setKeepAliveTime(60000); // 1min
			((PooledExecutor) exe).waitWhenBlocked();

			executor = exe;
			config = this.container.getConfig();
			appLocales = new AppLocale();
			services = this.container.getService();

			invoker = services.getInvoker();

			new WFInvoker()
			{
				private boolean invoke(WFTask task, boolean synch,
					boolean hasTimeout, long timeout)
					throws WFException
				{
					// The deadline is fixed before any setup so the time spent building the
					// wrapper counts against the caller's timeout.
					long end = System.currentTimeMillis() + timeout;
					// Tasks that already belong to an application go straight to the engine
					// invoker with no extra session.
					if (task instanceof WFAppTask)
					{
						if (!hasTimeout)
						{
							invoker.invoke(task, synch);
							return true;
						}
						else
						{
							return invoker.invoke(task, timeout);
						}
					}
					// Any other task is wrapped in a one-session application with its own stub, so
					// session counts and logging work as for configured applications.
					WFApplication app = new WFApplication(task);
					String name = "$$TASK$$" + app.getScriptName() + "$$"
						+ task.getID() + "$$";
					ApplicationCfg cfg = new ApplicationCfgImpl(name,
						"Acme Custom Script Application",
						app.getScriptName() + " script",
							1);
					Stub stub = new Stub();
					bridge.setStub(app, stub);
					bridge.setCfg(app, cfg);
					ApplicationTrigger trigger = new ApplicationTrigger(
						appLocales.getApplicationDefaultLocale())
					{
						public String getType()
						{
							return "Custom Trigger";
						}
						public String toString()
						{
							return "CustomApplicationTrigger[" + paramString()
								+ "]";
						}
					};
					TaskImpl atask =
						new TaskImpl(task, null, trigger, stub,
							new AppImpl(app, stub));
					task = atask.getTask();
					// The session is counted active before the engine call; every path that
					// returns false or throws a target exception below decrements it again.
					stub.active++;
					if (log.isEnabled(app, LogLevels.DEBUG))
					{
						log.debug(app, "APP_SESSION_ACTIVE", new Object[] { app,
							trigger, new Long(atask.getId()),
							new Integer(stub.active),
							new Integer(app.getCfg().getMaxSessions()) });
					}

					try
					{
						if (log.isEnabled(atask, LogLevels.XDEBUG))
							log.debug(atask, LogLevels.XDEBUG).append(
								"Asking engine to invoke wrapper task: Application=").append(
								app).append(",Task id=").append(atask.getId())
								.flush();
						if (!hasTimeout)
						{
							invoker.invoke(task, synch);
							return true;
						}
						else
						{
							try
							{
								// Recomputes the remaining time from the fixed deadline; a timeout
								// of 0 or less is passed on as given.
								if (timeout > 0)
									timeout = end - System.currentTimeMillis();
								if (invoker.invoke(task, timeout))
								{
									return true;
								}
								// A false return with the interrupt flag set is handled as an
								// interruption rather than a timeout.
								if (Thread.interrupted())
								{
									throw new InterruptedException();
								}
								stub.active--;

								if (log.isEnabled(app, LogLevels.DEBUG))
									log.debug(app, "APP_SESSION_IDLE",
										new Object[] { app, trigger, atask
											.getId(), new Integer(stub.active),
											new Integer(
												app.getCfg().getMaxSessions()) });
								ApplicationTimeoutException error =
									new ApplicationTimeoutException(
										"invocation timeout");
								Long ot = timeout;
								if (log.isEnabled(atask, LogLevels.DEBUG))
									log.debug(atask, "INVOKE_APP_TIMEOUT", LogLevels.DEBUG,
										new Object[] { app, ot, error });
								log.log("INVOKE_APP_TIMEOUT", new Object[] {
									app.getName(), ot, error });
								return false;
							}
							catch (InterruptedException error)
							{
								stub.active--;
								if (log.isEnabled(app, LogLevels.DEBUG))
									log.debug(app, "APP_SESSION_IDLE",
										new Object[] { app, trigger, atask
											.getId(), new Integer(stub.active),
											new Integer(
												app.getCfg().getMaxSessions()) });
								if (log.isEnabled(app, LogLevels.DEBUG))
									log.debug(app, "UNABLE_INVOKE_APP",
										LogLevels.DEBUG, new Object[] {
											app, error });
								log.log("UNABLE_INVOKE_APP", new Object[] {
									app.getName(), error });
								// Re-asserts the interrupt flag that Thread.interrupted() cleared,
								// so callers up the stack still see it.
								Thread.currentThread().interrupt();
								return false;
							}
							catch (ThreadDeath error)
							{
								throw error;
							}
							catch (OutOfMemoryError error)
							{
								throw error;
							}
							catch (StackOverflowError error)
							{
								throw error;
							}
							catch (Throwable t2)
							{
								stub.active--;
								if (log.isEnabled(app, LogLevels.DEBUG))
									log.debug(app, "APP_SESSION_IDLE",
										new Object[] { app, trigger, atask
											.getId(), new Integer(stub.active),
											new Integer(
												app.getCfg().getMaxSessions()) });
								if (log.isEnabled(app, LogLevels.DEBUG))
									log.debug(app, "UNABLE_INVOKE_APP",
										LogLevels.DEBUG, new Object[] {
											app, t2 });
								log.log("UNABLE_INVOKE_APP", new Object[] {
									app.getName(), t2 });
								throw new ApplicationTargetException(t2);
							}
						}
					}
					catch (WFException error)
					{
						throw error;
					}
					catch (ThreadDeath error)
					{
						throw error;
					}
					catch (OutOfMemoryError error)
					{
						throw error;
					}
					catch (StackOverflowError error)
					{
						throw error;
					}
					catch (Throwable t)
					{
						throw new ApplicationTargetException(t);
					}
					finally
					{
						if (log.isEnabled(atask, LogLevels.XDEBUG))
							log.debug(atask, LogLevels.XDEBUG).append(
								"Done asking engine to invoke wrapper task. "
									+ "Application Name=").append(app).append(
								",Task id=").append(atask.getId()).flush();
					}
				}
				public final WFWorkflow loadWorkflow(String name)
					throws WFException
				{
					return invoker.loadWorkflow(name);
				}
				public final WFWorkflowTask createWorkflowTask(
					WFWorkflow workflow) throws WFException
				{
					return invoker.createWorkflowTask(workflow);
				}
				public final void invoke(WFTask task) throws WFException
				{
					// Asynchronous invoke with no timeout.
					boolean usecontext = false;
					invoke(task, usecontext, usecontext, 0);
				}
				public void invoke(WFTask task, boolean synch)
					throws WFException
				{
					invoke(task, synch, false, 0);
				}
				public boolean invoke(WFTask task, long timeout)
					throws WFException
				{
					// The timed form is always synchronous.
					boolean usecontext = true;
					return invoke(task, usecontext, true, timeout);
				}
			};

			try
			{
				RemoteDebugImpl.setHook(new RemoteDebugImpl.Hook()
				{
					public RemoteWorkflowTask createRemoteTask(
						WFEngineWorkflowDebugTask task)
						throws WFPreprocessException, RemoteException
					{
						if (log.isEnabled(task, LogLevels.DEBUG))
							log.debug(task,
								"Requesting to create a debugging application "
									+ "task for: " + task);
						try
						{
							TaskImpl atask;
							// A task already running as an application task is reused; any other
							// task gets a fresh one-session application wrapped around it.
							if (task instanceof WFAppTask)
							{
								atask = (TaskImpl) ((WFAppTask) task).getTask();
								if (log.isEnabled(atask, LogLevels.DEBUG))
									log.debug(atask,
										"An app task is running for the "
											+ "requested task");
							}
							else
							{
								if (log.isEnabled(task, LogLevels.DEBUG))
									log.debug(task,
										"No app task running for the "
										+ "requested task");
								DebugWFApplication app = new DebugWFApplication(
									task);
								// The name includes the client host and task id so concurrent
								// debug sessions of the same script get distinct application
								// names; the script name is prepended only when it is non-empty.
								String name = "$$DEBUG$$"
									+ RemoteServer.getClientHost() + "$$"
									+ task.getID() + "$$";
								String sname = app.getScriptName();
								ApplicationCfg cfg = new ApplicationCfgImpl(
									sname != null && sname.length() > 0 ? sname
										+ name : name,
									"Acme Debugged Script Application",
									"Debug session of the "
										+ app.getScriptName() + " script",
										1);
								Stub stub = new Stub();
								bridge.setStub(app, stub);
								bridge.setCfg(app, cfg);
								ApplicationTrigger trigger =
									new RemoteApplicationTrigger(
										RemoteServer.getClientHost(),
										appLocales
											.getApplicationDefaultLocale())
									{
										public String getType()
										{
											return "Remote Debugging Trigger";
										}
									};
								atask =
									new TaskImpl(task, null, trigger, stub,
										new AppImpl(app, stub));
								stub.active++;
								if (log.isEnabled(app, LogLevels.DEBUG))
								{
									log.debug(app, "APP_SESSION_ACTIVE",
										new Object[] { app, trigger,
											new Long(atask.getId()),
											new Integer(stub.active),
											new Integer(
												app.getCfg().getMaxSessions()) });
								}
								// From here on the engine task is the wrapper built by the
								// TaskImpl, which the cast below relies on.
								task = (WFEngineWorkflowDebugTask) atask.task;
							}
							final WFWorkflowAppDebugTaskWrapper wtask =
								(WFWorkflowAppDebugTaskWrapper) task;
							final TaskImpl atask2 = atask;
							final Long tid = wtask.getID();
							wtask.debug = true;
							RemoteWorkflowTaskImpl rwtask =
								new RemoteWorkflowTaskImpl(wtask)
								{
									public void stop() throws RemoteException
									{
										// The remote stop runs first, then the application task is
										// interrupted with a stop interruption that the step
										// methods turn into a stopped-execution exception.
										super.stop();
										try
										{
											atask2.interrupt(
												new AppTaskStopInterruption());
										}
										catch (InterruptedException error)
										{
											if (log.isEnabled(atask2, 
												LogLevels.DEBUG))
												log.debug(atask2, "unable to " +
													"interrupt debugged task",
													error);
											throw new RemoteException(
												error.getMessage());
										}
										catch (ApplicationException error)
										{
											if (log.isEnabled(atask2, 
												LogLevels.DEBUG))
												log.debug(atask2, "unable to " +
													"interrupt debugged task",
													error);
											throw new RemoteException(
												error.getMessage());
										}
									}
									public boolean step()
										throws RemoteException,
										WFRuntimeException
									{
										Thread pthread = null;
										try
										{
											// Each debugger callback binds the current thread to
											// the task under the tasks lock so the deadlock
											// detector and the thread map see which task this
											// thread is running; the previous owner is saved so
											// nested or re-entrant calls restore it.
											synchronized (tasks)
											{
												pthread = atask2.thread;
												atask2.thread = Thread
													.currentThread();
												threads.put(atask2.thread, atask2);
											}
											return super.step();
										}
										catch (AppTaskStopInterruption error)
										{
											throw new WFTaskStoppedExecutionException(
												error.getMessage());
										}
										finally
										{
											// Restores the saved thread and drops this thread's
											// mapping even when the step throws, so a finished
											// call never leaves a stale thread pointing at the
											// task.
											synchronized (tasks)
											{
												atask2.thread = pthread;
												threads.remove(Thread
													.currentThread());
											}
										}
									}
									public WFStep
										stepAndReturnConnection()
										throws RemoteException,
										WFRuntimeException
									{
										Thread pthread = null;
										try
										{
											try
											{
												synchronized (tasks)
												{
													pthread = atask2.thread;
													atask2.thread = Thread
														.currentThread();
													threads.put(atask2.thread, atask2);
												}
												WFStep step =
													super
														.stepAndReturnConnection();
												// Steps wrapped by the application exception handler
												// are unwrapped so the remote debugger sees the real
												// step and its description, not the wrapper.
												if (step != null
													&& step instanceof AppExceptionHandlerImpl.WFWrapperStep)
												{
													WFStep rstep =
														((AppExceptionHandlerImpl.WFWrapperStep) step)
															.getStep();
													if (log.isEnabled(atask2, LogLevels.XDEBUG5))
													{
														log.debug(atask2,
														  LogLevels.XDEBUG5,
														  "Unwrapping step "
														  + "to: " + rstep
														  .getDescription());
													}
													return rstep;
												}
												return step;
											}
											catch (AppTaskStopInterruption error)
											{
												throw new WFTaskStoppedExecutionException(
													error.getMessage());
											}
										}
										finally
										{
											synchronized (tasks)
											{
												atask2.thread = pthread;
												threads.remove(Thread
													.currentThread());
											}
										}
									}
									public String evaluate(TextExpression expr)
										throws RemoteException,
										ExpressionException
									{
										Thread pthread = null;
										try
										{
											synchronized (tasks)
											{
												pthread = atask2.thread;
												atask2.thread = Thread
													.currentThread();
												threads.put(atask2.thread, atask2);
											}
											return super.evaluate(expr);
										}
										finally
										{
											synchronized (tasks)
											{
												atask2.thread = pthread;
												threads.remove(Thread
													.currentThread());
											}
										}
									}
									public void taskStarted()
										throws RemoteException
									{
										Thread pthread = null;
										try
										{
											synchronized (tasks)
											{
												pthread = atask2.thread;
												atask2.thread = Thread
													.currentThread();
												threads.put(atask2.thread, atask2);
											}
											super.taskStarted();
											// The wrapper is told after the remote side has
											// recorded the start, keeping the application's view
											// of the task behind the engine's.
											wtask.taskStarted(tid);
										}
										finally
										{
											synchronized (tasks)
											{
												atask2.thread = pthread;
												threads.remove(Thread
													.currentThread());
											}
										}
									}
									public void taskAborted(
										WFTaskStoppedExecutionException error)
										throws RemoteException
									{
										Thread pthread = null;
										try
										{
											synchronized (tasks)
											{
												pthread = atask2.thread;
												atask2.thread = Thread
													.currentThread();
												threads.put(atask2.thread, atask2);
											}
											ApplicationTaskEvent event = new
												ApplicationTaskEvent(atask2,
													3, error);
											ApplicationTask.State state =
												new ApplicationTask.AbortedImpl(
													event.getException());
											// Abort and end are reported to the wrapper before the
											// remote side is notified, so application state is
											// final when the debugger learns the task is over.
											wtask.taskAborted(tid, state, event,
												error, false);
											super.taskAborted(error);
										}
										finally
										{
											synchronized (tasks)
											{
												atask2.thread = pthread;
												threads.remove(Thread
													.currentThread());
											}
										}
									}
									public void taskEnded()
										throws RemoteException
									{
										Thread pthread = null;
										try
										{
											synchronized (tasks)
											{
												pthread = atask2.thread;
												atask2.thread = Thread
													.currentThread();
												threads.put(atask2.thread, atask2);
											}
											ApplicationTask.State state =
												ApplicationTask.ENDED;
											ApplicationTaskEvent event = new
												ApplicationTaskEvent(atask2,
													2);
											wtask.taskEnded(tid, state, event);
											super.taskEnded();
										}
										finally
										{
											synchronized (tasks)
											{
												atask2.thread = pthread;
												threads.remove(Thread
													.currentThread());
											}
										}
									}
								};
							// A debug session may sit paused at a breakpoint for a long time, so
							// the task's deadlock marker is cleared before it is handed out.
							atask.clearDeadlock();
							return rwtask;
						}
						catch (RemoteException error)
						{
							throw error;
						}
						catch (StackOverflowError error)
						{
							throw error;
						}
						catch (OutOfMemoryError error)
						{
							throw error;
						}
						catch (ThreadDeath error)
						{
							throw error;
						}
						catch (Throwable t)
						{
							throw new WFPreprocessException(
								"unable to create debugging application task",
								t);
						}
					}
				});
			}
			catch (SecurityException error)
			{
				log.log("REMOTE_DEBUG_INIT_FAILED", new Object[] { error });
			}

			// Configuration is read before the detector starts, since the detector uses the
			// deadlock period, timeout and count.
			initConfig();
			com.cisco.executor.Thread t =
				new com.cisco.executor.Thread("DETECT", "DEADLOCK", log, Integer.MAX_VALUE)
				{
					public void run()
					{
						while (true)
						{
							long time = 0;
							try
							{
								try
								{
									// A negative period turns detection off; the thread waits on
									// deadlockLock until it is notified, and re-checks the period
									// after every wake-up.
									while (deadlockPeriod < 0)
									{
										synchronized (deadlockLock)
										{
											deadlockLock.wait();
										}
									}
									// An interrupt only cuts the sleep short and starts a
									// detection pass early.
									Thread.sleep(deadlockPeriod);
								}
								catch (InterruptedException error)
								{}
								if (log.isEnabled(LogLevels.XDEBUG))
								{
									time = System.currentTimeMillis();
									log.debug(LogLevels.XDEBUG,
										"Running deadlock detection #" + time);
								}
								// Tasks whose activity is older than this cutoff are checked as
								// deadlocked; with the default five-minute timeout a pass at 12:10
								// checks activity before 12:05.
								long stime =
									System.currentTimeMillis() - deadlockTimeout;
								Iterator i;
								// The iterator is built under the tasks lock so the scan does not
								// run into concurrent changes to the synchronized map.
								synchronized (tasks)
								{
									i = new SerializableIterator(tasks.values()
										.iterator());
								}
								while (i.hasNext())
								{
									TaskImpl task = (TaskImpl) i.next();
									task.checkForDeadlock(stime);
								}
								// A negative count disables the limit; once the number of lost
								// tasks reaches it, the error is raised.
								if (deadlockCount >= 0
									&& deadlockNum >= deadlockCount)
								{
									String msg =
										"lost " + deadlockNum + " application tasks";
									log.log("DEADLOCK_COUNT_EXCEEDED",
										new Object[] { msg });
									throw new DeadlockError(
										"deadlock count exceeded: " + msg);
								}
							}
							catch (OutOfMemoryError error)
							{
								throw error;
							}
							catch (StackOverflowError error)
							{
								throw error;
							}
							catch (ThreadDeath error)
							{
								throw error;
							}
							catch (DeadlockError error)
							{
								keepAliveError = error;
							}
							catch (Throwable t)
							{
								log.log("DETECTION_ERROR", new Object[] {t});
							}
							finally
							{
								if (log.isEnabled(LogLevels.XDEBUG))
									log.debug(LogLevels.XDEBUG).append(
										"Deadlock detection #").append(time)
										.append(" done.").flush();
							}
						}
					}
				};
			t.start();
			deadlockDetector = t;

			// Registers this manager and keeps the bridge used to attach stubs and configs to
			// applications, which the hooks above need when invoked.
			bridge = ApplicationManager.setManager(this);
			resetState();
		}
		catch (Exception error)
		{
			// On any setup failure the state is reset before the ManagerException carries the
			// cause out.
			resetState(3);
			throw new ManagerException("Could not initiate " + getName(), error);
		}
	}
}
