package com.cisco.wfapi;

/**
 * A task that runs a workflow (script) with its variables.
 */
public interface WFWorkflowTask extends WFTask
{
    String getWorkflowName();

    int getNumExecutedSteps();

    /** The variables of the running workflow. */
    WFContext getContext();

    /** The variables of the running workflow, the private ones included. */
    WFContext getContextPrivate();

    /** On an exception of class clazz, continue at the step labelled label, storing it in variable. */
    void setExceptionHandler(String clazz, String label, String variable) throws WFRuntimeException;

    /**
     * Removes the handler that setExceptionHandler set for the same class name.
     */
    void clearExceptionHandler(String clazz) throws WFRuntimeException;
}
