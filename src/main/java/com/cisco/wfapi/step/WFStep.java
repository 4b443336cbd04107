package com.cisco.wfapi.step;

/**
 * A step of a workflow as the editor and subsystems see it.
 */
public interface WFStep
{
    /**
     * The text that WFTextListener.textChanged reports when it changes.
     */
    String getDescription();
}
