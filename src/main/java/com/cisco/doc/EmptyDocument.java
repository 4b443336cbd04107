/*
 * Stands for a document with no content: empty name, plain text type and length zero, with the
 * shared instance available for reuse.
 */
package com.cisco.doc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The document without content.
 */
public final class EmptyDocument extends AbstractDocument
{
    static final long serialVersionUID = 1L;

    public static final EmptyDocument document = new EmptyDocument();

    public EmptyDocument()
    {
        super("", "text/plain");
    }

    public long getContentLength()
    {
        return 0;
    }

    public InputStream getInputStream()
    {
        // A new stream on each call lets the shared instance be read any number of times.
        return new ByteArrayInputStream(new byte[0]);
    }

    public String toString()
    {
        return "DOC[]";
    }
}
