/*
 * An evaluation error that keeps its own message and cause; super() receives neither, so
 * WFException.detail stays null.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFException;

public class WFEvaluationException extends WFException
{
    private final String message;

    public WFEvaluationException(String s, Throwable ex)
    {
        super();
        message = s;
        initCause(ex);
    }

    public String getMessage()
    {
        return message;
    }
}
