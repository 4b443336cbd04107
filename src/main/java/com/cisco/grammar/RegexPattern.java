package com.cisco.grammar;

/**
 * A regex grammar: an extended regular expression (groups may carry slots to fill) that digit
 * inputs are matched against. The grammar manager compiles them.
 */
public abstract class RegexPattern extends Grammar
{
    /**
     * Only the no-arg constructor leaves regex null. Such an instance equals nothing, not even
     * itself, and hashes to 0.
     */
    static final long serialVersionUID = 1L;

    private final String regex;

    protected RegexPattern()
    {
        this.regex = null;
    }

    protected RegexPattern(String regex, GrammarManager manager)
    {
        // A null regex is refused, so only the no-arg form can leave it null.
        if (regex == null) {
            throw new NullPointerException("invalid null regex");
        }
        this.regex = regex;
    }

    public String getRegex()
    {
        return regex;
    }

    public abstract int groupCount();

    /**
     * @return the result of the match
     * @exception GrammarMatchingException if the digits do not match
     */
    public abstract RegexResult matches(String digits, GrammarContext context) throws GrammarException;

    public abstract RegexResult matches(String digits, boolean partial, GrammarContext context)
        throws GrammarException;

    /** @return true when more input might have changed the last match */
    public abstract boolean hitEnd();

    /**
     * Equality rests on the regex text alone, so instances of different subclasses with the same
     * regex are equal.
     */
    public boolean equals(Object obj)
    {
        return obj instanceof RegexPattern && regex != null && regex.equals(((RegexPattern) obj).regex);
    }

    public int hashCode()
    {
        return regex == null ? 0 : regex.hashCode();
    }

    public String toString()
    {
        return "REGEX[" + regex + "]";
    }
}
