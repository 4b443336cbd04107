package com.cisco.app;

import com.cisco.event.Event;

/**
 * An event about an application: 1 loaded, 2 reloaded, 3 removed (as the manager posts them).
 */
public class ApplicationEvent extends Event
{
    private final int type;
    private final ApplicationCfg oldCfg;

    public ApplicationEvent(Application application, int type)
    {
        super(application);
        this.type = type;
        this.oldCfg = null;
    }

    /** The application was reloaded; oldCfg is the configuration it had. */
    public ApplicationEvent(Application application, ApplicationCfg oldCfg)
    {
        super(application);
        // 2 is the reloaded type. Only this constructor sets oldCfg, so getOldCfg() is null for
        // every other event.
        this.type = 2;
        this.oldCfg = oldCfg;
    }

    public ApplicationCfg getOldCfg()
    {
        return oldCfg;
    }

    public Application getApplication()
    {
        // Both constructors take an Application as the source, so this cast holds.
        return (Application) getSource();
    }

    public int getType()
    {
        return type;
    }

    public String toString()
    {
        return "ApplicationEvent[type=" + type + ",app=" + getSource() + "]";
    }
}
