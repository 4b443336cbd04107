/*
 * Wraps a local file and names the document after it. Length and last-modified time are asked of
 * the file system on every call, and each read opens a new stream, so later changes to the file
 * show up.
 */
package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.FileDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A document whose content is a local file.
 */
public class FileDocumentImpl extends AbstractDocument implements FileDocument
{
    static final long serialVersionUID = 1L;

    protected final File file;

    protected FileDocumentImpl()
    {
        // With file left null, getFile returns null and the other file-based methods throw
        // NullPointerException.
        this.file = null;
    }

    public FileDocumentImpl(String pathname)
    {
        this(new File(pathname));
    }

    public FileDocumentImpl(File file)
    {
        this(file, null);
    }

    public FileDocumentImpl(File file, String contentType)
    {
        super(file.getName(), contentType);
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public long getContentLength()
    {
        // File.length gives 0, not -1, for a missing file, so a missing file reports as empty
        // rather than unknown.
        return file.length();
    }

    public long getLastModified()
    {
        return file.lastModified();
    }

    public InputStream getInputStream() throws IOException
    {
        return new FileInputStream(file);
    }

    public boolean equals(Object obj)
    {
        // Requiring the exact same class keeps a subclass from equaling the base class. The
        // content type is not compared.
        return obj instanceof FileDocumentImpl && obj.getClass() == getClass()
            && file.equals(((FileDocumentImpl) obj).file);
    }

    public int hashCode()
    {
        return file.hashCode();
    }

    public String toString()
    {
        return "FileDocument[file=" + file + ",mime=" + contentType + "]";
    }
}
