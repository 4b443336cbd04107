package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * A workflow task of an application whose steps can handle interruptions.
 */
public interface WFWorkflowAppTask extends WFAppTask, WFWorkflowTask
{
    /** On the interruption, run step's interrupt handling. */
    void setHandler(ApplicationInterruption interruption, WFAppStep step) throws WFRuntimeException;

    /**
     * As the two-argument form, with data kept for the step's handling.
     */
    void setHandler(ApplicationInterruption interruption, WFAppStep step, Object data) throws WFRuntimeException;

    /**
     * Removes the handler set for that interruption, so the step's handling no longer runs on it.
     */
    void clearHandler(ApplicationInterruption interruption) throws WFRuntimeException;
}
