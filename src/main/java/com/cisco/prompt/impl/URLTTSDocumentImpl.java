/*
 * Presents a TTS prompt as a document under its URL, with content read on demand from the prompt's
 * own reader. info.prompt must be a TTSPrompt, or the cast in getReader throws ClassCastException.
 * Type and URL follow the PromptInfo's current content type.
 */
package com.cisco.prompt.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;
import com.cisco.io.ReaderInputStream;
import com.cisco.prompt.SimplePromptContext;
import com.cisco.prompt.TTSPrompt;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Document representation of a TTS prompt, except that it has a URL
 */
class URLTTSDocumentImpl extends AbstractDocument implements URLDocument
{
    // properties
    
    private final PromptInfo info;
    
    /**
     * Constructor
     */
    URLTTSDocumentImpl(PromptInfo info)
    {
        this.info = info;
    }
    
    public String getURL()
    {
        return info.getURI();
    }
    
    public String getName()
    {
        // Cached after the first call; a name without a dot falls back to the lookup file's name.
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
        return info.getContentType();
    }
    
    public long getContentLength()
    {
        // Generated content has no known length, so -1 is reported.
        return -1;
    }
    
    public long getLastModified()
    {
        if (info.isTemplate)
            return 0;
            
        // Only the lookup file's time counts, since there is no real file behind the text.
        return info.lookup.lastModified();
    }
    
    public InputStream getInputStream()
    throws IOException
    {
        // Each call builds a fresh reader from the prompt, so streams are independent of each
        // other.
        return new ReaderInputStream(getReader());
    }

    public Reader getReader()
    throws IOException
    {
        // The context carries the PromptInfo's locale list, so the TTS text follows the same
        // locales used in the URI.
        return ((TTSPrompt)info.prompt).getReader(
               new SimplePromptContext(info.locales));
    }
    
    public String toString()
    {
        return "URLTTSDocument[url=" + info.getURI() + ",prompt=" + 
               info.prompt + ",mime=" + info.getContentType() + "]";
    }
}
