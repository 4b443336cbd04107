package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.util.SingletonIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;

import java.util.Iterator;

/**
 * Minimal application base instance for debugging an existing <code>WFWorkflow</code> task.
 * This application is initialized from an existing debug task instance
 * whose workflow it exposes.
 *
 */
public class DebugWFApplication extends Application
{
    private final WFEngineWorkflowDebugTask task;
    private final String name;
    private final WFWorkflow workflow;

    /**
     * Invalid default constructor
     */
    private DebugWFApplication()
    {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Create a new debug application instance for the specified
     * workflow task instance.
     *
     * @param task a workflow task instance that is currently under execution
     */
    public DebugWFApplication(final WFEngineWorkflowDebugTask task)
    {
        // Fails fast because the workflow and name are read from the task immediately.
        if (task == null)
            throw new NullPointerException("invalid null task");

        // initialize the default workflow to debug
        this.task = task;
        this.workflow = task.getWorkflow();
        this.name    = task.getWorkflowName();
    }

    /**
     * Dummy init
     */
    protected void initCfg() throws ApplicationException
    {
        // nop
    }

    /**
     * Create the application task to debug.
     *
     * @return inidialized workflow task to debug with the tracer
     * @throws WFException if the task cannot be created
     */
    protected WFTask createTask(ApplicationTrigger trigger) throws WFException
    {
        // Returns the same existing debug task on every call; no new task is created and the
        // trigger is ignored.
        return this.task;
    }

    /**
     * Default debug applications have no default task
     *
     * @return <code>null</code>
     */
    protected WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException
    {
        // Null means no default task exists for debug runs.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final Iterator getWorkflows()
    {
        // The only workflow exposed is the one from the debugged task.
        return new SingletonIterator(this.workflow);
    }

    /**
     * {@inheritDoc}
     */
    public final WFWorkflow getScript() throws WFException
    {
        return this.workflow;
    }

    /**
     * {@inheritDoc}
     */
    public final String getScriptName()
    {
        return this.name;
    }

    /**
     * Debug application instances have no default script
     */
    public final WFWorkflow getDefaultScript() throws WFException
    {
        return null;
    }

    /**
     * Debug application instances have no default script
     */
    public final String      getDefaultScriptName()
    {
        return null;
    }
}
