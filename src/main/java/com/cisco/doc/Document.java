package com.cisco.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A document: a named piece of content with a MIME type that can be read as bytes or text.
 */
public interface Document
{
    public String getName();

    public String getContentType();

    /** @return the length in bytes, or -1 when not known */
    public long getContentLength();

    /** @return the time of the last change, or 0 when not known */
    public long getLastModified();

    public InputStream getInputStream() throws IOException;

    /**
     * Text view of the same content as getInputStream.
     */
    public Reader getReader() throws IOException;
}
