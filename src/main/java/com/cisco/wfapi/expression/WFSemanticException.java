/*
 * A semantic error in a formula; the message is held here and the cause set through initCause,
 * leaving detail null.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFException;

public class WFSemanticException extends WFException
{
    private final String message;

    public WFSemanticException(String s, Throwable ex)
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
