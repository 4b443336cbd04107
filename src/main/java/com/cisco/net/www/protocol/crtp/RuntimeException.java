/*
 * Unchecked parse error whose toString gives only the message, without the class name.
 */
package com.cisco.net.www.protocol.crtp;

class RuntimeException extends java.lang.RuntimeException
{    
    RuntimeException(final String msg)
    {
        super(msg);
    }
    
    public String toString()
    {
        return getMessage();
    }
}
