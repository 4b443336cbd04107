/*
 * Fetches the content of a URL afresh on each read. Each read opens a new connection, applies the
 * timeout and the preferred language, and, when an output document is given, writes its whole
 * content as the request body. The response stream is then returned. The URL also serves as the
 * document's name, while the content type stays null.
 */
package com.cisco.doc.util;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * A document fetched from a URL; when an output document is given, it is sent with the request.
 */
public class URLExtendedDocument extends AbstractDocument implements URLDocument
{
    static final long serialVersionUID = 1L;

    private final String url;
    private final Document outdoc;
    private final Locale locale;
    /** timeout in milliseconds, 0 for none */
    private final int timeout;

    public URLExtendedDocument(String url)
    {
        this(url, null, null, 0);
    }

    public URLExtendedDocument(String url, Document outdoc)
    {
        this(url, outdoc, null, 0);
    }

    public URLExtendedDocument(String url, Document outdoc, int timeout)
    {
        this(url, outdoc, null, timeout);
    }

    public URLExtendedDocument(String url, Document outdoc, Locale locale, int timeout)
    {
        super(url, null);
        this.url = url;
        this.outdoc = outdoc;
        this.locale = locale;
        this.timeout = timeout;
    }

    public String getURL()
    {
        return url;
    }

    public Document getOutputDocument()
    {
        return outdoc;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public InputStream getInputStream() throws IOException
    {
        URLConnection c = new URL(url).openConnection();
        // A zero or negative value leaves the connection's own timeouts in place, and a positive
        // one bounds both connecting and each single read.
        if (timeout > 0) {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
        }
        if (locale != null) {
            // toLanguageTag gives a tag such as "en-US", which is the form this header expects.
            c.setRequestProperty("Accept-Language", locale.toLanguageTag());
        }
        if (outdoc != null) {
            // Output must be enabled before getOutputStream is called. For an HTTP connection,
            // enabling it turns the default GET into a POST.
            c.setDoOutput(true);
            if (outdoc.getContentType() != null) {
                // The header must be set before the output stream is opened, because the request
                // headers cannot change after that.
                c.setRequestProperty("Content-Type", outdoc.getContentType());
            }
            // The connection is opened before the output document, so a document that cannot be
            // read does not stop the connection from being opened first.
            OutputStream out = c.getOutputStream();
            InputStream in = outdoc.getInputStream();
            try {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    out.write(b, 0, n);
                }
            } finally {
                // Both streams are closed even when copying fails. Closing the output ends the
                // request body, which has to happen before the response is read.
                in.close();
                out.close();
            }
        }
        // The caller owns the returned response stream and must close it.
        return c.getInputStream();
    }

    public String toString()
    {
        return "URL[" + url + "]";
    }
}
