/*
 * A prompt that appends itself to the queue unchanged, carrying a URL and a locale; setURL can
 * replace the URL later.
 */
package com.cisco.prompt;

import java.net.URL;
import java.util.Locale;

/**
 * A prompt played from a URL.
 */
public class URLPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private URL url;
    private final Locale locale;

    public URLPrompt(URL url, Locale locale)
    {
        this.url = url;
        this.locale = locale;
    }

    public URL getURL()
    {
        return url;
    }

    public void setURL(URL url)
    {
        this.url = url;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void appendTo(PromptQueue queue, PromptContext context)
    {
        // Nothing is resolved here; the URL and the locale are read later by whatever plays the
        // queue.
        queue.add(this);
    }

    public String toString()
    {
        return "URL[" + url + "]";
    }
}
