/*
 * Serves a grammar's in-memory text as a URL document, building each stream or reader fresh from
 * the info's text. The name falls back to the lookup's name when the info name lacks a dot, and
 * the modification time is the later of an optional given stamp and the lookup's time, or 0 for
 * templates.
 */
package com.cisco.grammar.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

class URLTextDocumentImpl extends AbstractDocument implements URLDocument {
    private final GrammarInfo info;
    private final long lastModified;

    URLTextDocumentImpl (GrammarInfo info) {
        this(info, 0L);
    }

    URLTextDocumentImpl (GrammarInfo info, long lastModified) {
        this.info = info;
        this.lastModified = lastModified;
    }

    public String getURL () {
        return info.getURI();
    }

    public String getName () {
        if (super.name == null) {
            String name = info.name;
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

    public long getContentLength () {
        // Counts bytes in the platform default encoding, matching getInputStream, not the
        // characters the reader yields.
        return info.realText.getBytes().length;
    }

    public long getLastModified () {
        // templates are Lifetime Valued
        if (info.isTemplate) return 0L;

        // use the newer of the given and lookup timestamps
        long llm = info.lookup.lastModified();
        // A stamp of 0, as set by the one-argument constructor, is ignored; e.g. given 300 and
        // lookup 500 return 500.
        if (lastModified > 0) return lastModified > llm ? lastModified : llm;
        return llm;
    }

    public InputStream getInputStream () throws IOException {
        return new ByteArrayInputStream(info.realText.getBytes());
    }

    public Reader getReader () throws IOException {
        // Reads characters directly from the string, so no charset is involved, unlike
        // getInputStream.
        return new StringReader(info.realText);
    }

    public String toString () {
        return "URLTextDocument[url=" + info.getURI()
            + ",text=" + info.realText
            + ",mime=" + info.contentType + "]";
    }
}
