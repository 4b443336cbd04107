package com.cisco.wfapi.subsystem;

/**
 * The state of a subsystem: a snapshot when sent to one listener, else a change.
 */
public class WFSubsystemStateEvent extends WFSubsystemEvent
{
    private final int state;
    /**
     * Set only for a snapshot. Transient, so an event read back from a stream has a null listener
     * and reads as a change.
     */
    private final transient WFSubsystemListener listener;

    /**
     * A change event: with no listener, isSnapshot answers false.
     */
    public WFSubsystemStateEvent(WFSubsystem subsystem, int state)
    {
        this(subsystem, state, null);
    }

    public WFSubsystemStateEvent(WFSubsystem subsystem, int state, WFSubsystemListener listener)
    {
        super(subsystem);
        this.state = state;
        this.listener = listener;
    }

    public int getState()
    {
        return state;
    }

    /** True when the event tells one listener the current state, not a change. */
    public boolean isSnapshot()
    {
        return listener != null;
    }

    public WFSubsystemListener getListener()
    {
        return listener;
    }

    public String toString()
    {
        return "WFSubsystemStateEvent[" + WFSubsystem.STATE.toString(state)
            + (isSnapshot() ? ",snapshot" : "") + "]";
    }
}
