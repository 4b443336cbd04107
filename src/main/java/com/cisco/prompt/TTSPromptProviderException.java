package com.cisco.prompt;

/**
 * Thrown when a TTS prompt provider cannot be created or used.
 */
public class TTSPromptProviderException extends PromptException
{
    /**
     * Root of the provider failures; a PromptException like the others.
     */
    public TTSPromptProviderException(String message)
    {
        super(message);
    }

    public TTSPromptProviderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
