package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Hands tasks to the workflow engine to run, and loads workflows for subsystems.
 */
public abstract class WFInvoker
{
    /**
     * Loading and running are separate: load the workflow, make a task with createWorkflowTask,
     * then pass that task to an invoke method.
     */
    public abstract WFWorkflow loadWorkflow(String name) throws WFException;

    public abstract WFWorkflowTask createWorkflowTask(WFWorkflow workflow) throws WFException;

    /** Runs the task on an engine thread without waiting. */
    public abstract void invoke(WFTask task) throws WFException;

    /** Runs the task, in the calling thread when synch is true. */
    public abstract void invoke(WFTask task, boolean synch) throws WFException;

    /**
     * Runs the task on an engine thread if one frees up within timeout ms; returns whether it
     * was accepted.
     */
    public abstract boolean invoke(WFTask task, long timeout) throws WFException;
}
