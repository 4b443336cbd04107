package com.cisco.doc;

/**
 * A document whose content is an XML DOM.
 */
public interface DomDocument extends Document
{
    public org.w3c.dom.Document getDom() throws java.io.IOException;
}
