/*
 * The base of subsystem events: the subsystem is the event source, and getSubsystem casts it back.
 */
package com.cisco.wfapi.subsystem;

import com.cisco.event.Event;

/**
 * An event about a subsystem.
 */
public abstract class WFSubsystemEvent extends Event
{
    protected WFSubsystemEvent(WFSubsystem subsystem)
    {
        super(subsystem);
    }

    public WFSubsystem getSubsystem()
    {
        return (WFSubsystem) getSource();
    }
}
