package com.cisco.prompt;

/**
 * Thrown when a generator argument is not in a format the generator reads.
 */
public class PromptArgumentFormatException extends InvalidPromptArgumentException
{
    /**
     * A refused argument whose format is wrong; also caught as InvalidPromptArgumentException.
     */
    public PromptArgumentFormatException(String message)
    {
        super(message);
    }

    public PromptArgumentFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
