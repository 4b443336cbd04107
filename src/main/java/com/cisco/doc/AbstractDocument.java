package com.cisco.doc;

import com.cisco.app.ApplicationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

/**
 * Base class of the documents: keeps the name and content type and reads text through the byte
 * stream.
 */
public abstract class AbstractDocument implements Document, Serializable
{
    /**
     * Changing this makes documents serialized under the old value fail to deserialize.
     */
    static final long serialVersionUID = 1L;

    /** The name of the document, or null when not yet known. */
    protected String name;

    /** The MIME content type of the document, or null when not known. */
    protected String contentType;

    protected AbstractDocument()
    {
    }

    protected AbstractDocument(String name, String contentType)
    {
        this.name = name;
        this.contentType = contentType;
    }

    /**
     * Creates a default application context through the document manager.
     */
    public static ApplicationContext createContext()
    {
        return DocumentManager.getManager().createContext();
    }

    public String getName()
    {
        return name;
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * -1 and 0 below are the "not known" values Document defines for length and time.
     */
    public long getContentLength()
    {
        return -1;
    }

    public long getLastModified()
    {
        return 0;
    }

    public InputStream getInputStream() throws IOException
    {
        // A subclass with content must override this; getReader reads through it.
        throw new IOException("no content: " + this);
    }

    public Reader getReader() throws IOException
    {
        // Decodes with the platform default charset; contentType is not consulted.
        return new InputStreamReader(getInputStream());
    }
}
