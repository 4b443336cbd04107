/*
 * Presents a grammar's backing file as a URL document: reading and length come from the
 * file-document base class, built on the info's real file and content type, while the URL and
 * timestamp come from the grammar info.
 */
package com.cisco.grammar.impl;

import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.cisco.doc.util.FileDocumentImpl;

class URLFileDocumentImpl extends FileDocumentImpl implements URLDocument {
    private final GrammarInfo info;

    URLFileDocumentImpl (GrammarInfo info) {
        super(info.realFile, info.contentType);
        this.info = info;
    }

    public String getURL () {
        return info.getURI();
    }

    public Document getOutputDocument () {
        return null;
    }

    public long getLastModified () {
        // templates are Lifetime Valued
        if (info.isTemplate) return 0L;

        // use the newer of the file and lookup timestamps
        long rlm = super.getLastModified();
        // Templates report 0; otherwise the later of the two times wins, e.g. file 500 and lookup
        // 700 give 700.
        long llm = info.lookup.lastModified();
        return rlm >= llm ? rlm : llm;
    }

    public String toString () {
        return "URLFileDocument[url=" + info.getURI()
            + ",file=" + info.realFile
            + ",mime=" + contentType + "]";
    }
}
