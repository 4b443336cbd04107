package com.cisco.expression;

import java.util.List;

/**
 * A method called in an expression.
 */
public interface Method extends Node
{
    Object getObject();

    /**
     * The argument values of the call, in call order.
     */
    List getArguments();

    java.lang.reflect.Method getMethod();
}
