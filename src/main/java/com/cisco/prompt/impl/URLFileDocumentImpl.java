/*
 * Serves the prompt's real file through the file document base class while reporting the prompt's
 * URL and a last-modified time that also reflects the lookup file.
 */
package com.cisco.prompt.impl;

import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.cisco.doc.util.FileDocumentImpl;

/**
 * Document representation of a real file, except that it has a URL
 */
class URLFileDocumentImpl extends FileDocumentImpl implements URLDocument
{
    // properties
    
    private final PromptInfo info;
    
    /**
     * Constructor
     */
    URLFileDocumentImpl(PromptInfo info)
    {
        // The content type is passed once, at construction, so a later setContentType on the
        // PromptInfo changes the URL but not this document's type.
        super(info.realFile, info.getContentType());
        
        this.info = info;        
    }
    
    public String getURL()
    {
        return info.getURI();
    }
    
    public Document getOutputDocument()
    {
        return null;
    }
    
    public long getLastModified()
    {
        // Templates always report 0; otherwise the later of the file's time and the lookup file's
        // time is returned.
        if (info.isTemplate)
            return 0;
            
        long rlm = super.getLastModified();
        long llm = info.lookup.lastModified();
        
        return rlm >= llm ? rlm : llm;
    }
    
    public String toString()
    {
        return "URLFileDocument[url=" + info.getURI() + ",file=" + 
               info.realFile + ",mime=" + contentType + "]";
    }
}
