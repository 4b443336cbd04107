package com.cisco.grammar;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.manager.Manager;

/**
 * The API of the grammar manager: compiles regex grammars and finds the documents and grammars of
 * name grammars. The implementation registers itself through {@link #setManager}.
 */
public abstract class GrammarManager extends Manager
{
    private static GrammarManager manager = null;

    /**
     * Null until an implementation registers; NameGrammar checks for null and throws.
     */
    public static GrammarManager getManager()
    {
        return manager;
    }

    /**
     * The last manager registered replaces any earlier one.
     */
    protected static void setManager(GrammarManager mgr)
    {
        manager = mgr;
        Manager.setManager(mgr);
    }

    /**
     * @return the regex grammar of an extended regular expression
     * @exception GrammarException if the expression is not valid
     */
    public abstract RegexPattern compile(String regex) throws GrammarException;

    /**
     * @param accept the MIME types accepted, or null
     * @return the document of a name grammar for the locales of the context
     * @exception DocumentIOException if none is found
     */
    public abstract Document getDocument(NameGrammar grammar, GrammarContext context, String accept)
        throws DocumentIOException;

    /**
     * @return the grammar of a name grammar, of the class wanted, for the locales of the context
     */
    public abstract Grammar resolve(NameGrammar grammar, Class recognizerType, GrammarContext context)
        throws GrammarException;
}
