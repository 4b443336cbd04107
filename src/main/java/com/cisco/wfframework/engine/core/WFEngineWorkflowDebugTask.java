package com.cisco.wfframework.engine.core;

import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;

/**
 * A workflow task run under the remote debugger.
 */
public class WFEngineWorkflowDebugTask extends WFWorkflowTask
{
    /**
     * Takes the task's id and start time from the caller.
     */
    protected WFEngineWorkflowDebugTask(long id, long startTime)
    {
        super(id, startTime);
    }

    public WFEngineWorkflowDebugTask(WFWorkflow workflow)
    {
        super(workflow);
    }

    /** A debug task standing for the given one: same workflow, variables and handlers. */
    protected WFEngineWorkflowDebugTask(WFEngineWorkflowDebugTask task)
    {
        super(task);
    }
}
