package com.cisco.wfapi.step;

/**
 * Told when the description of a step changes.
 */
public interface WFTextListener extends java.util.EventListener
{
    /**
     * text is the new description of step.
     */
    void textChanged(WFStep step, String text);
}
