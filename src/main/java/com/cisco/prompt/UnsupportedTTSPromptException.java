package com.cisco.prompt;

/**
 * Thrown when a TTS prompt cannot be made of the content given.
 */
public class UnsupportedTTSPromptException extends PromptException
{
    /**
     * The message is passed up to PromptException unchanged.
     */
    public UnsupportedTTSPromptException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so it appears in chained stack traces.
     */
    public UnsupportedTTSPromptException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
