package com.cisco.app;

import java.util.LinkedList;
import java.util.Locale;

/**
 * An application context with a default locale and a stack of override locales.
 */
public class SimpleApplicationContext implements ApplicationContext
{
    private static int lastId = 0;

    private final int id;
    private final Locale defaultLocale;
    private final LinkedList overrides = new LinkedList();

    public SimpleApplicationContext(Locale defaultLocale)
    {
        synchronized (SimpleApplicationContext.class)
        {
            id = ++lastId;
        }
        this.defaultLocale = defaultLocale;
    }

    public int getId()
    {
        return id;
    }

    public Object getImplId()
    {
        return Integer.valueOf(id);
    }

    public synchronized Locale getLocale()
    {
        return overrides.isEmpty() ? defaultLocale : (Locale) overrides.getFirst();
    }

    /** The overrides, latest first, then the default locale. */
    public synchronized Locale[] getLocales()
    {
        Locale[] all = new Locale[overrides.size() + 1];
        overrides.toArray(all);
        all[all.length - 1] = defaultLocale;
        return all;
    }

    public synchronized void addOverride(Locale locale)
    {
        overrides.addFirst(locale);
    }

    public synchronized void removeOverride()
    {
        if (!overrides.isEmpty())
            overrides.removeFirst();
    }
}
