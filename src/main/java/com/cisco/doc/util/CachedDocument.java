package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A document whose content is kept in memory, e.g. to send a document that is not serializable.
 */
public class CachedDocument extends AbstractDocument
{
    static final long serialVersionUID = 1L;

    private final byte[] buffer;
    private final int length;
    private final long lastModified;

    /**
     * @param buffer the content
     * @param length the number of bytes of the buffer that are content
     */
    public CachedDocument(byte[] buffer, int length)
    {
        // The buffer is kept, not copied; name, content type and time stay unset (null, null, 0).
        this.buffer = buffer;
        this.length = length;
        this.lastModified = 0;
    }

    public CachedDocument(byte[] buffer, String contentType, String name)
    {
        super(name, contentType);
        this.buffer = buffer;
        this.length = buffer.length;
        this.lastModified = 0;
    }

    /**
     * Reads the whole content of a document.
     *
     * @param doc  the document to cache
     * @param size the expected size, 0 when not known
     */
    public CachedDocument(Document doc, int size) throws IOException
    {
        super(doc.getName(), doc.getContentType());
        // size only sets the initial capacity; longer content is still read in full.
        ByteArrayOutputStream out = new ByteArrayOutputStream(size > 0 ? size : 4096);
        InputStream in = doc.getInputStream();
        try {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
        } finally {
            // Closed even when reading fails.
            in.close();
        }
        this.buffer = out.toByteArray();
        this.length = buffer.length;
        // The time is read after the content was read.
        this.lastModified = doc.getLastModified();
    }

    /** @return the content; a copy when the buffer holds more than the content */
    public byte[] getBuffer()
    {
        // When the buffer is exactly the content it is returned itself, so changes by the caller
        // change this document.
        if (length == buffer.length) {
            return buffer;
        }
        byte[] b = new byte[length];
        System.arraycopy(buffer, 0, b, 0, length);
        return b;
    }

    public long getContentLength()
    {
        return length;
    }

    public long getLastModified()
    {
        return lastModified;
    }

    public InputStream getInputStream()
    {
        // The length bounds the stream, so bytes past the content are never read.
        return new ByteArrayInputStream(buffer, 0, length);
    }

    public String toString()
    {
        return "CachedDocument[name=" + name + ",length=" + length + ",mime=" + contentType + "]";
    }
}
