package com.cisco.doc;

/**
 * The file class of the user profiles kept in the repository.
 */
public abstract class UserProfile extends NameDocument
{
    static final long serialVersionUID = 1L;

    protected UserProfile()
    {
    }
}
