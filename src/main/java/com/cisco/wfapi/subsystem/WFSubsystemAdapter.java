package com.cisco.wfapi.subsystem;

/**
 * A subsystem listener that ignores every event; subclasses override what they need.
 */
public abstract class WFSubsystemAdapter implements WFSubsystemListener
{
    /**
     * Both methods do nothing, so a subclass may override either one alone.
     */
    public void ssStateSnapshot(WFSubsystemStateEvent event)
    {
    }

    public void ssStateChanged(WFSubsystemStateEvent event)
    {
    }
}
