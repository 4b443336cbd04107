package com.cisco.doc;

/**
 * A document that can be fetched by URL.
 */
public interface URLDocument extends Document
{
    public String getURL();

    /** @return the document sent to the URL, or null */
    public Document getOutputDocument();
}
