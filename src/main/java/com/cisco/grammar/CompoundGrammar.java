/*
 * Holds an ordered list of sub-grammars, each reached by its index in the order it was added;
 * equality and the hash code both come from that list.
 */
package com.cisco.grammar;

import java.util.ArrayList;
import java.util.List;

/**
 * A grammar made of other grammars, any of which may be recognized.
 */
public class CompoundGrammar extends Grammar implements Compoundable
{
    static final long serialVersionUID = 1L;

    private final List grammars = new ArrayList();

    public void add(Recognizable grammar)
    {
        grammars.add(grammar);
    }

    public Recognizable get(int index)
    {
        return (Recognizable) grammars.get(index);
    }

    public int size()
    {
        return grammars.size();
    }

    public boolean equals(Object obj)
    {
        // Two compound grammars are equal only when they hold equal sub-grammars in the same
        // order, since List.equals compares element by element.
        return obj instanceof CompoundGrammar && grammars.equals(((CompoundGrammar) obj).grammars);
    }

    public int hashCode()
    {
        return grammars.hashCode();
    }

    public String toString()
    {
        return "G" + grammars;
    }
}
