package com.cisco.doc;

import java.io.IOException;

/**
 * Thrown when a document cannot be read or written.
 */
public class DocumentIOException extends IOException
{
    public DocumentIOException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public DocumentIOException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
