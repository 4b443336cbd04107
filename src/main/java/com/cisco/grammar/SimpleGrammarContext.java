package com.cisco.grammar;

import com.cisco.app.SimpleApplicationContext;

import java.util.Locale;

/**
 * A grammar context over a list of locales and a map of values.
 */
public class SimpleGrammarContext extends SimpleApplicationContext implements GrammarContext
{
    public SimpleGrammarContext(Locale locale)
    {
        super(locale);
    }

    public SimpleGrammarContext(Locale[] locales)
    {
        super(locales);
    }

    public String toString()
    {
        // Locales are printed as a list; the id comes from the application context this class
        // extends.
        return "GrammarContext[id=" + super.getId() + ",locales=" + java.util.Arrays.asList(getLocales()) + "]";
    }
}
