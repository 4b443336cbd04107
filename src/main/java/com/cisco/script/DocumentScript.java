/*
 * Wraps a document as a script. `Script.load` reads the workflow through `open`, which is the
 * document's input stream. Equality and hashing go by the document, so scripts over equal
 * documents are equal.
 */
package com.cisco.script;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.InputStream;

/**
 * A script held in a document.
 */
public class DocumentScript extends Script
{
    private static final long serialVersionUID = 1L;

    private final Document document;

    public DocumentScript(Document document)
    {
        // Rejecting null here lets every other method use the document without a check.
        if (document == null)
            throw new NullPointerException("invalid null script document");
        this.document = document;
    }

    public Document getDocument()
    {
        return document;
    }

    public String getDisplayName()
    {
        return String.valueOf(document);
    }

    protected InputStream open() throws IOException
    {
        return document.getInputStream();
    }

    public boolean equals(Object o)
    {
        return (o instanceof DocumentScript) && document.equals(((DocumentScript) o).document);
    }

    public int hashCode()
    {
        return document.hashCode();
    }
}
