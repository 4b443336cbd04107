/*
 * Runs an inner workflow task on behalf of an application task and exposes it as a framework
 * WFWorkflowTask. Most accessors forward straight to the wrapped wftask. execute() brackets the
 * inner run with logging and the owning task's init and cleanup: taskStarted runs first, then
 * wftask.execute, then taskEnded or taskAborted depending on how the run finished. The owning
 * TaskImpl, the manager's log, bridge and event queue, and the isDefault flag (which picks the
 * DFLT_ message keys) are shared across these calls. Listeners are kept on the manager's event
 * queue under this wrapper, not on the inner task.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.debug.Debuggable;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfframework.obj.WFTaskIDGenerator;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;

public class WFWorkflowTaskWrapper extends WFWorkflowTask
		implements WFAppTask, LogLevels, Mnemonics
{
    /**
     * Owning application task; it supplies the application, trigger and parent tid for log
     * arguments, and receives the init and cleanup calls.
     */
    private final ApplicationManagerImpl.TaskImpl task;

    /**
     * Inner task that nearly every workflow method forwards to; protected so subclasses can reach
     * it.
     */
    protected final com.cisco.wfapi.WFWorkflowTask wftask;

    /**
     * Supplies the log, the bridge used in the constructor and the services whose event queue
     * holds task listeners.
     */
    private final ApplicationManagerImpl mgr;
	
    /**
     * Whether this task runs as the default task; selects the DFLT_
     * log messages.
     */
    private final boolean isDefault;

    /**
     * Hidden default constructor 
     */
    protected WFWorkflowTaskWrapper()
	{
		super(0L, 0L);
		// Zero id and start time only satisfy the super constructor; this constructor always
		// throws, so no instance can be built through it.
		throw new IllegalStateException("invalid constructor");
	}

    /**
     * Creates a wrapper around a workflow task.
     *
	 * @param	task	the application task that is in charge
	 *			of this workflow task.
	 * @param	wftask	the workflow task this wrapper is encapsulating
	 * @param	isDefault	whether this is the default task
	 * @param	mgr	the owning application manager
     */
    public WFWorkflowTaskWrapper(final ApplicationManagerImpl.TaskImpl task,
				 final com.cisco.wfapi.WFWorkflowTask wftask,
				 final boolean isDefault,
				 final ApplicationManagerImpl mgr)
    {
		// Each wrapper draws a fresh id and takes its creation time as start time; execute() later
		// uses this id as the tid passed to init and cleanup.
		super(WFTaskIDGenerator.instance().next(), System.currentTimeMillis());
		
		this.task = task;
		this.wftask = wftask;
		this.mgr = mgr;
		this.isDefault = isDefault;
		
		// Only inner tasks of type WFAbstractAppTask get a back link to this wrapper through the
		// bridge; other task types are wrapped without one.
		if (wftask instanceof WFAbstractAppTask) {
			/*
			 * internal interface relationship between WFAbstractAppTask
			 * and ApplicationTask
			 */
			mgr.bridge.setTask((WFAbstractAppTask) wftask, this);
		}
	}
	
    /**
     * @return	the Application that is in charge of the task
     */
    @Override
    public Application getApplication()
    {
		return task.application;
	}
	
    /**
     * @return	the ApplicationTrigger that made this task
     * happen.
     */
    public ApplicationTrigger getTrigger()
    {
		return task.trigger;
	}
	
    /**
     * @return the ApplicationTask of which this WFWorkflowTask implements
     * the behaviour.
     */
    @Override
    public ApplicationTask getTask()
    {
		return task;
	}

    /**
     * @see com.cisco.wfapi.WFTask#isStopping()
     */
    @Override
    public boolean isStopping()
    {
		return wftask.isStopping();
    }
	
    /**
     * @see com.cisco.wfapi.WFTask#stop()
     */
    @Override
    public void stop()
    {
    	wftask.stop();    
    }

	/**
 	 * Wraps the init() call into the appropriate logging.
	 */
	void taskStarted(final Long tid) {
		if (mgr.log.isEnabled(DEBUG)) {
			// getParent() reads the inner task's parent, so a parent set on wftask makes this a
			// subtask; subtask messages add the owning task's tid before this wrapper's tid.
			if (getParent() == null) {
				mgr.log.debug(isDefault ? "DFLT_TASK_INIT" : "TASK_INIT",
						new Object[] {task.application, task.trigger,
								tid, getClass()});
			} else {
				mgr.log.debug(isDefault ? "DFLT_SUBTASK_INIT" : "SUBTASK_INIT",
						new Object[] {task.application, task.trigger, task.tid,
								tid, getClass()});
			}
		}
		
		// STARTING is logged only after init returns, so if init throws, only the INIT message
		// appears before execute() routes the failure to taskAborted.
		task.init(tid, this);
		
		if (mgr.log.isEnabled(DEBUG)) {
			if (getParent() == null) {
				mgr.log.debug(isDefault ? "DFLT_TASK_STARTING" : "TASK_STARTING",
						new Object[] {task.application, task.trigger,
								tid, getClass()});
			} else {
				mgr.log.debug(isDefault ? "DFLT_SUBTASK_STARTING" : "SUBTASK_STARTING",
						new Object[] {task.application, task.trigger,
								task.tid, tid, getClass()});
			}
		}
	}

	/**
 	 * Wraps the cleanup() call of a normally ended task into the
	 * appropriate logging.
	 */
	void taskEnded(final Long tid,
			final ApplicationTask.State state,
			final ApplicationTaskEvent taskev) {
		if (mgr.log.isEnabled(DEBUG)) {
			if (getParent() == null) {
				mgr.log.debug(isDefault ? "DFLT_TASK_ENDED" : "TASK_ENDED",
						new Object[] {task.application,
								task.trigger, tid,
								getClass()});
			} else {
				mgr.log.debug(isDefault ? "DFLT_SUBTASK_ENDED" : "SUBTASK_ENDED",
						new Object[] {task.application,
								task.trigger, task.tid, tid,
								getClass()});
			}
		}
		// Extra trace at XDEBUG, logged in addition to the DEBUG message above when both levels
		// are enabled.
		if (mgr.log.isEnabled(XDEBUG)) {
			mgr.log.debug(XDEBUG,
				      "Done executing wrapped task. Task id=" + getID() +
				      ",State=" + state);
		}

		// Cleanup runs after all logging, so the log shows the end even if cleanup fails.
		task.cleanup(tid, state, taskev);
	}

	/**
 	 * Wraps the cleanup() call of an aborted task into the
	 * appropriate logging.
	 */
	void taskAborted(final Long tid,
			final ApplicationTask.State state,
			final ApplicationTaskEvent taskev,
			final Throwable t,
			final boolean logAsError) {
		// Both branches use the same message keys. With logAsError false the abort appears only
		// when DEBUG is enabled; with true it goes through log() whatever the debug setting.
		if (!logAsError) {
			/*
			 * only reported at debug level
			 */
			if (mgr.log.isEnabled(DEBUG)) {
				if (getParent() == null) {
					mgr.log.debug(isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
							new Object[] {task.application,
									task.trigger, tid,
									getClass(), t});
				} else {
					mgr.log.debug(isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
							new Object[] {task.application,
									task.trigger, task.tid, tid,
									getClass(), t});
				}
			}
		} else {
			/*
			 * always reported through the regular log
			 */
			if (getParent() == null) {
				mgr.log.log(isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
						new Object[] {task.application,
								task.trigger, tid,
								getClass(), t});
			} else {
				mgr.log.log(isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
						new Object[] {task.application,
								task.trigger, task.tid, tid,
								getClass(), t});
			}
		}
		if (mgr.log.isEnabled(XDEBUG)) {
			mgr.log.debug(XDEBUG,
				      "Done executing wrapped task. Task id=" + getID() +
				      ",State=" + state);
		}

		// Cleanup gets the aborted state and event built by execute(), the same way taskEnded does
		// for a normal end.
		task.cleanup(tid, state, taskev);
	}

    /**
     * @throws WFRuntimeException
     * @see com.cisco.wfapi.WFWorkflowTask#execute()
     */
    @Override
    public void execute()
		throws WFRuntimeException
    {
		// The tid is this wrapper's generated id, not an id of the inner task.
		final Long tid = getID();
		
		try {
			taskStarted(tid);

			// The inner try unwraps an ExceptionInterruption: it is cleared and its carried
			// exception rethrown, so the outer catches classify the real exception; for example, a
			// carried ApplicationException ends in taskAborted with logAsError true.
			try {
				wftask.execute();
			} catch (ExceptionInterruption interruption) {
				/*
				 * rethrow the exception carried by the interruption
				 */
				interruption.clear();			
				if (mgr.log.isEnabled(XDEBUG)) {
					mgr.log.debug(XDEBUG, "unwrapping exception interruption from execute()");
				}
				throw interruption.getException();
			}
	
			// A normal return from the inner task ends the task with state ENDED and an event
			// built with code 2.
			final ApplicationTask.State state = ApplicationTask.ENDED;
			final ApplicationTaskEvent ev =
				new ApplicationTaskEvent(task, 2);
			taskEnded(tid, state, ev);
		} catch (final WFWorkflowCompletedExecutionException wex) {
			final ApplicationTask.State state = ApplicationTask.ENDED;
			final ApplicationTaskEvent ev =
				new ApplicationTaskEvent(task, 2);
			taskEnded(tid, state, ev);
		} catch (final com.cisco.contact.ContactInactiveException ciex) {
			// The contact is removed before hasActiveContacts() is asked, so the answer reflects
			// the removal. If the only contact went inactive, none remain and the abort is logged
			// at debug level only; if others remain, it is logged as an error. The exception is
			// rethrown either way.
			task.removeContact(ciex.getContact(), ciex);
			
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(ciex);
			final ApplicationTaskEvent ev =
				new ApplicationTaskEvent(task, 3, ciex);
			taskAborted(tid, state, ev, ciex, task.hasActiveContacts());
			throw ciex;
		} catch (final ApplicationException appex) {
			// Application failures always log as errors, use an aborted state with event code 3,
			// and are rethrown unchanged.
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(appex);
			final ApplicationTaskEvent ev =
				new ApplicationTaskEvent(task, 3, appex);
			taskAborted(tid, state, ev, appex, true);
			throw appex;
		} catch (final WFRuntimeException wfrex) {
			final ApplicationTaskEvent ev =
					new ApplicationTaskEvent(task, 3, wfrex);
			// Here the state wraps the event's exception rather than wfrex itself, while wfrex is
			// what gets rethrown.
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(ev.getException());
			taskAborted(tid, state, ev, wfrex, true);
			throw wfrex;
		} catch (final StackOverflowError sofe) {
			// These three errors pass through untouched: no logging, no aborted state and no
			// task.cleanup call.
			throw sofe;
		} catch (final OutOfMemoryError oome) {
			throw oome;
		} catch (final ThreadDeath tde) {
			throw tde;
		} catch (final Throwable wfex) {
			// Any other Throwable is wrapped in an event with code 3. What is thrown is the
			// event's exception, not wfex itself.
			final ApplicationTaskEvent ev =
				new ApplicationTaskEvent(task, 3, wfex);
			final ApplicationTask.State state = new ApplicationTask.AbortedImpl(
					ev.getException());
			taskAborted(tid, state, ev, wfex, true);
			throw ev.getException();
		}
    }

    /**
     * @param parent
     * @see com.cisco.wfapi.WFWorkflowTask#setParent(com.cisco.wfapi.WFTask)
     */
    @Override
    public void setParent(WFTask parent)
    {
    	// The parent lives on the inner task; it also decides whether the logging above uses TASK_
    	// or SUBTASK_ keys.
    	wftask.setParent(parent);    
    }

    /**
     * @return com.cisco.wfapi.WFTask
     * @see com.cisco.wfapi.WFWorkflowTask#getParent()
     */
    @Override
    public WFTask getParent()
    {
		return wftask.getParent();
    }

    /**
     * @param id
     * @see com.cisco.wfapi.WFWorkflowTask#setSourceID(java.lang.String)
     */
    @Override
    public void setSourceID(String id)
    {
    	wftask.setSourceID(id);    
    }

    /**
     * @return String
     * @see com.cisco.wfapi.WFWorkflowTask#getSourceID()
     */
    @Override
    public String getSourceID()
    {
		return wftask.getSourceID();
    }

    /**
     * @param id
     * @see com.cisco.wfapi.WFWorkflowTask#setDestinationID(java.lang.String)
     */
    @Override
    public void setDestinationID(String id)
    {
    	wftask.setDestinationID(id);    
    }

    /**
     * @return String
     * @see com.cisco.wfapi.WFWorkflowTask#getDestinationID()
     */
    @Override
    public String getDestinationID()
    {
		return wftask.getDestinationID();
    }

    /**
     * @param id
     * @see com.cisco.wfapi.WFWorkflowTask#setMediaInstanceID(java.lang.Object)
     */
    @Override
    public void setMediaInstanceID(Object id)
    {
    	wftask.setMediaInstanceID(id);    
    }

    /**
     * @return Object
     * @see com.cisco.wfapi.WFWorkflowTask#getMediaInstanceID()
     */
    @Override
    public Object getMediaInstanceID()
    {
		return wftask.getMediaInstanceID();
    }

    /**
     * @param flag
     * @see com.cisco.wfapi.WFWorkflowTask#setSessionHandled(boolean)
     */
    @Override
    public void setSessionHandled(boolean flag)
    {
    	wftask.setSessionHandled(flag);    
    }

    /**
     * @return boolean
     * @see com.cisco.wfapi.WFWorkflowTask#isSessionHandled()
     */
    @Override
    public boolean isSessionHandled()
    {
		return wftask.isSessionHandled();
    }

    /**
     * @param l
     * @see com.cisco.wfapi.WFWorkflowTask#addTaskListener(com.cisco.wfapi.WFTaskListener)
     */
    public void addTaskListener(WFTaskListener l)
    {
    	// The listener is keyed by event class WFTaskEvent and by this wrapper as source, so
    	// removal must pass the same listener to find it.
    	mgr.services.getEventQueue().addEventListener(l, 
    			WFTaskEvent.class, this);    
    }

    /**
     * @return boolean
     * @param l
     * @see com.cisco.wfapi.WFWorkflowTask#removeTaskListener(com.cisco.wfapi.WFTaskListener)
     */
    public boolean removeTaskListener(WFTaskListener l)
    {
		// Returns whatever the event queue reports for removing the listener under this wrapper.
		return mgr.services.getEventQueue().removeEventListener(l,
				WFTaskEvent.class, this);
    }

    /**
     * @return String
     * @see com.cisco.wfapi.WFWorkflowTask#getWorkflowName()
     */
    @Override
    public String getWorkflowName()
    {

    	return wftask.getWorkflowName();
    }

    /**
     * @return int
     * @see com.cisco.wfapi.WFWorkflowTask#getNumExecutedSteps()
     */
    public int getNumExecutedSteps()
    {
		return wftask.getNumExecutedSteps();
    }

    /**
     * @return com.cisco.wfapi.WFContext
     * @see com.cisco.wfapi.WFWorkflowTask#getContext()
     */
    public WFContext getContext()
    {
		return wftask.getContext();
    }

    /**
     * @param clazz
     * @param label
     * @param variable
     * @throws WFRuntimeException
     * @see com.cisco.wfapi.WFWorkflowTask#setExceptionHandler(java.lang.String, java.lang.String, java.lang.String)
     */
    public void setExceptionHandler(String clazz, String label, String variable) throws WFRuntimeException
    {
    	wftask.setExceptionHandler(clazz, label, variable);    
    }

    /**
     * @param clazz
     * @throws WFRuntimeException
     * @see com.cisco.wfapi.WFWorkflowTask#clearExceptionHandler(java.lang.String)
     */
    public void clearExceptionHandler(String clazz) throws WFRuntimeException
    {
    	wftask.clearExceptionHandler(clazz);    
    }

   /**
     * @see com.cisco.wfapi.WFWorkflowTask#getContextPrivate()
     */
    public WFContext getContextPrivate()
    {
	return wftask.getContextPrivate ();
    }

    /**
     * @see com.cisco.debug.Debuggable#dump(java.io.PrintWriter)
     */
    public void dump(PrintWriter out)
    {
		// The outer task's fields print at the caller's indent; the inner task's details print one
		// level deeper.
		out.println("An object of " + getClass().getName());
		out.println("State: " + task.getState());
		out.println("Application: " + task.application);
		out.println("Trigger: " + task.trigger);
		
		/* dump my internal data */
		final IndentingPrintWriter ipw =
				(out instanceof IndentingPrintWriter ?
						(IndentingPrintWriter) out :
						new IndentingPrintWriter(out, "   "));
		// A writer that is already an IndentingPrintWriter is reused so nesting accumulates; any
		// other writer is wrapped with a three-space indent.
		try {
			ipw.increaseIndent();
			ipw.println("An object of " + wftask.getClass().getName());
			ipw.println("ID: " + getID());
			ipw.println("Start time (ms): " + getStartTimeMillis());
			ipw.println("Source ID: " + wftask.getSourceID());
			ipw.println("Destination ID: " + wftask.getDestinationID());
			ipw.println("Media Instance ID: " + wftask.getMediaInstanceID());
			ipw.println("Session handled: " + wftask.isSessionHandled());
			
			// A Debuggable context dumps itself into the indented writer; any other context prints
			// its string form, and null prints literally.
			WFContext c = wftask.getContext();
			if (c != null) {
				if (c instanceof Debuggable) {
					ipw.println("Context:");
					((Debuggable) c).dump(ipw);
				} else {
					ipw.println("Context: " + c);
				}
			} else {
				ipw.println("Context: null");
			}
	
			// The private context gets the same three-way treatment as the public context above.
			c = wftask.getContextPrivate();
			if (c != null) {
				if (c instanceof Debuggable) {
					ipw.println("Private Context:");
					((Debuggable) c).dump(ipw);
				} else {
					ipw.println("Private Context: " + c);
				}
			} else {
				ipw.println("Private Context: null");
			}
			ipw.println("Number of executed steps: " + wftask.getNumExecutedSteps());

			// The inner task's own dump is appended only when it implements Debuggable.
			if (wftask instanceof Debuggable) {
				((Debuggable) wftask).dump(ipw);				
			}
		} finally {
			// Runs in finally so a caller's IndentingPrintWriter gets its indent level back even
			// if a nested dump throws.
			ipw.decreaseIndent();
		}
    }    

	@Override
	public String toString()
	{
		// Delegates to the inner task, so logs that print this wrapper show the inner task's text.
		return wftask.toString();
	}
}
