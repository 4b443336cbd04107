/*
 * A TTS prompt whose content is fetched from a URL; the URL can be replaced after construction.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;

/**
 * A TTS prompt of the content of a URL.
 */
public class TTSURLPrompt extends TTSPrompt
{
    static final long serialVersionUID = 1L;

    /**
     * Not final so that setURL can change it. TTSURLFilePrompt keeps it while reading its content
     * from a local file instead.
     */
    private URL url;

    public TTSURLPrompt(URL url, String transcription, Locale locale, String provider)
    {
        super(transcription, locale, provider);
        this.url = url;
    }

    public URL getURL()
    {
        return url;
    }

    public void setURL(URL url)
    {
        this.url = url;
    }

    public Reader getReader(PromptContext context) throws IOException
    {
        // Opens a new connection on each call and decodes with the platform's default charset; the
        // caller closes the reader.
        return new InputStreamReader(url.openStream());
    }

    public String toString()
    {
        return "TTS[" + url + "]";
    }
}
