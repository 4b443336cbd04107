package com.cisco.prompt;

/**
 * Thrown when a prompt cannot be found or created.
 */
public class UndefinedPromptException extends PromptException
{
    public UndefinedPromptException(String message)
    {
        super(message);
    }

    public UndefinedPromptException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
