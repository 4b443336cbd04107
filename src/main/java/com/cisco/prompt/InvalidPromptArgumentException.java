package com.cisco.prompt;

/**
 * Thrown when a generator is given an argument it refuses.
 */
public class InvalidPromptArgumentException extends PromptException
{
    /**
     * Subclass of PromptException, so handlers of PromptException also catch it.
     */
    public InvalidPromptArgumentException(String message)
    {
        super(message);
    }

    public InvalidPromptArgumentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
