package com.cisco.expression;

/**
 * A field of an object or a class read in an expression.
 */
public interface Field extends Node, Modifiable
{
    /**
     * The object whose field is read.
     */
    Object getObject();

    java.lang.reflect.Field getField();
}
