package com.cisco.expression;

import java.io.Serializable;

/**
 * One of the fixed choices offered beside an expression ("-- name --"), picked instead of a
 * formula.
 */
public class Selection implements Serializable
{
    private final String name;

    public Selection(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean equals(Object o)
    {
        // Equal by name alone, so two Selections made separately match.
        return o instanceof Selection && name.equals(((Selection) o).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }

    public String toString()
    {
        // For example, the name "none" shows as "-- none --".
        return "-- " + name + " --";
    }
}
