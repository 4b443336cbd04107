/*
 * Serves a grammar's in-memory properties as a URL document by storing them once, in Properties
 * store format, into a cached byte array that backs the length, stream and reader. The URL and
 * content type come from the grammar info, and the modification time combines an optional stamp
 * given at construction with the lookup's own time.
 */
package com.cisco.grammar.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

class URLPropsDocumentImpl extends AbstractDocument implements URLDocument {
    private final GrammarInfo info;
    private final long lastModified;
    /**
     * Filled on the first getBytes call and reused afterwards, so later changes to the properties
     * are not reflected.
     */
    private byte[] b = null;

    URLPropsDocumentImpl (GrammarInfo info) {
        // A zero stamp means none was given, so getLastModified uses the lookup time alone.
        this(info, 0L);
    }

    URLPropsDocumentImpl (GrammarInfo info, long lastModified) {
        this.info = info;
        this.lastModified = lastModified;
    }

    public String getURL () {
        return info.getURI();
    }

    public String getName () {
        if (super.name == null) {
            String name = info.name;
            // The info name is used only when it contains a dot; otherwise the lookup's name is
            // taken, and either result is cached in the inherited field.
            int i = name.indexOf('.');
            if (i == -1) name = info.lookup.getName();
            super.name = name;
        }
        return super.name;
    }

    public Document getOutputDocument () {
        return null;
    }

    public String getContentType () {
        return info.contentType;
    }

    private byte[] getBytes () throws IOException {
        if (b == null) {
            // serialize the properties into a byte array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Properties.store also writes a date line, so caching the bytes keeps the length and
            // stream contents consistent across calls.
            info.realProps.store(baos, "Grammar file: " + info.lookup);
            baos.close();
            b = baos.toByteArray();
        }
        return b;
    }

    public long getContentLength () {
        try {
            return getBytes().length;
        } catch (IOException e) {
            // A failed store is reported as length -1 rather than thrown.
            return -1L;
        }
    }

    public long getLastModified () {
        // templates are Lifetime Valued
        if (info.isTemplate) return 0L;

        // use the newer of the given and lookup timestamps
        long llm = info.lookup.lastModified();
        // E.g. given 900 and lookup 800 give 900.
        if (lastModified > 0) return lastModified > llm ? lastModified : llm;
        return llm;
    }

    public InputStream getInputStream () throws IOException {
        return new ByteArrayInputStream(getBytes());
    }

    public Reader getReader () throws IOException {
        // Decodes the stored bytes with the platform default charset.
        return new InputStreamReader(getInputStream());
    }

    public String toString () {
        return "URLPropsDocument[url=" + info.getURI()
            + ",grammar=" + info.grammar
            + ",mime=" + info.contentType + "]";
    }
}
