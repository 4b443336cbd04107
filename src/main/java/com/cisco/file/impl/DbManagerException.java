/*
 * Exception for database-layer failures in file handling; its constructors pass straight through
 * to FileException.
 */
package com.cisco.file.impl;

import com.cisco.file.FileException;

public class DbManagerException extends FileException
{
	public DbManagerException()
	{
		super();
	}

	public DbManagerException(String s)
	{
		super(s);
	}

	public DbManagerException(String s, Throwable e)
	{
		super(s, e);
	}

}
