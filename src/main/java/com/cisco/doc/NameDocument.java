package com.cisco.doc;

import com.cisco.app.ApplicationContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Locale;

/**
 * A document known by name in a repository and resolved by the document manager for the locales
 * of an application context.
 */
public abstract class NameDocument extends AbstractDocument
{
    static final long serialVersionUID = 1L;

    /** The locale the document was created for, or null for the context's locales. */
    protected Locale locale;

    /** The context the document is resolved in, or null for a default context. */
    protected transient ApplicationContext context;

    protected NameDocument()
    {
    }

    protected NameDocument(String name, String contentType, Locale locale, DocumentManager mgr)
    {
        super(name, contentType);
        this.locale = locale;
    }

    /**
     * Creates the name document that a crtp: URL names: the repository is the host
     * ("Documents" or "SDocuments"), the authority the languages and the file the name, e.g.
     * "crtp:/SDocuments/lang,en-US/a.vxml".
     */
    public static NameDocument create(java.net.URLConnection connection)
        throws java.net.MalformedURLException
    {
        java.net.URL url = connection.getURL();
        String host = url.getHost();
        Locale loc = firstLocale(url.getAuthority());
        String path = url.getPath();
        // Stripped so the name is relative to the repository.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if ("SDocuments".equalsIgnoreCase(host)) {
            return SystemDocument.create(path, loc);
        }
        if ("Documents".equalsIgnoreCase(host)) {
            return UserDocument.create(path, loc);
        }
        // Any other host, or none, is rejected.
        throw new java.net.MalformedURLException("not a document URL: " + url);
    }

    /** @return the first locale of a comma separated list of language tags, or null */
    static Locale firstLocale(String langs)
    {
        // Null or empty gives null, meaning no locale override.
        if (langs == null || langs.length() == 0) {
            return null;
        }
        // Only the tag before the first comma is parsed, e.g. "fr-CA" of "fr-CA,en".
        int i = langs.indexOf(',');
        return com.cisco.text.LocaleFormat.parseHttpLocale(i == -1 ? langs : langs.substring(0, i));
    }

    public void setContext(ApplicationContext context)
    {
        this.context = context;
    }

    public ApplicationContext getContext()
    {
        return context;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Resolves the document for the given context, the locale of this document first when set.
     */
    public Document resolve(ApplicationContext context) throws IOException
    {
        return resolve0(context, locale);
    }

    protected Document resolve0(ApplicationContext context, Locale locale) throws IOException
    {
        DocumentManager mgr = DocumentManager.getManager();
        if (mgr == null) {
            // Reported as a missing file, so callers handle it like a document that isn't found.
            throw new FileNotFoundException("no document manager for: " + name);
        }
        if (context == null) {
            // A context created here serves this call only.
            context = mgr.createContext();
        }
        if (locale != null) {
            // The override is added before resolving and removed in the finally, so the context is
            // back as it was even when resolve throws. It is removed only when one was added.
            context.addOverride(locale);
        }
        try {
            return mgr.resolve(this, context);
        } finally {
            if (locale != null) {
                context.removeOverride();
            }
        }
    }

    public long getContentLength()
    {
        try {
            // Each call resolves again, so length, time and content can come from different
            // resolved documents if the repository changes between calls.
            return resolve0(context, locale).getContentLength();
        } catch (IOException e) {
            // A failure to resolve maps to the "not known" value.
            return -1;
        }
    }

    public long getLastModified()
    {
        try {
            return resolve0(context, locale).getLastModified();
        } catch (IOException e) {
            return 0;
        }
    }

    public InputStream getInputStream() throws IOException
    {
        return resolve0(context, locale).getInputStream();
    }

    public Reader getReader() throws IOException
    {
        return resolve0(context, locale).getReader();
    }

    public boolean equals(Object obj)
    {
        // Classes must match exactly, so a UserDocument never equals a SystemDocument of the same
        // name and locale.
        if (!(obj instanceof NameDocument) || obj.getClass() != getClass()) {
            return false;
        }
        NameDocument d = (NameDocument) obj;
        return eq(name, d.name) && eq(contentType, d.contentType) && eq(locale, d.locale);
    }

    public int hashCode()
    {
        // contentType is left out of the hash; equal documents still hash alike because they have
        // equal name and locale.
        return (name == null ? 0 : name.hashCode()) ^ (locale == null ? 0 : locale.hashCode());
    }

    private static boolean eq(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
