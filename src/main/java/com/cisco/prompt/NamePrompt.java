package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

/**
 * A prompt known by name in a prompt repository (e.g. "gen/number/5"), with the text it says.
 * The prompt manager finds its file for the locales of a context.
 */
public abstract class NamePrompt extends Prompt implements Localizable
{
    static final long serialVersionUID = 1L;

    private final String name;
    private final String transcription;
    private Object[] args = new Object[0];
    private Locale locale = null;

    protected NamePrompt(String name, String transcription)
    {
        // The name is the repository key and the only field hashCode uses, so it must never be
        // null.
        if (name == null) {
            throw new NullPointerException("invalid null prompt name");
        }
        this.name = name;
        this.transcription = transcription;
    }

    /**
     * Creates the name prompt that a crtp: URL names: the repository is the host ("Prompts" or
     * "SPrompts"), the file the name and the first of the languages its locale, e.g.
     * "crtp:/SPrompts/lang,en-US/gen/number/5.wav".
     */
    public static NamePrompt create(URLConnection connection) throws MalformedURLException
    {
        URL url = connection.getURL();
        String host = url.getHost();
        String path = url.getPath();
        // A URL path keeps its leading slash; dropping it gives the repository name, e.g.
        // "gen/number/5.wav".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        NamePrompt p;
        // Repository names compare case-insensitively; any other host is refused before a prompt
        // is made.
        if ("SPrompts".equalsIgnoreCase(host)) {
            p = new SystemPrompt(path);
        } else if ("Prompts".equalsIgnoreCase(host)) {
            p = new UserPrompt(path);
        } else {
            throw new MalformedURLException("not a prompt URL: " + url);
        }
        // Only the authority up to its first comma is read as a locale; with no authority, or an
        // empty one, the locale stays null.
        String langs = url.getAuthority();
        if (langs != null && langs.length() > 0) {
            int i = langs.indexOf(',');
            p.setLocale(com.cisco.text.LocaleFormat.parseHttpLocale(i == -1 ? langs : langs.substring(0, i)));
        }
        return p;
    }

    /** Sets the locale looked for first, before those of the context. */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /** @return the locale looked for first, or null */
    public Locale getLocale()
    {
        return locale;
    }

    public String getName()
    {
        return name;
    }

    /** @return the text the prompt says, or null */
    public String getTranscription()
    {
        return transcription;
    }

    /** @return the arguments of a template prompt */
    public Object[] getArgs()
    {
        // A copy, so callers cannot change the stored arguments through it.
        return args.clone();
    }

    /**
     * Sets the arguments of a template prompt from the values given, starting at an offset.
     */
    public void setArgs(Object[] values, int offset)
    {
        // Clamped at zero, so a null array or an offset at or past the end gives no arguments;
        // e.g. 4 values from offset 1 give values[1..3].
        int n = values == null ? 0 : Math.max(0, values.length - offset);
        args = new Object[n];
        if (n > 0) {
            System.arraycopy(values, offset, args, 0, n);
        }
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        // Only the name is queued; its file is looked up later through getDocument.
        queue.add(this);
    }

    /**
     * @return the document of the prompt for the locales of the context
     * @exception DocumentIOException if the prompt cannot be found
     */
    public Document getDocument(PromptContext context) throws DocumentIOException
    {
        return getDocument(context, null);
    }

    /**
     * @param accept the MIME types accepted, as in an HTTP Accept header, or null
     * @return the document of the prompt for the locales of the context
     * @exception DocumentIOException if the prompt cannot be found
     */
    public Document getDocument(PromptContext context, String accept) throws DocumentIOException
    {
        PromptManager mgr = PromptManager.getManager();
        if (mgr == null) {
            throw new DocumentIOException("no prompt manager for: " + name);
        }
        // Without its own locale the prompt uses the context unchanged.
        if (locale == null) {
            return mgr.getDocument(this, context, accept);
        }
        // The override is removed in finally so the context's locales come back even when the
        // lookup throws.
        context.addOverride(locale);
        try {
            return mgr.getDocument(this, context, accept);
        } finally {
            context.removeOverride();
        }
    }

    public boolean equals(Object obj)
    {
        // Exact class match: a SystemPrompt and a UserPrompt of the same name differ. Locale and
        // transcription do not count.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        NamePrompt p = (NamePrompt) obj;
        return name.equals(p.name) && Arrays.equals(args, p.args);
    }

    public int hashCode()
    {
        // Only the name, which equal prompts share, so it stays consistent with equals.
        return name.hashCode();
    }
}
