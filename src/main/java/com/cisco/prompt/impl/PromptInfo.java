/*
 * Holds everything known about one managed prompt and builds the HTTP URI under which it is served
 * from PromptManagerImpl's local address and servlet port. The constructor unwraps a
 * TemplatePlayable, remembering the fact in isTemplate, and swaps a TTSFilePrompt for a
 * TTSURLFilePrompt that points at that URI. setContentType later adds an accept query to the URI
 * and pushes the new URL into URL-type prompts. setAccept derives textOnly from an accept list.
 * The real* fields and accept are plain package fields, read by the URL*DocumentImpl classes.
 */
package com.cisco.prompt.impl;

import com.cisco.doc.Document;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.prompt.TTSFilePrompt;
import com.cisco.prompt.TTSURLFilePrompt;
import com.cisco.prompt.TTSURLPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * internal class used to track information about prompts
 */
class PromptInfo implements LogLevels
{
    // properties
    
    final Playable   prompt;
    
    /**
     * True when the prompt passed in was a TemplatePlayable; prompt then holds the wrapped
     * Playable instead.
     */
    final boolean	 isTemplate;
    final File       lookup;
    final String     name;
    final boolean    isSystem;
    final String     locale;
    final Locale[]   locales;
    
    /**
     * Base URI with no query part; getURI adds the accept parameter once a content type is set.
     */
    private final String URI;
    
    String  accept;				// prompt document accept type
    boolean textOnly;			// indicates text data in addition to real types

    File    realFile;			// valid real file
    String  realText;			// or valid real text
    Document realDoc;			// or valid real document
    
    private String contentType; // prompt document content type (MIME)
    
    /**
     * PromptInfo constructor
     */
    PromptInfo(Playable prompt, File lookup, String name,
               boolean isSystem, String locale, Locale[] locales)
    {
        // The name field keeps the raw argument; only the copy used in the URI below is trimmed
        // and has backslashes turned into slashes.
        this.lookup   = lookup;
        this.name     = name;
        this.isSystem = isSystem;
        this.locale   = locale;
        this.locales  = locales;
        
        // construct fully qualified URI
        
        StringBuffer buf = new StringBuffer("http://");
        
        buf.append(PromptManagerImpl.localAddress).append(':').append(PromptManagerImpl.servletPort).append('/');
        
        if (isSystem)
            buf.append('S');

        buf.append("Prompts/lang");
        
        for (int i = 0; i < locales.length; i++)
            buf.append(',').append(LocaleFormat.parseRFC1766Locale(locales[i]));
            
        name = name.trim();
        name = name.replace('\\', '/');
        
        if (!name.startsWith("/"))
            buf.append('/');
        
        buf.append(name);
        
        URI = buf.toString();

        // Tested on the original argument, before it is unwrapped, so isTemplate reflects the
        // wrapper.
        this.isTemplate = (prompt instanceof TemplatePlayable);
        
        if (isTemplate)
            prompt = ((TemplatePlayable)prompt).prompt;
        
        // create TTS prompt representing URL
        
        if (prompt instanceof TTSFilePrompt) {
            TTSFilePrompt fp = (TTSFilePrompt)prompt;
            
            try {
                prompt = new TTSURLFilePrompt(new URL(URI), fp.getFile(),
                fp.getTranscription(), fp.getLocale(),
                fp.getProvider());
            }
            catch (MalformedURLException e) {
                // On failure the unwrapped file prompt is kept unchanged and only a debug message
                // is logged.
                if (PromptManagerImpl.log.isEnabled(DEBUG))
                    PromptManagerImpl.log.debug("unable to create URL/file for prompt: " +
                    name, e);
            }
        }
        
        this.prompt = prompt;
    }
    
    void setContentType(String contentType)
    {
        // Must be set before getURI is called below, so the pushed URL carries the new accept
        // query.
        this.contentType = contentType;
        
        try {
            // update our prompt (if a URL type) to reflect the content type
            
            URL url = new URL(getURI());
            
            // Prompt types other than these three are left untouched; a URL error keeps their old
            // URL.
            if (prompt instanceof TTSURLFilePrompt)
                ((TTSURLFilePrompt)prompt).setURL(url);
                
            else if (prompt instanceof URLPrompt)
                ((URLPrompt)prompt).setURL(url);
                    
            else if (prompt instanceof TTSURLPrompt)
                ((TTSURLPrompt)prompt).setURL(url);
        }
        catch (MalformedURLException e) {
            if (PromptManagerImpl.log.isEnabled(DEBUG))
                PromptManagerImpl.log.debug("unable to update URL for prompt: " + name, e);
        }
    }
    
    String getContentType()
    {
        return contentType;
    }
    
    void setAccept(String accept)
    {
        this.accept = accept;
        
        // determine if "textOnly" is in effect
        
        textOnly = false;
        
        if (accept != null) {
            StringTokenizer parser = new StringTokenizer(accept, ",");
            
            while (parser.hasMoreTokens()) {
                String type = parser.nextToken();
                
                int i = type.indexOf(';');
                
                if (i != -1)
                    type = type.substring(0, i);
                    
                type = type.trim();
                
                if (type.equals("text/*") || type.equals("text/plain") ||
                type.equals("application/ssml+xml") ||
                type.equals("application/xml")) {
                    textOnly = true;
                }
                else if (type.equals("*/*") || type.equals("audio/*") ||
                type.equals("audio/wav") || type.equals("audio/x-wav")) {
                    textOnly = false;
                    break;
                }
            }
        }
    }
    
    /**
     * return a fully qualified URI for this prompt
     */
    public String getURI()
    {
        // Uses the one-argument URLEncoder.encode, so "audio/wav" becomes ?accept=audio%2Fwav.
        if (contentType != null)
            return URI + "?accept=" + URLEncoder.encode(contentType);
        else
            return URI;
    }
}
