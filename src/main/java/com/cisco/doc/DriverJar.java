package com.cisco.doc;

/**
 * The file class of the database driver jars kept in the repository.
 */
public abstract class DriverJar extends NameDocument
{
    static final long serialVersionUID = 1L;

    protected DriverJar()
    {
    }
}
