/*
 * Stand-in for the sign-in service's (IMS) login result: a code (0 = signed in) and a message.
 */
package com.cisco.security.ims.authentication;

public class LoginResult
{
    private final int resultCode;
    private final String msg;

    public LoginResult(int resultCode, String msg)
    {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public String getMsg()
    {
        return msg;
    }

    public String toString()
    {
        return "LoginResult[" + resultCode + "," + msg + "]";
    }
}
