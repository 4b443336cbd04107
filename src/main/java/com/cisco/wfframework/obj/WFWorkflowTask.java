package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Runs a workflow: from its start step, each step runs and the connection of the output it
 * answers leads to the next, until a step answers no connection. A step that raises an
 * execution exception continues at the step of the first exception handler that takes it.
 * Subflows run on a stack of entries, each with its own variables and handlers.
 */
public class WFWorkflowTask extends WFTask implements com.cisco.wfapi.WFWorkflowTask
{
    /** One workflow on the task's stack: the workflow, its variables and exception handlers. */
    public static class WFStackEntry
    {
        private final com.cisco.wfapi.WFWorkflow workflow;
        private final WFWorkflowContext context;
        private final List exceptionHandlers = new LinkedList();
        private final boolean uninterruptible;

        WFStackEntry(com.cisco.wfapi.WFWorkflow workflow, WFWorkflowContext context, boolean uninterruptible)
        {
            this.workflow = workflow;
            this.context = context;
            this.uninterruptible = uninterruptible;
        }

        public com.cisco.wfapi.WFWorkflow getWorkflow()
        {
            return workflow;
        }

        public WFWorkflowContext getContext()
        {
            return context;
        }

        public List getExceptionHandlers()
        {
            return exceptionHandlers;
        }

        public boolean isUninterruptible()
        {
            return uninterruptible;
        }
    }

    /** The step each engine thread is running, for the tasks that wrap the running one. */
    private static final ThreadLocal RUNNING = new ThreadLocal();

    private final WFWorkflow workflow;
    /**
     * The first element is the top; the bottom entry is the task's own workflow, and
     * popSubWorkflow never removes it.
     */
    private final LinkedList stack;
    private WFStep currentStep;
    private int numExecutedSteps = 0;

    protected WFWorkflowTask(long id, long startTime)
    {
        // Starts with no workflow and an empty stack, so execute runs no step and getContext
        // answers null until an entry is pushed.
        super(id, startTime);
        this.workflow = null;
        this.stack = new LinkedList();
    }

    public WFWorkflowTask(WFWorkflow workflow)
    {
        super(WFTaskIDGenerator.instance().next(), System.currentTimeMillis());
        this.workflow = workflow;
        this.stack = new LinkedList();
        // A null workflow leaves the stack empty: setExceptionHandler then fails with "no workflow
        // running".
        if (workflow != null)
            stack.addFirst(new WFStackEntry(workflow,
                new WFWorkflowContext(workflow.getContextDefinitionPrivate()), false));
    }

    /**
     * A task that stands for task: same id, workflow, variables and handlers, so that what is
     * set on either is seen by both.
     */
    protected WFWorkflowTask(WFWorkflowTask task)
    {
        super(task.getID(), task.getStartTimeMillis());
        this.workflow = task.workflow;
        // The same stack object, not a copy, so pushes and pops on either task are seen by both;
        // hence every access locks it.
        this.stack = task.stack;
    }

    public WFWorkflow getWorkflow()
    {
        return workflow;
    }

    public String getWorkflowName()
    {
        return (workflow == null) ? null : workflow.getName();
    }

    public int getNumExecutedSteps()
    {
        return numExecutedSteps;
    }

    public WFContext getContext()
    {
        WFStackEntry e = getTopWFStackEntry();
        return (e == null) ? null : e.getContext();
    }

    public WFContext getContextPrivate()
    {
        return getContext();
    }

    /** The step this task runs; for a task that wraps another, the step its thread runs. */
    public WFStep getCurrentStep()
    {
        // Falls back to the thread's running step only while this task has not itself started one.
        return (currentStep != null) ? currentStep : (WFStep) RUNNING.get();
    }

    public WFStackEntry getTopWFStackEntry()
    {
        synchronized (stack)
        {
            return stack.isEmpty() ? null : (WFStackEntry) stack.getFirst();
        }
    }

    /** Starts a subflow with its own variables, the given parameters set in them. */
    public WFStackEntry pushSubWorkflow(com.cisco.wfapi.WFWorkflow workflow, Map parameters, boolean uninterruptible)
        throws WFExecutionException
    {
        // Every parameter must name a variable of the subflow; an unknown one fails before the
        // entry is pushed, so the stack stays as it was.
        WFWorkflowContext ctx = new WFWorkflowContext(workflow.getContextDefinition());
        if (parameters != null)
            for (Iterator i = parameters.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry p = (Map.Entry) i.next();
                int index = ctx.indexOf((String) p.getKey());
                if (index < 0)
                    throw new WFExecutionException("no variable " + p.getKey() + " in " + workflow.getName());
                ctx.setValue(index, p.getValue());
            }
        WFStackEntry e = new WFStackEntry(workflow, ctx, uninterruptible);
        synchronized (stack)
        {
            stack.addFirst(e);
        }
        return e;
    }

    public WFStackEntry popSubWorkflow()
    {
        synchronized (stack)
        {
            // With one entry or none left, nothing is removed and null is answered.
            return (stack.size() > 1) ? (WFStackEntry) stack.removeFirst() : null;
        }
    }

    public void setExceptionHandler(WFExceptionHandler handler)
    {
        WFStackEntry e = getTopWFStackEntry();
        if (e == null)
            throw new WFRuntimeException("no workflow running");
        synchronized (e.exceptionHandlers)
        {
            // Removing first means a handler equal to one already set is held once and moves to
            // the end of the order.
            e.exceptionHandlers.remove(handler);
            e.exceptionHandlers.add(handler);
        }
    }

    public void setExceptionHandler(String clazz, String label, String variable) throws WFRuntimeException
    {
        setExceptionHandler(new WFExceptionHandler(clazz, label, variable));
    }

    public void clearExceptionHandler(String clazz) throws WFRuntimeException
    {
        WFStackEntry e = getTopWFStackEntry();
        if (e != null)
            synchronized (e.exceptionHandlers)
            {
                // Removes whichever handler equals one made from clazz alone; with no workflow
                // running it does nothing.
                e.exceptionHandlers.remove(new WFExceptionHandler(clazz, null, null));
            }
    }

    /** Runs one step and answers the connection to follow. */
    public WFConnection executeStep(WFStep step) throws WFRuntimeException
    {
        // Counted before running, so a step that throws is counted too.
        numExecutedSteps++;
        return step.execute(this);
    }

    public void sleep(long millis, boolean interruptible) throws WFExecutionException, InterruptedException
    {
        Thread.sleep(millis);
    }

    /** The step of the first handler that takes e, with e stored in the handler's variable. */
    private WFStep handle(WFExecutionException e)
    {
        WFStackEntry entry = getTopWFStackEntry();
        if (entry == null)
            return null;
        Object[] handlers;
        synchronized (entry.exceptionHandlers)
        {
            // Copied under the lock, so handlers set or cleared while a handler step runs do not
            // disturb this loop.
            handlers = entry.exceptionHandlers.toArray();
        }
        for (int i = 0; i < handlers.length; i++)
        {
            WFExceptionHandler h = (WFExceptionHandler) handlers[i];
            // Only a workflow of this package's class is handed to the handler.
            if (entry.getWorkflow() instanceof WFWorkflow)
                h.setWorkflow((WFWorkflow) entry.getWorkflow());
            // Handlers are tried in the order they were set; the first that answers a step wins.
            WFStep s = h.getExceptionStep(e);
            if (s != null)
            {
                String var = h.getVariable();
                // The exception is stored only if the handler names a variable this context holds;
                // otherwise the handler's step still runs.
                if (var != null && entry.getContext() != null)
                {
                    int index = entry.getContext().indexOf(var);
                    if (index >= 0)
                        entry.getContext().setValue(index, e);
                }
                return s;
            }
        }
        return null;
    }

    public void execute() throws WFRuntimeException
    {
        WFStep step = (workflow == null) ? null : workflow.getStartStep();
        // Kept so that, when this task runs nested inside another on the same thread, the outer
        // task's step is restored at the end.
        Object outer = RUNNING.get();
        try
        {
            // Stopping is checked only between steps; a step already running is not cut short
            // here.
            while (step != null && !isStopping())
            {
                currentStep = step;
                RUNNING.set(step);
                WFConnection c;
                try
                {
                    c = executeStep(step);
                }
                catch (WFExecutionException e)
                {
                    WFStep h = handle(e);
                    // No handler takes it: the exception leaves execute, and finally restores the
                    // thread's running step.
                    if (h == null)
                        throw e;
                    // The handler's step runs next; no connection of the failed step is followed.
                    step = h;
                    continue;
                }
                // A null connection or a null destination ends the run.
                step = (c == null) ? null : c.getDestination();
            }
        }
        finally
        {
            RUNNING.set(outer);
        }
    }

    public String toString()
    {
        return "WFWorkflowTask[id=" + getID() + ",workflow=" + getWorkflowName() + "]";
    }
}
