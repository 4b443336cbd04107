package com.cisco.prompt;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

/**
 * A prompt said by a text-to-speech provider: the content (a text, a file, a URL, a document or a
 * DOM, plain text or SSML), the transcription, the locale and the name of the provider, null for
 * the system provider.
 */
public abstract class TTSPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private final String transcription;
    private final Locale locale;
    private final String provider;
    /**
     * Null when no gender was set.
     */
    private Integer gender = null;

    protected TTSPrompt(String transcription, Locale locale, String provider)
    {
        this.transcription = transcription;
        this.locale = locale;
        this.provider = provider;
    }

    public String getTranscription()
    {
        return transcription;
    }

    /** @return the locale of the prompt, or null for the context's */
    public Locale getLocale()
    {
        return locale;
    }

    /** @return the name of the TTS provider, or null for the system provider */
    public String getProvider()
    {
        return provider;
    }

    public Integer getGender()
    {
        return gender;
    }

    public void setGender(Integer gender)
    {
        this.gender = gender;
    }

    /**
     * @return a reader of the content (plain text or SSML)
     */
    public abstract Reader getReader(PromptContext context) throws IOException;

    /**
     * Resolves the prompt through its TTS provider and appends what the provider gives.
     */
    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        PromptManager mgr = PromptManager.getManager();
        // A null provider name asks the manager for the system provider. No manager, or no
        // provider, fails with UndefinedPromptException.
        TTSPromptProvider p = mgr != null ? mgr.getTTSPromptProvider(provider) : null;
        if (p == null) {
            throw new UndefinedPromptException("no TTS prompt provider for: " + this);
        }
        // The prompt's own locale wins over the context's.
        Playable r = p.resolve(this, locale != null ? locale : context.getLocale(), context, queue);
        // A null result appends nothing; anything returned is appended with the same context.
        if (r != null) {
            r.appendTo(queue, context);
        }
    }
}
