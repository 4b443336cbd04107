package com.cisco.script.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

// this is the implementation of the document interface that takes
// on the URL and all the associated matainenance of it
class URLDocDocumentImpl extends AbstractDocument implements URLDocument
{
    private final ScriptInfo info;
    
   // private constructor to overwrite the default no arg one
    private URLDocDocumentImpl()
    {
        throw new IllegalStateException("invalid constructor");
    } 
    
    URLDocDocumentImpl(ScriptInfo info)
    {
        this.info = info;
    }
    
    public String getURL()
    {
        return info.getURI();
    }

    /**
     * Returns the script name, or the name of the lookup file
     * when the script name has no extension.
     */
    public String getName()
    {
        // Computed once and cached in the superclass field.
        if(super.name == null) {
            String name = info.name;
            
            // A name with no dot anywhere falls back to the lookup file's name; lookup takes
            // priority over fwlookup.
            int i = name.indexOf('.');
            if(i == -1) {
                if (info.lookup != null) {
                    name = info.lookup.getName();
                } else {
                    name = info.fwlookup.getName();
                }
            }
            super.name = name;
        }
        return super.name;
    }
    
    // ------------------------------------------------------------
    // output/redirect support
    // ------------------------------------------------------------

    public Document getOutputDocument()
    {
        return null; // never an output
    }

    // ------------------------------------------------------------
    // our overrides of the Document methods
    // ------------------------------------------------------------

    public String getContentType()
    {
        // realDoc must be set before any of these content calls, or they fail on null.
        final String ct = info.realDoc.getContentType();
        // Prefers the content type the real document reports and falls back to the one stored in
        // the info.
        return ct != null ? ct : info.getContentType();
    }

    public long getContentLength()
    {
        return info.realDoc.getContentLength();
    }

    public long getLastModified()
    {
        long rlm = info.realDoc.getLastModified();
        long llm;
        if (info.lookup != null)
        {
            llm = info.lookup.lastModified();
        } else
        {
            llm = info.fwlookup.lastModified();
        }
        
        // The newer of the document's and the lookup file's modification times, so editing either
        // one marks the script changed.
        return rlm >= llm ? rlm : llm;
    }

    public InputStream getInputStream() throws IOException
    {
        return info.realDoc.getInputStream();
    }

    public Reader getReader() throws IOException
    {
        return info.realDoc.getReader();
    }

    public String toString()
    {
        return "URLDocDocument[url=" + info.getURI() + ",doc="
                + info.realDoc + ",mime="
                + info.getContentType() + ']';
    }
}
