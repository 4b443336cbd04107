package com.cisco.script;

/**
 * A script of the system repository, shipped with the engine.
 */
public class SystemScript extends NameScript
{
    private static final long serialVersionUID = 1L;

    /**
     * Identified by name alone. Unlike UserScript, it has no domain.
     */
    public SystemScript(String name)
    {
        super(name);
    }
}
