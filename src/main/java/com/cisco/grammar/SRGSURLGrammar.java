/*
 * Wraps an SRGS grammar found at a URL and passes the tag to TagGrammar; content() returns the URL
 * itself.
 */
package com.cisco.grammar;

/**
 * A grammar in SRGS at a URL.
 */
public class SRGSURLGrammar extends TagGrammar
{
    static final long serialVersionUID = 1L;

    private final java.net.URL url;

    public SRGSURLGrammar(String tag, java.net.URL url)
    {
        super(tag);
        // A null URL is refused here, so getURL and content never return null.
        if (url == null) {
            throw new NullPointerException("invalid null grammar");
        }
        this.url = url;
    }

    public java.net.URL getURL()
    {
        return url;
    }

    Object content()
    {
        return url;
    }

    public String toString()
    {
        return "SRGS[" + url + "]";
    }
}
