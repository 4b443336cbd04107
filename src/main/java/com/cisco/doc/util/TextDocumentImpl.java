/*
 * Holds a text in memory as a plain text document with no name. Bytes come from the platform
 * default charset, while the reader reads the string directly.
 */
package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.TextDocument;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * A document whose content is a text.
 */
public class TextDocumentImpl extends AbstractDocument implements TextDocument
{
    static final long serialVersionUID = 1L;

    private final String text;

    public TextDocumentImpl(String text)
    {
        super(null, "text/plain");
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public long getContentLength()
    {
        // This counts encoded bytes, not characters, so it depends on the default charset: in
        // UTF-8, "é" is 1 character but 2 bytes.
        return text.getBytes().length;
    }

    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(text.getBytes());
    }

    public Reader getReader()
    {
        return new StringReader(text);
    }

    public boolean equals(Object obj)
    {
        // Only the text is compared, so name and type play no part, and a subclass instance can
        // equal this one.
        return obj instanceof TextDocumentImpl && text.equals(((TextDocumentImpl) obj).text);
    }

    public int hashCode()
    {
        return text.hashCode();
    }

    public String toString()
    {
        return "TEXT[" + text + "]";
    }
}
