package com.cisco.prompt;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A text-to-speech prompt provider: resolves a TTS prompt into what is played. The prompt manager
 * creates the providers it is configured with by class name.
 */
public abstract class TTSPromptProvider
{
    /** The SSML name space. */
    public static final String SSML_NS = "http://www.w3.org/2001/10/synthesis";

    /**
     * @return the playable that says the prompt
     */
    public abstract Playable resolve(TTSPrompt prompt, Locale locale, PromptContext context, PromptQueue queue)
        throws PromptException;

    /** Releases what the provider keeps for a call. */
    public abstract boolean cleanupTTS(String callId);

    /**
     * Turns the content of a TTS prompt into its SSML document: a DOM prompt gives its DOM, SSML
     * text is parsed and plain text becomes the content of a "speak" element in the language of
     * the context.
     */
    public Document toDom(TTSPrompt prompt, PromptContext context) throws PromptException
    {
        // A DOM prompt gives its own DOM, the same instance, without being read.
        if (prompt instanceof TTSDomPrompt) {
            return ((TTSDomPrompt) prompt).getDom();
        }
        try {
            StringBuffer buf = new StringBuffer();
            Reader r = prompt.getReader(context);
            try {
                char[] c = new char[1024];
                int n;
                // Reads the whole content in 1024-char chunks; the reader is closed even if a read
                // fails.
                while ((n = r.read(c)) != -1) {
                    buf.append(c, 0, n);
                }
            } finally {
                r.close();
            }
            // Trimmed so leading whitespace does not hide the '<' that marks SSML.
            String text = buf.toString().trim();
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace aware so parsed text keeps the SSML namespace; DOCTYPEs are refused and
            // entity references are not expanded.
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            // Any text starting with '<' is parsed as XML, so malformed markup fails instead of
            // being spoken.
            if (text.startsWith("<")) {
                return b.parse(new InputSource(new StringReader(text)));
            }
            Document doc = b.newDocument();
            Element speak = doc.createElementNS(SSML_NS, "speak");
            speak.setAttribute("version", "1.0");
            Locale locale = prompt.getLocale() != null ? prompt.getLocale() : context.getLocale();
            // xml:lang is set only when the locale has a language, e.g. en_US gives "en-US".
            if (locale != null && locale.getLanguage().length() > 0) {
                speak.setAttribute("xml:lang", locale.toLanguageTag());
            }
            speak.appendChild(doc.createTextNode(text));
            doc.appendChild(speak);
            return doc;
        } catch (IOException e) {
            throw new UndefinedPromptException("unable to read TTS prompt: " + prompt, e);
        } catch (Exception e) {
            throw new UndefinedPromptException("unable to parse TTS prompt: " + prompt, e);
        }
    }
}
