/*
 * Declares no fields of its own: any two instances are equal, whatever locale Grammar holds, and
 * all share hash code 1.
 */
package com.cisco.grammar;

/**
 * The grammar of any string of digits.
 */
public class MultiDigitGrammar extends Grammar
{
    static final long serialVersionUID = 1L;

    public boolean equals(Object obj)
    {
        return obj instanceof MultiDigitGrammar;
    }

    public int hashCode()
    {
        return 1;
    }

    public String toString()
    {
        return "G[]";
    }
}
