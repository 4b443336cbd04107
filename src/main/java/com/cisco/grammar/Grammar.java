package com.cisco.grammar;

import java.util.Locale;

/**
 * Base class of the grammars. A grammar resolves to itself for any class it is an instance of.
 */
public abstract class Grammar implements Recognizable
{
    static final long serialVersionUID = 1L;

    private final Locale locale;

    protected Grammar()
    {
        // No locale by default; getLocale then returns null.
        this(null);
    }

    protected Grammar(Locale locale)
    {
        this.locale = locale;
    }

    /** @return the locale of the grammar, or null */
    public Locale getLocale()
    {
        return locale;
    }

    public Grammar resolve(Class recognizerType, GrammarContext context) throws GrammarException
    {
        // A null type accepts any grammar. Otherwise the grammar must already be an instance of
        // the type, since no conversion is done here.
        if (recognizerType == null || recognizerType.isInstance(this)) {
            return this;
        }
        throw new GrammarException("unsupported grammar conversion of " + this + " to "
            + recognizerType.getName());
    }
}
