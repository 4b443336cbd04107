package com.cisco.app.impl;

import com.cisco.app.ApplicationCfg;

/**
 * Internal implementation of the ApplicationCfg interface. Note that
 * the contructors defaults to an application enabled state.
 * <P>
 */
public class ApplicationCfgImpl implements ApplicationCfg
{
    private final String name;
    private final String type;
    private final int    id;
    private final String description;

    /**
     * New configurations start enabled; only setEnabled changes this.
     */
    private boolean enabled = true;
    /**
     * Not final, yet no method shown changes it after construction.
     */
    private int     sessions;

    /**
     * Fail if attempting to create an empty instance
     */
    private ApplicationCfgImpl()
    {
        // Blocks construction without a name, type and session limit.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Construct an app cfg instance with a custom description
     * and an app ID of -1.
     *
     * @param name app name
     * @param type Application type
     * @param desc Description for application instance
     * @param sessions Max sessions for app instance
     */
    public ApplicationCfgImpl(final String name, final String type, final String desc, final int sessions)
    {
        // -1 marks a configuration with no explicit ID.
        this(name, type, -1, desc, sessions);
    }

    /**
     * Construct an app cfg instance with a custom description
     * and custom app ID.
     *
     * @param name app name
     * @param type Application type
     * @param id other ID for application instance
     * @param desc Description for application instance
     * @param sessions Max sessions for app instance
     */
    public ApplicationCfgImpl(final String name, final String type, final int id, final String desc, final int sessions)
    {
        this.name = name;
        this.type = type;
        this.id = id;
        this.description = desc;
        this.sessions = sessions;
    }

    /**
     * Construct an app cfg instance with default description.
     *
     * @param name app name
     * @param type Application type
     * @param sessions Max sessions for app instance
     */
    public ApplicationCfgImpl(final String name, final String type, final int sessions)
    {
        // Chains to the four-argument form with ID -1, where the description defaults to the name.
        this(name, type, -1, sessions);
    }

    /**
     * Construct an app cfg instance with default description
     * and custom app ID.
     *
     * @param name app name
     * @param type Application type
     * @param id other ID for application instance
     * @param sessions Max sessions for app instance
     */
    public ApplicationCfgImpl(final String name, final String type, final int id, final int sessions)
    {
        this.name = name;
        this.type = type;
        this.id = id;
        // With no description given, the name doubles as the description.
        this.description = name;
        this.sessions = sessions;
    }

    /**
     * {@inheritDoc}
     */
    public final String  getName()         { return this.name;}
    /**
     * {@inheritDoc}
     */
    public final String  getType()         { return this.type;}
    /**
     * {@inheritDoc}
     */
    public final int     getId()           { return this.id;}
    /**
     * Always -1.
     */
    public final int     getRecordId()     { return -1;}
    /**
     * Description for the application instance.
     */
    public final String  getDescription()  { return this.description;}
    /**
    *  Mutator method for Enabled flag
    */
    public final void setEnabled( boolean enabled )
    {
      this.enabled = enabled;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isEnabled()       { return this.enabled;}
    /**
     * {@inheritDoc}
     */
    public final int     getMaxSessions()  { return this.sessions;}

}
