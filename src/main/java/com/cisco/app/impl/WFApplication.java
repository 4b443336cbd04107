/*
 * Registers one existing WFTask as an application. Every createTask call returns that same task
 * instance, and no default task or default script is offered. The script name is the workflow name
 * for a WFWorkflowTask from the API and the class name otherwise. The workflow is taken only from
 * the framework's WFWorkflowTask type, so getScript and getWorkflows yield it or nothing.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.util.EmptyIterator;
import com.cisco.util.SingletonIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.util.Iterator;

/**
 * Standard <code>Application</code> implementation to wrap a WorkFlow
 * <code>WFTask</code> object. Use this to register existing
 * <code>WFTask</code> objects as
 * <code>Application</code>s.
 */
public class WFApplication
    extends Application
{

    private final WFTask task;
    private final String name;
    private final WFWorkflow workflow;



    //-------------
    // constructor
    //-------------

    private WFApplication ()
    {

        // Always throws, so only the task-taking constructor yields an instance.
        throw new IllegalStateException ("invalid constructor");

    }

    public WFApplication (final WFTask task)
    {

        // A null task is rejected before getClass is called on it below.
        if (task == null)
            throw new NullPointerException ("invalid null task");

        this.task = task;

        if (task instanceof WFWorkflowTask)
            this.name = ((WFWorkflowTask)task).getWorkflowName ();
        else
            this.name = task.getClass().getName();

        // This check is against the framework type, not the API interface tested for the name.
        if (task instanceof com.cisco.wfframework.obj.WFWorkflowTask)
            this.workflow = ((com.cisco.wfframework.obj.WFWorkflowTask)task).getWorkflow();
        else this.workflow = null;

    }


    //-------------------------
    // abstract method overrides
    //-------------------------

    @Override
    protected void initCfg () throws ApplicationException {}

    protected WFTask createTask (ApplicationTrigger trigger) throws WFException
    {
        // The same instance is shared by every trigger.
        return this.task;
    }

    protected WFTask createDefaultTask (ApplicationTrigger trigger) throws WFException
    {
        return null;
    }

    public final Iterator getWorkflows()
    {
        // Yields zero or one workflow.
        return (workflow == null
                    ? EmptyIterator.iterator
                    : new SingletonIterator (workflow));
    }

    public final WFWorkflow getScript () throws WFException
    {
        return (this.workflow);
    }

    public final String getScriptName ()
    {
        return (this.name);
    }


    public final WFWorkflow getDefaultScript () throws WFException
    {
        return(null);
    }

    public final String getDefaultScriptName ()
    {
        return(null);
    }
}
