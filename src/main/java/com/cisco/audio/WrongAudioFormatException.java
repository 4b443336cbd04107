package com.cisco.audio;

/**
 * Thrown when audio data is not in a format that can be handled.
 */
public class WrongAudioFormatException extends Exception
{
    public WrongAudioFormatException(String message)
    {
        super(message);
    }

    /**
     * Keeps the IOException that made the header unreadable as the cause.
     */
    public WrongAudioFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
