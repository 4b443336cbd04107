package com.cisco.wfapi.step;

/**
 * Collects the problems found when a workflow's steps are checked.
 */
public interface CompilationReport
{
    /**
     * Every error and warning is tied to the step it concerns.
     */
    void addError(WFStep step, String message);

    void addWarning(WFStep step, String message);
}
