package com.cisco.expression;

/**
 * A variable named in an expression.
 */
public interface Identifier extends Node, Modifiable
{
    /**
     * The variable's name as the context knows it.
     */
    String getKey();

    /**
     * True when the variable may not be assigned.
     */
    boolean isFinal();
}
