/*
 * A script found by URL: it reads its content by opening the URL's stream, and shows and
 * identifies itself by the URL's text.
 */
package com.cisco.script;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A script at a URL.
 */
public class URLScript extends Script
{
    private static final long serialVersionUID = 1L;

    private URL url;

    public URLScript(URL url)
    {
        if (url == null)
            throw new NullPointerException("invalid null script URL");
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

    public String getDisplayName()
    {
        return url.toString();
    }

    protected InputStream open() throws IOException
    {
        return url.openStream();
    }

    /**
     * Equality and hashing use the URL's string form instead of URL.equals and URL.hashCode, which
     * can resolve host names.
     */
    public boolean equals(Object o)
    {
        return (o instanceof URLScript) && url.toString().equals(((URLScript) o).url.toString());
    }

    public int hashCode()
    {
        return url.toString().hashCode();
    }
}
