/*
 * Presents the prompt's realText string as a document under its URL. Bytes, length and reader are
 * all taken from that string each time they are asked for. An optional timestamp given at
 * construction can push the last-modified time past the lookup file's time.
 */
package com.cisco.prompt.impl;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * Document representation of a text document, except that it has a URL
 */
class URLTextDocumentImpl extends AbstractDocument implements URLDocument
{
    // properties
    
    private final PromptInfo info;
    /**
     * 0 means no extra timestamp; the one-argument constructor passes 0.
     */
    private final long lastModified;
    /**
     * Constructor
     */
    URLTextDocumentImpl(PromptInfo info)
    {

        this(info, 0);
    }
    
    /**
     * Constructor
     */
    URLTextDocumentImpl(PromptInfo info, long lastModified)
    {

        this.info = info;
        this.lastModified = lastModified;
    }
    
    public String getURL()
    {
        return info.getURI();
    }
    
    public String getName()
    {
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
        // Counts bytes in the platform default charset, the same encoding getInputStream uses, so
        // the length matches the stream; it can exceed the character count, for example "é" is 2
        // bytes in UTF-8.
        return info.realText.getBytes().length;
    }
    
    public long getLastModified()
    {
        if (info.isTemplate)
            return 0;
            
        long llm = info.lookup.lastModified();
        
        // Example: a stored 500 and a lookup time of 300 give 500; a stored 0 gives 300.
        if (this.lastModified > 0)
          return this.lastModified > llm ? this.lastModified : llm;
        else
          return llm;
    }
    
    public InputStream getInputStream()
    throws IOException
    {
        return new ByteArrayInputStream(info.realText.getBytes());
    }

    public Reader getReader()
    throws IOException
    {
        return new StringReader(info.realText);
    }
    
    public String toString()
    {
        return "URLTextDocument[url=" + info.getURI() + ",text=" + 
               info.realText + ",mime=" + getContentType() + "]";
    }
}
