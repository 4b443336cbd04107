/*
 * Adds observer registration and a logging hook to the utility configuration properties. Observers
 * are added to and removed from the observable source given to the constructor, and the parent's
 * log hook becomes debug output once a Log is set.
 */
package com.cisco.manager.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;

import java.util.Properties;

public class
    ConfigProperties
extends com.cisco.util.ConfigProperties
implements Constants, LogLevels
{
    private static final long serialVersionUID = 9023416L;

    private Log log = null;
    private ObservableProperties properties;

    public
    ConfigProperties(ObservableProperties config, Properties defaults)
    {
        super(config, defaults);
        this.properties = config;
    }

    public void
    addObserver(PropertiesObserver observer) 
        throws MonitoringNotSupportedException
    {
        properties.addObserver(observer);
    }

    public void
    removeObserver(PropertiesObserver observer) 
    {
        properties.removeObserver(observer);
    }

    public void
    setLog(Log log)
    {
        this.log = log;
    }

    /**
     * The key is not used; messages are dropped while no Log is set, and the throwable is passed
     * only when present.
     */
    protected void
    log(Object key, String s, Throwable t)
    {
        if(log != null)
        {
            if(t == null)
                log.debug(DEBUG, s);
            else
                log.debug(DEBUG, s, t);
        }
    }
}
