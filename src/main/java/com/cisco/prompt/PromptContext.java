package com.cisco.prompt;

import com.cisco.app.ApplicationContext;

import java.util.Locale;

/**
 * The context prompts are played in: the locales to play them in (the current locale first,
 * overrides pushed and popped around parts in another language) and named values.
 */
public interface PromptContext extends ApplicationContext
{
    public int getId();

    public Object getImplId();

    /** @return the locale in force */
    public Locale getLocale();

    /** @return the locales to try, in order */
    public Locale[] getLocales();

    /** Makes a locale the one in force until the matching removeOverride(). */
    public void addOverride(Locale locale);

    /**
     * Undoes the latest addOverride. Every call must pair with one, in finally when the work
     * between can throw.
     */
    public void removeOverride();

    /**
     * Named values kept in the context, separate from the locales.
     */
    public Object get(String key);

    public Object put(String key, Object value);

    public Object remove(String key);

    public boolean containsKey(String key);
}
