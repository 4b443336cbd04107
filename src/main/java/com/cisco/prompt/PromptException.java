package com.cisco.prompt;

/**
 * Thrown on an error while resolving or playing a prompt.
 */
public class PromptException extends Exception
{
    /**
     * Root of the prompt exceptions; catching it catches all those declared here.
     */
    public PromptException(String message)
    {
        super(message);
    }

    public PromptException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
