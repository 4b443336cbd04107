package com.cisco.grammar;

/**
 * Thrown when a partial match is asked of a grammar that does not do them.
 */
public class UnsupportedPartialMatchingException extends GrammarException
{
    /**
     * Being a GrammarException, it passes through every method declared to throw one.
     */
    public UnsupportedPartialMatchingException(String message)
    {
        super(message);
    }

    public UnsupportedPartialMatchingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
