package com.cisco.prompt;

/**
 * Thrown when a generator argument is outside the values the generator plays.
 */
public class PromptArgumentOutOfRangeException extends InvalidPromptArgumentException
{
    /**
     * A refused argument whose value lies outside the range; also caught as
     * InvalidPromptArgumentException.
     */
    public PromptArgumentOutOfRangeException(String message)
    {
        super(message);
    }

    public PromptArgumentOutOfRangeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
