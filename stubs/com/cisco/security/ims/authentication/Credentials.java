/*
 * Stand-in for the sign-in service's (IMS) credentials: named values given to a login.
 */
package com.cisco.security.ims.authentication;

import java.util.HashMap;
import java.util.Map;

public class Credentials
{
    private final Map values = new HashMap();

    public void addCredential(String name, String value)
    {
        values.put(name, value);
    }

    public String getCredential(String name)
    {
        return (String) values.get(name);
    }
}
