package com.cisco.doc;

/**
 * A document whose content is a text.
 */
public interface TextDocument extends Document
{
    public String getText();
}
