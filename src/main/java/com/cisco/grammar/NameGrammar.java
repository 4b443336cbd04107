package com.cisco.grammar;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A grammar known by name in a grammar repository. The grammar manager finds its file for the
 * locales of a context; indexes pick a part of a compound grammar.
 */
public abstract class NameGrammar implements Recognizable
{
    static final long serialVersionUID = 1L;

    private final String name;
    /**
     * Starts empty and setArgs always assigns a new array, so args is never null and getArgs and
     * equals need no null check.
     */
    private Object[] args = new Object[0];
    private final List indexes = new ArrayList();
    /**
     * Set only by create. While null, getDocument uses the context's locales unchanged.
     */
    private Locale locale = null;

    protected NameGrammar(String name)
    {
        if (name == null) {
            throw new NullPointerException("invalid null grammar name");
        }
        this.name = name;
    }

    /**
     * Creates the name grammar that a crtp: URL names: the repository is the host ("Grammars" or
     * "SGrammars"), the file the name and the first of the languages its locale.
     */
    public static NameGrammar create(URLConnection connection) throws MalformedURLException
    {
        URL url = connection.getURL();
        String host = url.getHost();
        String path = url.getPath();
        // Drops the leading slash so the name is relative to the repository; e.g. "/menu/main"
        // gives the name "menu/main".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        NameGrammar g;
        // Host names match ignoring case; any other host is not a grammar URL.
        if ("SGrammars".equalsIgnoreCase(host)) {
            g = new SystemGrammar(path);
        } else if ("Grammars".equalsIgnoreCase(host)) {
            g = new UserGrammar(path);
        } else {
            throw new MalformedURLException("not a grammar URL: " + url);
        }
        String langs = url.getAuthority();
        if (langs != null && langs.length() > 0) {
            // Only the first entry of a comma-separated list is used; e.g. "fr-ca,en" gives the
            // locale parsed from "fr-ca".
            int i = langs.indexOf(',');
            g.locale = com.cisco.text.LocaleFormat.parseHttpLocale(i == -1 ? langs : langs.substring(0, i));
        }
        return g;
    }

    public String getName()
    {
        return name;
    }

    public Object[] getArgs()
    {
        // A copy, so the caller cannot change the grammar's arguments.
        return args.clone();
    }

    /**
     * Sets the arguments of a template grammar from the values given, starting at an offset.
     */
    public void setArgs(Object[] values, int offset)
    {
        // Copies values from offset to the end. Null values, or an offset at or past the end, give
        // no arguments; e.g. 4 values with offset 1 give 3 arguments. A negative offset makes
        // arraycopy throw.
        int n = values == null ? 0 : Math.max(0, values.length - offset);
        args = new Object[n];
        if (n > 0) {
            System.arraycopy(values, offset, args, 0, n);
        }
    }

    /** Adds an index into the compound grammar this name stands for. */
    public void addIndex(Integer index)
    {
        indexes.add(index);
    }

    /** @return the indexes added, in order */
    public int[] getIndexes()
    {
        // Unboxed in the order added; a null index added earlier makes this throw
        // NullPointerException.
        int[] r = new int[indexes.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = ((Integer) indexes.get(i)).intValue();
        }
        return r;
    }

    public Grammar resolve(Class recognizerType, GrammarContext context) throws GrammarException
    {
        GrammarManager mgr = GrammarManager.getManager();
        // Throws rather than returning null when no grammar manager has registered.
        if (mgr == null) {
            throw new GrammarException("no grammar manager for: " + this);
        }
        return mgr.resolve(this, recognizerType, context);
    }

    public Document getDocument(GrammarContext context) throws DocumentIOException
    {
        return getDocument(context, null);
    }

    /**
     * @param accept the MIME types accepted, as in an HTTP Accept header, or null
     */
    public Document getDocument(GrammarContext context, String accept) throws DocumentIOException
    {
        GrammarManager mgr = GrammarManager.getManager();
        if (mgr == null) {
            throw new DocumentIOException("no grammar manager for: " + this);
        }
        if (locale == null) {
            return mgr.getDocument(this, context, accept);
        }
        // The grammar's own locale is pushed for this lookup only. It is popped in finally, so the
        // context's locales are restored even when the lookup fails.
        context.addOverride(locale);
        try {
            return mgr.getDocument(this, context, accept);
        } finally {
            context.removeOverride();
        }
    }

    public boolean equals(Object obj)
    {
        // Requires the exact same class, so a SystemGrammar never equals a UserGrammar of the same
        // name.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        NameGrammar g = (NameGrammar) obj;
        // Compares name, arguments and indexes in order; the locale is not compared.
        return name.equals(g.name) && Arrays.equals(args, g.args) && indexes.equals(g.indexes);
    }

    public int hashCode()
    {
        // Hashes the name only. This stays consistent with equals, since equal grammars share a
        // name.
        return name.hashCode();
    }
}
