package com.cisco.prompt;

import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

/**
 * A TTS prompt of a text (plain text or SSML).
 */
public class TTSTextPrompt extends TTSPrompt
{
    static final long serialVersionUID = 1L;

    private final String text;

    public TTSTextPrompt(String text)
    {
        // Leaves the transcription, locale and provider null, so the context's locale and the
        // system provider are used.
        this(text, null, null, null);
    }

    public TTSTextPrompt(String text, String transcription, Locale locale, String provider)
    {
        super(transcription, locale, provider);
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public Reader getReader(PromptContext context)
    {
        // Each call gives a fresh reader over the same text, so the content can be read again.
        return new StringReader(text);
    }

    public String toString()
    {
        return "TTS[" + text + "]";
    }
}
