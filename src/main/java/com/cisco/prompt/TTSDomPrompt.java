package com.cisco.prompt;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Locale;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * A TTS prompt of an SSML DOM, with the base URL its relative references resolve against.
 */
public class TTSDomPrompt extends TTSPrompt
{
    static final long serialVersionUID = 1L;

    /**
     * Transient, so the DOM is not written when the prompt is serialized, and a deserialized
     * instance holds null here.
     */
    private final transient Document dom;
    private final URL url;

    public TTSDomPrompt(Document dom, URL url, String transcription, Locale locale, String provider)
        throws UnsupportedTTSPromptException
    {
        super(transcription, locale, provider);
        // Checked before any field is set, so no instance exists whose DOM lacks a root element.
        if (dom == null || dom.getDocumentElement() == null) {
            throw new UnsupportedTTSPromptException("invalid empty TTS document");
        }
        this.dom = dom;
        this.url = url;
    }

    public Document getDom()
    {
        return dom;
    }

    /** @return the base URL, or null */
    public URL getURL()
    {
        return url;
    }

    public Reader getReader(PromptContext context) throws IOException
    {
        try {
            StringWriter out = new StringWriter();
            // An identity transformer writes the whole DOM into a string. A transform failure is
            // rethrown as an IOException to match the getReader contract.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dom), new StreamResult(out));
            return new StringReader(out.toString());
        } catch (javax.xml.transform.TransformerException e) {
            throw new IOException("unable to write TTS document", e);
        }
    }
}
