package com.cisco.grammar;

/**
 * A grammar of the user grammar repository.
 */
public class UserGrammar extends NameGrammar
{
    static final long serialVersionUID = 1L;

    /**
     * The grammar manager looks this up under the user grammar directory.
     */
    public UserGrammar(String name)
    {
        super(name);
    }

    public String toString()
    {
        return "G[" + getName() + "]";
    }
}
