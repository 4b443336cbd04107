package com.cisco.script;

/**
 * A script of the users' repository, in a domain (the default one when none is given).
 */
public class UserScript extends NameScript
{
    private static final long serialVersionUID = 1L;

    private final String domain;

    /**
     * Without a domain, the script goes in the domain named "default".
     */
    public UserScript(String name)
    {
        this("default", name);
    }

    /**
     * The domain is kept as given, and null is not replaced.
     */
    public UserScript(String domain, String name)
    {
        super(name);
        this.domain = domain;
    }

    public String getDomain()
    {
        return domain;
    }
}
