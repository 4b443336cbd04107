/*
 * Forwards variable lookups and type settings to a wrapped context, but uses its own locales and
 * output stream when those are non-null. The template methods call the wrapped context's public
 * methods, so names still resolve through that context's own frames. Frames pushed on the wrapper
 * are searched first, before the wrapped context.
 */
package com.cisco.expression;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Locale;

/**
 * A context that passes its variables and settings through to another one, printing to its own
 * stream and, when given, offering its own locales.
 */
public class ExpressionContextWrapper extends ExpressionContext
{
    private final ExpressionContext context;
    private final Locale[] locales;
    private final PrintStream out;

    public ExpressionContextWrapper(ExpressionContext context, Locale[] locales, PrintStream out)
    {
        this.context = context;
        this.locales = locales;
        this.out = out;
    }

    /**
     * keys() on the wrapper adds these names after those of its own frames. The LinkedHashSet
     * drops any duplicates.
     */
    protected Iterator keys0()                      { return context.keys(); }
    protected Class getType0(String key)            { return context.getType(key); }
    protected boolean isFinal0(String key)          { return context.isFinal(key); }
    protected Object get0(String key)               { return context.get(key); }
    protected boolean containsKey0(String key)      { return context.containsKey(key); }
    /**
     * Index lookups are not forwarded, so the inherited index methods still throw
     * IllegalStateException.
     */
    protected Object put0(String key, Object value) { return context.put(key, value); }

    public Iterator getCompressTypes()              { return context.getCompressTypes(); }
    public boolean isFriendly(Class type)           { return context.isFriendly(type); }
    public Class expandType(String id)              { return context.expandType(id); }
    public String compressType(Class type)          { return context.compressType(type); }
    public Object getDefaultResult(Class type)      { return context.getDefaultResult(type); }
    public boolean supports(Class type)             { return context.supports(type); }
    public Object getEmptyResult() throws ExpressionException { return context.getEmptyResult(); }
    /**
     * A null locales array falls back to the wrapped context's locales.
     */
    public Locale[] getLocales()                    { return locales != null ? locales : context.getLocales(); }
    /**
     * A null stream falls back to the wrapped context. For a base context that does not override
     * out, that means System.out.
     */
    public PrintStream out()                        { return out != null ? out : context.out(); }
}
