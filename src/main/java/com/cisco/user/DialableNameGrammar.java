package com.cisco.user;

import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;

import java.util.Locale;

/**
 * Grammar of the users' dialable names: matches the digits entered on a
 * keypad against the names spelt on it.
 */
public abstract class DialableNameGrammar extends Grammar {

    private static final long serialVersionUID = 1L;

    private final Locale locale;

    protected DialableNameGrammar() {
        // No locale, so getLocale returns null.
        this(null);
    }

    protected DialableNameGrammar(Locale locale) {
        this.locale = locale;
    }

    /**
     * @return the locale of the grammar; null if none
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @return the users whose dialable name starts with the digits
     */
    public abstract DialableNameResult matches(String digits, GrammarContext context)
        throws GrammarException;

    /**
     * Returns itself for every recognizer type; neither the type nor the context is used.
     */
    public Grammar resolve(Class recognizerType, GrammarContext context) throws GrammarException {
        return this;
    }
}
