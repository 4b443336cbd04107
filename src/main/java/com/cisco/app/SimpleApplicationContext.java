/*
 * Holds a context's locales and key/value data behind the instance's own lock. The current locale
 * is the newest override pushed by addOverride, else the first given locale, else Locale.ROOT when
 * the array was empty; removeOverride pops one override and does nothing when none remain. Each
 * instance takes its id from a counter shared by all instances.
 */
package com.cisco.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An application context over a list of locales, the first the default one, with a stack of
 * override locales and a map of values.
 */
public class SimpleApplicationContext implements ApplicationContext
{
    /**
     * Shared by all instances and updated under the class lock in the constructor, so concurrent
     * constructions get distinct ids starting at 1.
     */
    private static int lastId = 0;

    private final int id;
    private final Locale[] locales;
    private final LinkedList overrides = new LinkedList();
    private final Map values = new HashMap();

    public SimpleApplicationContext(Locale defaultLocale)
    {
        this(new Locale[] { defaultLocale });
    }

    public SimpleApplicationContext(Locale[] locales)
    {
        synchronized (SimpleApplicationContext.class)
        {
            id = ++lastId;
        }
        // Cloned so later changes to the caller's array do not alter this context's locales.
        this.locales = locales.clone();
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
        return overrides.isEmpty() ? (locales.length > 0 ? locales[0] : Locale.ROOT)
                                   : (Locale) overrides.getFirst();
    }

    /** The overrides, latest first, then the locales. */
    public synchronized Locale[] getLocales()
    {
        // Overrides come first, newest first: addOverride(de) then addOverride(fr) with locales
        // [en, es] gives fr, de, en, es.
        List all = new ArrayList(overrides);
        for (int i = 0; i < locales.length; i++)
            all.add(locales[i]);
        return (Locale[]) all.toArray(new Locale[all.size()]);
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

    public synchronized Object get(String key)
    {
        return values.get(key);
    }

    public synchronized Object put(String key, Object value)
    {
        return values.put(key, value);
    }

    public synchronized Object remove(String key)
    {
        return values.remove(key);
    }

    public synchronized boolean containsKey(String key)
    {
        return values.containsKey(key);
    }
}
