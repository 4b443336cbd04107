package com.cisco.wfapi;

/**
 * A workflow (script): named steps and the definition of its variables.
 */
public interface WFWorkflow
{
    String getName();

    /**
     * Only the public variables; getContextDefinitionPrivate adds the private ones.
     */
    WFContextDefinition getContextDefinition();

    /** The definition of its variables, the private ones included. */
    WFContextDefinition getContextDefinitionPrivate();
}
