/*
 * Stand-in for the sign-in service's (IMS) error.
 */
package com.cisco.security.ims.response;

public class IMSexception extends Exception
{
    public IMSexception(String message)
    {
        super(message);
    }
}
