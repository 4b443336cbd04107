/*
 * Forwards each interruption-handler call to the wrapped workflow task, cast to WFWorkflowAppTask;
 * the superclass handles the rest of the wrapping.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.wfapi.WFRuntimeException;

/**
 * This class wraps a {@link WFWorkflowAppTask} within an
 * {@link com.cisco.app.ApplicationTask}.
 */
public class WFWorkflowAppTaskWrapper extends WFWorkflowTaskWrapper
				implements WFWorkflowAppTask
{
	protected WFWorkflowAppTaskWrapper()
	{
	}

	/**
	 * @param task		application task to wrap
	 * @param wftask	wrapped workflow task
	 */
	public WFWorkflowAppTaskWrapper(ApplicationManagerImpl.TaskImpl task,
					WFWorkflowAppTask wftask,
					boolean isDefault,
					ApplicationManagerImpl mgr)
	{
		// The handler methods below cast the inherited wftask back to WFWorkflowAppTask, so that
		// cast relies on it holding this argument.
		super(task,wftask,isDefault,mgr);
	}	

	public void setHandler(ApplicationInterruption interruption,
					WFAppStep step)
					throws WFRuntimeException
	{
		((WFWorkflowAppTask) wftask).setHandler(interruption,step);
	}

	/**
	 * The data object is passed to the wrapped task unchanged; this wrapper keeps no handler state
	 * of its own.
	 */
	public void setHandler(ApplicationInterruption interruption,
					WFAppStep step,
					Object data)
					throws WFRuntimeException
	{
		((WFWorkflowAppTask) wftask).setHandler(interruption,step,data);
	}

	public void clearHandler(ApplicationInterruption interruption)
					throws WFRuntimeException
	{
		((WFWorkflowAppTask) wftask).clearHandler(interruption);
	}
}
