/*
 * Wraps a stream that can be handed out once: the first read returns it and clears the field. The
 * field is transient, so a deserialized copy has no stream and throws at once.
 */
package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;

import java.io.IOException;
import java.io.InputStream;

/**
 * A document whose content is a stream, which can be read once.
 */
public class StreamDocument extends AbstractDocument
{
    static final long serialVersionUID = 1L;

    private transient InputStream in;

    public StreamDocument(InputStream in)
    {
        this.in = in;
    }

    public InputStream getInputStream() throws IOException
    {
        if (in == null) {
            throw new IOException("stream document already read");
        }
        InputStream result = in;
        in = null;
        return result;
    }
}
