/*
 * A trigger that carries a client host name and an optional data object, which the two-argument
 * constructor leaves null. Its type is always the fixed string "Remote Trigger", and paramString
 * appends host and data to the base type and locale.
 */
package com.cisco.app.remote;

import com.cisco.app.ApplicationTrigger;

import java.util.Locale;

/**
 * A trigger from a remote client (RMI): the client host and the data it passed.
 */
public class RemoteApplicationTrigger extends ApplicationTrigger
{
    private final String host;
    private final Object data;

    public RemoteApplicationTrigger(String host, Locale locale)
    {
        this(host, locale, null);
    }

    public RemoteApplicationTrigger(String host, Locale locale, Object data)
    {
        super(locale);
        this.host = host;
        this.data = data;
    }

    public String getHost()
    {
        return host;
    }

    public Object getData()
    {
        return data;
    }

    public String getType()
    {
        return "Remote Trigger";
    }

    protected String paramString()
    {
        return super.paramString() + ",host=" + host + ",data=" + data;
    }
}
