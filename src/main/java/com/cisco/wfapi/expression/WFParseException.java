/*
 * A parse error in a formula; the message is held here and the cause set through initCause,
 * leaving detail null.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFException;

public class WFParseException extends WFException
{
    private final String message;

    public WFParseException(String s, Throwable ex)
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
