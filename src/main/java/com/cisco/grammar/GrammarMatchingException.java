package com.cisco.grammar;

/**
 * Thrown when an input does not match a grammar.
 */
public class GrammarMatchingException extends GrammarException
{
    /**
     * Extends GrammarException, so catching that also catches failed matches.
     */
    public GrammarMatchingException(String message)
    {
        super(message);
    }

    public GrammarMatchingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
