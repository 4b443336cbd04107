package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFConnectionBrokenException;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Map;

/**
 * This class wraps an {@link WFEngineWorkflowDebugTask} within an
 * {@link com.cisco.app.ApplicationTask}.
 */
public class WFWorkflowAppDebugTaskWrapper extends WFEngineWorkflowDebugTask
				implements WFWorkflowAppTask, LogLevels, Mnemonics
{
	private final ApplicationManagerImpl.TaskImpl task;
		
	private final WFEngineWorkflowDebugTask	wftask;		// wrapped task
	
	private final ApplicationManagerImpl	mgr;		// parent application manager

	private final boolean	isDefault;
	
	private long			stepTime = 0;
	
	private WFStep			bean = null;
	
	boolean 		debug=false;

	private boolean started = false;

	protected WFWorkflowAppDebugTaskWrapper()
	{
		super(0,0);		// placeholder arguments, this constructor always fails
		throw new IllegalStateException("invalid constructor");
	}
	
	/**
	 * @param task		application task to wrap
	 * @param wftask	wrapped workflow task
	 */
	public WFWorkflowAppDebugTaskWrapper(ApplicationManagerImpl.TaskImpl task,
					WFEngineWorkflowDebugTask wftask,
					boolean isDefault,
					ApplicationManagerImpl mgr)
	{
		super(wftask);
		this.task = task;
		this.wftask = wftask;
		this.isDefault = isDefault;
		this.mgr = mgr;
	}
	
	/**
	 * Get the time by which the currently executing step is expected
	 * to finish, or 0 for none.
	 * 
	 * @return	time in milliseconds
	 */
	final long getStepTime()
	{
		return stepTime;
	}

	/**
	 * Get the bean of the step most recently passed to
	 * {@link #executeStep(com.cisco.wfframework.obj.WFStep) executeStep},
	 * or <i>null</i> if it had none.
	 * 
	 * @return				current step
	 */
	final WFStep getStep()
	{
		return bean;
	}

	/**
	 * Convert a bean step into a true step so that it can be used as a
	 * reference.
	 * 
	 * @param step	the bean step
	 * @return		step reference, or null if not found
	 */
	private com.cisco.wfframework.obj.WFStep resolveStep(WFStep step)
	{
		// Compares beans by identity, so the step must be the same instance the workflow holds; an
		// equal but distinct bean is not found and yields null.
		Enumeration e = getWorkflow().getSteps();
		while( e.hasMoreElements() )
		{
			com.cisco.wfframework.obj.WFStep s = (com.cisco.wfframework.obj.WFStep) e.nextElement();
			if( s instanceof WFBeanStep && ((WFBeanStep) s).getBean() == step )
			{
				return s;
			}
		}
		return null;
	}

	public Application getApplication()
	{
		return task.application;
	}

	public ApplicationTrigger getTrigger()
	{
		return task.trigger;
	}

	public ApplicationTask getTask()
	{
		return task;
	}
	
	public void setHandler(ApplicationInterruption interruption,
					WFAppStep step)
					throws WFRuntimeException
	{
		setHandler(interruption,step,null);
	}

	/** 
	* Registers a handler step for the given interruption. When the given interruption is thrown, control
	* will be transferred to the given step.
	* <p>
	* An optional data object may be registered against the handler.
	*
	* @param interruption	interruption, may not be <i>null</i>
	* @param step			step to transfer interrupted to, may not be <i>null</i>
	* @param data			arbitrary object, may be <i>null</i>
	* @throws WFConnectionBrokenException	if the step to transfer to does not exist or an argument is <i>null</i>
	*/	
	public void setHandler(ApplicationInterruption interruption,
					WFAppStep step, Object data)
					throws WFRuntimeException
	{
		// Resolution runs before the null checks, so a null step also ends up here, since no bean
		// step holds null, and fails with the same exception as an unknown step.
		com.cisco.wfframework.obj.WFStep s = resolveStep(step);
		if( s == null )
		{
			throw new WFConnectionBrokenException("Current step: "
					+getCurrentStep().getDescription());
		}
		if( step == null )
		{
			throw new WFConnectionBrokenException("Current step: "
					+getCurrentStep().getDescription());
		}
		if( interruption == null )
		{
			throw new WFConnectionBrokenException("Current step: "
					+getCurrentStep().getDescription());
		}
		// The handler keeps both the resolved engine step, used as the jump target, and the
		// original bean, along with the optional data.
		setExceptionHandler(new AppExceptionHandlerImpl(interruption,s,step,data,mgr));
		
		if( mgr.log.isEnabled(XDEBUG) )
		{
			mgr.log.debug(XDEBUG,"Interruption handler registered: "
					+"Task Id=" +getID() +",Interruption=" +interruption
					+",WFAppStep=" +step +",WFStep=" +s +",data=" +data);
		}
	}

	public void clearHandler(ApplicationInterruption interruption)
					throws WFRuntimeException
	{
		if( interruption == null )
		{
			throw new WFConnectionBrokenException("Current step: "
					+getCurrentStep().getDescription());
		}
		// Removal relies on the handler's equality matching on the interruption alone. Only the
		// top stack entry is searched, so a handler set in an enclosing workflow is not cleared
		// from inside a subflow.
		if( !getTopWFStackEntry().getExceptionHandlers()
						.remove(new AppExceptionHandlerImpl(interruption)) )
		{
			if( mgr.log.isEnabled(XDEBUG) )
			{
				mgr.log.debug(XDEBUG,"Interruption handler not found: "
						+"Task Id=" +getID() +",Interruption=" +interruption);
			}
		}
		else if( mgr.log.isEnabled(XDEBUG) )
		{
			mgr.log.debug(XDEBUG,"Interruption handler cleared: "
					+"Task Id=" +getID() +",Interruption=" +interruption);
		}
	}

	/**
	 * Intercept step execution in order to check for a pending interruption
	 * before the step runs.
	 */
	public WFConnection executeStep(com.cisco.wfframework.obj.WFStep step) throws WFRuntimeException
	{
		// Handler wrapper steps skip the interruption check, so an interruption that is already
		// pending does not block its own handler step from running.
		if( !(step instanceof AppExceptionHandlerImpl.WFWrapperStep) )
		{
			try
			{
				if( mgr.log.isEnabled(XDEBUG) )
				{
					mgr.log.debug(XDEBUG,"About to check for interruption before executing step: "
									+step.getDescription() +",Task Id=" +getID());
				}
				// Don't execute the step if in interrupting mode
				task.isInterrupting();
			}
			catch (InterruptedException e)
			{
				throw new ApplicationInterruptedException("step execution interrupted",e);
			}
		}
		WFConnection connection;
		String name = null;
		Long sid = step.getID();
		// Reset on every step so that getStep never reports the bean of an earlier step when the
		// current one is not a bean step.
		bean = null;
		if( step instanceof WFBeanStep )
		{
			bean = ((WFBeanStep) step).getBean();
			if( bean != null )
			{
				name = bean.getClass().getName();
			}
		}
		try
		{
			if( mgr.log.isEnabled(DEBUG) )
			{
				mgr.log.debug("EXECUTING_STEP",
								new Object[] { task.application,task.tid,sid,name,step.getDescription() });
			}
			// Sets the deadline to now plus the estimate the step reports. For example, a step
			// that reports 5000 at time T gets the deadline T+5000. A non-positive estimate sets
			// it to 0, meaning no deadline. A step with no numeric estimate keeps the deadline at
			// the current time.
			stepTime = System.currentTimeMillis();
			// add the step's estimated run time, if it reports one
			if( bean instanceof WFAppStep )
			{
				Object p = ((WFAppStep) bean).getStepProperty(this,1);
				if( p instanceof Number )
				{
					long ert = ((Number) p).longValue();
					if( ert <= 0 )
					{
						// ignore
						stepTime = 0;
					}
					else
					{						
						stepTime += ert;
					}
				}
			}
			try
			{
				connection = super.executeStep(step);
			}
			catch( ExceptionInterruption e )
			{
				// The engine wraps the real exception in an ExceptionInterruption; it is cleared
				// and the inner exception is rethrown, so callers and the catch blocks below see
				// the original type.
				e.clear();
				if( mgr.log.isEnabled(XDEBUG) )
				{
					mgr.log.debug(XDEBUG,"unwrapping exception interruption from executeStep()");
				}
				throw e.getException();
			}
		}
		catch( StackOverflowError e )
		{
			// rethrown without logging
			throw e;
		}
		catch( OutOfMemoryError e )
		{
			// rethrown without logging
			throw e;		
		}
		catch( ThreadDeath e )
		{
			// rethrown without logging
			throw e;		
		}
		catch( com.cisco.contact.ContactInactiveException e )
		{
			// remove the contact that is no longer active
			task.removeContact(e.getContact(),e);
			
			if( mgr.log.isEnabled(DEBUG) )
			{
				mgr.log.debug("STEP_FAILURE",
								new Object[] { task.application,task.tid,sid,name,step.getDescription(), e });
			}
			
			throw e;
		}
		catch( WFRuntimeException e )
		{
			if( mgr.log.isEnabled(DEBUG) )
			{
				mgr.log.debug("STEP_FAILURE",
								new Object[] { task.application,task.tid,sid,name,step.getDescription(), e });
			}
			throw e;
		}
		catch( RuntimeException e )
		{
			mgr.log.log("STEP_FAILURE",
							new Object[] { task.application,task.tid,sid,name,step.getDescription(), e });
			throw e;
		}
		catch( Error e )
		{
			mgr.log.log("STEP_FAILURE",
							new Object[] { task.application,task.tid,sid,name,step.getDescription(), e });
			throw e;
		}
		finally
		{
			// Runs on every exit path, so a failed step never leaves a deadline behind that would
			// later be read as a stalled step.
			stepTime = 0;
			// the step is no longer running
			task.clearDeadlock();
		}
		
		return connection;
	}
	
	/**
	 * Intercept sleep in order to interrupt during engine sleeps.
	 */
	public void sleep(long millis, boolean interruptible)
					throws WFExecutionException, InterruptedException
	{
		try
		{
			// The deadline is cleared while sleeping so that the sleep does not count as the step
			// overrunning. Afterwards it is reset to the current time, not restored to the earlier
			// deadline.
			stepTime = 0;
			if( interruptible )
			{
				mgr.sleep(task,millis);
			}
			else
			{
				super.sleep(millis,interruptible);
			}
		}
		finally
		{
			stepTime = System.currentTimeMillis();
		}
	}

	/**
	 * Intercept subflow push in order to disable and enable interruptions
	 * during uninterruptible subflows.
	 * 
	 * @return				subflow stack entry
	 */
	public WFWorkflowTask.WFStackEntry pushSubWorkflow(WFWorkflow workflow, Map parameters, boolean uninterruptible)
					throws WFExecutionException
	{
		WFWorkflowTask.WFStackEntry e = super.pushSubWorkflow(workflow,parameters,uninterruptible);
		// A null entry is possible. Interruptions are disabled only when a subflow was actually
		// pushed, so that each disable is matched by the enable in popSubWorkflow.
		if( e != null && uninterruptible )
		{
			if( mgr.log.isEnabled(DEBUG) )
			{
				mgr.log.debug("PUSHING_ACTION",DEBUG,
								new Object[] { task.application,task.tid,
								e.getWorkflow().getName(),
								"Uninterruptible subflow" });
			}
			task.disableInterruptions();
		}
		else if( mgr.log.isEnabled(DEBUG) )
		{
			mgr.log.debug("PUSHING_ACTION",DEBUG,
							new Object[] { task.application,task.tid,
							e != null ? e.getWorkflow().getName() : null,
							"Interruptible subflow" });
		}
		return e;
	}
	
	/**
	 * Intercept subflow pop in order to disable and enable interruptions
	 * during uninterruptible subflows.
	 * 
	 * @return				subflow stack entry
	 */
	public WFWorkflowTask.WFStackEntry popSubWorkflow()
	{
		WFWorkflowTask.WFStackEntry e = super.popSubWorkflow();
		// The flag is read from the popped entry itself, so the enable matches the disable done
		// when that entry was pushed.
		if( e != null && e.isUninterruptible() )
		{
			if( mgr.log.isEnabled(DEBUG) )
			{
				mgr.log.debug("POPING_ACTION",DEBUG,
								new Object[] { task.application,task.tid,
								e.getWorkflow().getName(),
								"Uninterruptible subflow" });
			}
			task.enableInterruptions();
		}
		else if( mgr.log.isEnabled(DEBUG) )
		{
			mgr.log.debug("POPING_ACTION",DEBUG,
							new Object[] { task.application,task.tid,
							e != null ? e.getWorkflow().getName() : null,
							"Interruptible subflow" });
		}
		return e;
	}
	
	void taskStarted(Long tid)
	{
		// This guard makes repeated calls harmless, so task.init runs at most once per wrapper.
		if( !started )
		{
			if( mgr.log.isEnabled(DEBUG) )
			{
				if( getParent() == null )
				{
					mgr.log.debug(isDefault ? "DFLT_TASK_INIT" : "TASK_INIT",
									new Object[] { task.application,task.trigger,tid,getClass() });
				}
				else
				{
					mgr.log.debug(isDefault ? "DFLT_SUBTASK_INIT" : "SUBTASK_INIT",
									new Object[] { task.application,task.trigger,task.tid,tid,getClass() });
				}
			}
			task.init(tid,this);
			if( mgr.log.isEnabled(DEBUG) )
			{
				if( getParent() == null )
				{
					mgr.log.debug(isDefault ? "DFLT_TASK_STARTING" : "TASK_STARTING",
									new Object[] { task.application,task.trigger,tid,getClass() });
				}
				else
				{
					mgr.log.debug(isDefault ? "DFLT_SUBTASK_STARTING" : "SUBTASK_STARTING",
									new Object[] { task.application,task.trigger,task.tid,tid,getClass() });
				}
			}
			started = true;
		}
	}
	
	void taskEnded(Long tid, ApplicationTask.State state, ApplicationTaskEvent event)
	{
		if( mgr.log.isEnabled(DEBUG) )
		{
			if( getParent() == null )
			{
				mgr.log.debug(isDefault ? "DFLT_TASK_ENDED" : "TASK_ENDED",
								new Object[] { task.application,task.trigger,tid,getClass() });
			}
			else
			{
				mgr.log.debug(isDefault ? "DFLT_SUBTASK_ENDED" : "SUBTASK_ENDED",
								new Object[] { task.application,task.trigger,task.tid,tid,getClass() });
			}
		}
		
		if( mgr.log.isEnabled(XDEBUG) )
		{
			mgr.log.debug(XDEBUG,"Done executing wrapped task. Task id="
					+getID()
					+",State=" +state);
		}
		
		// The debug flag is cleared before cleanup, on both the ended and the aborted path.
		debug = false;		
		
		// perform standard cleanup
		task.cleanup(tid,state,event);
	}
	
	void taskAborted(Long tid, ApplicationTask.State state, ApplicationTaskEvent event, Throwable e, boolean log)
	{
		// When log is false, the abort is written only at debug level. For an inactive contact,
		// this happens when the task has no contacts left.
		if( !log )
		{
			if( mgr.log.isEnabled(DEBUG) )
			{
				if( getParent() == null )
				{
					mgr.log.debug(isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
									new Object[] { task.application,task.trigger,tid,getClass(), e });
				}
				else
				{
					mgr.log.debug(isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
									new Object[] { task.application,task.trigger,task.tid,tid,getClass(), e });
				}
			}
		}
		else if( getParent() == null )
		{
			mgr.log.log(isDefault ? "DFLT_TASK_ABORTED" : "TASK_ABORTED",
							new Object[] { task.application,task.trigger,tid,getClass(), e });
		}
		else
		{
			mgr.log.log(isDefault ? "DFLT_SUBTASK_ABORTED" : "SUBTASK_ABORTED",
							new Object[] { task.application,task.trigger,task.tid,tid,getClass(), e });
		}
		
		if( mgr.log.isEnabled(XDEBUG) )
		{
			mgr.log.debug(XDEBUG,"Done executing wrapped task. Task id="
					+getID()
					+",State=" +state);
		}
		debug = false;		
		
		// perform standard cleanup
		task.cleanup(tid,state,event);
	}

	public void execute() throws WFRuntimeException
	{
		// cache the id
		Long tid = getID();

		try
		{
			taskStarted(tid);
			
			try
			{
				// now execute this task
				super.execute();
			}
			catch( ExceptionInterruption i )
			{
				i.clear();
				if( mgr.log.isEnabled(XDEBUG) )
				{
					mgr.log.debug(XDEBUG,"unwrapping exception interruption from execute()");
				}
				throw i.getException();
			}
			
			ApplicationTask.State state = ApplicationTask.ENDED;
			// Event type 2 marks a normal end. Both a normal return and
			// WFWorkflowCompletedExecutionException follow this path.
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,2);
			taskEnded(tid,state,event);
		}
		catch( WFWorkflowCompletedExecutionException e )
		{
			// OK, task complete
			ApplicationTask.State state = ApplicationTask.ENDED;
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,2);
			taskEnded(tid,state,event);
		}
		catch( com.cisco.contact.ContactInactiveException e )
		{
			// remove the contact that is no longer active
			task.removeContact(e.getContact(),e);
			
			// Checked after the contact is removed. If no active contacts remain, the abort is
			// logged only at debug level.
			boolean log = task.hasActiveContacts();
			ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,3,e);
			taskAborted(tid,state,event,e,log);

			throw e;
		}
		catch( ApplicationException e )
		{
			ApplicationTask.State state = new ApplicationTask.AbortedImpl(e);
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,3,e);
			taskAborted(tid,state,event,e,true);

			throw e;
		}
		catch( WFRuntimeException e )
		{
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,3,e);
			// The state is built from the event's exception rather than from e, so the state and
			// the rethrown exception agree with the event.
			ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
			taskAborted(tid,state,event,e,true);

			throw e;
		}
		catch( StackOverflowError e )
		{
			// rethrown without logging
			throw e;
		}
		catch( OutOfMemoryError e )
		{
			// rethrown without logging
			throw e;		
		}
		catch( ThreadDeath e )
		{
			// rethrown without logging
			throw e;		
		}
		catch( Throwable e )
		{
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,3,e);
			ApplicationTask.State state = new ApplicationTask.AbortedImpl(event.getException());
			taskAborted(tid,state,event,e,true);

			// Rethrows the event's exception, which lets any Throwable leave execute through its
			// declared WFRuntimeException.
			throw event.getException();
		}
	}

	// implementation of WFWorkflowTask
	public void setExceptionHandler(String exc,
					String targetSubworkflow,
					String targetStep) throws WFRuntimeException
	{
		super.setExceptionHandler(exc,targetSubworkflow,targetStep);
	}

	public void clearExceptionHandler(String exc) throws WFRuntimeException
	{
		super.clearExceptionHandler(exc);
	}

	protected String getClassName()
	{
		return wftask.getClass().getName();
	}
	
	public void dump(PrintWriter out)
	{
		out.println("An object of " +getClass().getName());
		out.println("State: " +task.getState());
		out.println("Application: " +task.application);
		out.println("Trigger: " +task.trigger);
		// An existing IndentingPrintWriter is reused, so nested dumps add to the indent already in
		// place instead of restarting it.
		IndentingPrintWriter ipw = out instanceof IndentingPrintWriter
						? (IndentingPrintWriter) out
						: new IndentingPrintWriter(out,"   ");
		try
		{
			// Indent is added around the superclass dump and removed in finally, so a failure part
			// way through leaves the writer's indent unchanged.
			ipw.increaseIndent();
			super.dump(ipw);
		}
		finally
		{
			ipw.decreaseIndent();
		}
	}
	
	public String toString()
	{
		return wftask.toString();
	}
}
