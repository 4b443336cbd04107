package com.cisco.app;

import com.cisco.wfapi.step.WFStep;

/**
 * A step bean that takes part in application tasks: it handles interruptions and tells
 * properties of its run (property 1: the expected run time in ms).
 */
public interface WFAppStep extends WFStep
{
    /** Handles the interruption and answers the output to follow. */
    int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption);

    /**
     * Property 1 asks for the expected run time of the step, in milliseconds.
     */
    Object getStepProperty(WFWorkflowAppTask task, int property);
}
