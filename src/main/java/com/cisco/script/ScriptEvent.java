package com.cisco.script;

import com.cisco.event.Event;

/**
 * Scripts changed: 1 all scripts refreshed, 2 the named script refreshed.
 */
public class ScriptEvent extends Event
{
    /**
     * 1 means all scripts were refreshed and 2 means one named script was. No other value is
     * checked here.
     */
    private final int type;
    private final String name;

    /**
     * The name is null, as for the all-scripts event.
     */
    public ScriptEvent(Object source, int type)
    {
        this(source, type, null);
    }

    public ScriptEvent(Object source, int type, String name)
    {
        super(source);
        this.type = type;
        this.name = name;
    }

    public int getType()
    {
        return type;
    }

    /** The refreshed script, or null when all were. */
    public String getName()
    {
        return name;
    }
}
