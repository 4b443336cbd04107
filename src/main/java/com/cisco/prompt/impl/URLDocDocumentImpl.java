/*
 * Presents a prompt's real document under the prompt's URL: content type, length and streams all
 * come from info.realDoc, so that field must be set before they are called. The URL, name and
 * last-modified time come from the PromptInfo and its lookup file.
 */
package com.cisco.prompt.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Document representation of a real document, except that it has a URL
 */
class URLDocDocumentImpl extends AbstractDocument implements URLDocument
{
    // properties
    
    private final PromptInfo info;
    
    /**
     * Constructor
     */
    URLDocDocumentImpl(PromptInfo info)
    {
        this.info = info;
    }
    
    public String getURL()
    {
        return info.getURI();
    }
    
    public String getName()
    {
        // The name is computed once and cached in the inherited field. A name with no dot, such as
        // "welcome", is replaced by the lookup file's own name.
        if (super.name == null) {
            String name = info.name;
            
            int i = name.indexOf('.');
            if (i == -1)
                name = info.lookup.getName();
                
            super.name = name;
        }
        
        return super.name;
    }
    
    public Document getOutputDocument()
    {
        return null;
    }
    
    public String getContentType()
    {
        return info.realDoc.getContentType();
    }

    public long getContentLength()
    {
        return info.realDoc.getContentLength();
    }
    
    public long getLastModified()
    {
        // Templates always report 0; otherwise the later of the real document's time and the
        // lookup file's time is returned.
        if (info.isTemplate)
            return 0;
            
        long rlm = info.realDoc.getLastModified();
        long llm = info.lookup.lastModified();
        
        return rlm >= llm ? rlm : llm;
    }
    
    public InputStream getInputStream()
    throws IOException
    {
        return info.realDoc.getInputStream();
    }
    
    public Reader getReader()
    throws IOException
    {
        return info.realDoc.getReader();
    }
    
    public String toString()
    {
        return "URLDocDocument[url=" + info.getURI() + ",doc=" + 
               info.realDoc + ",mime=" + info.getContentType() + "]";
    }
}
