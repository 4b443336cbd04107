/*
 * Manages applications and their running tasks. Stored configurations become cached Application
 * objects, and each application has a Stub that counts its active sessions and holds its error.
 * Each invocation runs as a TaskImpl whose wrapper task goes to the workflow invoker captured in
 * init. init installs a wrapping invoker, a remote-debug hook and a deadlock detector; start wires
 * up config, RMI, cluster and bridge dependencies; destroy aborts the tasks still running. The
 * tasks and threads maps, both guarded by locking tasks, let any thread find its current task, and
 * resetState derives the manager state from the counters.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationManager;
import com.cisco.channel.ChannelBridge;
import com.cisco.cluster.Service;
import com.cisco.contact.ContactBridge;
import com.cisco.executor.Executor;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.SoftHashMap;
import com.cisco.wfapi.subsystem.WFInvoker;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTimeoutException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.executor.PooledExecutor;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.lang.DeadlockError;
import com.cisco.manager.ManagerException;
import com.cisco.util.SerializableIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.rmi.RemoteDebugImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.Iterator;
import com.cisco.app.Application;
import com.cisco.app.ApplicationConfig;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.remote.rmi.RMIApplicationManagerImpl;
import com.cisco.channel.ChannelManager;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ConvergenceAdapter;
import com.cisco.cluster.ConvergenceEvent;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.contact.ContactManager;
import com.cisco.manager.Manager;
import com.cisco.wfapi.WFKeepAliveException;
import java.rmi.server.ServerNotActiveException;
import java.util.StringTokenizer;
import com.cisco.app.ApplicationDisabledException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationMaxSessionsException;
import com.cisco.config.ConfigNotFoundException;
import java.io.IOException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTaskInitializer;
import com.cisco.app.ApplicationTaskListener;
import com.cisco.app.InterruptibleAction;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.event.Event;
import com.cisco.event.EventBridge;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.lang.sync.PermitSet;
import com.cisco.util.EmptyIterator;
import com.cisco.util.WeakHashMap;
import java.util.LinkedList;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.InterruptibleObserver;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.contact.Contact;
import java.util.NoSuchElementException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelStub;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
import com.cisco.wfframework.obj.WFWorkflowContext;
import java.util.Vector;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelInactiveException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.MissingChannelException;
import com.cisco.channel.impl.ChannelManagerImpl;
import com.cisco.lang.sync.AsyncPermit;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import java.util.List;
import com.cisco.app.UninterruptibleAction;
import com.cisco.util.ArrayIterator;
import java.util.ArrayList;

/**
 * <b>Class Description: </b>
 * ApplicationManager implementation;
 *   
 * It wraps up given tasks into WFAppTask instances before giving them
 * to the Workflow Engine.
 *
 */
public final class ApplicationManagerImpl extends ApplicationManager
   implements Constants, LogLevels, Mnemonics
   {
   //*********************************************************************
   // *** Constants ***
   //*********************************************************************
   private static final long YIELD_TIME = 50;
  //  process ID
  private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    /////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// CLASS DATA /////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    private Executor executor;

                                        // reference to application manager
                                        // configuration properties
  private ConfigProperties    config;

                                        // reference to application locales
  private AppLocale           appLocales;

                                        // reference to the services manager
  Services                    services;

   //*********************************************************************
   // *** Package Attributes ***
   //*********************************************************************
   ApplicationBridge bridge;

   /**
    * Builds a relative class name from a configuration type using two buffers. i reads the input,
    * j writes the output, and last remembers the output index of the most recent separator. After
    * the loop, last moves to the first character of the final segment, which is capitalized, and
    * everything before it is lowercased. The final segment otherwise keeps its case, so "My/APP"
    * gives "my.APP".
    */
   private static String typeToPackageName(String type)
      {
      int       len   = type.length();
      // The output buffer starts the same length as the input; dropped dashes only shorten the
      // output, and the only growth is the one-slot reallocation for a leading digit below.
      char[]    nm    = new char[len];
      char[]    nnm   = new char[len];
      // last starts at -1 so that output index 0 counts as the start of a segment for the
      // leading-digit check.
      int       last  = -1, i, j;

      /*
       *    Dashes are dropped, '/' and ' ' become package separators, other
       * non-alphanumeric characters become '_', a segment starting with a
       * digit gets a leading '_', and the last segment is capitalized, so
       * "class-name.work-manager/default" becomes "classname.workmanager.Default".
       */
      type.getChars(0, len, nm, 0);
      // j normally advances together with i; a dash holds it back by one, so j is always the
      // number of output characters written so far.
      for (i = 0, j = 0 ; i < len; i++, j++)
         if (nm[i] == '.')
            {
            // A literal dot is copied as is and becomes the new segment boundary for the digit
            // check and the final capitalization.
            last  = j;
            nnm[j] = nm[i];
            }
         else if (nm[i] == '-')
            {
            // Cancels the loop's j++, so the dash writes nothing and the next character lands
            // where the dash would have gone: "a-b" becomes "ab".
            j--;
            }
         else if ((nm[i] == '/') || (nm[i] == ' '))
            {
            // Slash and space are rewritten as dots and then treated exactly like a dot boundary.
            nnm[j] = '.';
            last  = j;
            }
         else if (('A' <= nm[i] && nm[i] <= 'Z')
         ||'a' <= nm[i] && nm[i] <= 'z'
         || '0' <= nm[i] && nm[i] <= '9')
            {
            // 0x30 to 0x39 are the characters '0' to '9'. Only a digit that would be the first
            // character of a segment (j == last+1) gets an underscore prefix, because a Java
            // identifier cannot start with a digit.
            if ((j == (last+1)) && ((0x30 <= nm[i]) && (nm[i] <= 0x39)))
               {
               // The underscore needs one extra output slot, so the buffer is reallocated one
               // longer and the j characters already written are copied across; e.g. "x.1a"
               // becomes "x._1a".
               char[]   nnnm = new char[nnm.length+1];

               System.arraycopy(nnm, 0, nnnm, 0, j);
               nnm   = nnnm;
               nnm[j++] = '_';
               nnm[j] = nm[i];
               }
            else
               {
               nnm[j] = nm[i];
               }
            }
         else
            nnm[j] = '_';
      // When characters follow the last boundary, last moves from the boundary to the first
      // character of the final segment. When the input ends with a separator, last+1 equals j and
      // that trailing separator must be dropped instead.
      if (last+1 != j)
         last++;
      else
         {
         // trailing separator: drop it and capitalize the segment before it
         j--;
         // Scans back from the character before the dropped separator to the previous dot and
         // stops just after it, so "a.b/" yields "a.B".
         for (last = j-1; last >= 0; last--)
            if (nnm[last] == '.')
               {
               last++;
               break;
               }
         }
      // Capitalizes the first character of the final segment; an underscore or digit in that
      // position is left unchanged by toUpperCase, which is why "x.1a" keeps "_1a".
      nnm[last] = Character.toUpperCase(nnm[last]);
         // Only the part before the final segment is lowercased. The final segment is taken up to
         // j, so buffer slots left unused by dropped dashes are never included.
         return(String.valueOf(nnm, 0, last).toLowerCase()+String.valueOf(nnm, last, j-last));
      }

    
   //*********************************************************************
   // *** Attributes ***
   //*********************************************************************
   private ContactBridge contactBridge = null;
   /**
    * The contact and channel bridges are each set once by setBridge during start. While either is
    * still null, resetState reports partial service (6) instead of in service (2). TaskImpl uses
    * them to reach contact and channel stubs.
    */
   private ChannelBridge channelBridge = null;

                                        // reference to the logging facility
  Log                         log = null;
  // contact timeout in millisecs
  private long contactTimeout = 0;
    /**
     * Applications by name; apps_int holds the same objects keyed by configuration id. Every load,
     * reload and unload path updates both maps and keeps numDisabled and numError in step. An
     * application in error is counted only in numError, and a valid but disabled one only in
     * numDisabled.
     */
    private final Map applications = new SoftHashMap(25); // keyed by name

                                        // hash table with all loaded applications
                                        // (Application addressable by id)
  private final Map           apps_int                = new SoftHashMap( 25 );

                                        // number of disabled applications
  private int                 numDisabled             = 0;

                                        // number of application(s) in error
  private int                 numError                = 0;
   /**
    * Serializes both resetState methods, so the counters and flags they read and the resulting
    * setState call are applied as one step.
    */
   private final Object stateLock = new Object();

    // -- Task statuses --
    private int state; // Indicates state of the object

                                        // some state indicators
  private boolean             shuttingDown            = false;

  /**
   * Resolved application classes keyed by type string. A hit in instantiate skips the license
   * checkout and the package search and only creates a new instance.
   */
  private final Map           classes                 = new SoftHashMap( 12 );
   /**
    * Initializers that TaskImpl.init runs for every main task. getTaskInitializers builds its
    * iterator while holding this set's own lock rather than the manager's.
    */
   private final Set taskInitializers = Collections.synchronizedSet(new HashSet(25));

                                        // active tasks
  final Map                   tasks                   = Collections.synchronizedMap(
                                                        new HashMap( 25 ) );
   /**
    * Maps the thread currently running a task to that TaskImpl. It is a plain HashMap, so every
    * access synchronizes on tasks. init saves any previous mapping for the thread as parentTask
    * and cleanup restores it, so nested invocations on one thread unwind back to the outer task.
    */
   final Map threads = new HashMap(25); // maps calling thread to application
                        // task
	private long deadlockTimeout = 5 * 60000;
	/**
	 * The defaults are 5 * 60000 = 300000 ms for the deadlock timeout and 600000 ms between scans,
	 * and initConfig overwrites both. A negative period parks the detector thread on deadlockLock
	 * until initConfig sets a non-negative one and notifies.
	 */
	private long deadlockPeriod = 10 * 60000;
   /**
    * Limit on the number of tasks flagged as deadlocked; -1 turns the check off. With a limit of
    * 3, each scan that finds deadlockNum at 3 or more records a DeadlockError as keepAliveError.
    */
   private int deadlockCount = -1;
  /**
   * Incremented by checkForDeadlock and decremented by clearDeadlock. Any value above zero keeps
   * the manager in partial service.
   */
  private int deadlockNum = 0;           // number of tasks detected as deadlocked
   /**
    * The detector thread started at the end of init; its run method loops without end.
    */
   private com.cisco.executor.Thread deadlockDetector;
   /**
    * Monitor the detector waits on while deadlockPeriod is negative; initConfig notifies it after
    * reading a new period.
    */
   private final Object deadlockLock = new Object();

   /**
    * The invoker services held before init replaced it. Every wrapper task this class builds is
    * finally handed to this invoker, which keeps the replacement from calling itself.
    */
   private WFInvoker invoker;

                                        // reference to the manager container
  ManagerContainer            container;

                                        // keep alive filters
  private Throwable           keepAliveError  = null;
  // check for Cluster errors
  private Throwable clusterError = null;
  // check for configuration errors
  private Throwable configError = null;

                                        // local service reference
  private Service             localSvc        = null;

  /**
   * Per-application shared state, registered with the bridge for every loaded or synthetic
   * application. Its monitor guards both fields: invoke waits on it for capacity, and cleanup,
   * failed invocations and disable notify it.
   */
  static class Stub
	{
    /**
     * Sessions started and not yet cleaned up. It rises when a non-default TaskImpl is created for
     * an invocation. It falls in TaskImpl.cleanup, or in an invocation that fails before the
     * engine starts the task.
     */
    public int                  active  =  0;
    /**
     * Non-null marks the application invalid. isValid and validate read it, invoke throws it,
     * disable sets it, and a successful reload clears it.
     */
    public ApplicationException  error   = null;
	}

	/**
	 * Prepares the manager in a fixed order: log, executor, configuration and services; then the
	 * wrapping invoker and the remote-debug hook; then the configuration values and the deadlock
	 * detector. Last, it registers with ApplicationManager to obtain the bridge. Any Exception
	 * sets state 3 (out of service) and is rethrown as ManagerException.
	 */
	protected void init(ManagerContainer container)
		throws ManagerException
	{
		this.container = container;

		try
		{
			// The log comes first because resetState and every later step log through it.
			log = Log.getLog("APP_MGR");
			// With no applications loaded and both bridges still null, this computes in service
			// (2) and then lowers it to partial service (6).
			resetState();

			// Task executor used for config events, abort and reinjection runnables, and fallback
			// default tasks. Idle threads are kept for 60000 ms, waitWhenBlocked is set, and
			// callers throughout this class retry execute when it throws InterruptedException.
			Executor exe = new PooledExecutor("TASK", log);
			((PooledExecutor) exe).setKeepAliveTime(60000); // 1min
			((PooledExecutor) exe).waitWhenBlocked();

			executor = exe;
			config = this.container.getConfig();
			appLocales = new AppLocale();
			services = this.container.getService();

			// Captured before setInvoker so the wrapper installed next can delegate to the
			// original engine invoker.
			invoker = services.getInvoker();

			// From here on, every task submitted through services passes through this wrapper. A
			// task that is already a WFAppTask is forwarded unchanged. Any other task gets a
			// synthetic application, stub, configuration and trigger and is wrapped in a TaskImpl,
			// so it gets session counting, thread mapping and cleanup like a configured
			// application.
			services.setInvoker(new WFInvoker()
			{
				// Shared by the three public invoke overloads. Returns true once the engine has
				// accepted the task and false on timeout or interruption; fatal JVM errors are
				// rethrown unchanged.
				private boolean invoke(WFTask task, boolean synch,
					boolean hasTimeout, long timeout)
					throws WFException
				{
					// The deadline is fixed before the wrapper is built, so time spent creating it
					// counts against the timeout.
					long end = System.currentTimeMillis() + timeout;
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
					// The synthetic name embeds the script name and the task id; e.g. script
					// "main" with task id 42 gives "$$TASK$$main$$42$$". Two wrapped tasks with
					// different ids therefore never share a name.
					WFApplication app = new WFApplication(task);
					String name = "$$TASK$$" + app.getScriptName() + "$$"
						+ task.getID() + "$$";
					ApplicationCfg cfg = new ApplicationCfgImpl(name,
						"Acme Custom Script Application",
						app.getScriptName() + " script",
							1);
					// A fresh stub and configuration are registered with the bridge before the
					// TaskImpl is built, because the AppImpl built with it reads
					// application.getCfg() and registers the same stub.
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
					// No default task is supplied, so cleanup has none to run after an abort.
					// getTask returns the wrapper because this TaskImpl is not a default one.
					TaskImpl atask =
						new TaskImpl(task, null, trigger, stub,
							new AppImpl(app, stub));
					task = atask.getTask();
					// Counts the session. Cleanup decrements it when the task ends, and each
					// branch below where the engine does not take the task decrements it again.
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
						// Without a timeout, synch alone decides how the engine runs the task, and
						// the wrapper reports success.
						if (!hasTimeout)
						{
							invoker.invoke(task, synch);
							return true;
						}
						else
						{
							try
							{
								// Only a positive timeout is shortened to what remains of the
								// deadline; zero is passed to the engine unchanged.
								if (timeout > 0)
									timeout = end - System.currentTimeMillis();
								// A false result means the engine did not start the task within
								// the time allowed.
								if (invoker.invoke(task, timeout))
								{
									return true;
								}
								// Thread.interrupted clears the flag. Turning it into
								// InterruptedException routes the case to the catch below, which
								// releases the session and restores the flag.
								if (Thread.interrupted())
								{
									throw new InterruptedException();
								}
								// The task never started, so the session counted above is released
								// here.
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
								// Logs the remaining timeout left after the deadline
								// recalculation, not the value the caller passed in.
								Long ot = timeout;
								if (log.isEnabled(atask, LogLevels.DEBUG))
									log.debug(atask, "INVOKE_APP_TIMEOUT", LogLevels.DEBUG,
										new Object[] { app, ot, error });
								log.log("INVOKE_APP_TIMEOUT", new Object[] {
									app.getName(), ot, error });
								// Unlike the manager's own invoke, this wrapper reports a timeout
								// by returning false rather than by throwing
								// ApplicationTimeoutException.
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
								// Re-asserts the interrupt status consumed above, so callers
								// further up the stack still see it.
								Thread.currentThread().interrupt();
								return false;
							}
							catch (ThreadDeath error)
							{
								// Fatal JVM errors are rethrown untouched, so the Throwable catch
								// below never wraps them.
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
								// Any other failure of the engine call releases the session, is
								// logged and is wrapped in ApplicationTargetException.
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
						// An engine WFException reaches the caller unchanged; only a throwable
						// that is not a WFException is wrapped below.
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
						// Runs on every exit, including the early returns, so each request trace
						// has a matching done trace.
						if (log.isEnabled(atask, LogLevels.XDEBUG))
							log.debug(atask, LogLevels.XDEBUG).append(
								"Done asking engine to invoke wrapper task. "
									+ "Application Name=").append(app).append(
								",Task id=").append(atask.getId()).flush();
					}
				}
				// Workflow loading and task creation pass straight through; only invocation is
				// wrapped.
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
				// The single false value is passed as both synch and hasTimeout, giving an
				// asynchronous invocation without a timeout.
				public final void invoke(WFTask task) throws WFException
				{
					boolean usecontext = false;
					invoke(task, usecontext, usecontext, 0);
				}
				public void invoke(WFTask task, boolean synch)
					throws WFException
				{
					// hasTimeout is false, so only synch decides how the engine runs the task.
					invoke(task, synch, false, 0);
				}
				public boolean invoke(WFTask task, long timeout)
					throws WFException
				{
					// Passes true for both synch and hasTimeout. The timed branch only calls
					// invoker.invoke(task, timeout), so synch is not consulted there.
					boolean usecontext = true;
					return invoke(task, usecontext, true, timeout);
				}
			});

			try
			{
				// Called when a remote debugger asks for a task. A task that is already wrapped
				// keeps its TaskImpl; otherwise a synthetic debug application is built for it.
				// Either way the debugger receives a remote task whose calls bind the calling RMI
				// thread to the TaskImpl. A SecurityException while installing the hook is logged
				// and init continues.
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
							// A task that is already a WFAppTask belongs to a running TaskImpl,
							// which is reused rather than counted as a new session.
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
								// The following steps mirror the wrapping invoker in init: a new
								// stub and configuration are registered with the bridge, a
								// TaskImpl is built around the task and the session is counted.
								DebugWFApplication app = new DebugWFApplication(
									task);
								// RemoteServer.getClientHost throws ServerNotActiveException when
								// not called over RMI; that failure is caught below and reported
								// as WFPreprocessException.
								String name = "$$DEBUG$$"
									+ RemoteServer.getClientHost() + "$$"
									+ task.getID() + "$$";
								String sname = app.getScriptName();
								// A non-empty script name is prefixed; e.g. script "main", client
								// host "h" and task id 7 give "main$$DEBUG$$h$$7$$". Without a
								// script name the bare debug name is used.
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
								// Continues with the wrapper task. createWrapperTask builds a
								// WFWorkflowAppDebugTaskWrapper for a WFEngineWorkflowDebugTask.
								task = (WFEngineWorkflowDebugTask) atask.task;
							}
							// Both branches leave task holding a debug wrapper, so this cast
							// holds. atask2, tid and wtask are final copies for the anonymous
							// class below.
							final WFWorkflowAppDebugTaskWrapper wtask =
								(WFWorkflowAppDebugTaskWrapper) task;
							final TaskImpl atask2 = atask;
							final Long tid = wtask.getID();
							// Marks the wrapper as debugged before the remote task is handed out.
							wtask.debug = true;
							// Each engine callback below follows the same steps. It saves
							// atask2.thread, binds atask2 to the calling RMI thread in both
							// atask2.thread and threads, runs the superclass call, and restores
							// the saved thread in finally. This lets currentTask, sleep and
							// interruption work while a debugger drives the task from any thread.
							RemoteWorkflowTaskImpl rwtask =
								new RemoteWorkflowTaskImpl(wtask)
								{
									// Stops the engine task first, then interrupts the TaskImpl
									// with a stop interruption so a blocked interruptible action
									// returns. Failures reach the debugger as RemoteException.
									public void stop() throws RemoteException
									{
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
											// Swapped under the tasks lock, because threads is a
											// plain HashMap that currentTask and init also read
											// under that lock.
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
											// A stop interruption thrown out of the step is
											// reported to the engine as a stopped-execution
											// exception.
											throw new WFTaskStoppedExecutionException(
												error.getMessage());
										}
										finally
										{
											// Restores the saved thread field; the threads entry
											// for this RMI thread is removed rather than reset to
											// any earlier mapping.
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
												// Steps wrapped by AppExceptionHandlerImpl are
												// unwrapped, so the debugger sees the underlying
												// step rather than the wrapper.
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
									// Expression evaluation also runs with the thread bound, so an
									// expression that looks up the current task finds it.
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
											// The superclass notification runs before the
											// wrapper's own started handling for tid.
											super.taskStarted();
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
											// Builds event code 3 with an aborted state that
											// carries the engine's exception; the wrapper is told
											// before the superclass is.
											ApplicationTaskEvent event = new
												ApplicationTaskEvent(atask2,
													3, error);
											ApplicationTask.State state =
												new ApplicationTask.AbortedImpl(
													event.getException());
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
											// The ended state and event code 2 are given to the
											// wrapper before the superclass is notified.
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
							// Clears any deadlock flag left on a reused task and adjusts
							// deadlockNum before the debugger takes over.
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
							// Any other failure, including a missing client host, becomes a
							// WFPreprocessException for the debugger.
							throw new WFPreprocessException(
								"unable to create debugging application task",
								t);
						}
					}
				});
			}
			catch (SecurityException error)
			{
				// Without the hook, debug tasks are not wrapped, but the manager still finishes
				// initializing.
				log.log("REMOTE_DEBUG_INIT_FAILED", new Object[] { error });
			}

			// Read before the detector starts, so its first sleep already uses the configured
			// period.
			initConfig();
			// Each detector pass waits out the period and then flags every registered task whose
			// current debug step began before now minus deadlockTimeout. With a 300000 ms timeout,
			// a step started six minutes ago is flagged on the next pass. A DeadlockError from the
			// count check is stored, and other failures are logged.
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
									// Loops rather than waiting once, because a notify from
									// initConfig can arrive while the period is still negative.
									while (deadlockPeriod < 0)
									{
										synchronized (deadlockLock)
										{
											deadlockLock.wait();
										}
									}
									// An interrupt only cuts the sleep short and starts a scan
									// early.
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
								// Cutoff time: anything that started before stime has been running
								// longer than deadlockTimeout.
								long stime =
									System.currentTimeMillis() - deadlockTimeout;
								Iterator i;
								synchronized (tasks)
								{
									// The iterator is built while holding the tasks lock, as
									// getTasks does, and is walked after that lock is released.
									i = new SerializableIterator(tasks.values()
										.iterator());
								}
								while (i.hasNext())
								{
									TaskImpl task = (TaskImpl) i.next();
									task.checkForDeadlock(stime);
								}
								// Checked on every pass, so once the limit is met a DeadlockError
								// is recorded each time until clearDeadlock brings deadlockNum
								// back under it.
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
								// Stored rather than propagated: the detector keeps running, and
								// keepAlive reports the error later.
								keepAliveError = error;
							}
							catch (Throwable t)
							{
								// Other scan failures are logged, and the loop continues with the
								// next period.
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

			// The bridge is obtained only here, after the invoker and hook that use it are
			// installed; both depend on not being called before init reaches this point.
			bridge = ApplicationManager.setManager(this);
			// Recomputed now that registration has completed.
			resetState();
		}
		catch (Exception error)
		{
			// Any failure leaves the manager out of service (3).
			resetState(3);
			throw new ManagerException("Could not initiate " + getName(), error);
		}
	}

  /**
   * Reports a DeadlockError recorded by the detector when the deadlock count limit was reached;
   * otherwise does nothing.
   */
  protected void keepAlive()
  throws WFKeepAliveException
  {
    if( keepAliveError != null )
      throw new WFKeepAliveException(
                    "KeepAlive Exception in ApplicationManagerImpl", keepAliveError );
  }

  /**
   * Wires up run-time dependencies in order. It registers a config listener that applies
   * application changes on the executor, and binds an RMI manager in the registry and in the
   * cluster service context. Then come a convergence listener for failover and the contact and
   * channel bridges. Config and cluster failures are only recorded, leaving partial service. An
   * RMI bind failure or a missing contact or channel manager sets state 3 and throws.
   */
  protected void start()
  throws ManagerException
  {
    try
    {
                                // register our configuration listener
      ApplicationConfig.addConfigListener( new ConfigAdapter()
      {
                                // run configuration task
        private void run( final ConfigEvent event, final Runnable run )
        {
          boolean  interrupted = false;

          while( true )
          {
            try
            {
              executor.execute( ConfigEvent.idToString(
                                event.getID() ), run );
            }
            catch( InterruptedException interruptedEx )
            {
              if( log.isEnabled( DEBUG ))
                log.debug( "interrupted while attempting to schedule the processing " +
                           "of a config event", interruptedEx );
              interrupted = true;

              continue;
            }
            if( interrupted )
            {
              try
              {
                // A SecurityException from interrupt is ignored; the runnable was already
                // scheduled.
                Thread.currentThread().interrupt();
              }
              catch( SecurityException se )
              {}
            }
            break;
          }
        }
                            // process configCreated event
        public void configCreated( final ConfigEvent event )
        {
          // Creation and modification are both handled as a refresh of the named application.
          configRefresh( event );
        }
                            // process configModified event
        public void configModified( final ConfigEvent event )
        {
          configRefresh( event );
        }
                            // process configDeleted event
        public void configDeleted( final ConfigEvent event )
        {
          final String  name = ApplicationConfig.getName( event );

          // A null name is rejected before any work is scheduled.
          if( name == null )
            throw new NullPointerException( "invalid null application name" );

          run( event, new Runnable()
          {
            public void run()
            {
              synchronized( ApplicationManagerImpl.this )
              {
                // Removal from both maps and the counter updates run under the manager lock, the
                // same lock getApplication, instantiate and reload take.
                Application  app =
                    (Application)applications.remove( name );

                if( app != null )
                {
                  int  id = app.getCfg().getId();

                  if( id != -1 )
                    apps_int.remove( new Integer( id ));

                  if( log.isEnabled( app, DEBUG ))
                    log.debug( app, "APP_UNLOADED", DEBUG, new Object[]{ app } );

                  log.log( "APP_UNLOADED", new Object[]{ app.getName() } );

                  // Undoes this application's contribution to the counters. An application in
                  // error was counted in numError, and a valid but disabled one in numDisabled,
                  // the same way instantiate and reload count them.
                  if( !isValid( app ))
                  {
                    numError--;
                    resetState();
                  }
                  else if( !app.isEnabled() )
                  {
                    numDisabled--;
                    resetState();
                  }
                  // Posts event code 3 for the removed application, the same code reload uses when
                  // a configuration disappears.
                  services.getEventQueue().postEvent(
                    new ApplicationEvent( app, 3 ));
                }
              }
            }
          });
        }
                            // process configRefresh event
        public void configRefresh( final ConfigEvent event )
        {
          final String  name = ApplicationConfig.getName( event );

          if( name == null )
            throw new NullPointerException( "invalid null application name" );

          run( event, new Runnable()
          {
            public void run()
            {
              // ApplicationException is ignored because reload and getApplication have already
              // logged it and, where they apply, disabled the application.
              try
              {
                synchronized( ApplicationManagerImpl.this )
                {
                  Application  app =
                    (Application)applications.get( name );

                  // A missing application is loaded and instantiated by getApplication; a cached
                  // one is reloaded in place.
                  if( app == null )
                  {                     // instantiate missing application
                    app = getApplication( name );
                  }
                  else
                  {                     // reload application
                    reload( app );
                  }
                }
              }
              catch( ApplicationException e ) {}
            }
          });
        }
                            // process configRefreshAll event
        public void configRefreshAll( final ConfigEvent event )
        {
          run( event, new Runnable()
          {
            public void run()
            {
              synchronized( ApplicationManagerImpl.this )
              {
                // Every cached application is reloaded. One whose configuration no longer exists
                // is removed by reload, and its exception is ignored here.
                Iterator  i = getApplications();

                while( i.hasNext() )
                {
                  Application  app = (Application)i.next();

                  try
                  {
                    reload( app );
                  }
                  catch( ApplicationNotFoundException e ) {}
                  catch( WFException e ) {}
                }
              }
            }
          });
        }
      });
    }
    catch( ConfigException e )
    {
      // Recorded so that resetState reports partial service rather than full service.
      configError = e;
                                // reset manager state
      resetState();
      log.log( "CFG_LISTENER_FAILURE", new Object[]{ e } );
    }
    try
    {
                                // register the RMI remote application manager
      RMIApplicationManagerImpl  rmiAppMgr =
          new RMIApplicationManagerImpl()
          {
  /**
   * re-load or load the named application configuration
   */
            public void reload( final String name )
            throws WFException, java.rmi.RemoteException
            {
              // Loads or reloads under the manager lock, then validate runs outside it and throws
              // the application's stored error, so the remote caller learns whether the new
              // configuration was accepted.
              if( name == null )
                throw new NullPointerException( "invalid null application name" );

              Application  app;

              synchronized( ApplicationManagerImpl.this )
              {
                app = (Application)applications.get( name );

                if( app == null )
                {
                                        // instantiate missing application
                  app = ApplicationManagerImpl.this.getApplication( name );
                }
                else
                {
                                        // reload application
                  ApplicationManagerImpl.this.reload( app );
                }
              }
                                        // validate application
              ApplicationManagerImpl.this.validate( app );
            }
  /**
   * re-load all application configurations
   */
            public void reloadAll()
            throws WFException, java.rmi.RemoteException
            {
              // Reloads and validates every application and keeps going after a failure, throwing
              // the first WFException at the end; applications that no longer exist are skipped.
              WFException error = null;

              synchronized( ApplicationManagerImpl.this )
              {
                Iterator  i = getApplications();

                while( i.hasNext() )
                {
                  Application  app = (Application)i.next();

                  try
                  {
                    ApplicationManagerImpl.this.reload( app );
                    // Validation is inside the try, so an application's stored error counts as
                    // that application's failure.
                    ApplicationManagerImpl.this.validate( app );
                  }
                  catch( ApplicationNotFoundException e ) {  }
                  catch( WFException e )
                  {
                                        // keep the first failure
                    if( error == null )
                      error = e;
                  }
                }
              }
              if( error != null )
                throw error;
            }
  /**
   * re-load the named script of all application configurations
   */
            public void reloadAll( final String name )
            throws WFException, java.rmi.RemoteException
            {
              // Reloads only the named script of each application through the bridge, with the
              // same first-failure reporting as reloadAll().
              if( name == null )
                throw new NullPointerException( "invalid null script name" );

              WFException error = null;

              synchronized( ApplicationManagerImpl.this )
              {
                Iterator  i = getApplications();

                while( i.hasNext() )
                {
                  Application  app = (Application)i.next();

                  try
                  {
                    // Same loop as reloadAll(), but the bridge reloads just the named script.
                    bridge.reload( app, name );
                    ApplicationManagerImpl.this.validate( app );
                  }
                  catch( ApplicationNotFoundException e ) {  }
                  catch( WFException e )
                  {
                                        // keep the first failure
                    if( error == null )
                      error = e;
                  }
                }
              }
              if( error != null )
                throw error;
            }
  /**
   * unload the named application configuration
   */
            public void unload( final String name )
            throws java.rmi.RemoteException
            {
              // Same removal and counter adjustment as configDeleted, but run synchronously on the
              // RMI thread.
              if( name == null )
                throw new NullPointerException( "invalid null application name" );

              synchronized( ApplicationManagerImpl.this )
              {
                Application  app =  (Application)applications.remove( name );

                if( app != null )
                {
                  int  id = app.getCfg().getId();

                  if( id != -1 )
                    apps_int.remove( new Integer( id ));

                  if( log.isEnabled( app, DEBUG ))
                    log.debug( app, "APP_UNLOADED", DEBUG, new Object[]{ app } );

                  log.log( "APP_UNLOADED", new Object[]{ app.getName() } );

                  if( !isValid( app ))
                  {
                    numError--;
                    resetState();
                  }
                  else if( !app.isEnabled() )
                  {
                    numDisabled--;
                    resetState();
                  }
                  services.getEventQueue().postEvent(
                    new ApplicationEvent( app, 3 ));
                }
              }
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              // The shorter overloads fill in timeout 0 and synch false.
              invoke( name, data, 0, false );
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data, final boolean synch )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              invoke( name, data, 0, synch );
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data, final long timeout )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              invoke( name, data, timeout, false );
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data,
              final long timeout, final boolean synch )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              try
              {
                // Builds a remote trigger that carries the client host and the caller's data.
                // ServerNotActiveException, raised when the call did not come over RMI, is
                // swallowed and nothing is invoked.
                Application.getApplication( name ).invoke( new RemoteApplicationTrigger(
                  RemoteServer.getClientHost(), appLocales.getApplicationDefaultLocale(),
                  data ), timeout, synch );
              }
              catch( ServerNotActiveException e ){}
            }
  /**
   * invoke default application entry point
   */
            public void invokeDefault( final String name, final Map data )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              // The default entry point without synch runs asynchronously.
              invokeDefault( name, data, false );
            }
  /**
   * invoke default application entry point
   */
            public void invokeDefault( final String name, final Map data, final boolean synch )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              try
              {
                Application.getApplication( name ).invoke( new RemoteApplicationTrigger(
                  RemoteServer.getClientHost(), appLocales.getApplicationDefaultLocale(),
                  data ), synch );
              }
              catch( ServerNotActiveException e ){}
            }
          };
      // Bound under a fixed name; a RemoteException from the registry is fatal and handled below.
      services.getRegistry().rebind( "com.cisco.app.remote.rmi.RMIApplicationManager", rmiAppMgr );

      try
      {
                                // retrieve the local service instance
        localSvc = Cluster.getCluster().getLocalService();

                                // publish the remote application manager
                                // in the local service context
        localSvc.getContext().put(
          "com.cisco.app.remote.rmi.RMIApplicationManager", rmiAppMgr );
      }
      catch( Exception e )
      {
        clusterError = e;
                                // reset manager state
        resetState();
        log.log( "CLUSTER_RMI_REBIND_FAILED", new Object[]{ e } );
      }
    }
    catch( RemoteException e )
    {
      resetState( 3 );
      log.log( "RMI_REBIND_FAILED", new Object[]{ e } );
      throw new ManagerException( "remote initialization failed", e );
    }
    try
    {
                                // register cluster convergence listener
      Cluster.getCluster().getConvergence( localSvc.getName()
        ).addConvergenceListener( new ConvergenceAdapter()
        {
          // After convergence, a local service that is not master asks every active task to fail
          // over, which aborts it with a failover interruption.
          public void convergenceCompleted( ConvergenceEvent event )
          {
            if( log.isEnabled( DEBUG ))
              log.debug( "Convergence completed: " + event );

            if( !localSvc.isMaster() )
            {
              if( log.isEnabled( localSvc, DEBUG ))
                log.debug( localSvc, "Local service is in stand-by" );
                                // retrieve active task list
              Iterator  i = getTasks();
                                // ask task to failover
              while( i.hasNext() )
              {
                TaskImpl  task = (TaskImpl)i.next();

                task.failover();
              }
            }
          }
        });
    }
    catch( Exception e )
    {
      clusterError = e;
                                // reset manager state
      resetState();
      log.log( "CONVERGENCE_INIT_FAILED", new Object[]{ e } );
    }
                                // retrieve and set contact bridge
    Manager  myManager = container.getManager( ContactManager.class );

    // Both managers are required; without either one, the manager goes out of service and start
    // fails.
    if( myManager == null )
    {
      resetState( 3 );

      throw new ManagerException( "Cannot start application manager due to contact manager = null"   );
    }

    ContactManager contactMgr = (ContactManager)myManager;

    // setBridge keeps only the first bridge and then recomputes the state.
    setBridge( contactMgr.getContactBridge() );

                                // retrieve and set channel bridge
    myManager = container.getManager( ChannelManager.class );

    if( myManager == null )
    {
      resetState( 3 );


      throw new ManagerException( "Cannot start Application Manager due to channel manager = null"   );
    }
    ChannelManager channelMgr = (ChannelManager)myManager;

    setBridge( channelMgr.getChannelBridge()  );
  }

  /**
   * Sets shuttingDown so resetState reports shutting down (4) and so new main tasks shut
   * themselves down in init. It then asks each active task to abort. If no task is registered, the
   * state goes to shutdown (5) at once; otherwise the cleanup of the last task does it.
   */
  protected void destroy()
  {
    shuttingDown = true;
                                      // reset manager state
    resetState();
                                      // retrieve active task list
    Iterator  i = getTasks();
                                      // shutdown tasks
    while( i.hasNext() )
    {
      TaskImpl  task = (TaskImpl)i.next();

      task.shutdown();
    }
                                      // if no task left
    if( tasks.isEmpty() )
                                      // update manager state
      resetState( 5 );

    // Container and configuration are dropped before the superclass destroy.
    container = null;
    config = null;

    super.destroy();
  }

  /**
   * Records the failure on the application's stub, so validate, isValid and invoke see it. A
   * WFException that is not an ApplicationException is wrapped. notifyAll wakes invokers waiting
   * in invoke, so they recheck and throw the error.
   */
  private void disable(
    final Application  application, final WFException e )
  {
    if( log.isEnabled( application, DEBUG ))
      log.debug( application, "APP_DISABLED", DEBUG, new Object[]{ application, e } );

    log.log( "APP_DISABLED", new Object[]{ application.getName(), e.toString() } );

                                      // retrieve application stub
    Stub  stub = (Stub)bridge.getStub( application );

    synchronized( stub )
    {
      if( e instanceof ApplicationException )
        stub.error = (ApplicationException)e;
      else
        stub.error = new ApplicationTargetException( e );

      stub.notifyAll();
    }
  }

  /**
   * Creates and registers an Application for cfg. The class for its type comes from the cache, or
   * from a license check and a package search. A new stub and cfg are registered and initCfg runs.
   * An initCfg failure disables the application, but it is still cached and counted in numError,
   * so invokers get the error without reloading. Counters, state and a code 1 event follow.
   */
  private synchronized Application instantiate(
    final ApplicationCfg  cfg )
  throws InvalidApplicationException
  {
    String  type  = cfg.getType();

    Class  clazz = (Class)classes.get( type );

    Application  app       = null;
    Throwable    error     = null;
    String       ename     = null;

    if( clazz == null )
    {
      try
      {
        // The type must be licensed in the cluster before any class is loaded for it.
        if( !Cluster.getCluster().getLicense().checkout( type, false ))
        {
          ApplicationLicenseViolationException  e = new ApplicationLicenseViolationException(
                    "un-licensed type '" + type + "' for application '" +
                      cfg.getName() + "'" );
          log.log( "INVALID_APP_TYPE", new Object[]{ cfg.getName(), type, e } );

          throw e;
        }
      }
      catch( InvalidApplicationException e )
      {
        throw e;
      }
      catch( Exception e )
      {
        // Any other failure of the license lookup is wrapped, so callers only ever see
        // InvalidApplicationException.
        InvalidApplicationException  failure = new InvalidApplicationException(
                    "unable to determine license rights for application '" +
                      cfg.getName() + "' of type '" + type + "'", e );
        log.log( "CLUSTER_LICENSE_ACCESS_FAILED", new Object[]{ failure } );

        throw failure;
      }

      // Converted once per type; the class found is cached below only if it loads and
      // instantiates.
      String  classname = typeToPackageName( type );

      // Rejects a conversion that produced nothing usable.
      if( ( classname == null )||( classname.length() == 0 ))
      {
        log.log( "INVALID_APP_TYPE", new Object[]{ cfg.getName(), type } );

        throw new InvalidApplicationException(
                    "invalid type '" + type + "' for application '" +
                      cfg.getName() + "'" );
      }
      if( log.isEnabled( DEBUG ))
        log
          .debug()
          .append( "application type '" )
          .append( type )
          .append( "' defined in class '" )
          .append( classname )
          .append( "'" )
          .flush();

                                      // recover defined package prefixes
      String  prefixes = System.getProperty( "com.cisco.app.pkgs", "" );

      // Prefix order is system property, then configuration property, then the two built-in
      // packages. With the system property set to "a.b" and no configuration value, the string
      // becomes "a.b||" followed by the built-ins. StringTokenizer skips the empty token between
      // the two bars.
      if( prefixes.length() > 0 )
        prefixes += "|";

      prefixes += config.getProperty( "com.cisco.app.pkgs", "" );

      if( prefixes.length() > 0 )
        prefixes += "|";
      prefixes += "com.cisco.app.impl|com.cisco.wf.subsystems.ged125";

      if( log.isEnabled( DEBUG ))
        log
          .debug()
          .append( "application packages '" )
          .append( prefixes )
          .append( "'" )
          .flush();
                                      // attempt instantiation of the
                                      // application class
      StringTokenizer  parser = new StringTokenizer( prefixes, "|" );

      // A leading dot joins each trimmed prefix to the class name; e.g. prefix " x.y " and class
      // "my.App" give "x.y.my.App".
      classname = "." + classname;
      String  name;

      while( parser.hasMoreTokens() )
      {
        name = parser.nextToken().trim() + classname;

        if( log.isEnabled( DEBUG ))
          log
            .debug()
            .append( "instantiating application class '" )
            .append( name )
            .append( "'" )
            .flush();
        // The first prefix whose class loads and instantiates wins and is cached. Each failure is
        // remembered, so the last one is reported if no prefix succeeds.
        try
        {
          clazz = Class.forName( name );
          app = (Application)clazz.newInstance();
          classes.put( type, clazz );
          break;
        }
        catch( ClassNotFoundException e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          error = e;
          ename = name;
        }
        catch( ExceptionInInitializerError e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          // ExceptionInInitializerError is a LinkageError, so its catch must come first. It
          // reports the static initializer's own cause instead of the wrapper.
          error = e.getException();
          ename = name;
        }
        catch( LinkageError e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          error = e;
          ename = name;
        }
        catch( Exception e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          error = e;
          ename = name;
        }
      }
    }
    else
    {
      // On a cache hit only the instantiation is repeated, and a failure is logged at log level
      // rather than at debug level.
      if( log.isEnabled( DEBUG ))
        log
          .debug()
          .append( "instantiating application class '" )
          .append( type )
          .append( "'" )
          .flush();

      try
      {
        app = (Application)clazz.newInstance();
      }
      catch( ExceptionInInitializerError e )
      {
        error = e.getException();
        ename = clazz.getName();
        log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, e } );
      }
      catch( LinkageError e )
      {
        error = e;
        ename = clazz.getName();
        log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, e } );
      }
      catch( Exception e )
      {
        error = e;
        ename = clazz.getName();
        log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, e } );
      }
    }
    // ename and error come from the last attempt, so the message names the last class tried.
    if( app == null )
    {
      log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, error } );

      throw new InvalidApplicationException(
                  "unable to instantiate class '" + ename + "'", error );
    }
    boolean   disabled = false;

                                      // register the application stub
                                      // and configuration
    Stub  stub = new Stub();

    // Each loaded application gets a fresh stub and its configuration before initCfg runs.
    bridge.setStub( app, stub );

    bridge.setCfg( app, cfg );
                                      // initialize configuration
    try
    {
      bridge.initCfg( app );

      if( log.isEnabled( app, DEBUG ))
        log.debug( app, "APP_LOADED", DEBUG, new Object[]{ app } );
      log.log( "APP_LOADED", new Object[]{ app.getName() } );
    }
    catch( OutOfMemoryError e )
    {
      throw e;
    }
    catch( StackOverflowError e )
    {
      throw e;
    }
    catch( ThreadDeath t )
    {
      throw t;
    }
    catch( Throwable t )
    {
      InvalidApplicationException  failure = new InvalidApplicationException(
                                     "failed to initialize configuration", t );

      log.log( "UNABLE_INIT_APP", new Object[]{ app.getName(), type, t } );

      // A WFException from initCfg is stored as the error itself; anything else is stored as the
      // wrapping InvalidApplicationException.
      disable( app, ( t instanceof WFException )?
                    (WFException)t : failure );
      disabled = true;
    }
    // Cached even when disabled, so later lookups return it with its error instead of
    // instantiating it again.
    applications.put( cfg.getName(), app );

    int  id = cfg.getId();

    // -1 is skipped, so only applications whose configuration carries an id can be found by
    // getApplication(int).
    if( id != -1 )
      apps_int.put( new Integer( id ), app );

    // Counted in at most one counter, matching the way every unload path decrements.
    if( disabled )
      numError++;
    else if( !cfg.isEnabled() )
      numDisabled++;

                                      // update manager state
    resetState();
                                      // post loaded application event
    services.getEventQueue().postEvent(
      new ApplicationEvent( new AppImpl( app, stub ), 1 ));

    return app;
  }

    /**
     * Applies cfg to an existing application while holding both the manager lock and the stub
     * lock. A type change is refused: the application is disabled, moved into numError and keeps
     * its old configuration. Otherwise its previous counter contribution is removed, the error
     * cleared, the cfg and id mapping replaced and initCfg rerun. The result is then counted
     * again.
     */
    private synchronized void reload(Application application,
            ApplicationCfg cfg) throws InvalidApplicationException {

        String name = application.getName();
        // False when the application was unloaded while a caller still held it; it is then put
        // back into the cache below.
        boolean cached = applications.containsKey(name);
        Stub stub = (Stub) bridge.getStub(application);

        // The stub lock keeps invoke from starting a session while the configuration and error
        // change.
        synchronized (stub) {
            ApplicationCfg ocfg = application.getCfg();

            String otype = ocfg.getType();
            String type = cfg.getType();

            if (!type.equals(otype)) {
                InvalidApplicationException e =
                    new InvalidApplicationException("incompatible types: '"
                                                    + type + "' and '" + otype + "'");

                log.log("INCOMPATIBLE_APP_TYPES",
                        new Object []{cfg.getName(), otype, type});

                // Only a cached, valid application moves between counters; one already in error
                // stays counted once in numError.
                if (cached && isValid(application)) {
                    if (!application.isEnabled()) {
                        numDisabled--;
                    }
                    numError++;
                }

                disable(application, e);

                resetState();

                if (cached) {
                    if (log.isEnabled(application, DEBUG)) {
                        log.debug(application, "APP_RELOADED", DEBUG,
                                  new Object []{application});
                    }

                    log.log("APP_RELOADED", new Object []{application.
                                                        getName()
                                                  });

                    // The reload event carries the old configuration.
                    services.getEventQueue().
                    postEvent(new ApplicationEvent(new AppImpl(application,
                            stub), ocfg));

                }

                throw e;
            }

            int oid = ocfg.getId();
            int id = cfg.getId();

            if (!cached) {
                // Re-added under its old id; the id update below moves the entry if the new
                // configuration's id differs.
                applications.put(name, application);

                if (oid != -1) {
                    apps_int.put(oid, application);
                }

                services.getEventQueue().postEvent(new ApplicationEvent(
                                                       new AppImpl(application, stub),
                                                       1));
            } else if (!isValid(application)) {
                // Removes the previous contribution, which is re-added after initCfg. A valid,
                // disabled application contributes 1 to numDisabled, drops to 0 here, and returns
                // to 1 only if the new configuration is still disabled.
                numError--;
            } else if (!application.isEnabled()) {
                numDisabled--;
            }

            // The previous error is cleared before initCfg; if initCfg fails, disable sets a new
            // one.
            stub.error = null;

            // update id to application map
            if ((oid != -1) && (oid != id)) {
                // The id mapping moves only when the id changes: old 5 and new 7 remove 5 and add
                // 7, and a new id of -1 just removes the old entry.
                apps_int.remove(Integer.valueOf(oid));
            }

            bridge.setCfg(application, cfg);

            if ((id != -1) && (oid != id)) {
                apps_int.put(id, application);
            }

            try { // init
                bridge.initCfg(application);

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "APP_RELOADED", DEBUG,
                              new Object []{application});
                }

                log.log("APP_RELOADED", new Object []{application.
                                                    getName()});

                services.getEventQueue().
                postEvent(new ApplicationEvent(new AppImpl(application,
                        stub), ocfg));

                // This raises numDisabled by one when the new configuration is disabled.
                if (!cfg.isEnabled()) {
                    numDisabled++;

                }

                resetState();
            } catch (OutOfMemoryError e) {
                // Fatal; rethrow immediately.
                //
                throw e;
            } catch (StackOverflowError e) {
                // Fatal; rethrow immediately.
                //
                throw e;
            } catch (ThreadDeath t) {
                // Fatal; rethrow immediately.
                //
                throw t;
            } catch (Throwable t) {
                InvalidApplicationException ee =
                    new InvalidApplicationException("failed to initialize configuration", t);

                log.log("UNABLE_INIT_APP",
                        new Object []{cfg.getName(), type, t});

                disable(application,
                        ((t instanceof WFException)
                         ? ((WFException) t)
                         : ee));

                // A failed re-initialization is counted in numError only; numDisabled is not
                // raised, even for a disabled configuration.
                numError++;

                resetState();

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "APP_RELOADED", DEBUG,
                              new Object []{application});
                }

                log.log("APP_RELOADED", new Object []{application.
                                                    getName()});

                services.getEventQueue().
                postEvent(new ApplicationEvent(new AppImpl(application,
                        stub), ocfg));

                // report error
                throw ee;
            }
        }
    }

    /**
     * Reads the stored configuration through the bridge. A missing configuration is returned as
     * null, which getApplication turns into ApplicationNotFoundException and reload turns into
     * unloading.
     */
    private synchronized ApplicationCfg loadCfg(String name)
        throws ConfigException, IOException, ClassNotFoundException {
        try {
            return bridge.getCfg(ApplicationConfig.getApp(name));
        } catch (ConfigNotFoundException e) {
            return null;
        }
    }

    public final String getName() {
        return "Application Manager";
    }

    @Override
    public ApplicationBridge getApplicationBridge() {
        return bridge;
    }

    public Services getServices() {
        return services;
    }

    /**
     * The iterator is built under the manager lock; reloadAll and the config listeners also hold
     * that lock while walking it.
     */
    public synchronized Iterator getApplications() {
        return new SerializableIterator(applications.values().iterator());
    }

    /**
     * Returns the cached application, or loads its configuration and instantiates it. Everything
     * runs under the manager lock, so two callers cannot instantiate the same name twice.
     */
    public synchronized Application getApplication(String name)
        throws ApplicationNotFoundException,
    InvalidApplicationException {

        Application app = (Application) applications.get(name);

        if (app == null) {
            if (log.isEnabled(DEBUG)) {
                log.debug("APP_CACHE_MISS", new Object[] {name});
            }

            ApplicationCfg cfg;

            try {
                // Any load failure other than a fatal JVM error becomes an
                // InvalidApplicationException.
                cfg = loadCfg(name);
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (ThreadDeath t) {
                throw t;
            } catch (Throwable t) {
                InvalidApplicationException ee =
                    new InvalidApplicationException("failed to load configuration",
                            t);

                log.log("UNABLE_LOAD_APP", new Object[] {name, t});
                throw ee;
            }

            if (cfg == null) {
                log.log("APP_NOT_DEFINED", new Object[] {name});
                throw new ApplicationNotFoundException();
            }

            app = instantiate(cfg);
        } else if (log.isEnabled(app, DEBUG)) {
            log.debug(app, "APP_CACHE_HIT", new Object[] {app.getName()});
        }

        return app;
    }

    /**
     * The int is boxed to an Integer key, matching the keys instantiate and reload put into
     * apps_int.
     */
    public synchronized Application getApplication(int id) {
        return (Application) apps_int.get(id);
    }

    /**
     * Reloads from stored configuration, unwrapping an AppImpl first so maps, stub and counters
     * refer to the real instance. A load failure disables the application and throws. A missing
     * configuration disables and unloads it and throws ApplicationNotFoundException. Otherwise
     * reload(application, cfg) applies the new configuration.
     */
    public synchronized void reload(Application application)
        throws ApplicationNotFoundException,
    InvalidApplicationException {

        if (application instanceof AppImpl) {
            application = ((AppImpl) application).application;
        }

        ApplicationCfg cfg;

        try {
            cfg = loadCfg(application.getName());
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            InvalidApplicationException ee =
                new InvalidApplicationException("failed to load configuration", t);

            log.log("UNABLE_LOAD_APP",
                    new Object []{application.getName(), t});

            // Only a cached, valid application is moved into numError, leaving numDisabled first
            // if it was disabled.
            if (applications.containsKey(application.getName()) &&
                    isValid(application)) {
                if (!application.isEnabled()) {
                    numDisabled--;
                }

                numError++;
            }

            disable(application,
                    (t instanceof WFException) ? ((WFException) t)
                                               : ee);

            resetState();

            if (log.isEnabled(application, DEBUG)) {
                log.debug(application, "APP_RELOADED", DEBUG,
                          new Object []{application});

            }

            log.log("APP_RELOADED", new Object []{application.getName()});

            services.getEventQueue().
            postEvent(new ApplicationEvent(new AppImpl(application,
                                      (Stub) bridge.getStub(application)),
                                           application.getCfg()));

            // report error
            throw ee;
        }

        if (cfg == null) {
            ApplicationNotFoundException e =
                new ApplicationNotFoundException();
            // Validity is read before disable, which would otherwise make every application look
            // invalid at this point.
            boolean valid = isValid(application);

            disable(application, e);

            int id = application.getCfg().getId();
            if (id != -1) {
                apps_int.remove(Integer.valueOf(id));
            }

            // Counters and the unload event change only if the application was still cached.
            if (applications.remove(application.getName()) != null) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "APP_UNLOADED", DEBUG,
                              new Object []{application});

                }

                log.log("APP_UNLOADED", new Object []{application.
                                                    getName()});

                if (!valid) {
                    numError--;
                } else if (!application.isEnabled()) {
                    numDisabled--;
                }

                resetState();

                services.getEventQueue().postEvent(new ApplicationEvent(
                                                       application,
                                                       3));
            }

            throw e;
        }

        reload(application, cfg);
    }

    /**
     * Valid means no stored error; a disabled application can still be valid.
     */
    public boolean isValid(Application application) {
        Stub stub = (Stub) bridge.getStub(application);

        return (stub.error == null);
    }

    public void validate(Application application)
        throws ApplicationException {

        Stub stub = (Stub) bridge.getStub(application);
        ApplicationException error = stub.error;

        if (error != null) {
            throw error;
        }
    }

    /**
     * Runs task synchronously inside the calling thread's current task. The caller must be running
     * a task of the same application instance, compared after unwrapping AppImpl. The nested
     * wrapper inherits the current task's default flag.
     */
    public void subinvoke(Application application, WFTask task)
        throws WFException, InterruptedException {

        TaskImpl apptask = (TaskImpl) currentTask();

        if (apptask == null) {
            throw new IllegalStateException(
                "not invoked from within a running application task");
        }

        Application tapp = apptask.getApplication();

        if (tapp instanceof AppImpl) {
            tapp = ((AppImpl) tapp).application;
        }

        if (tapp != application) {
            throw new IllegalStateException(
                "not invoked from within an application task running the specified application");
        }

        apptask.subinvoke(task, apptask.isDefault);
    }

    public void invokeDefault(Application application)
        throws WFException, InterruptedException {

        TaskImpl apptask = (TaskImpl) currentTask();

        if (apptask == null) {
            throw new IllegalStateException(
                "not invoked from within a running application task");
        }

        Application tapp = apptask.getApplication();

        if (tapp instanceof AppImpl) {
            tapp = ((AppImpl) tapp).application;
        }

        if (tapp != application) {
            throw new IllegalStateException(
                "not invoked from within an application task running the specified application");
        }

        // Runs the default task at most once per TaskImpl. The first check is an unlocked
        // shortcut; the test-and-set under defaultLock decides between this call and cleanup.
        if ((apptask.defaultTask != null) && !apptask.defaultDone) {
            boolean done = false;

            synchronized (apptask.defaultLock) {
                done = apptask.defaultDone;
                apptask.defaultDone = true;
            }

            if (!done) {
                try {
                    if (log.isEnabled(apptask, XDEBUG)) {
                        log.debug(apptask, XDEBUG,
                                  "Invoking default task. Task id=" +
                                  apptask.tid);
                    }

                    bridge.initDefaultTask(apptask.application,
                                           apptask.defaultTask, apptask.otask);
                    apptask.subinvoke(apptask.defaultTask, true);
                } finally {
                    if (log.isEnabled(apptask, XDEBUG)) {
                        log.debug(apptask, XDEBUG,
                                  "Default task invocation done. Task id=" +
                                  apptask.tid);
                    }
                }
            }
        }
    }

    /**
     * Starts one session of application for trigger. Under the stub lock it waits up to timeout
     * for the application to be valid, enabled and below its maximum sessions. It then creates the
     * task and default task, builds the TaskImpl and counts the session. The engine call runs
     * after the lock is released.
     */
    public ApplicationTask invoke(Application application,
            ApplicationTrigger trigger, long timeout, boolean synch)
    throws InterruptedException, WFException {

        if (application instanceof AppImpl) {
            application = ((AppImpl) application).application;
        }

        // Zero means no waiting; a negative timeout is rejected before any state is touched.
        if (timeout < 0) {
            throw new IllegalArgumentException(
                "invalid negative timeout");
        }

        long end = System.currentTimeMillis() + timeout;
        Stub stub = (Stub) bridge.getStub(application);
        long otimeout = timeout;
        ApplicationTask atask = null;
        WFTask task = null;

        synchronized (stub) {
            ApplicationCfg cfg = application.getCfg();

            // A disabled application is refused before any waiting, even when a timeout is given.
            if (!application.isEnabled()) {
                ApplicationDisabledException e =
                    new ApplicationDisabledException("application '" +
                                                     application.
                                                     getName() +
                                                     "' is disabled");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                throw e;
            }

            // With no wait allowed (zero timeout), a full application returns null instead of
            // throwing; with a positive timeout the wait loop runs and the same condition then
            // throws ApplicationMaxSessionsException.
            if (timeout == 0 && stub.active >= cfg.getMaxSessions()) {
                ApplicationMaxSessionsException e =
                    new ApplicationMaxSessionsException("max of " +
                                                        cfg.getMaxSessions() +
                                                        " reached for application '" +
                                                        application.
                                                        getName() + "'");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                return null;
            }

            // E.g. timeout 1000 ms, maximum 2, active 2: waits on the stub until a cleanup or
            // disable notifies or 1000 ms pass. If the application is still full, the checks below
            // throw ApplicationMaxSessionsException.
            while (timeout > 0) {
                if ((stub.error == null) && application.isEnabled() &&
                        (stub.active < cfg.getMaxSessions())) {
                    break;
                }

                timeout = end - System.currentTimeMillis();

                if (timeout > 0) {

                    try {
                        // wait releases the stub lock, so cleanup can decrement active and notify.
                        stub.wait(timeout);
                    } catch (InterruptedException e) {
                        if (log.isEnabled(application, DEBUG)) {
                            log.debug(application, "UNABLE_INVOKE_APP",
                                      DEBUG, new Object []{application, e});
                        }

                        log.log("UNABLE_INVOKE_APP",
                                new Object []{application.getName(), e});
                        throw e;
                    }
                } else {
                    break;
                }
            }

            // check again to throw appropriate exceptions
            if (stub.error != null) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, stub.error});
                }

                log.log("UNABLE_INVOKE_APP",
                        new Object []{application.getName(), stub.error});

                throw stub.error;
            }

            if (!application.isEnabled()) {
                ApplicationDisabledException e =
                    new ApplicationDisabledException("application '" +
                                                     application.
                                                     getName() +
                                                     "' is disabled");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                throw e;
            }

            if (stub.active >= cfg.getMaxSessions()) {
                ApplicationMaxSessionsException e =
                    new ApplicationMaxSessionsException("max of " +
                                                        cfg.getMaxSessions() +
                                                        " reached for application '" +
                                                        application.
                                                        getName() + "'");

                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                              new Object []{application, e});

                }

                log.log("UNABLE_INVOKE_APP", new Object []{application.
                                                         getName(),
                                                         e
                                                  });

                throw e;
            }

            try {
                // A null task from the application is treated as an error rather than passed to
                // the engine.
                task = bridge.createTask(application, trigger);

                // Safety check.
                //
                if (task == null) {
                    throw new ApplicationException(
                        "invalid null task");
                }
            } catch (WFException e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});

                throw e;
            } catch (ThreadDeath e) {
                throw e;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (Throwable e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});

                throw new ApplicationTargetException(e);
            }

            // create default task
            WFTask defaultTask = null;

            // A failure to create the default task is logged, and the invocation goes ahead
            // without one.
            try {
                defaultTask = bridge.createDefaultTask(application,
                        trigger);
            } catch (WFException e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_DFLT_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});
            } catch (ThreadDeath e) {
                throw e;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (StackOverflowError e) {
                throw e;
            } catch (Throwable e) {
                if (log.isEnabled(application, DEBUG)) {
                    log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG,
                              new Object []{application, trigger, e});
                }

                log.log("UNABLE_CREATE_DFLT_TASK",
                        new Object []{application.getName(),
                                      trigger.getType(), e});
            }

            // Time spent waiting and creating tasks is taken off the remaining timeout; 0 stays 0.
            if (timeout > 0) {
                timeout = end - System.currentTimeMillis();
            }

            atask = new TaskImpl(task, defaultTask, trigger, stub,
                                 new AppImpl(application, stub));
            task = atask.getTask();

            // Counted while the stub lock is still held, so no other invoker can slip between the
            // capacity check and the increment.
            stub.active++;

            if (log.isEnabled(application, DEBUG)) {
                log.debug(application, "APP_SESSION_ACTIVE",
                          new Object []{application,
                                        trigger,
                                        Long.valueOf(atask.getId()),
                                        Integer.valueOf(stub.active),
                                        Integer.valueOf
                                        (application.getCfg().
                                         getMaxSessions())});
            }
        }

        try {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Asking engine to invoke wrapper task: ").append("Application=")
                    .append(application).append(",Task id=").append(atask.getId()).flush();
            }

            // A synchronous invocation does not apply the timeout to the engine call.
            if (synch) {
                invoker.invoke(task, synch);
            } else {
                try {
                    // False means the engine did not start the task in time. The session is
                    // released, waiting invokers are woken and ApplicationTimeoutException is
                    // thrown.
                    if (!invoker.invoke(task, timeout)) {
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }

                        synchronized (stub) {
                            stub.active--;

                            if (log.isEnabled(application, DEBUG)) {
                                log.debug(application, "APP_SESSION_IDLE",
                                          new Object []{application,
                                                        trigger,
                                                        Long.valueOf(atask.getId()),
                                                        Integer.
                                                        valueOf(stub.active),
                                                        Integer.
                                                        valueOf(application.getCfg().
                                                                getMaxSessions())
                                                  });

                            }

                            stub.notifyAll();
                        }

                        ApplicationTimeoutException e =
                            new ApplicationTimeoutException("invocation timeout");
                        // Logs the timeout the caller asked for, not the remaining one.
                        Long ot = otimeout;

                        if (log.isEnabled(atask, DEBUG)) {
                            log.debug(atask, "INVOKE_APP_TIMEOUT", DEBUG,
                                      new Object []{application, ot, e});
                        }

                        log.log("INVOKE_APP_TIMEOUT",
                                new Object []{application.getName(), ot, e});

                        throw e;
                    }
                } catch (InterruptedException e) {
                    synchronized (stub) {
                        stub.active--;

                        if (log.isEnabled(application, DEBUG)) {
                            log.debug(application, "APP_SESSION_IDLE",
                                      new Object []{application,
                                                    trigger,
                                                    Long.valueOf(atask.getId()),
                                                    Integer.
                                                    valueOf(stub.active),
                                                    Integer.
                                                    valueOf(application.getCfg().
                                                            getMaxSessions())
                                              });
                        }

                        stub.notifyAll();
                    }

                    if (log.isEnabled(application, DEBUG)) {
                        log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                                  new Object []{application, e});
                    }

                    log.log("UNABLE_INVOKE_APP",
                            new Object []{application.getName(), e});

                    throw e;
                } catch (ApplicationTimeoutException e) {
                    // Caught before Throwable, so the timeout thrown above is neither wrapped nor
                    // released a second time.
                    throw e;
                } catch (ThreadDeath e) {
                    throw e;
                } catch (OutOfMemoryError e) {
                    throw e;
                } catch (StackOverflowError e) {
                    throw e;
                } catch (Throwable e) {
                    // Every other engine failure also releases the session and wakes waiters
                    // before it is wrapped.
                    synchronized (stub) {
                        stub.active--;

                        if (log.isEnabled(application, DEBUG)) {
                            log.debug(application, "APP_SESSION_IDLE",
                                      new Object []{application,
                                                    trigger,
                                                    Long.valueOf(atask.getId()),
                                                    Integer.
                                                    valueOf(stub.active),
                                                    Integer.
                                                    valueOf(application.getCfg().
                                                            getMaxSessions())
                                              });
                        }

                        stub.notifyAll();
                    }

                    if (log.isEnabled(application, DEBUG)) {
                        log.debug(application, "UNABLE_INVOKE_APP", DEBUG,
                                  new Object []{application, e});
                    }

                    log.log("UNABLE_INVOKE_APP",
                            new Object []{application.getName(), e});

                    throw new ApplicationTargetException(e);
                }
            }
        } catch (InterruptedException e) {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Interrupted while asking engine to invoke wrapper task. ")
                    .append("Application Name=").append(application).append(",Task id=").
                    append(atask.getId()).append(",Reason=").append(e).flush();
            }

            throw e;
        } catch (ApplicationInterruptedException e) {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Interrupted while asking engine to invoke wrapper task. ")
                    .append("Application Name=").append(application).append(",Task id=").
                    append(atask.getId()).append(",Reason=").append(e).flush();
            }

            // The InterruptedException carried in the detail of an ApplicationInterruptedException
            // is rethrown as is.
            throw (InterruptedException) e.detail;
        } catch (WFException e) {
            throw e;
        } catch (ThreadDeath e) {
            throw e;
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (StackOverflowError e) {
            throw e;
        } catch (Throwable e) {
            throw new ApplicationTargetException(e);
        } finally {
            if (log.isEnabled(atask, XDEBUG)) {
                log.debug(atask, XDEBUG)
                    .append("Done asking engine to invoke wrapper task. ")
                    .append("Application Name=").append(application).append(",Task id=").
                    append(atask.getId()).flush();
            }
        }

        return atask;
    }

  /**
   * Runs only the default task for trigger. It is wrapped in a default TaskImpl that takes no
   * session and ignores interruptions. With no default task it falls back to the system default.
   * If creating the default task failed and the fallback fails too, the creation failure is
   * thrown, with the interrupt restored when the fallback was interrupted.
   */
  public ApplicationTask invokeDefault(
    Application application, ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    Stub stub = (Stub)bridge.getStub(application);
    ApplicationTask atask = null;
    // first see if default engine task is provided
    WFTask task = null;
    WFException taskFailure = null;
    synchronized (stub) {
      try {
        task = bridge.createDefaultTask(application, trigger);
        if (task != null) {
          // wrap the default task with an app task
          atask = new TaskImpl(task, trigger, stub,
                               new AppImpl(application, stub));
          // The four-argument constructor marks the TaskImpl as a default one, so getDefaultTask
          // returns its wrapper.
          task = atask.getDefaultTask();
        }
      } catch (WFException ex) {
        if (log.isEnabled(application, DEBUG)) {
          log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG, 
                    new Object[] {application,trigger,ex});
        }
        log.log("UNABLE_CREATE_DFLT_TASK",
                new Object[] {application.getName(),trigger.getType(),ex});
        taskFailure = ex;
      } 
      catch (ThreadDeath ex)       {throw ex;                               }
      catch (OutOfMemoryError ex)  {throw ex;                               } 
      catch (StackOverflowError ex){throw ex;                               } 
      catch (Throwable ex) {
        if (log.isEnabled(application, DEBUG)) {
          log.debug(application, "UNABLE_CREATE_DFLT_TASK", DEBUG, 
                    new Object[] {application,trigger,ex});
        }
        log.log("UNABLE_CREATE_DFLT_TASK",
                new Object[] {application.getName(),trigger.getType(),ex});
        taskFailure = new ApplicationTargetException(ex);
      }
    }
    if (task == null) { 
      // fallback to system provided trivial default task
      try {
        return invokeSystemDefault(application, trigger, synch);
      } 
      catch (InterruptedException ex)  {
        if (taskFailure != null) {
          Thread.currentThread().interrupt();
          throw taskFailure;
        }
        throw ex;
      }
      catch (WFException ex)           {
        if (taskFailure != null) throw taskFailure;
        throw ex;
      }
    }
    
    try {
      if (log.isEnabled(atask, XDEBUG)) {
        log.debug(atask, XDEBUG)
          .append("Asking engine to invoke wrapper default task: Application=")
          .append(application).append(",Task id=").append(atask.getId())
          .flush();
      }
      // In asynchronous mode the engine gets one attempt with timeout 0. If it declines or throws,
      // the failure is logged and the task is run synchronously on an executor thread instead.
      if (synch) invoker.invoke(task, synch);
      else {
        boolean invoked = false;
        try {
          invoked = invoker.invoke(task, 0);
          if (!invoked)
            throw new WFException("no sessions available");
        } 
        catch (ThreadDeath ex)        {throw ex;                             } 
        catch (OutOfMemoryError ex)   {throw ex;                             } 
        catch (StackOverflowError ex) {throw ex;                             }
        catch (Throwable ex) {
          Long tid = atask.getId();
          if (log.isEnabled(application, DEBUG)) {
            log.debug(application, "UNABLE_INVOKE_DFLT_TASK", DEBUG, 
                      new Object[] {application,tid,ex});
          }
          log.log("UNABLE_INVOKE_APP", new Object[] {application.getName(),tid,ex});
        }
        if (! invoked) { // execute in separate thread
          final WFTask t = task;
          // Engine failures on that thread are dropped, since it has no caller to report to.
          executor.execute("DFLT_TASK", new Runnable() {
              public void run() {
                try {
                  invoker.invoke(t, true);
                } catch (WFException ex) {/*ignore*/}
              }
            });
        }
      }
      // A pending interrupt becomes InterruptedException, which also clears the flag.
      if (Thread.interrupted()) throw new InterruptedException();
    }
    catch (InterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("default task. Application Name=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw ex;
    }
    catch (ApplicationInterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("default task. Application Name=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw (InterruptedException)ex.detail;
    }
    catch (WFException ex)          {throw ex;                               }
    catch (ThreadDeath ex)          {throw ex;                               }
    catch (OutOfMemoryError ex)     {throw ex;                               }
    catch (StackOverflowError ex)   {throw ex;                               }  
    catch (Throwable ex)            {throw new ApplicationTargetException(ex);}
    finally {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Done asking engine to invoke wrapper default task. Application Name=")
        .append(application).append(",Task id=").append(atask.getId())
        .flush();
    }
    return atask;
  }

  /**
   * System default for a trigger that has no application.
   */
  public ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean synch) 
  throws InterruptedException, WFException {
    return invokeSystemDefault(null, trigger, synch);
  }
  
  private ApplicationTask invokeSystemDefault(
    Application application, ApplicationTrigger trigger, boolean synch)
    throws InterruptedException, WFException {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    // A trivial task with an empty execute; it only gives the default wrapper something to run.
    WFTask task = new WFAbstractAppTask() {
        public void execute() throws WFRuntimeException{}
      };
    // use trivial task to wrap the default task 
    ApplicationTask atask;
    // Without an application the TaskImpl has no stub and no application, and several of its log
    // calls check for a null application.
    if (application != null) {
      Stub stub = (Stub)bridge.getStub(application);
      atask = new TaskImpl(task, trigger, stub, new AppImpl(application, stub));
    } 
    else 
      atask = new TaskImpl(task, trigger, null, null);
    task = atask.getDefaultTask();
    
    try {
      if (log.isEnabled(atask, XDEBUG)) {
        log.debug(atask, XDEBUG)
          .append("Asking engine to invoke wrapper system default task: Application=")
          .append(application).append(",Task id=").append(atask.getId())
          .flush();
      }
      if (synch) invoker.invoke(task, synch);
      else {
        boolean invoked = false;
        try {
          invoked = invoker.invoke(task, 0);
          if (!invoked)
            throw new WFException("no sessions available");
        } 
        catch (ThreadDeath ex)        {throw ex;                             } 
        catch (OutOfMemoryError ex)   {throw ex;                             } 
        catch (StackOverflowError ex) {throw ex;                             }
        catch (Throwable ex) {
          Long tid = atask.getId();
          if (log.isEnabled(application, DEBUG)) {
            log.debug(application, "UNABLE_INVOKE_DFLT_TASK", DEBUG,
                      new Object[] {application,tid,ex});
          }
          // Logs the application object itself, which can be null here.
          log.log("UNABLE_INVOKE_APP", new Object[] {application,tid,ex});
        }
        if (! invoked) { // execute in separate thread
          final WFTask t = task;
        executor.execute("SYS_DFLT_TASK", new Runnable() {
            public void run() {
              try {
                invoker.invoke(t, true);
              } 
              catch (WFException ex) {/*ignore*/}
            }
          });
        }
      }
      if (Thread.interrupted()) throw new InterruptedException();
    }
    catch (InterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("system default task. Application=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw ex;
    }
    catch (ApplicationInterruptedException ex) {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Interrupted while asking engine to invoke wrapper ")
        .append("system default task. Application=").append(application)
        .append(",Task id=").append(atask.getId())
        .append(",Reason=").append(ex).flush();
      throw (InterruptedException)ex.detail;
    }
    catch (WFException ex)          {throw ex;                               }
    catch (ThreadDeath ex)          {throw ex;                               }
    catch (OutOfMemoryError ex)     {throw ex;                               }
    catch (StackOverflowError ex)   {throw ex;                               }  
    catch (Throwable ex)            {throw new ApplicationTargetException(ex);}
    finally {
      if (log.isEnabled(atask, XDEBUG))
        log.debug(atask, XDEBUG)
        .append("Done asking engine to invoke wrapper system default task. Application=")
        .append(application).append(",Task id=").append(atask.getId())
        .flush();
    }
    return atask;
  }

  /**
   * Read without locking; initConfig writes it.
   */
  public long getDefaultContactTimeout() {
    // don't sync
    return contactTimeout;
  }

  // TASKS
  public ApplicationTask currentTask() {
    // don't sync on this manager (to prevent deadlock)
    ApplicationTask task;
    // threads is read under the tasks lock, not the manager lock.
    synchronized (tasks) { // sync on tasks to synch on logical thread state too
      task = (ApplicationTask)threads.get(Thread.currentThread());
    }
    return task;
  }

  public void sleep(long timeout) 
  throws InterruptedException, ApplicationException, ApplicationInterruption {
    // The deadline is fixed first, so time spent looking up the task counts against timeout. A
    // thread with no task sleeps plainly for what remains; a task thread sleeps interruptibly.
    long end = System.currentTimeMillis() + timeout;
    // don't sync on this manager (to prevent deadlock)
    TaskImpl task;
    synchronized (tasks) { // sync on tasks to synch on logical thread state too
      task = (TaskImpl)threads.get(Thread.currentThread());
    }
    if (task == null) {
      long t = end - System.currentTimeMillis();
      if (t > 0) Thread.sleep(t);
    }
    else {
      long t = end - System.currentTimeMillis();
      sleep(task, t);
    }
  }

  /**
   * Default and aborting tasks sleep plainly. Other tasks run the sleep as an interruptible action
   * that waits on its own monitor: interrupt stores the interruption and notifies, and run throws
   * it. A 5000 ms sleep interrupted at 1200 ms therefore ends then and throws that interruption.
   */
  void sleep(final TaskImpl task, final long timeout)
    throws InterruptedException, ApplicationException, ApplicationInterruption {
    if (task.isDefault || task.aborting) {
      if (timeout > 0) Thread.sleep(timeout);
    }
    else {
      final long end = System.currentTimeMillis() + timeout;
      try {
        task.doInterruptible(new InterruptibleAction() {
            // Set by interrupt under the action's monitor and read by run after its wait.
            ApplicationInterruption i = null;
            public void interrupt(ApplicationInterruption i) {
              synchronized (this) {
                this.i = i;
                if (log.isEnabled(task, XDEBUG))
                  log.debug(task, XDEBUG, "sleep interrupted");
                notify();
              }
            }
            public Object run() throws ApplicationException {
              synchronized (this) {
                long timeout = end - System.currentTimeMillis();
                if (timeout > 0) {
                  try {
                    // Returns on the notify from interrupt or once the remaining time is used up.
                    wait(timeout);
                    // check if at end of sleep we were interrupted
                    if (i != null) {
                      if (log.isEnabled(task, XDEBUG))
                        log.debug(task, XDEBUG, "sleep was interrupted");
                      throw i;
                    }
                  }
                  catch (InterruptedException e) {throw new AppInterruptedException(e);}
                }
              }
              return null;
            }
            public String toString() {
              return "SleepAction[timeout=" + timeout + "]";
            }
          });
      }
      catch (AppInterruptedException e) {
        // A thread interrupt during the wait was wrapped as AppInterruptedException inside run; it
        // is logged and rethrown through throwException.
        if (log.isEnabled(task, DEBUG))
          log.debug(task, "TASK_INTERRUPTED", 
                    new Object[]{task.application.getName(),new Long(task.getId()),
                                 e.detail});
        e.throwException();
      }
      catch (ApplicationException e) {throw e;}
    }
  }

  /**
   * The iterator is built under the tasks lock; the detector, convergence failover and destroy all
   * use it.
   */
  public Iterator getTasks() {
    // don't sync on this manager (to prevent deadlock), 
    // instead sync on tasks map before calling its iterator
    SerializableIterator iterator;
    synchronized (tasks) {
      iterator = new SerializableIterator(tasks.values().iterator());
    }
    return iterator;
  }

  /**
   * tasks is a synchronized map, so a single get needs no extra lock; the long is boxed to match
   * the Long keys init uses.
   */
  public ApplicationTask getTask(long id) {
    // don't sync on this manager (to prevent deadlock)
    return (ApplicationTask)tasks.get(id);
  }

  // APPLICATION LISTENER/EVENTS
  
  public void addApplicationListener(EventListener l, Class clazz) {
    services.getEventQueue().addEventListener(l,clazz);
  }

  public void addApplicationListener(EventListener l, Class clazz, Application application) {
    // AppImpl is unwrapped so the listener is registered against the real application;
    // AppImpl.equals and hashCode delegate to that application.
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    services.getEventQueue().addEventListener(l,clazz,application);
  }

  public boolean removeApplicationListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }

  public boolean removeApplicationListener(EventListener l, Class clazz, Application application) {
    if (application instanceof AppImpl) {
      application = ((AppImpl)application).application;
    }
    return services.getEventQueue().removeEventListener(l,clazz,application);
  }

  public void addApplicationTaskListener(EventListener l, Class clazz) {
    services.getEventQueue().addEventListener(l,clazz);
  }

  public void addApplicationTaskListener(EventListener l, Class clazz, ApplicationTask task) {
    services.getEventQueue().addEventListener(l,clazz,task);
  }

  public boolean removeApplicationTaskListener(EventListener l, Class clazz) {
    return services.getEventQueue().removeEventListener(l,clazz);
  }

  public boolean removeApplicationTaskListener(EventListener l, Class clazz, ApplicationTask task) {
    return services.getEventQueue().removeEventListener(l,clazz,task);
  }

  // EXTERNAL CONTEXT BRIDGES

  public synchronized void setBridge(ContactBridge bridge) {
    // Only the first contact bridge is kept; later calls change nothing.
    if (contactBridge == null) {
      contactBridge = bridge;
      resetState();
    }
  }

  public synchronized void setBridge(ChannelBridge bridge) {
    if (channelBridge == null) {
      channelBridge = bridge;
      resetState();
    }
  }

  // INITIALIZATION/STATE HANDLING/CONFIG HANDLING
  
  protected void initConfig() {
    // contact timeout
    contactTimeout = config.getLongProperty("com.cisco.contact.timeout");
    if (log.isEnabled(DEBUG))
      log.debug()
        .append("New contact handled timeout of ")
        .append(contactTimeout).append(" msecs").flush();
    // deadlock handling
    deadlockTimeout = config.getLongProperty("com.cisco.app.deadlock.timeout");
    // Both deadlock values are read before the detector is woken. The notify only wakes a detector
    // parked on a negative period; one already sleeping uses the new period after its current
    // sleep.
    deadlockPeriod = config.getLongProperty("com.cisco.app.deadlock.period");
    synchronized (deadlockLock) {
      deadlockLock.notifyAll(); // notify of a timeout/period change
    }
    // Read after the notify. The detector compares deadlockNum with it on each pass, and -1 turns
    // the check off.
    deadlockCount = config.getIntProperty("com.cisco.app.deadlock.count");
  }

  /**
   * Derives the state from the counters and flags. Four applications with 1 disabled and 1 in
   * error give partial service (6). With 2 disabled and 2 in error, 2 + 2 < 4 fails, giving out of
   * service (3). An empty cache resets both counters and gives in service (2) before the bridge,
   * error and deadlock downgrades.
   */
  private void resetState() {
    synchronized (stateLock) {
      int old = getState();
      int newState = old;
      // Shutting down overrides every other result, and a completed shutdown is never changed.
      if (shuttingDown) newState = 4; // shutting down
      else if (old == 5) return;      // shutdown
      else if (applications.isEmpty()) {
        numDisabled = numError = 0;
        newState = 2; // in service
      } 
      else          
        newState =
          (numDisabled < applications.size() && numDisabled + numError < applications.size()) ?
          // at least 1 app is in service (partial service if any app is in error)
          (numError > 0) ? 6 : 2 :
          // all configured apps are out of service or in error
          3;
      // if a bridge is missing or a cluster/config error exists show partial service
      if (newState == 2 && 
          (contactBridge == null || channelBridge == null ||
           clusterError != null || configError != null)) 
        newState = 6;
      // Any task flagged as deadlocked keeps the manager in partial service.
      if (newState == 2 && deadlockNum > 0)
        // make sure we show partial service during deadlock
        newState = 6;
      resetState(newState);
    }
  }

  /**
   * Applies newState. Once shutting down (4), only shutdown (5) is accepted, and shutdown is
   * final. A change is logged with its mnemonic, with 1 also writing a start marker and 5 a stop
   * marker, before the superclass setState.
   */
  private void resetState(int newState) {
    synchronized (stateLock) {
      int old = getState();
      // don't allow change out of shuttingdown
      if (old == 4 && newState != 5) return;
      // don't allow change out of shutdown
      if (old == 5) return;
      // Nothing is logged or set when the state does not change.
      if (old != newState) { 
        if (log != null && log.isEnabled(DEBUG))
          log.debug()
            .append("Application Manager: ")
            .append(Manager.State.toString(old))
            .append(" -> ")
            .append(Manager.State.toString(newState))
            .flush();
        switch(newState) {
          case 1:
            log.log("ModuleStart", 
                    new Object[]{getName() + '-' + procId});
            log.log("MGR_INITIALIZING");
            break;
          case 2:       
            log.log("MGR_IN_SERVICE");          
            break;
          case 3:   
            log.log("MGR_OUT_OF_SERVICE");      
            break;
          case 4:    
            log.log("MGR_SHUTTING_DOWN");       
            break;
          case 5:         
            log.log("MGR_SHUTDOWN");            
            log.log("ModuleStop", new Object[]{getName() + '-' + procId});
            break;
          case 6:  
            log.log("MGR_PARTIAL_SERVICE");     
            break;
        }
        super.setState(newState);
      }
    }
  }

  /**
   * Clearing applies only to this manager's own TaskImpl; any other task object is ignored.
   */
  public void clear(ApplicationTask task, ApplicationInterruption interruption) {
    if (task instanceof TaskImpl) 
      ((TaskImpl)task).clear(interruption);
  }
  
  public void addInitializer(ApplicationTaskInitializer initializer) {
    taskInitializers.add(initializer);
  }

  public boolean removeInitializer(ApplicationTaskInitializer initializer) {
    return taskInitializers.remove(initializer);
  }

  /**
   * Used by TaskImpl.init to run initializers without holding any manager lock.
   */
  private Iterator getTaskInitializers() {
    // don't sync on this manager (to prevent deadlock), 
    // instead sync on task initializer set before calling its iterator
    SerializableIterator iterator;
    synchronized (taskInitializers) {
      iterator = new SerializableIterator(taskInitializers.iterator());
    }
    return iterator;
  }

   /**
    * An "application" task contains relevant application state coupled with the
    * Workflow task state.
    */
   class TaskImpl extends ApplicationTask {
      /**
       * TaskImpl holds the application-side state of one invocation: contacts, channels, nested
       * wrapper tasks, sync listeners and interruption state. Its lock is a monitor over actions,
       * pending, pendingExceptions, disabled and observers. It is also a PriorityMutex that gives
       * one interrupter at a time the right to interrupt. thread is the thread running the task;
       * init sets it and the debug hook swaps it.
       */
      private Thread thread = null; // the thread running this task

		/**
		 * The Application this task belongs to
		 */
		final Application application;
      /**
       * The TaskImpl that threads held for this thread when init ran; cleanup puts it back.
       */
      TaskImpl parentTask = null; // Parent task
      final Stub stub; // application stub
      final ApplicationTrigger trigger; // application trigger
      /**
       * The unwrapped workflow task. The default task is initialized against it, and cleanup
       * clears its workflow context.
       */
      private final WFTask otask; // original workflow task
        /**
         * Task being executed
         */
        private final WFAppTask task;
      /**
       * Run at most once, after a main-task abort or on invokeDefault, guarded by defaultLock and
       * defaultDone.
       */
      private final WFTask defaultTask; // default task
    private final Object defaultLock  = new Object();
    /**
     * True from the start for default tasks, so they never run a default task of their own.
     */
    private boolean defaultDone = false;
    /**
     * Stack of the wrapper tasks active on this TaskImpl, most recent first; init pushes and
     * cleanup pops. The head becomes the parent of the next wrapper and is the one the detector
     * inspects.
     */
    private final LinkedList wftasks  = new LinkedList();

		/**
		 * A private object lock that join() waits on
		 */
		private final Object joinLock = new Object();

		/**
		 * a flag that indicates that this is a default task
		 */
		private final boolean isDefault;
      /**
       * Null until the main task's init sets STARTED; cleanup replaces it with the final state
       * under channelLock.
       */
      private ApplicationTask.State state = null; // the current task state

		/**
		 * set while the task is aborting; actions are then run directly
		 */
		private boolean aborting = false;
                     // aborting
      private ApplicationException abortingError = null; // cause of task
    /**
     * Guarded by this TaskImpl's monitor, so abort schedules its interruption only once.
     */
    private boolean aborted = false;

		/**
		 * the interruptible actions in progress, most recent first
		 */
		private final LinkedList actions = new LinkedList();
    /**
     * Observers of timed interrupts that gave up. notifyInterruptionObservers removes them and
     * asks them to retry once the task may be interruptible again.
     */
    private final LinkedList observers = new LinkedList();

        // synchronization objects for this task thread
        private final PriorityMutex lock = new PriorityMutex(); // Lock used to control task execution
                     // lock
      private final LinkedList pendingExceptions = new LinkedList(); // interruptions
                     // waiting
                     // to be
                     // posted
      private ApplicationInterruption pending = null; // pending interruption
    /**
     * Set when isInterrupting throws pending to the task thread; a timed interrupter that sees it
     * stops applying its deadline.
     */
    private boolean pendingSent = false;
    /**
     * Number of threads inside inject or interrupt. While it is above zero, isInterrupting yields
     * once for 50 ms so they can take the lock.
     */
    private volatile int readyToInterrupt = 0;

		/**
		 * the number of times that interruptions have been disabled
		 */
		private int disabled = 0;

        // contact and channel associated with this task
        /**
         * Active contacts associated with this task, held in a WeakHashMap.
         */
        private final Map contacts = Collections.synchronizedMap(new WeakHashMap(12));

        /**
         * Channels of this task keyed by the channel base class associated with
         * the actual channel.
         */
        private final Map channels = new HashMap(8);
    /**
     * Permit set handed out by getPermitSet.
     */
    private final PermitSet permitSet = new PermitSet();
                     // channels associated with this task
      private final Object channelLock = new Object();
        // listeners registered while adding channels
        private final Set syncListeners = Collections.synchronizedSet(new HashSet(8));
    /**
     * Dispatches events to the sync listeners in postEvent, passing eventMap so a listener can
     * remove itself.
     */
    private final EventBridge eventBridge = new EventBridge();
    /**
     * Iterator and listener of the dispatch in progress. eventMap uses them to remove the current
     * listener, and postEvent resets both when it finishes.
     */
    private Iterator syncListenersIterator = null;
    private ApplicationTaskListener listener = null;
    // event map which just removes syncListeners entries
    private final EventListenerMap eventMap = new EventListenerMap() {
        // Registration through this map is ignored; it exists only for removal during dispatch.
        public void add(EventListener l, Class event) {}
        public void add(EventListener l, Class event, Object source) {}
        // Only the listener currently being dispatched can be removed, through the live iterator,
        // so the loop in postEvent stays valid.
        public boolean remove(EventListener l) {
          synchronized (syncListeners) {
            if (syncListenersIterator != null && l == listener) {
              // remove listener (within the synchronized block)
              syncListenersIterator.remove();
              return true;
            }
          }
          return false;
        }
        public boolean remove(EventListener l, Class event) {return remove(l);}
        public boolean remove(EventListener l, Class event, Object source) {return remove(l);}
        // Removes the listener being dispatched whatever source is given.
        public boolean removeAll(Object source) {
          synchronized (syncListeners) {
            // source is not used here
            if (syncListenersIterator != null) {
              // remove listeners (within the synchronized block)
              syncListenersIterator.remove();
              return true;
            }
          }
          return false;
        }
        public boolean removeAll(Class event, Object source) {return removeAll(source);}
        // Dispatch never looks up further listeners through this map.
        protected Iterator get(Event event) {return EmptyIterator.iterator;}
      };  

		/**
		 * the TID associated with this task
		 */
		final Long tid;

    // deadlock info
    private boolean deadlocked = false;
    /**
     * Step class name recorded when the task is flagged, for the detected and avoided log entries.
     */
    private String deadlockInfo = null;
    /**
     * Guards deadlocked and deadlockInfo between the detector thread and the task thread.
     */
    private final Object deadlockTLock = new Object();

    /**
     * Refuses construction without a task.
     */
    private TaskImpl() {
      throw new IllegalStateException("invalid constructor");
    }

    /**
     * Default-task constructor; stub and application can be null for the system default.
     * defaultDone starts true, so no default task is ever run from this TaskImpl.
     */
    public TaskImpl(WFTask task, ApplicationTrigger trigger, Stub stub, Application application) {
      this.application = application;
      this.stub = stub;
      this.trigger = trigger;
      isDefault = true;
      defaultDone = true; // no default task for a default task
      otask = task;
      this.task  = createWrapperTask(task, true);
      defaultTask = null;
      tid = this.task.getID();
      if (log.isEnabled(DEBUG))
        log.debug(this,"DFLT_TASK_CREATED",
                  new Object[]{application,trigger,tid,task.getClass().getName(),
                               this.task.getClass().getName()});
    }

        /** constructor
         */
        public TaskImpl(final WFTask task, final WFTask defaultTask,
                    final ApplicationTrigger trigger, final Stub stub,
                    final Application application) {
            // Main-task constructor. The wrapper is created here, so its id becomes tid.
            super();
            this.application = application;
            this.stub = stub;
            this.trigger = trigger;
            this.isDefault = false;
            this.defaultDone = false;
            this.otask = task;
            this.task = createWrapperTask(task, false);
            this.defaultTask = defaultTask;
            this.tid = this.task.getID();
            if (log.isEnabled(this, LogLevels.DEBUG)) {
                log.debug(this, "TASK_CREATED", new Object[] {
                    application, trigger, tid,
                    task.getClass().getName(),
                    this.task.getClass().getName(),
                });
            }
        }

        /**
         * Aborts the task with a failover interruption when the local service is not master.
         */
        private void failover() {
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG, 
                          "Failing over task, Task id=" + tid);
            }
            abort(bridge.newApplicationFailoverException(null, null),
                  "FAILOVER_INTERRUPT", "failover");
        }

        /**
         * Aborts the task with a shutdown interruption while the manager is shutting down.
         */
        private void shutdown() {
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG, 
                          "Shutting down task, Task id=" + tid);
            }
            abort(bridge.newApplicationShutdownException(null, null),
                  "SHUTDOWN_INTERRUPT", "shutdown");
        }

        /**
         * Delivers ai once, on an executor thread. Default and already aborting tasks are skipped,
         * and the aborted flag stops repeats. Scheduling is retried whenever execute is
         * interrupted.
         */
        private void abort(final ApplicationInterruption ai,
                           final String mnemonic,
                           final String type) {
            if (isDefault) {
                return;
            }
            if (aborting) {
                return;
            }
            synchronized (this) {
                if (aborted) {
                    return;
                }
                aborted = true;
            }
            // Records the stack at the moment of the abort.
            ai.fillInStackTrace();
            boolean interrupted = false;
            while (!aborting) {
               try {
                   if (log.isEnabled(this, LogLevels.XDEBUG)) {
                       log.debug(this, LogLevels.XDEBUG, 
                                 "schedule to interrupt with " + type +
                                 " interruption into application task for " +
                                 "Task id=" + tid, ai);
                    }
                    executor.execute(mnemonic, new Runnable() {
                        public void run() {
                            // The runnable calls interrupt again only when it is itself
                            // interrupted. It stops once interrupt returns, once the task is
                            // inactive or aborting, or once cleanup sets aborting.
                            while (!aborting) {
                                try {
                                    interrupt(ai);
                                } catch (ApplicationTaskInactiveException ee) {
                                    return;
                                } catch (InterruptedException ee) {
                                    if (log.isEnabled(this, LogLevels.DEBUG)) {
                                        log.debug(this, 
                                                  "Interrupted while " + 
                                                  "interrupting with " +
                                                  type + " interruption for " +
                                                  "Task id=" + tid, ee);
                                    }
                                    continue;
                                }
                                break;
                            }
                        }
                    });
                } catch (InterruptedException ee) {
                    if (log.isEnabled(this, LogLevels.DEBUG)) {
                        log.debug(this, "interrupted while attempting to " +
                                  "schedule an interruption with " + type +
                                  " interruption for Task id=" + tid, ee);
                    }
                    interrupted = true;
                    continue;
                }
                break;
            }
            // Restores an interrupt consumed while scheduling.
            if (interrupted) {
                try {
                    Thread.currentThread().interrupt();
                } catch (SecurityException e) {
                }
            }
        }

        /**
         * Dispatches event to each sync listener in turn, ignoring their exceptions but not fatal
         * errors, then posts it on the shared event queue. The iterator is kept in a field so a
         * listener can remove itself through eventMap. A null event is ignored.
         */
        public void postEvent (ApplicationTaskEvent event) {
            if (event == null) {
                return;
            }
            try {
                for (syncListenersIterator = syncListeners.iterator();
                             syncListenersIterator.hasNext(); ) {
                    listener = 
                        (ApplicationTaskListener)syncListenersIterator.next();
                    try {
                        eventBridge.dispatchEvent(event, listener, eventMap);
                    } catch (OutOfMemoryError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (StackOverflowError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (ThreadDeath e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (Throwable e) {
                        /* application handler threw an exception; ignored */
                    }
                }
            } finally {
                syncListenersIterator = null;
                listener = null;
            }
            services.getEventQueue().postEvent(event);
        }

        /**
         * Flags this task once if it started before the cutoff interval and the current step of
         * its head wrapper, which must be a debug wrapper, also started before it. Flagging logs
         * the thread and step. For the first flagged task, it also lowers the manager to partial
         * service.
         */
        private void checkForDeadlock(final long interval) {
            synchronized (deadlockTLock) {
                if (deadlocked) {
                    return;
                }
                // A task started after the cutoff is too young to check.
                if (getTime() > interval) {
                    return;
                }
                if (wftasks.isEmpty()) {
                    return;
                }
                final WFAppTask task;
                try {
                    task = (WFAppTask)wftasks.getFirst();
                } catch (NoSuchElementException e) {
                    return;
                }
                // Only the debug wrapper exposes the current step and its start time.
                if (!(task instanceof WFWorkflowAppDebugTaskWrapper)) {
                    return;
                }
                final com.cisco.wfapi.step.WFStep bean = 
                    ((WFWorkflowAppDebugTaskWrapper)task).getStep();
                final long stime = ((WFWorkflowAppDebugTaskWrapper)task).getStepTime();
                // No timed step is running.
                if (stime <= 0) {
                    return;
                } else if (stime > interval) {
                    return;
                }
                if (bean != null) {
                    deadlockInfo = 
                        "step=" + bean.getClass().getName();
                }
                deadlocked = true;
                new DeadlockError("potential deadlock detected");
                final Thread thread = this.thread;
                log.log("DEADLOCK_DETECTED", new Object[] {
                            application == null ? null : application.getName(),
                            tid,
                            thread == null ? "?" : thread.getName(),
                            deadlockInfo
                        });
                // Only the transition from zero recomputes the state.
                if (++deadlockNum == 1) {
                    resetState();
                }
            }
        }

        /**
         * Removes each registered observer and asks it to retry; an observer's exception is only
         * logged at debug level. If any observer was notified and timeout is positive, waits on
         * lock up to timeout so they can act. Returns whether any observer was notified.
         */
        private boolean notifyInterruptionObservers(final long timeout) {
            boolean notified = false;
            synchronized (lock) {
                final int size = observers.size();
                if (size == 0) {
                    if (log.isEnabled(this, LogLevels.XDEBUG)) {
                        log.debug(this, LogLevels.XDEBUG, 
                                  "No interruption observers registered; " + 
                                  "no need to notify for Task id=" + tid);
                    }
                    return false;
                }
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Notifying ").
                                                append(size).
                                                append(" registered " +
                                                       "interruption " +
                                                       "observers to retry " + 
                                                       "interrupting the " +
                                                       "task for Task id=" + tid).flush();
                }
                while (!observers.isEmpty()) {
                    final InterruptibleObserver o = (InterruptibleObserver)
                                              observers.removeFirst();
                    try {
                        if (log.isEnabled(this, LogLevels.DEBUG)) {
                            log.debug(this, "NOTIFYING_OBSERVER", LogLevels.DEBUG,
                                      new Object[] {
                                          application,
                                          tid,
                                          o
                                      });
                        }
                        if (log.isEnabled(this, LogLevels.XDEBUG)) {
                            log.debug(this, LogLevels.XDEBUG, 
                                      "notifying interruption observer: " + o
                                      + " for Task id=" + tid);
                        }
                        o.retryInterrupt(this);
                        notified = true;
                    } catch (ThreadDeath e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (OutOfMemoryError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (StackOverflowError e) {
                        /* fatal JVM errors */
                        throw e; /* rethrow */
                    } catch (Throwable e) {
                        /* interruption observer threw an exception */
                        /* do not propagate, log approprietly */
                        if (log.isEnabled(this, LogLevels.DEBUG)) {
                            log.debug(this, 
                                      "interruptible observer throws " + 
                                      "exception for Task id=" + tid, e);
                        }
                    }
                }
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG, 
                              "Done notifying registered interruption " + 
                              "observers for Task id=" + tid);
                }
                if (notified && (timeout > 0)) {
                    if (log.isEnabled(this, LogLevels.XDEBUG)) {
                        log.debug(this, LogLevels.XDEBUG).
                                                  append("About to yield " +
                                                         "control for ").
                                                  append(timeout).
                                                  append(" msecs for " +
                                                         "Task id=" + tid).
                                                  flush();
                    }
                    try {
                        // wait releases lock's monitor, so the retrying interrupters can enter.
                        lock.wait(timeout);
                    } catch (InterruptedException e) {
                        /* restore the interrupt status */
                        try {
                            Thread.currentThread().interrupt();
                        } catch (SecurityException ex) {
                        }
                    }
                    if (log.isEnabled(this, LogLevels.XDEBUG)) {
                        log.debug(this, LogLevels.XDEBUG).
                                                  append("Done yielding " +
                                                         "control for ").
                                                  append(timeout).
                                                  append(" msecs for " +
                                                         "Task id=" + tid).
                                                  flush();
                    }
                }
            }
            return notified;
        }

        /**
         * Tracks contact while the task is active; a contact added to an inactive task is logged
         * and ignored.
         */
        protected void addContact(final Contact contact) {
            if (contact == null) {
                return;
            }
            if (!isActive()) {
                log.log("INVALID_TASK_STATE_ERROR", new Object[] {
                            application == null ? null : application.getName(),
                            tid,
                            new IllegalStateException("unable to add contact: "
                                                      + contact.getId())
                        });
                return;
            }
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG).
                                          append("Task: ").
                                          append(getId()).
                                          append(" is managing ").
                                          append(contact).
                                          flush();
            }
            // Keyed by contact id; removeContact looks it up by the same boxed id.
            contacts.put(contact.getId(), contact);
        }

        public boolean hasActiveContacts() {
            return !contacts.isEmpty();
        }

        protected final void removeContact(final Contact contact,
                                     final com.cisco.contact.ContactInactiveException e) {
            removeContact(contact, e, false, true);
        }

        /**
         * Forgets contact; nothing more happens unless it was tracked and has ended remotely. If
         * the call comes from the contact manager, a ContactInactiveInterruption is injected,
         * directly or on an executor thread. Otherwise, unless e is a ContactInactiveException,
         * any queued interruption for the same contact is cleared and dropped.
         */
        void removeContact(final Contact contact,
                           final com.cisco.contact.ContactInactiveException e,
                           final boolean direct,
                           final boolean fromContactMgr) {
            if (contact == null) {
                return;
            }
            if (contacts.remove(Integer.valueOf(contact.getId())) == null) {
                return;
            }
            if (log.isEnabled(this, LogLevels.XDEBUG)) {
                log.debug(this, LogLevels.XDEBUG).
                                          append("Task: ").
                                          append(getId()).
                                          append(" is no longer managing ").
                                          append("contact: ").
                                          append(contact).
                                          flush();
            }
            final Contact.State state = contact.getState();
            if (state instanceof Contact.Terminated) {
                if (((Contact.Terminated)state).isRemote()) {
                    if (fromContactMgr) {
                        final ContactInactiveInterruption cii = 
                                  new ContactInactiveInterruption(contact, e);
                        // Direct injection blocks this thread, retrying on interrupt until it is
                        // delivered or the task is inactive.
                        if (direct) {
                            while (true) {
                                try {
                                    inject(cii);
                                } catch (ApplicationTaskInactiveException ee) {
                                    return;
                                } catch (InterruptedException ee) {
                                    if (log.isEnabled(this, LogLevels.DEBUG)) {
                                        log.debug(this,
                                                  "Interrupted while " + 
                                                  "injecting " +
                                                  "ContactInactiveInterruption "
                                                  + "for Task id=" + tid, ee);
                                    }
                                    continue;
                                }
                                break;
                            }
                            return;
                        }
                        // Otherwise injection runs on an executor thread, and scheduling is
                        // retried on interrupt.
                        boolean interrupted = false;
                        while (true) {
                           try {
                               if (log.isEnabled(this, LogLevels.XDEBUG)) {
                                   log.debug(this, LogLevels.XDEBUG, 
                                             "schedule to inject a contact " +
                                             "inactive interruption into " +
                                             "application task for Task id=" + 
                                             tid, cii.getExceptionTraceObject());
                                }
                                executor.execute("CONTACT_INACTIVE_INJECT",
                                                 new Runnable() {
                                               public void run() {
                                                   while (true) {
                                                       try {
                                                           inject(cii);
                                                       } catch (ApplicationTaskInactiveException ee) {
                                                           return;
                                                       } catch (InterruptedException ee) {
                                                           if (log.isEnabled(this, LogLevels.DEBUG)) {
                                                               log.debug(this,
                                                                         "Interrupted while " + 
                                                                         "injecting " +
                                                                         "ContactInactiveInterruption "
                                                                         + "for Task id=" + tid, ee);
                                                           }
                                                           continue;
                                                       }
                                                       break;
                                                   }
                                               }
                                            });
                            } catch (InterruptedException ee) {
                                if (log.isEnabled(this, LogLevels.DEBUG)) {
                                    log.debug(this, "interrupted while " +
                                              "attempting to schedule an " + 
                                              "injection of the contact " +
                                              "inactive interruption " + 
                                              "for Task id=" + tid, ee);
                                }
                                interrupted = true;
                                continue;
                            }
                            break;
                        }
                        if (interrupted) {
                            try {
                                Thread.currentThread().interrupt();
                            } catch (SecurityException ee) {
                            }
                        }
                    } else if (!(e instanceof ContactInactiveException)) {
                        // Under lock, the queued interruption for this contact is cleared and
                        // removed, so it is never delivered.
                        synchronized (lock) {
                            for (Iterator i = pendingExceptions.iterator();
                                    i.hasNext(); ) {
                                final ExceptionInterruption ei = 
                                    (ExceptionInterruption)i.next();
                                if (ei instanceof ContactInactiveInterruption) {
                                    if (((ContactInactiveInterruption)ei).
                                            getContact() == contact) {
                                        ei.clear();
                                        i.remove();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Picks the wrapper class by the most specific task type first. A debug task is tested
         * before the workflow app task and the plain workflow task, whose tests it could also
         * pass. The new wrapper's parent is the head of wftasks, or null when no wrapper is
         * active.
         */
        private WFAppTask createWrapperTask(final WFTask task,
                                            final boolean isDefault) {
            final WFAppTask atask;
            if (task instanceof WFEngineWorkflowDebugTask) {
                atask = new WFWorkflowAppDebugTaskWrapper(this, 
                                                          (WFEngineWorkflowDebugTask)task, 
                                                          isDefault,
                                                          ApplicationManagerImpl.this);
            } else if (task instanceof WFWorkflowAppTask) {
                atask = new WFWorkflowAppTaskWrapper(this, 
                                                     (WFWorkflowAppTask)task, 
                                                     isDefault,
                                                     ApplicationManagerImpl.this);
            } else if (task instanceof WFWorkflowTask) {
                atask = new WFWorkflowTaskWrapper(this, 
                                                  (WFWorkflowTask)task, 
                                                  isDefault,
                                                  ApplicationManagerImpl.this);
            } else {
                atask = new WFAppTaskWrapper(this, task, isDefault,
                                             ApplicationManagerImpl.this);
            }
            atask.setParent(wftasks.isEmpty() ? null 
                                              : (WFTask)wftasks.getFirst());
            return atask;
        }

        /**
         * Runs task synchronously as a nested wrapper on this thread. Interruptions are rethrown
         * as InterruptedException, and non-workflow failures are wrapped in
         * ApplicationTargetException.
         */
        public void subinvoke(final WFTask task, final boolean isDefault)
                throws WFException, InterruptedException {
            final WFAppTask atask = createWrapperTask(task, isDefault);
            if (log.isEnabled(this, LogLevels.DEBUG)) {
                log.debug(this, isDefault ? "DFLT_SUBTASK_CREATED" 
                                          : "SUBTASK_CREATED", new Object[] {
                              application,
                              trigger,
                              tid,
                              Long.valueOf(atask.getID()),
                              task.getClass().getName(),
                              atask.getClass().getName(),
                          });
            }
            try {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Asking engine to ").
                                            append("invoke wrapper sub-task: ").
                                            append("Application=").append(application).
                                            append(",Task id=").append(atask.getID()).flush();
                }
                invoker.invoke(atask, true);
                // An interrupt left set after the engine call is turned into InterruptedException.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            } catch (InterruptedException e) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Interrupted while ").
                                              append("asking engine to ").
                                              append("invoke wrapper sub-task. ").
                                              append("Application Name=").append(application).
                                              append(",Task id=").append(atask.getID()).
                                              append(",Reason=").append(e).flush();
                }
                throw e;
            } catch (ApplicationInterruptedException e) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Interrupted while ").
                                              append("asking engine to ").
                                              append("invoke wrapper sub-task. ").
                                              append("Application Name=").append(application).
                                              append(",Task id=").append(atask.getID()).
                                              append(",Reason=").append(e).flush();
                }
                throw (InterruptedException)e.detail;
            } catch (WFException e) {
                throw e;
            } catch (ThreadDeath e) {
                /* fatal JVM errors */
                throw e; /* rethrow */
            } catch (OutOfMemoryError e) {
                /* fatal JVM errors */
                throw e; /* rethrow */
            } catch (StackOverflowError e) {
                /* fatal JVM errors */
                throw e; /* rethrow */
            } catch (Throwable e) {
                /* target threw an exception */
                throw new ApplicationTargetException(e);
            } finally {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG).append("Done asking engine to ").
                                              append("invoke wrapper sub-task. ").
                                              append("Application Name=").append(application).
                                              append(",Task id=").append(atask.getID()).flush();
                }
            }
        }

        /**
         * Nesting counter: each doUninterruptible adds one. While it is non-zero, interrupters
         * wait and inject queues its exception.
         */
        void disableInterruptions() {
            synchronized (lock) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG, "disabling interruptions. " + 
                              "Task id=" + tid);
                }
                ++disabled;
                if (log.isEnabled(this, LogLevels.DEBUG)) {
                    log.debug(this, "DISABLING_INTERRUPT", LogLevels.DEBUG, 
                              new Object[] {
                                  application, 
                                  tid,
                                  Integer.valueOf(disabled)
                              });
                }
            }
        }

        void enableInterruptions() {
            synchronized (lock) {
                if (log.isEnabled(this, LogLevels.XDEBUG)) {
                    log.debug(this, LogLevels.XDEBUG, "enabling interruptions. " + 
                              "Task id=" + tid);
                }
                --disabled;
                if (log.isEnabled(this, LogLevels.DEBUG)) {
                    log.debug(this, "ENABLING_INTERRUPT", LogLevels.DEBUG, 
                              new Object[] {
                                  application, 
                                  tid,
                                  Integer.valueOf(disabled)
                              });
                }
                // Back at zero, waiting interrupters are woken. If an action is running, queued
                // exceptions are rescheduled and observers retried.
                if (disabled == 0) {
                    lock.notifyAll();
                    if (!actions.isEmpty()) {
                        scheduleReinject(0);
                        notifyInterruptionObservers(0);
                    }
                }
            }
        }

        /**
         * Double-checked under deadlockTLock. When this was the last flagged task, the state is
         * recomputed.
         */
        void clearDeadlock() {
            if (deadlocked) {
                synchronized (deadlockTLock) {
                    if (deadlocked) {
                        if (--deadlockNum <= 0) {
                            resetState();
                        }
                        final Thread thread = this.thread;
                        log.log("DEADLOCK_AVOIDED", new Object[] {
                                  application == null ? null : application.getName(),
                                  tid,
                                  thread == null ? "?" : thread.getName(),
                                  deadlockInfo
                              });
                        deadlocked = false;
                        deadlockInfo = null;
                    }
                }
            }
        }


      /**
       * Called for each wrapper run on this TaskImpl, and every wrapper is pushed on wftasks. Only
       * the wrapper whose tid equals this task's tid starts the task. It registers it in tasks and
       * threads, posts event code 1, runs initializers and links a contact trigger. It aborts at
       * once if the manager is shutting down or the local service is not master.
       */
      void init(Long tid, WFAppTask task)
      {
         if (log.isEnabled( this, XDEBUG))
         {
            log.debug( this, XDEBUG).append("Initializing up app task. Task id=").append(tid).append(" for AppTask id=").append(this.tid).flush();
         }
         // Any deadlock flag is cleared whenever a wrapper starts.
         clearDeadlock();
         wftasks.addFirst( task);
         boolean main = tid.equals( this.tid);
         if (main)
         {
            state = STARTED;
            synchronized (tasks)
            {
               // Registered under the tasks lock together with the thread mapping, so currentTask
               // on this thread finds it from here on.
               tasks.put( tid, this);
               thread = Thread.currentThread();
               parentTask = (TaskImpl) threads.get( thread);
               if (parentTask != null && log.isEnabled( this, XDEBUG5))
               {
                  log.debug( this, XDEBUG5, "Current Task id=" + this.tid
                                             + "  Saving the parent task. Task id="
                                             + parentTask.getId());
               }
               threads.put( thread, this);
            }
            // The start event is posted before any initializer runs; an initializer failure is
            // only logged.
            postEvent( new ApplicationTaskEvent( this, 1));
            // invoke initializers
            for (Iterator i = getTaskInitializers(); i.hasNext();)
            {
               ApplicationTaskInitializer ti = (ApplicationTaskInitializer) i.next();
               try
               {
                  ti.init( this);
               }
               catch (ThreadDeath e)
               {
                  throw e;
               }
               catch (OutOfMemoryError e)
               {
                  throw e;
               }
               catch (StackOverflowError e)
               {
                  throw e;
               }
               catch (Throwable t)
               {
                  log.log( "TASK_INITIALIZER_ERROR", new Object[] {
                     application == null ? null : application.getName(), trigger, tid, t});
               }
            }
            // associate the triggering contact with this task
            if ((Object) trigger instanceof ContactApplicationTrigger)
            {
               // The casts through Object let instanceof and the cast compile whatever the
               // declared relation between the two trigger types; the contact's stub then records
               // this task.
               Contact contact = ((ContactApplicationTrigger) (Object) trigger).getContact();
               addContact( contact);
               contactBridge.getStub( contact).setTask( this);
            }
            // react to a cluster shutdown or to the local service not being master
            if (shuttingDown)
            {
               // A task started during shutdown or on a standby service is aborted straight away.
               shutdown();
            }
            else if (localSvc != null && !localSvc.isMaster())
            {
               failover();
            }
         }
      } /* init */


      /**
       * Called as each wrapper ends. For a main task that did not end normally, it marks the task
       * aborting, posts code 4096, settles the contacts and runs the default task once. The
       * wrapper is popped; a main task then releases contacts, trigger and channels, unregisters,
       * wakes waiters and ends its session. Failures are logged and fatal errors rethrown.
       */
      void cleanup(Long tid, ApplicationTask.State state, ApplicationTaskEvent event)
      {
         if (log.isEnabled( this, XDEBUG))
         {
            log.debug( this, XDEBUG).append("Cleaning up app task. Task id=").append(tid).append(" for AppTask id=").append(this.tid).flush();
         }
         try
         {
            boolean main = tid.equals( this.tid);
            // One inactive exception serves contacts, trigger and channels; its cause is null for
            // ENDED and the abort's exception otherwise.
            ApplicationTaskInactiveException atie = new ApplicationTaskInactiveException(this, null, "task no longer running", (state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException());
            // check if the parent task aborted
            if (main && !isDefault && state != ENDED)
            {
               // task aborted
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Marking app task as aborting. Task id=" + tid);
               }
               // Set before anything else, so inject, interrupt and the abort runnable stop trying
               // to interrupt this task.
               aborting = true;
               abortingError = ((ApplicationTask.Aborted) state).getException();

               postEvent( new ApplicationTaskEvent( this, 4096, abortingError));
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Notifying task contacts that they are being aborted. Task id=" + tid);
               }
               // notify all the task's contacts
               Iterator i;
               // The iterator is built under the contacts lock and walked after it, so contact
               // callbacks run without holding that lock.
               synchronized (contacts)
               {
                  // copy list to avoid synchronization when calling out to
                  // user code
                  i = new SerializableIterator(contacts.values().iterator());
               }
               while (i.hasNext())
               {
                  Contact contact = (Contact) i.next();
                  if (contact != null && contact.isActive())
                  {
                     Integer cid = contact.getId();
                     // A handled contact is terminated; one that is not handled is told the task
                     // is aborting.
                     if (contact.getContext().isHandled())
                     {
                        if (log.isEnabled( this, DEBUG))
                        {
                           log.debug( this, "TERMINATING_CONTACT", DEBUG, new Object[] {
                              application, tid, cid, contact.getImplId(),
                              contact.getContactClass().getName(), contact.getType(), abortingError});
                        }
                        try
                        {
                           contactBridge.terminate( contact, this);
                        }
                        catch (ThreadDeath ee)
                        {
                           throw ee;
                        }
                        catch (OutOfMemoryError ee)
                        {
                           throw ee;
                        }
                        catch (StackOverflowError ee)
                        {
                           throw ee;
                        }
                        catch (Throwable ee)
                        {
                           log.log( "TERMINATING_CONTACT_FAILURE", new Object[] {
                              application == null ? null : application.getName(), tid, cid,
                              contact.getImplId(), contact.getContactClass().getName(),
                              contact.getType(), ee});
                        } // try
                     }
                     else
                     {
                        if (log.isEnabled( this, DEBUG))
                        {
                           log.debug( this, "ABORTING_CONTACT", DEBUG, new Object[] {
                              application, tid, cid, contact.getImplId(),
                              contact.getContactClass().getName(), contact.getType(), abortingError});
                        }

                        log.log( "ABORTING_CONTACT", new Object[] {
                           application == null ? null : application.getName(), tid, cid,
                           contact.getImplId(), contact.getContactClass().getName(),
                           contact.getType(), (log.isEnabled( DEBUG)) ? String.valueOf(abortingError) : abortingError});
                        try
                        {
                           contactBridge.aborting( contact, this, atie);
                        }
                        catch (ThreadDeath ee)
                        {
                           throw ee;
                        }
                        catch (OutOfMemoryError ee)
                        {
                           throw ee;
                        }
                        catch (StackOverflowError ee)
                        {
                           throw ee;
                        }
                        catch (Throwable ee)
                        {
                           log.log( "ABORTING_CONTACT_FAILURE", new Object[] {
                              application == null ? null : application.getName(), tid, cid,
                              contact.getImplId(), contact.getContactClass().getName(),
                              contact.getType(), ee});
                        } // try
                     } // else
                  } // if
               } // while
               // Only a main task with a default task reaches here. Queued exceptions are
               // discarded and interrupters woken before the default task runs.
               if (defaultTask != null)
               {
                  // wakeup any interruptors
                  synchronized (lock)
                  {
                     if (log.isEnabled( this, XDEBUG))
                     {
                        log.debug( this, XDEBUG, "Waking up task interruptors. Task id=" + tid);
                     }
                     pendingExceptions.clear();
                     lock.notifyAll();
                  }
                  if (!defaultDone)
                  {
                     // run the default task only once
                     boolean done = false;
                     // Same run-once test-and-set as invokeDefault.
                     synchronized (defaultLock)
                     {
                        done = defaultDone;
                        defaultDone = true;
                     }
                     if (!done)
                     {
                        if (log.isEnabled( this, XDEBUG))
                        {
                           log.debug( this, XDEBUG, "Invoking default task. Task id=" + tid);
                        }
                        try
                        {
                           bridge.initDefaultTask( application, defaultTask, otask);
                           subinvoke( defaultTask, true);
                        }
                        catch (ThreadDeath e)
                        {
                           throw e;
                        }
                        catch (OutOfMemoryError e)
                        {
                           throw e;
                        }
                        catch (StackOverflowError e)
                        {
                           throw e;
                        }
                        catch (Throwable e)
                        {
                           if (log.isEnabled( this, DEBUG))
                           {
                              log.debug( this, "default task invoke failed", e);
                           }
                        }
                        if (log.isEnabled( this, XDEBUG))
                        {
                           log.debug( this, XDEBUG, "Default task invocation done. Task id=" + tid);
                        }
                     }
                  }
               }
            }
            // drop the workflow task added by init
            if (!wftasks.isEmpty())
            {
               // Pops the wrapper that init pushed for this tid.
               wftasks.removeFirst();
            }
            if (main)
            {
               // notify all task contacts
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Notifying task contacts. Task id=" + tid);
               }
               // Repeats until the map is empty, because removeContact is what empties it and
               // contacts can still be added while the task is STARTED.
               for (;;)
               {
                  Iterator i;
                  synchronized (contacts)
                  {
                     if (contacts.isEmpty()) // repeat until no contacts remain
                        break;
                     // copy list to avoid synchronization when calling out to
                     // user code
                     i = new SerializableIterator(contacts.values().iterator());
                  }
                  while (i.hasNext())
                  {
                     Contact contact = (Contact) i.next();
                     if (contact != null && contact.isActive())
                     {
                        Integer cid = contact.getId();
                        if (contact.getContext().isHandled())
                        {
                           if (log.isEnabled( this, DEBUG))
                           {
                              log.debug( this, "TERMINATING_CONTACT", DEBUG, new Object[] {
                                 application, tid, cid, contact.getImplId(),
                                 contact.getContactClass().getName(), contact.getType(),
                                 (state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException()});
                           }
                           try
                           {
                              contactBridge.terminate( contact, this);
                           }
                           catch (ThreadDeath ee)
                           {
                              throw ee;
                           }
                           catch (OutOfMemoryError ee)
                           {
                              throw ee;
                           }
                           catch (StackOverflowError ee)
                           {
                              throw ee;
                           }
                           catch (Throwable ee)
                           {
                              log.log( "TERMINATING_CONTACT_FAILURE", new Object[] {
                                 application == null ? null : application.getName(), tid, cid,
                                 contact.getImplId(), contact.getContactClass().getName(),
                                 contact.getType(), ee});
                           } // try
                        }
                        else
                        {
                           // A contact already aborting is not logged again, but abort is still
                           // called on it.
                           if (!contact.isAborting())
                           {
                              if (log.isEnabled( this, DEBUG))
                              {
                                 log.debug( this, "ABORTING_CONTACT", DEBUG, new Object[] {
                                    application, tid, cid, contact.getImplId(),
                                    contact.getContactClass().getName(), contact.getType(),
                                    (state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException()});
                              }
                              log.log( "ABORTING_CONTACT", new Object[] {
                                 application == null ? null : application.getName(), tid, cid,
                                 contact.getImplId(), contact.getContactClass().getName(),
                                 contact.getType(),
                                 String.valueOf((state == ENDED) ? null : ((ApplicationTask.Aborted) state).getException())});
                           }
                           try
                           {
                              contactBridge.abort( contact, this, atie);
                           }
                           catch (ThreadDeath ee)
                           {
                              throw ee;
                           }
                           catch (OutOfMemoryError ee)
                           {
                              throw ee;
                           }
                           catch (StackOverflowError ee)
                           {
                              throw ee;
                           }
                           catch (Throwable ee)
                           {
                              log.log( "ABORTING_CONTACT_FAILURE", new Object[] {
                                 application == null ? null : application.getName(), tid, cid,
                                 contact.getImplId(), contact.getContactClass().getName(),
                                 contact.getType(), ee});
                           } // try
                        } // else
                     } // if
                     // With direct true and fromContactMgr false, the contact is dropped without
                     // injecting anything into this ending task.
                     removeContact( contact, null, true, false);
                  } // while
               } // for
               // The trigger is terminated after a normal end and aborted otherwise.
               if (state == ENDED)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Terminating trigger. Task id=" + tid);
                  }
                  try
                  {
                     bridge.terminate( trigger, this);
                  }
                  catch (ThreadDeath e)
                  {
                     throw e;
                  }
                  catch (OutOfMemoryError e)
                  {
                     throw e;
                  }
                  catch (StackOverflowError e)
                  {
                     throw e;
                  }
                  catch (Throwable e)
                  {
                     if (log.isEnabled( this, DEBUG))
                     {
                        log.debug( this, "Trigger termination failed for Task id=" + tid, e);
                     }
                  }
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Done terminating trigger. Task id=" + tid);
                  }
               }
               else
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Aborting trigger. Task id=" + tid);
                  }
                  try
                  {
                     bridge.abort( trigger, this, atie);
                  }
                  catch (ThreadDeath e)
                  {
                     throw e;
                  }
                  catch (OutOfMemoryError e)
                  {
                     throw e;
                  }
                  catch (StackOverflowError e)
                  {
                     throw e;
                  }
                  catch (Throwable e)
                  {
                     if (log.isEnabled( this, DEBUG))
                     {
                        log.debug( this, "Trigger abort failed for Task id=" + tid, e);
                     }
                  }
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Done aborting trigger. Task id=" + tid);
                  }

               }
               // Runs only if the task is still STARTED. The final state is set under channelLock,
               // so addChannel and getChannel see a consistent state.
               if (this.state == STARTED)
               {
                  // reset all channels still associated with this task
                  synchronized (channelLock)
                  {
                     this.state = state;
                     // notify channels if any exists
                     Iterator channelInterator = channels.values().iterator();
                     ApplicationTaskInactiveException ex = null;
                     boolean first = true;
                     while (channelInterator.hasNext())
                     {
                        Channel ch = (Channel) channelInterator.next();
                        // Each channel gets its own clone; only the first clone is linked to atie.
                        ex = (ApplicationTaskInactiveException) atie.clone();
                        if (first)
                        {
                           bridge.link( atie, ex);
                           first = false;
                        }
                        bridge.reset( ex, this, ch);
                        ChannelStub chStub = channelBridge.getStub( ch);
                        chStub.notifyIdle( ex, true);
                     }
                     // The map is cleared after every channel has been reset and notified idle.
                     channels.clear();
                  }

                  // notify the listeners
                  postEvent( event);
                  // clear synchronous listeners
                  syncListeners.clear();

                  // Removed from tasks; the thread goes back to the parent task, or is unmapped
                  // when there was none.
                  synchronized (tasks)
                  {
                     if (log.isEnabled( this, XDEBUG))
                     {
                        log.debug( this, XDEBUG, "Removing task thread from list. Task id=" + tid);
                     }
                     tasks.remove( tid);
                     if (parentTask != null)
                     {
                        if (log.isEnabled( this, XDEBUG5))
                        {
                           log.debug( this, XDEBUG5, "Current Task id=" + this.tid + "  Replacing the parent task. Task id=" + parentTask.getId());
                        }
                        threads.put( Thread.currentThread(), parentTask);
                        parentTask = null;
                     }
                     else
                     {
                        threads.remove( Thread.currentThread());
                     }
                  }
                  // The last task to finish during shutdown completes it.
                  if (shuttingDown && tasks.isEmpty())
                  {
                     resetState(5);
                  }
               }
               clearDeadlock();
               // wakeup any interruptors
               synchronized (lock)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Waking up task interruptors. Task id=" + tid);
                  }
                  lock.notifyAll();
               }
               // wakeup any joiners
               synchronized (joinLock)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Waking up task joiners. Task id=" + tid);
                  }
                  joinLock.notifyAll();
               }
               // Default tasks never took a session.
               if (!isDefault)
               {
                  if (log.isEnabled( this, XDEBUG))
                  {
                     log.debug( this, XDEBUG, "Decrementing active sessions. Task id=" + tid);
                  }
                  synchronized (stub)
                  {
                     // Releases the session and wakes invokers waiting for capacity.
                     stub.active--;
                     if (log.isEnabled( application, DEBUG))
                     {
                        log.debug( application, "APP_SESSION_IDLE", new Object[] {
                           application, trigger, tid, Integer.valueOf(stub.active),
                           (application == null) ? null : Integer.valueOf(application.getCfg().getMaxSessions())});
                     }
                     stub.notifyAll();
                  }
               }
            }
            // clean up the wf task context
            if (otask instanceof WFWorkflowTask)
            {
               // Clears the actual values in the workflow context of the original task after every
               // wrapper cleanup.
               WFWorkflowTask tsk = (WFWorkflowTask) otask;
               WFWorkflowContext ctx = (WFWorkflowContext) tsk.getContext();
               Vector v = ctx.getActualValues();
               v.clear();
            }

         }
         catch (ThreadDeath e)
         {
            throw e;
         }
         catch (OutOfMemoryError e)
         {
            throw e;
         }
         catch (StackOverflowError e)
         {
            throw e;
         }
         catch (Throwable e)
         {
            log.log( "TASK_CLEANING_FAILURE", new Object[] {
               application == null ? null : application.getName(), tid, e});
         } // try
      } /* cleanup */


      /**
       * If io is the interruption being delivered, pending is cleared. All lock waiters are woken
       * either way, so interrupters can recheck isCleared.
       */
      public void clear(ApplicationInterruption io)
      {
         if (log.isEnabled( this, DEBUG))
         {
            log.debug( this, DEBUG, "Clearing interruption for Task id=" + tid, io);
         }
         synchronized (lock)
         {
            if (io == pending)
            {
               if (log.isEnabled( this, XDEBUG))
               {
                  log.debug( this, XDEBUG, "Waking up interrupters because pending interruption was cleared for Task id=" + tid);
               }
               pending = null;
            }
            else if (log.isEnabled( this, XDEBUG))
            {
               log.debug( this, XDEBUG, "Cleared interruption is not pending! for Task id=" + tid);
            }
            lock.notifyAll();
         } // synchronized
      }// clear()

      @Override
      public long getId()
      {
         // The wrapper's id, the same value as tid.
         return task.getID();
      }

      public ApplicationTask.State getState()
      {
         return state;
      }

      public boolean isActive()
      {
         return state == STARTED;
      }

      /**
       * Null until cleanup records the cause of an abort.
       */
      public ApplicationException isAborting()
      {
         return abortingError;
      }

      /**
       * Start time of the wrapper; checkForDeadlock compares it with the cutoff.
       */
      public long getTime()
      {
         return task.getStartTimeMillis();
      }

      @Override
      public Application getApplication()
      {
         return application;
      }

        @Override
        public ApplicationTrigger getTrigger() {
            return (trigger);
        }

        // Get task

        @Override
        public WFTask getTask() {
            // Non-default tasks expose their wrapper here and null from getDefaultTask; default
            // tasks do the opposite.
            return isDefault ? null : task;
        }

        @Override
        public WFTask getDefaultTask() {
            return isDefault ? task : null;
        }

        /**
         * Get a SerializableIterator over all active Contact objects.
         * @return iterator over contacts
         */
        public Iterator getContacts() {
            synchronized (contacts) {
                // Inactive or missing contacts are filtered out of the iterator.
                return new SerializableIterator(new FilterIterator(contacts.values().iterator(),
                        new Filter() {
                            public Object filter(Object contact_o) {
                                Contact contact = (Contact) contact_o;
                                return contact == null || !contact.isActive() ? Filter.INVALID_OBJECT : contact;
                            }
                        }));
            }
        }

        protected final Object getChannelLock() { return channelLock; }

        public PermitSet getPermitSet()
        {
            return permitSet;    
        }
        
        /**
         * Add a Channel to the task. This will lock the channel such that only this
         * task can associate with it, and then post an ApplicationTaskEvent on this task
         * for the added channel.
         * @param channel
         * @param listener added to the synchronous listeners of this task if not null
         * @throws ChannelExecutionException
         * @throws MissingChannelException
         * @throws ApplicationTaskInactiveException
         */
        public void addChannel(Channel channel, ApplicationTaskListener listener)
        throws
            ChannelExecutionException,
            MissingChannelException,
            ApplicationTaskInactiveException {
            // Only one channel is kept per channel base class. Re-adding the same channel only
            // registers the listener, and a different channel of that class throws
            // DuplicateChannelException. A new channel is locked with zero wait before being
            // stored.
            if (channel == null)
                throw new NullPointerException("invalid null channel");
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Adding channel. Channel="+channel+", Task id="+tid);

            synchronized (channelLock) {
                // Checked under channelLock, which cleanup holds when it ends the task, so a
                // channel cannot be added after cleanup has released the others.
                if (!isActive()) {
                    if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot add channel for Task id="+tid);
                    throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                            state == ENDED ? null : ((Aborted)state).getException());
                }
                final ChannelStub cStub = channelBridge.getStub(channel);
                final Class clazz = cStub.getChannelBaseClass();
                final Channel orig = (Channel) channels.get(clazz);
                if (orig != null && orig != channel) {
                    DuplicateChannelException e =
                        new DuplicateChannelException("Channel "+orig.toString()+" already exist");                    log.log("TASK_DUPLICATE_CHANNEL_ERROR", new Object[] {
                        application == null ? null : application.getName(),
                                trigger, tid, e
                    });
                    throw e;
                }
                if (orig != channel) {
                    try {
                        // The lock is requested before the map changes, so a failure leaves
                        // channels untouched.
                        final AsyncPermit[] newPermits = cStub.requestChannelLock(this, 0L);
                        channels.put(clazz, channel);
                        cStub.notifyInUse(this, newPermits);
                        postEvent(new ApplicationTaskEvent(this, 
                        		4097/*ADD_CHANNEL*/, 
                        		new Channel[] {channel}));
                    }
                    catch(MissingChannelException e) {
                        log.log("TASK_ADD_CHANNEL_ERROR", new Object[] {application == null ? null : application.getName(),
                                    trigger, tid, e});
                        throw e;
                    }
                    catch(ChannelExecutionException e) {
                        log.log("TASK_ADD_CHANNEL_ERROR", new Object[] {application == null ? null : application.getName(),
                                    trigger, tid, e});
                        throw e;
                    }
                }
                if (listener != null) {
                    syncListeners.add(listener);
                }
            }
        }

        /**
         * Add channels to the task and notify them that they are in use.
         * @param channelsCorllation Map from channel to its AsyncPermit array.
         * @param replace True to replace an existing channel, false to throw an exception.
         */
        protected void addChannels(final Map channelsCorllation, final boolean replace) throws DuplicateChannelException {
            // Works in two phases. First every channel is stored, and the additions are undone if
            // a duplicate is refused; with replace true, an existing channel is notified idle and
            // replaced. Then each channel is notified in use with the permits from its map value,
            // and one 4097 event lists them all.
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Adding channels. Task id="+tid);
            if (channelsCorllation == null || channelsCorllation.isEmpty()) {
                if (log.isEnabled(this, DEBUG)) log.debug (this, "Adding channels; channels is null or no element in it for Task id="+tid);
                return;
            }

            synchronized (channelLock) {
                List added = new LinkedList();
                try {
                    Iterator i = channelsCorllation.entrySet().iterator();
                    while(i.hasNext()) {
                        Map.Entry me = (Map.Entry)i.next();
                        final Channel channel = (Channel) me.getKey();
                        ChannelStub cStub = channelBridge.getStub(channel);
                        final Class channelClass = cStub.getChannelBaseClass();
                        final Channel old = (Channel) channels.get(channelClass);
                        if (old != null && old != channel) {
                            if (!replace) {
                                final DuplicateChannelException e =
                                    new DuplicateChannelException("Channel "+channel.toString()+" already exist");
                                log.log("TASK_DUPLICATE_CHANNEL_ERROR", new Object[] {
					application == null
                                            ? null : application.getName(),
                                            trigger, tid, e
                                        });
                                throw e;
                            }
                            // release the replaced channel
                            channelBridge.getStub(old).notifyIdle(new ChannelInactiveException(old, "Channel replaced"),
                                    true);
                        }
                        if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "adding channel="+ (channelClass == null ? "null" : channelClass.getName())+" for Task id="+tid);
                        channels.put(channelClass, channel);
                        added.add(cStub);
                    }
                } catch (DuplicateChannelException e) {
                    // Removes the base classes of the channels added in this call.
                    final Iterator iter = added.iterator();
                    while (iter.hasNext()) {
                        final ChannelStub cs = (ChannelStub) iter.next();
                        channels.remove(cs.getChannelBaseClass());
                    }
                    log.log("TASK_ADD_CHANNEL_ERROR", new Object[] {application == null
				    ? null : application.getName(),
                                trigger, tid, e});
                    throw e;
                } finally {
                    added = null;
                }

                // Notify channels that they are in use
                Iterator i = channelsCorllation.entrySet().iterator();
                while(i.hasNext()) {
                    Map.Entry e = (Map.Entry)i.next();               
                	Channel channel = (Channel)  e.getKey();
        	    	AsyncPermit[] permits = (AsyncPermit[]) ((AsyncPermit[])e.getValue());
        	    	
                    final ChannelStub cStub = channelBridge.getStub(channel);
                    cStub.notifyInUse(this, permits);
                }
                postEvent(new ApplicationTaskEvent(this, 
                		4097/*ADD_CHANNEL*/,
                        (Channel[]) channelsCorllation.keySet().toArray(new Channel[channelsCorllation.size()])));

            }
        }
        
        /**
         * Remove a Channel from the task and post an ApplicationTaskEvent on this task
         * if the channel was associated with it.
         * @param channel
         */
        protected void removeChannel(Channel channel)
        {
            // The channel is removed only if it is the very instance stored for its base class;
            // event code 4098 announces the removal.
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Removing channel. Channel="+channel+", Task id="+tid);
            if(channel == null) {
                return;
            }

            Class channelClazz = channelBridge.getStub(channel).getChannelBaseClass();
            synchronized(channelLock) {
                Object orig = channels.get(channelClazz);
                if (orig == channel) {
                    channels.remove(channelClazz);
                    postEvent(new ApplicationTaskEvent(this, 4098, 
                        new Channel[] {channel} ));
                }
            }
        }

        /**
         * Get the Task associated Channel of the given class.
         * @throws ApplicationTaskInactiveException if the task is no longer active
         */
        public Channel getChannel(Class clazz) throws ApplicationTaskInactiveException {
            // Checked once without and once with channelLock. The class is mapped to its channel
            // base class, and the stored channel is returned only if it is an instance of clazz;
            // otherwise null.
            if (!isActive()) {
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                        state == ENDED ? null : ((Aborted)state).getException());
            }
            if (clazz == null) {
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Getting channel. Class=null, Task id="+tid);
                return null;
            }
            Class chBaseClazz = ChannelManagerImpl.getChannelBaseClass(clazz);
            if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "Getting channel. Clazz="+ (chBaseClazz == null ? "null" : chBaseClazz.getName())+", Task id="+tid);
            Channel aChannel = null;
            synchronized(channelLock) {
                if(!isActive()) {
                    if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                    throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                            state == ENDED ? null : ((Aborted)state).getException());
                }
                aChannel = (Channel)channels.get(chBaseClazz);
                return aChannel  == null || !clazz.isInstance(aChannel) ? null : aChannel;
            }
         }

         /**
          * Returns the first channel whose type equals type exactly, or null.
          */
         public Channel getChannel(String type) throws ApplicationTaskInactiveException
         {
            if (!isActive()) {
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                        state == ENDED ? null : ((Aborted)state).getException());
            }
            Channel ch = null;
            if (type == null) return null;

            synchronized(channelLock) {
                if(!isActive()) {
                    if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot get channel for Task id="+tid);
                    throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                            state == ENDED ? null : ((Aborted)state).getException());
                }
                Iterator channelInterator = channels.values().iterator();
                while (channelInterator.hasNext()) {
                    ch = (Channel)channelInterator.next();
                    if (ch.getType().compareTo(type) == 0)
                        return ch;
                }
            }
            // no channel of the requested type
            return null;
        }

        /**
         * Get all Channels associated with this Task.
         * @return The roughly consistent iterator of channels.
         */
        private Iterator getChannels() {
            synchronized (channelLock) {
                return new SerializableIterator(channels.values().iterator());
            }
        }

        /**
         * Called during a running task to determine if it needs to be interrupted.
         * Throws the pending interruption, or the exception wrapped by the first
         * uncleared pending exception interruption.
         * @throws ApplicationException
         * @throws ApplicationInterruption
         * @throws InterruptedException
         */
        public void isInterrupting()
            throws ApplicationException, ApplicationInterruption, InterruptedException {

        	// Returns without throwing for default or aborting tasks, while interruptions are
        	// disabled, or when nothing is pending; an inactive task throws
        	// ApplicationTaskInactiveException. Before returning, it yields once for 50 ms when
        	// interrupters are waiting. It loops again each time observers were notified.
        	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "checking for interruption for Task id="+tid);
        	int count = 0;
            
            boolean notYielded = true;
            try {
                while (true) {
                	
                	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "interruption checking #"+ (++count)+" for Task id="+tid);

                    // Default task doesn't check for interruptions
                    if (isDefault || aborting) {
                    	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task is aborting so we cannot check for interruption for Task id="+tid);
                        return;
                    }

                    synchronized (lock) {
                        if (!isActive()) {
                        	if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "task no longer active so we cannot check for interruption for Task id="+tid);
                            throw new ApplicationTaskInactiveException(this, null, "task no longer running",
                                    state == ENDED ? null : ((Aborted)state).getException());
                        }

                        if (disabled != 0) return;

                        if (aborting) return;

                        // pendingSent tells a timed interrupter that the interruption has reached
                        // the task thread.
                        if (pending != null) {
                            log.log("INTERRUPTING_TASK", new Object[] {application == null
					    ? null : application.getName(),
                                        tid, pending.toString()});
                            pendingSent = true;
                            // notify waiting threads of interruption state
                            lock.notifyAll();
                            throw pending;
                        }

                        // throw the first uncleared pending exception interruption
                        while(!pendingExceptions.isEmpty()) {
                            // Cleared entries are discarded while the queue is searched.
                            final ExceptionInterruption i = (ExceptionInterruption) pendingExceptions.removeFirst();
                            if (i != null && !i.isCleared()) throw i;
                        }

                        // yield once to threads ready to interrupt
                        if (notYielded && readyToInterrupt > 0) {
                            // notifyAll plus a short wait lets interrupters waiting on lock act
                            // before the task moves on.
                            lock.notifyAll();
                            lock.wait(50L);
                            notYielded = false;
                            continue;
                        }

                        if (notifyInterruptionObservers(50L)) {
                            continue;
                        }

                        return;
                    }

                }
            }
            catch(ExceptionInterruption i) {
                // A queued exception is cleared, and the application exception it carries is
                // thrown.
                i.clear();
                if (log.isEnabled(this, XDEBUG)) log.debug (this, XDEBUG, "unwrapping exception interruption from isInterrupting() for Task id="+tid);
                throw i.getException();
            }
        }

        /**
         * Interruptions are refused here; they go through interrupt instead.
         */
        public void inject(ApplicationException e) throws ApplicationTaskInactiveException, InterruptedException {
            if (e == null) return;
            if (((Object) e) instanceof ApplicationInterruption) {
                throw new IllegalArgumentException(
                        "invalid exception class: " + e.getClass().getName());
            }
            inject(new ApplicationExceptionInterruption(e));
        }
        /**
         * Delivers an exception without blocking on the mutex. It is queued when others are
         * queued, interruptions are disabled or the mutex cannot be taken at once. Otherwise it
         * becomes pending and is pushed into the top action until cleared, and with no action
         * running it is queued. Queued exceptions are delivered later by reinject.
         */
        private void inject(final ExceptionInterruption i) throws ApplicationTaskInactiveException,InterruptedException {
            try {
                // Counted for the whole call, including early returns and exceptions, through the
                // outer finally.
                readyToInterrupt++;
                bridge.setTask(i,this);
                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"request to inject an exception into application task for Task id="+tid,i.getExceptionTraceObject());
                synchronized (lock) {
                    if (!isActive()) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                        throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                    }
                    if (isDefault||aborting) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                        throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                    }
                    if (i.isCleared()) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task exception was already cleared for Task id="+tid);
                        return;
                    }
                    // Queued behind existing entries to keep delivery in arrival order.
                    if ((!pendingExceptions.isEmpty())||disabled>0) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"adding exception to pending list for Task id="+tid,i.getExceptionTraceObject());
                        pendingExceptions.add(i);
                        return;
                    }
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"acquiring lock for Task id="+tid);
                    // attempt(0) does not wait; a busy mutex means another interruption is being
                    // delivered.
                    if (!lock.attempt(0l)) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"failed to get lock for 0 msecs for Task id="+tid);
                        if (!isActive()) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                            throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                        }
                        if (aborting||isDefault) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                            throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                        }
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"adding exception to pending list for Task id="+tid,i.getExceptionTraceObject());
                        pendingExceptions.add(i);
                        return;
                    }
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"lock acquired for Task id="+tid);
                    if (!isActive()) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        lock.release();
                        throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                    }
                    if (aborting||isDefault) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        lock.release();
                        throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                    }
                    pending=i;
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"we can interrupt so register our exception as the current pending one for Task id="+tid);
                    if (log.isEnabled(this,DEBUG)) log.debug(this,"INTERRUPTING_TASK",new Object[]{application,tid,i.getExceptionTraceObject()});
                }
                try {
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            if (!isActive()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                throw new ApplicationTaskInactiveException(this,null,"task no longer running",(state==ENDED)?null:((Aborted)state).getException());
                            }
                            if (aborting) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                throw new ApplicationTaskInactiveException(this,null,"task is aborting");
                            }
                            if (i.isCleared()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task exception was cleared for Task id="+tid);
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                lock.release();
                                if (log.isEnabled(this,DEBUG)) log.debug(this,"TASK_INTERRUPTED",new Object[]{(application==null)?null:application.getName(),tid,i.getExceptionTraceObject().toString()});
                                // When the exception was cleared while actions remain, the queued
                                // exceptions are scheduled for delivery.
                                if (!actions.isEmpty()) {
                                    scheduleReinject(0);
                                    notifyInterruptionObservers(0);
                                }
                                return;
                            }
                            if (actions.isEmpty()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"currently not interruptible as there are no interruptible actions on the stack for Task id="+tid);
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                lock.release();
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"adding exception to pending list for Task id="+tid,i.getExceptionTraceObject());
                                // No action can take it now, so it waits in the queue.
                                pendingExceptions.add(i);
                                return;
                            }
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"action stack is not empty so get the first one to try to inject in it for Task id="+tid);
                            action=(ActionImpl)actions.getFirst();
                        }
                        // Blocks until the action is done or the exception is cleared; the loop
                        // then rechecks and may move on to the next action.
                        action.interrupt(i);
                    }
                }
                finally {
                    // Paths that already released the mutex set pending to null first; this
                    // releases it only on an exit that skipped them.
                    if (pending!=null) {
                        synchronized (lock) {
                            pending=null;
                            pendingSent=false;
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                        }
                    }
                }
            }
            finally {
                readyToInterrupt--;
            }
        }
        /**
         * Runs reinject on an executor thread when exceptions are queued, then optionally waits on
         * lock for delay ms.
         */
        private void scheduleReinject(long delay) {
            synchronized (lock) {
                if (!pendingExceptions.isEmpty()) {
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"scheduling a request to reinject pending exceptions into application task for Task id="+tid);
                    try {
                        executor.execute("EXCEPTION_REINJECT",new Runnable() {
                            public void run() {
                                try { reinject(); }
                                catch (InterruptedException e) { if (log.isEnabled(this,DEBUG)) log.debug(this,"interrupted while reinjecting for Task id="+TaskImpl.this.tid,e); }
                            }
                        });
                    }
                    catch (InterruptedException e) {
                        if (log.isEnabled(this,DEBUG)) log.debug(this,"interrupted while attempting to schedule a reinjection for Task id="+tid,e);
                        try {
                            Thread.currentThread().interrupt();
                        }
                        catch (SecurityException ignore) {}
                        return;
                    }
                    if (delay>0) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG).append("About to yield control for ").append(delay).append(" msecs for Task id="+tid).flush();
                        try { lock.wait(delay); }
                        catch (InterruptedException e) {
                            try { Thread.currentThread().interrupt(); }
                            catch (SecurityException ignore) {}
                        }
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG).append("Done yielding control for ").append(delay).append(" msecs for Task id="+tid).flush();
                    }
                }
            }
        }
        /**
         * Delivers queued exceptions in order, blocking for the mutex and holding it across
         * consecutive entries. Each uncleared entry becomes pending and is pushed into the top
         * action. If no action is running, the entry goes back to the head of the queue and the
         * method returns.
         */
        private void reinject() throws InterruptedException {
            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"request to reinject pending exceptions into application task for Task id="+tid);
            boolean acquired=false;
            while (true) {
                ExceptionInterruption i=null;
                synchronized (lock) {
                    if (pendingExceptions.isEmpty()) {
                        if (acquired) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                        }
                        if (!actions.isEmpty()) notifyInterruptionObservers(0);
                        return;
                    }
                    if (!isActive()) {
                        if (log.isEnabled(this,XDEBUG)) {
                            log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                            if (acquired) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        }
                        if (acquired) lock.release();
                        return;
                    }
                    if (isDefault||aborting) {
                        if (log.isEnabled(this,XDEBUG)) {
                            log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                            if (acquired) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                        }
                        if (acquired) lock.release();
                        return;
                    }
                    if (!acquired) {
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"acquiring lock for Task id="+tid);
                        // Unlike inject, this waits for the mutex.
                        lock.acquire();
                        acquired=true;
                        if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"lock acquired for Task id="+tid);
                    }
                    // skip queued exceptions that were cleared in the meantime
                    while (!pendingExceptions.isEmpty()) {
                        i=(ExceptionInterruption)pendingExceptions.removeFirst();
                        if (!i.isCleared()) break;
                    }
                    if (i==null) {
                        if (acquired) {
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                        }
                        lock.notifyAll();
                        if (!actions.isEmpty()) notifyInterruptionObservers(0);
                        return;
                    }
                    pending=i;
                    if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"we can interrupt so register our exception as the current pending one for Task id="+tid);
                    if (log.isEnabled(this,DEBUG)) log.debug(this,"INTERRUPTING_TASK",new Object[]{application,tid,i.getExceptionTraceObject()});
                }
                try {
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            if (!isActive()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task no longer active so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                return;
                            }
                            if (aborting) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task is aborting so we cannot inject for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                lock.release();
                                return;
                            }
                            if (i.isCleared()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"task exception was cleared for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                if (log.isEnabled(this,DEBUG)) log.debug(this,"TASK_INTERRUPTED",new Object[]{(application==null)?null:application.getName(),tid,i.getExceptionTraceObject().toString()});
                                // Delivered. pending is null, so the finally keeps the mutex, and
                                // the outer loop continues with the next queued entry while
                                // acquired stays true.
                                break;
                            }
                            if (actions.isEmpty()) {
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"currently not interruptible as there are no interruptible actions on the stack for Task id="+tid);
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                                pending=null;
                                pendingSent=false;
                                lock.release();
                                if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"re-adding exception to top of pending list for Task id="+tid,i.getExceptionTraceObject());
                                // Back at the head, so the order is kept for the next reinject.
                                pendingExceptions.addFirst(i);
                                return;
                            }
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"action stack is not empty so get the first one to try to inject in it for Task id="+tid);
                            action=(ActionImpl)actions.getFirst();
                        }
                        action.interrupt(i);
                    }
                }
                finally {
                    // Other exits release the mutex and mark it as not acquired.
                    if (pending!=null) {
                        synchronized (lock) {
                            pending=null;
                            pendingSent=false;
                            if (log.isEnabled(this,XDEBUG)) log.debug(this,XDEBUG,"releasing lock for Task id="+tid);
                            lock.release();
                            acquired=false;
                        }
                    }
                }
            }
        }

        /**
         * Delivers i, blocking as long as needed. It waits while interruptions are disabled or,
         * unless i has a positive priority, while exceptions are queued. Then it takes the mutex
         * with that priority, makes i pending and interrupts the top action until i is cleared,
         * waiting for an action if none runs. It throws when the task is inactive or aborting.
         */
        public void interrupt(ApplicationInterruption i) throws ApplicationTaskInactiveException,
                InterruptedException {
            try {
                int prio = bridge.getPriority(i);
                boolean hasPrio  = prio > 0;
                ++readyToInterrupt;
                bridge.setTask(i, this);
                if (log.isEnabled(this, XDEBUG)) {
                    log.debug(this, XDEBUG, "request to interrupt application task; priority=" + prio + " for Task id=" + tid);
                }
                synchronized (lock) {
                    // E.g. priority 0 with one exception queued waits; priority 2 goes ahead of
                    // the queue.
                    while (disabled > 0 || (!pendingExceptions.isEmpty() && !hasPrio)) {
                        if (!isActive()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null,
                                    "task no longer running",
                                    state == ENDED ? null
                                            : ((ApplicationTask.Aborted) state).getException());
                        }
                        if (isDefault || aborting) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                        }
                        if (i.isCleared()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                            }
                            return;
                        }
                        lock.wait();
                    }
                    if (i.isCleared()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                        }
                        return;
                    }
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "acquiring lock for Task id=" + tid);
                    }
                    lock.acquire(prio);
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "lock acquired for Task id=" + tid);
                    }
                    if (!isActive()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null,
                                "task no longer running",
                                state == ENDED ? null
                                        : ((ApplicationTask.Aborted) state).getException());
                    }
                    if (aborting || isDefault) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                    }
                    pending = i;
                    if (log.isEnabled(this, DEBUG)) {
                        log.debug(this, "INTERRUPTING_TASK",
                                new Object[] { this.application, this.tid, i });
                    }
                }
                try {
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            while (true) {
                                if (!isActive()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task no longer running",
                                            state == ENDED ? null
                                                    : ((ApplicationTask.Aborted) state)
                                                            .getException());
                                }
                                if (aborting) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task is aborting");
                                }
                                if (i.isCleared()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task interruption was cleared for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    if (log.isEnabled(this, DEBUG)) {
                                        log.debug(this, "TASK_INTERRUPTED", new Object[] {
                                                application == null ? null : application.getName(),
                                                tid, i.toString() });
                                    }
                                    if (!actions.isEmpty()) {
                                        scheduleReinject(0);
                                        notifyInterruptionObservers(0);
                                    }
                                    return;
                                }
                                if (!actions.isEmpty()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "action stack is not empty so get the first one to try to interrupt it for Task id=" + tid);
                                    }
                                    action = (ActionImpl) actions.getFirst();
                                    break;
                                }
                                if (log.isEnabled(this, XDEBUG)) {
                                    log.debug(this, XDEBUG, "currently not interruptible as there are no interruptible actions on the stack for Task id=" + tid);
                                    log.debug(this, XDEBUG, "let's wait forever for an interruptible action for Task id=" + tid);
                                }
                                // Woken by doInterruptible when it pushes an action, or by any
                                // other notifyAll on lock.
                                lock.wait();
                            }
                        }
                        action.interrupt(i);
                    }
                } finally {
                    if (pending != null) {
                        synchronized (lock) {
                            pending = null;
                            pendingSent = false;
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                            }
                            lock.release();
                        }
                    }
                }
            } finally {
                --readyToInterrupt;
            }
        }

        /**
         * Like interrupt(i), but bounded by timeout until the interruption reaches the task.
         * Returns true once i is cleared and false when time runs out. On a false return,
         * observer, if given, is queued to be retried by notifyInterruptionObservers.
         */
        public boolean interrupt(ApplicationInterruption i, long timeout, InterruptibleObserver observer)
                throws ApplicationTaskInactiveException, InterruptedException {
            try {
                int prio = bridge.getPriority(i);
                boolean hasPrio  = prio > 0;
                ++readyToInterrupt;
                bridge.setTask(i, this);
                // Every wait below is measured against this one deadline.
                long end = System.currentTimeMillis() + timeout;
                if (log.isEnabled(this, XDEBUG)) {
                    log.debug(this, XDEBUG, "request to interrupt application task; priority=" + prio + " for Task id=" + tid);
                }
                synchronized (lock) {
                    while (disabled > 0 || (!pendingExceptions.isEmpty() && !hasPrio)) {
                        if (!isActive()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task is not active so bail out for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null,
                                    "task no longer running",
                                    state == ENDED ? null
                                            : ((ApplicationTask.Aborted) state).getException());
                        }
                        if (aborting || isDefault) {
                            throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                        }
                        if (i.isCleared()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                            }
                            // An interruption already cleared counts as success.
                            return true;
                        }
                        timeout = end - System.currentTimeMillis();
                        if (timeout <= 0L) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "no time left to attempt to get the right to interrupt for Task id=" + tid);
                            }
                            if (observer != null) {
                                // Time ran out while interruptions were disabled or exceptions
                                // were queued.
                                observers.addLast(observer);
                            }
                            return false;
                        }
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG).append("interruptions are disabled so let's wait: ").append(timeout).
                                append(" ms for Task id=" + tid).flush();
                        }
                        lock.wait(timeout);
                    }
                    if (i.isCleared()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task interruption was already cleared for Task id=" + tid);
                        }
                        return true;
                    }
                    timeout = end - System.currentTimeMillis();
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG).append("attempting lock for ").append(timeout).append(" msecs for Task id=" + tid).flush();
                    }
                    // Attempts the mutex with the priority for whatever time remains.
                    if (!lock.attempt(prio, timeout)) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG).append("failed to get lock for ").append(timeout).append(" msecs for Task id=" + tid).flush();
                        }
                        if(!isActive()) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null,
                                    "task no longer running",
                                    state == ENDED ? null
                                            : ((ApplicationTask.Aborted) state).getException());
                        }
                        if (aborting || isDefault) {
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            }
                            throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                        }
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "we really have no time left to wait for Task id=" + tid);
                        }
                        if (observer != null) {
                            observers.addLast(observer);
                        }
                        return false;
                    }
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "lock acquired for Task id=" + tid);
                    }
                    if (!isActive()) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null,
                                "task no longer running",
                                state == ENDED ? null
                                        : ((ApplicationTask.Aborted) state).getException());
                    }
                    if (aborting || isDefault) {
                        if (log.isEnabled(this, XDEBUG)) {
                            log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                        }
                        lock.release();
                        throw new ApplicationTaskInactiveException(this, null, "task is aborting");
                    }
                    pending = i;
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "we can interrupt so register our interrupt as the current pending one for Task id=" + tid);
                    }
                    if (log.isEnabled(this, DEBUG)) {
                        log.debug(this, "INTERRUPTING_TASK",
                                new Object[] { this.application, this.tid, i });
                    }
                }
                try {
                    if (log.isEnabled(this, XDEBUG)) {
                        log.debug(this, XDEBUG, "we have the right to interrupt for Task id=" + tid);
                    }
                    boolean sent = false;
                    while (true) {
                        ActionImpl action;
                        synchronized (lock) {
                            while (true) {
                                if (!isActive()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task no longer active so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task no longer running",
                                            state == ENDED ? null
                                                    : ((ApplicationTask.Aborted) state)
                                                            .getException());
                                }
                                if (aborting) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task is aborting so we cannot interrupt for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    throw new ApplicationTaskInactiveException(this, null,
                                            "task is aborting");
                                }
                                if (i.isCleared()) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "task interruption was cleared for Task id=" + tid);
                                        log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                    }
                                    pending = null;
                                    pendingSent = false;
                                    lock.release();
                                    if (log.isEnabled(this, DEBUG)) {
                                        log.debug(this, "TASK_INTERRUPTED", new Object[] {
                                                application == null ? null : application.getName(),
                                                tid, i.toString() });
                                    }
                                    if (!actions.isEmpty()) {
                                        scheduleReinject(0);
                                        notifyInterruptionObservers(0);
                                    }
                                    return true;
                                }
                                if (!actions.isEmpty()) {
                                    // The deadline applies only until the interruption has been
                                    // sent to an action or thrown to the task thread; after that
                                    // the wait has no limit.
                                    if (!sent && !pendingSent) {
                                        timeout = end - System.currentTimeMillis();
                                        if (timeout <= 0L) {
                                            if (log.isEnabled(this, XDEBUG)) {
                                                log.debug(this, XDEBUG, "no more time to attempt interruption for Task id=" + tid);
                                                log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                            }
                                            pending = null;
                                            pendingSent = false;
                                            lock.release();
                                            if (observer != null) {
                                                observers.addLast(observer);
                                            }
                                            return false;
                                        }
                                    }
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "action stack is not empty so get the first one to try to interrupt it for Task id=" + tid);
                                    }
                                    action = (ActionImpl) actions.getFirst();
                                    break;
                                }
                                if (log.isEnabled(this, XDEBUG)) {
                                    log.debug(this, XDEBUG, "currently not interruptible as there are no interruptible actions on the stack for Task id=" + tid);
                                }
                                if (sent || pendingSent) {
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG, "let's wait forever for an interruptible action for Task id=" + tid);
                                    }
                                    lock.wait();
                                } else {
                                    timeout = end - System.currentTimeMillis();
                                    if (timeout <= 0L) {
                                        if (log.isEnabled(this, XDEBUG)) {
                                            log.debug(this, XDEBUG, "no more time to attempt interruption for Task id=" + tid);
                                            log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                                        }
                                        pending = null;
                                        pendingSent = false;
                                        lock.release();
                                        if (observer != null) {
                                            observers.addLast(observer);
                                        }
                                        return false;
                                    }
                                    if (log.isEnabled(this, XDEBUG)) {
                                        log.debug(this, XDEBUG).append("let's wait for an interruptible action for: ").append(timeout).append(" ms for Task id=" + tid).flush();
                                    }
                                    lock.wait(timeout);
                                }
                            }
                        }
                        // True when the action ended by throwing i or when i was cleared.
                        sent = action.interrupt(i);
                    }
                } finally {
                    if (pending != null) {
                        synchronized (lock) {
                            pending = null;
                            pendingSent = false;
                            if (log.isEnabled(this, XDEBUG)) {
                                log.debug(this, XDEBUG, "releasing lock for Task id=" + tid);
                            }
                            lock.release();
                        }
                    }
                }
            } finally {
                --readyToInterrupt;
            }
        }
		/**
		 * An interruptible action being run by the task.
		 */
		private class ActionImpl {

			/**
			 * The interruptible action wrapped by this object
			 */
			private final InterruptibleAction a;

			/**
			 * The interruption last thrown back by the wrapped action
			 */
			private ApplicationInterruption i = null;

			/**
			 * A flag to indicate the action is 'done'
			 */
			private boolean done = false;

			/**
			 * Refuses construction without an action.
			 */
			private ActionImpl() {
				throw new IllegalStateException("invalid constructor");
			}

			/**
			 * @param a
			 */
			public ActionImpl(final InterruptibleAction a) {
				this.a = a;
			}

			/**
			 * Runs the wrapped action, remembering any interruption it throws
			 * back.
			 *
			 * @return the result of the wrapped action
			 */
			public Object run() throws ApplicationException, ApplicationInterruption {
				try {
					return a.run();
				} catch (final ApplicationInterruption e) {
					if (log.isEnabled(TaskImpl.this, XDEBUG)) {
						log.debug(TaskImpl.this, XDEBUG,
								"interruptible action is throwing back an interruption from run() for Task id=" + getId(),
								e);
					}
					// interrupt compares this with its own interruption to report whether it got
					// through.
					i = e;
					throw e;
				}
			}

			/**
			 * Double-checked under this object's monitor; notify wakes the interrupter waiting in
			 * interrupt.
			 */
			public void done() {
				if (log.isEnabled(TaskImpl.this, XDEBUG)) {
					log.debug(TaskImpl.this, XDEBUG, "interruptible action is entering done() for Task id=" + getId());
				}
				if (!done) {
					synchronized (this) {
						if (!done) {
							if (log.isEnabled(TaskImpl.this, XDEBUG)) {
								log.debug(TaskImpl.this, XDEBUG,
										"interruptible action is marking itself has done for Task id=" + getId());
							}
							done = true;
							notify();
						}
					}
					if (log.isEnabled(TaskImpl.this, XDEBUG)) {
						log.debug(TaskImpl.this, XDEBUG, "interruptible action is exiting done() for Task id=" + getId());
					}
				}
			}

			/**
			 * Signal the action that it should stop processing, then wait until
			 * it is done or the interruption is cleared.
			 */
			public boolean interrupt(final ApplicationInterruption i) throws InterruptedException {
				// Returns true when i was cleared or the action threw i back, and false when the
				// action was already done. bridge.setLock links i to this object for the wait, and
				// clearLock undoes it on every exit.
				if (log.isEnabled(TaskImpl.this, XDEBUG)) {
					log.debug(TaskImpl.this, XDEBUG, "interruptible action is entering interrupt() for Task id=" + getId(), i);
				}
				if (!done) {
					if (log.isEnabled(TaskImpl.this, XDEBUG)) {
						log.debug(TaskImpl.this, XDEBUG, "interruptible action is not yet done so interrupting for Task id=" + getId());
					}
					try {
						bridge.setLock(i, this);
						synchronized (this) {
							if (i.isCleared() || done) {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "interruptible is already cleared or action is already done for Task id=" + getId());
								}
								return i.isCleared() || this.i == i;
							}
							try {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "interrupting real action for Task id=" + getId());
									log.debug(TaskImpl.this, XDEBUG, "interruptible action is: " + a + " for Task id=" + getId());
								}
								// Exceptions from the action's own interrupt are only logged; the
								// wait below still decides the outcome.
								a.interrupt(i);
							} catch (final ThreadDeath t) {
								throw t;
							} catch (final OutOfMemoryError t) {
								throw t;
							} catch (final StackOverflowError t) {
								throw t;
							} catch (final Throwable t) {
								if (log.isEnabled(TaskImpl.this, DEBUG)) {
									log.debug(TaskImpl.this, "interruptible action throws exception for Task id=" + getId(), t);
								}
							} finally {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "done interrupting real action for Task id=" + getId());
								}
							}
							do {
								if (log.isEnabled(TaskImpl.this, XDEBUG)) {
									log.debug(TaskImpl.this, XDEBUG, "waiting for the task to be done or the interruption to be cleared for Task id=" + getId());
								}
								// Loops on the condition so a wakeup that changed neither keeps
								// waiting.
								wait();
							} while (!i.isCleared() && !done);
							if (log.isEnabled(TaskImpl.this, XDEBUG)) {
								log.debug(TaskImpl.this, XDEBUG,
										"action is now done or interruption is now cleared for Task id=" + getId());
							}
							return i.isCleared() || this.i == i;
						}
					} finally {
						bridge.clearLock(i);
					}
				}
				if (log.isEnabled(TaskImpl.this, XDEBUG)) {
					log.debug(TaskImpl.this, XDEBUG, "interruptible action is already done so cannot interrupt for Task id=" + getId());
				}
				return false;
			}

		}

		/**
		 * Runs an interruptible action. For a regular task that is not
		 * aborting, the action is pushed on the action list while it runs so
		 * that it can be interrupted, and pending interruptions are checked
		 * before and after it runs.
		 *
		 * @param action
		 * @return the result of the action
		 * @throws InterruptedException
		 */
		public Object doInterruptible(final InterruptibleAction action) throws ApplicationException,
				ApplicationInterruption, InterruptedException {

			// Default and aborting tasks run the action directly, without tracking it.
			if (!isDefault && !aborting) {

				TaskImpl.ActionImpl a;

				synchronized (lock) {

					// Rechecked under lock, because cleanup may have set aborting meanwhile.
					if (aborting) {
						return action.run();
					}

					// A pending interruption is thrown before the action is pushed.
					isInterrupting();

					if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
						log.debug(TaskImpl.this, "PUSHING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Interruptible action" });
					}

					// Pushed at the head, so interrupters always target the most recent action.
					actions.addFirst(a = new ActionImpl(action));

					// Wakes interrupters waiting for an interruptible action.
					lock.notifyAll();

				}

				try {
					final Object ret = a.run();
					synchronized (lock) {
						if (log.isEnabled(TaskImpl.this, LogLevels.XDEBUG)) {
							log.debug(TaskImpl.this, LogLevels.XDEBUG, "action terminated sucessfully for Task id=" + tid);
						}
						if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
							log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Interruptible action" });
						}
						actions.remove(a);
						a.done();
						// Clearing a tells the finally that the action has already been popped.
						a = null;
						// An interruption that arrived while the action ran is thrown once it
						// finishes.
						isInterrupting();
						return ret;
					}

				} catch (final ExceptionInterruption i) {
					i.clear();
					if (log.isEnabled(TaskImpl.this, LogLevels.XDEBUG)) {
						log.debug(TaskImpl.this, LogLevels.XDEBUG,
								"unwrapping exception interruption from doInterruptible() for Task id=" + tid);
					}
					// A queued exception thrown into the action surfaces as the exception it
					// wraps.
					throw i.getException();
				} finally {
					// On failure the action is popped and marked done, so a waiting interrupter
					// stops waiting.
					if (a != null) {
						if (log.isEnabled(TaskImpl.this, LogLevels.XDEBUG)) {
							log.debug(TaskImpl.this, LogLevels.XDEBUG, "action terminated with an exception for Task id=" + tid);
						}
						synchronized (lock) {
							if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
								log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Interruptible action" });
							}
							actions.remove(a);
							a.done();
						}
					}
				}
			} else {
				return action.run();
			}

		}

		/**
		 * Runs action with interruptions disabled, then re-enables them and checks for pending
		 * ones under lock; on an exception, the finally re-enables them.
		 */
		public Object doUninterruptible(final UninterruptibleAction action)
				throws ApplicationException, ApplicationInterruption, InterruptedException {

			if (!isDefault && !aborting) {

				// A local flag that shadows the field; it only tracks whether this call still owes
				// an enable.
				boolean disabled = false;

				try {

					if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
						log.debug(TaskImpl.this, "PUSHING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Uninterruptible action" });
					}

					disableInterruptions();

					disabled = true;

					final Object ret = action.run();

					if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
						log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Uninterrutible action" });
					}

					synchronized (lock) {
						// enableInterruptions and isInterrupting run under one hold of lock, so no
						// interrupter can get in between them.
						enableInterruptions();
						disabled = false;
						isInterrupting();
					}

					return ret;

				} finally {
					if (disabled) {
						if (log.isEnabled(TaskImpl.this, LogLevels.DEBUG)) {
							log.debug(TaskImpl.this, "POPING_ACTION", LogLevels.DEBUG, new Object[] { application, tid, action, "Uninterrutible action" });
						}

						enableInterruptions();
					}
				}
			} else {
				return action.run();
			}

		}

		/**
		 * Waits on joinLock at most timeout while the task is active; cleanup notifies it. A
		 * timeout of 0 waits until notified, as Object.wait does.
		 */
		public void join(final long timeout) throws InterruptedException {
			synchronized (joinLock) {
				if (isActive()) {
					joinLock.wait(timeout);
				}
			}
		}

  }

	/**
	 * A class for the application object
	 */
	class AppImpl extends Application {
		/**
		 * The actual application instance
		 */
		final Application application;

		/**
		 * Snapshot of the inner application's workflows taken at construction, or null when there
		 * were none.
		 */
		private final Object[] workflows;

		/**
		 * toString of the inner application, cached at construction.
		 */
		private final String toString;

		protected AppImpl() {
			throw new IllegalStateException("invalid constructor");
		}

		/**
		 * Construct a new AppImpl given an application instance
		 *
		 * @param application
		 * @param stub
		 */
		public AppImpl(final Application application, final Stub stub) {
			// Registers the inner application's cfg and class, and the given stub, with the bridge
			// under this wrapper, so listeners and tasks can read them from the wrapper. Manager
			// entry points unwrap it back to the inner application.
			this.application = application;
			bridge.setCfg(this, application.getCfg());
			bridge.setApplicationClass(this, application.getApplicationClass());
			bridge.setStub(this, stub);
			final Iterator i = application.getWorkflows();
			if (i != null && i.hasNext()) {
				final ArrayList objects = new ArrayList(5);
				while (i.hasNext()) {
					objects.add(i.next());
				}
				workflows = objects.toArray();
			} else {
				workflows = null;
			}
			toString = application.toString();
		}

		/**
		 * The task-creating and initialization hooks refuse to run on the wrapper; the manager
		 * calls them on the inner application through the bridge.
		 */
		protected final WFTask createTask(final ApplicationTrigger kt) throws WFException {
			throw new WFException("invalid call to createTask()");
		}

		protected final WFTask createDefaultTask(final ApplicationTrigger trigger) throws WFException {
			throw new WFException("invalid call to createDefaultTask()");
		}

		@Override
		protected final void initCfg() throws ApplicationException {
			throw new ApplicationException("invalid call to initCfg()");
		}

		/**
		 * Delegates to the inner application through the bridge.
		 */
		protected void initDefaultTask(final WFTask defaultTask, final WFTask task) throws WFException {
			bridge.initDefaultTask(application, defaultTask, task);
		}

		protected long getContactTimeout() {
			return bridge.getContactTimeout(application);
		}

		@Override
		public final Iterator getWorkflows() {
			return new ArrayIterator(workflows);
		}

		/**
		 * Equality and hash delegate to the inner application, so wrapper.equals(inner) holds and
		 * both hash alike when used as keys or listener sources.
		 */
		@Override
		public final boolean equals(final Object object) {
			return application.equals(object);
		}

		@Override
		public final int hashCode() {
			return application.hashCode();
		}

		@Override
		public String toString() {
			return toString;
		}

	}
}
