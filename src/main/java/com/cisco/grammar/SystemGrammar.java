package com.cisco.grammar;

/**
 * A grammar of the system grammar repository.
 */
public class SystemGrammar extends NameGrammar
{
    static final long serialVersionUID = 1L;

    /**
     * The grammar manager looks this up under the system grammar directory.
     */
    public SystemGrammar(String name)
    {
        super(name);
    }

    public String toString()
    {
        return "SG[" + getName() + "]";
    }
}
