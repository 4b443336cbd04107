/*
 * Stand-in for the platform's sign-in service (IMS), which is another product. It holds the
 * application users listed in the properties file named by the system property
 * com.cisco.security.ims.credentials (user=password lines) and refuses everyone else.
 */
package com.cisco.security.ims;

/**
 * The sign-in service; one instance, through Singleton.
 */
public class IMS
{
    /** Gives the one IMS. */
    public static final class Singleton
    {
        private static final IMS INSTANCE = new IMS();

        private Singleton()
        {
        }

        public static IMS instance()
        {
            return INSTANCE;
        }
    }

    private final Authentication authentication = new Authentication();

    private IMS()
    {
    }

    public Authentication getAuthenticationInterface()
    {
        return authentication;
    }
}
