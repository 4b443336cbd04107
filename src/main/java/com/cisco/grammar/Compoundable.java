package com.cisco.grammar;

/**
 * A grammar made of other grammars, reached by index.
 */
public interface Compoundable
{
    /**
     * index runs from 0 to size() - 1.
     */
    public Recognizable get(int index);

    public int size();
}
