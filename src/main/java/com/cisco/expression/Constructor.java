package com.cisco.expression;

import java.util.List;

/**
 * A constructor called in an expression.
 */
public interface Constructor extends Node
{
    List getArguments();

    /**
     * The reflected constructor the call resolves to.
     */
    java.lang.reflect.Constructor getConstructor();
}
