package com.cisco.grammar;

/**
 * Base of the grammars given in a recognizer's own format (GSL, SRGS): the tag the result is
 * returned under and the content.
 */
abstract class TagGrammar extends Grammar
{
    static final long serialVersionUID = 1L;

    private final String tag;

    TagGrammar(String tag)
    {
        this.tag = tag;
    }

    /** @return the tag the recognition result is returned under */
    public String getTag()
    {
        return tag;
    }

    /**
     * This is what equality and hashing compare besides the tag.
     */
    abstract Object content();

    public boolean equals(Object obj)
    {
        // The class must match exactly, so grammars of different formats with the same tag and
        // content are never equal.
        return obj != null && obj.getClass() == getClass() && tag.equals(((TagGrammar) obj).tag)
            && content().equals(((TagGrammar) obj).content());
    }

    public int hashCode()
    {
        return tag.hashCode() ^ content().hashCode();
    }
}
