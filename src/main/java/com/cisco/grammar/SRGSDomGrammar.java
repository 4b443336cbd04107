/*
 * Wraps an SRGS grammar given as a DOM document and passes the tag to TagGrammar; content()
 * returns that DOM.
 */
package com.cisco.grammar;

/**
 * A grammar in an SRGS DOM.
 */
public class SRGSDomGrammar extends TagGrammar
{
    static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized copy has a null DOM despite the constructor's null check.
     */
    private final transient org.w3c.dom.Document dom;

    public SRGSDomGrammar(String tag, org.w3c.dom.Document dom)
    {
        super(tag);
        if (dom == null) {
            throw new NullPointerException("invalid null grammar");
        }
        this.dom = dom;
    }

    public org.w3c.dom.Document getDom()
    {
        return dom;
    }

    Object content()
    {
        return dom;
    }

    public String toString()
    {
        return "SRGS[" + dom + "]";
    }
}
