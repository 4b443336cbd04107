package com.cisco.grammar;

import com.cisco.app.ApplicationContext;

import java.util.Locale;

/**
 * The context grammars are resolved in: the locales (the current one first, overrides pushed and
 * popped) and named values.
 */
public interface GrammarContext extends ApplicationContext
{
    public int getId();

    public Object getImplId();

    public Locale getLocale();

    public Locale[] getLocales();

    /**
     * Overrides are pushed and popped in pairs; each addOverride needs a matching removeOverride,
     * as NameGrammar.getDocument does in finally.
     */
    public void addOverride(Locale locale);

    public void removeOverride();

    public Object get(String key);

    public Object put(String key, Object value);

    public Object remove(String key);

    public boolean containsKey(String key);
}
