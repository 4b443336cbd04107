/*
 * Stand-in for the sign-in service's (IMS) authentication interface: checks a login against the
 * users of the credentials file (see IMS) and refuses any other.
 */
package com.cisco.security.ims;

import com.cisco.security.ims.authentication.Credentials;
import com.cisco.security.ims.authentication.LoginResult;
import com.cisco.security.ims.response.IMSexception;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Authentication
{
    /** System property naming the credentials file. */
    public static final String CREDENTIALS = "com.cisco.security.ims.credentials";

    Authentication()
    {
    }

    private Properties users() throws IMSexception
    {
        Properties p = new Properties();
        String file = System.getProperty(CREDENTIALS);
        if (file == null)
            return p;
        try (InputStream in = new FileInputStream(file))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            throw new IMSexception("cannot read credentials: " + e.getMessage());
        }
        return p;
    }

    /** The password of an application user, or null for a user it does not hold. */
    public String getApplicationCredential(String id) throws IMSexception
    {
        return users().getProperty(id);
    }

    /** Result code 0 when the login name and password match a user it holds, 1 otherwise. */
    public LoginResult login(String domain, Credentials credentials, boolean a, boolean b) throws IMSexception
    {
        String name = credentials.getCredential("AuthLoginName");
        String pwd = credentials.getCredential("AuthLoginPwd");
        String known = (name == null) ? null : users().getProperty(name);
        if (known != null && known.equals(pwd))
            return new LoginResult(0, "");
        return new LoginResult(1, "invalid user name or password");
    }
}
