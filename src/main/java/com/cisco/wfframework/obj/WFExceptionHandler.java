package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * On an exception of the named class (or a subclass) raised in a workflow, continue at the step
 * with the label, after storing the exception in the variable, if one is named.
 */
public class WFExceptionHandler implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    private final String exceptionClass;
    private final String label;
    private final String variable;
    /**
     * Transient: null after loading until setWorkflow is called. Until then getExceptionStep
     * answers null.
     */
    private transient WFWorkflow workflow;

    public WFExceptionHandler(String exceptionClass, String label, String variable)
    {
        this.exceptionClass = exceptionClass;
        this.label = label;
        this.variable = variable;
    }

    public String getExceptionClass()
    {
        return exceptionClass;
    }

    public String getLabel()
    {
        return label;
    }

    public String getVariable()
    {
        return variable;
    }

    void setWorkflow(WFWorkflow workflow)
    {
        this.workflow = workflow;
    }

    /** True when t is of the handler's class or one of its subclasses. */
    public boolean handles(Throwable t)
    {
        // Compares class names up the superclass chain, so interfaces never match. A null t, or a
        // null exceptionClass, never matches.
        for (Class c = (t == null) ? null : t.getClass(); c != null; c = c.getSuperclass())
            if (c.getName().equals(exceptionClass))
                return true;
        return false;
    }

    /** The step to continue at for e, or null when this handler does not take it. */
    public WFStep getExceptionStep(WFExecutionException e)
    {
        if (workflow == null || !handles(e))
            return null;
        // Also null when no step has the label.
        return workflow.getStep(label);
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof WFExceptionHandler))
            return false;
        String c = ((WFExceptionHandler) o).exceptionClass;
        // Handlers with the same exception class are equal, whatever their label or variable.
        return (exceptionClass == null) ? (c == null) : exceptionClass.equals(c);
    }

    public int hashCode()
    {
        return (exceptionClass == null) ? 0 : exceptionClass.hashCode();
    }
}
