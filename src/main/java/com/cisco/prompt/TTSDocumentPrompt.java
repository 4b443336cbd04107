/*
 * A TTS prompt whose content comes from a document it holds. TTSPrompt.appendTo hands it to a
 * provider, which reads the content through getReader.
 */
package com.cisco.prompt;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

/**
 * A TTS prompt of the content of a document.
 */
public class TTSDocumentPrompt extends TTSPrompt
{
    static final long serialVersionUID = 1L;

    private final Document document;

    public TTSDocumentPrompt(Document document, String transcription, Locale locale, String provider)
    {
        super(transcription, locale, provider);
        this.document = document;
    }

    public Document getDocument()
    {
        return document;
    }

    public Reader getReader(PromptContext context) throws IOException
    {
        return document.getReader();
    }

    public String toString()
    {
        return "TTS[" + document + "]";
    }
}
