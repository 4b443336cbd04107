/*
 * Serves a GET by rebuilding the request as a crtp: URL from the path after the context path plus
 * the query. It copies a few negotiation and conditional headers onto the connection and connects.
 * Connection failures become error statuses. Otherwise the status parsed from the connection's
 * first header field, its content headers and its body are copied to the response.
 */
package com.cisco.net.www.protocol.crtp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet the {@link CRTPValve} hands repository requests to: the request path (e.g.
 * "/SPrompts/lang,en-US/gen/number/1.wav") names the same object as the crtp: URL of that path,
 * whose connection gives the status, the headers and the content of the response.
 */
public class CRTPServlet extends HttpServlet
{
    static final long serialVersionUID = 1L;

    /** The request headers passed on to the crtp: connection. */
    private static final String[] HEADERS = {
        "Accept", "Accept-Language", "If-Modified-Since", "If-None-Match" };

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException
    {
        // Strips the context path, e.g. "/app/SPrompts/x.wav" under context "/app" gives
        // "/SPrompts/x.wav".
        String path = req.getRequestURI().substring(req.getContextPath().length());
        String query = req.getQueryString();
        URLConnection c;
        try {
            c = new URL("crtp:" + path + (query != null ? "?" + query : "")).openConnection();
            for (int i = 0; i < HEADERS.length; i++) {
                String v = req.getHeader(HEADERS[i]);
                if (v != null) {
                    c.setRequestProperty(HEADERS[i].toLowerCase(), v);
                }
            }
            // A malformed URL gives 400, FileNotFoundException 404 and any runtime exception 500;
            // other IOExceptions leave the method.
            c.connect();
        } catch (MalformedURLException e) {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
            return;
        } catch (FileNotFoundException e) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        } catch (RuntimeException e) {
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }

        // the status line is the first header: "CRTP/1.1 200 OK"
        String status = c.getHeaderField(0);
        // "CRTP/1.1 404 Not Found" splits on spaces and yields 404 from the second part; a missing
        // status line or a non-numeric code leaves 200.
        int code = HttpServletResponse.SC_OK;
        if (status != null) {
            String[] parts = status.split(" ");
            if (parts.length > 1) {
                try {
                    code = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    // keep 200
                }
            }
        }
        // A 304 sends the status alone, with no headers or body.
        if (code == HttpServletResponse.SC_NOT_MODIFIED) {
            res.setStatus(code);
            return;
        }
        res.setStatus(code);
        if (c.getContentType() != null) {
            res.setContentType(c.getContentType());
        }
        // A negative length means unknown, so no Content-Length is set.
        if (c.getContentLength() >= 0) {
            res.setContentLength(c.getContentLength());
        }
        if (c.getLastModified() > 0) {
            res.setDateHeader("Last-Modified", c.getLastModified());
        }
        String etag = c.getHeaderField("etag");
        if (etag != null) {
            res.setHeader("ETag", etag);
        }
        // Copies the body in 4096-byte chunks; only the connection's stream is closed here.
        InputStream in = c.getInputStream();
        try {
            OutputStream out = res.getOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
