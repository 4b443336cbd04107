/*
 * Wraps SRGS grammar source held as a string and passes the tag to TagGrammar; content() returns
 * that string.
 */
package com.cisco.grammar;

/**
 * A grammar in SRGS text.
 */
public class SRGSTextGrammar extends TagGrammar
{
    static final long serialVersionUID = 1L;

    private final String text;

    public SRGSTextGrammar(String tag, String text)
    {
        super(tag);
        // Null text is refused here, so getText and content never return null.
        if (text == null) {
            throw new NullPointerException("invalid null grammar");
        }
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    Object content()
    {
        return text;
    }

    public String toString()
    {
        return "SRGS[" + text + "]";
    }
}
