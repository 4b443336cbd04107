/*
 * Holds a column name given at construction and returns it unchanged.
 */
package com.cisco.file.impl;

class Column
{
	String name;
	
	public Column ( String sName )
	{
		name = sName;
	}
	
	public String getColumnName()
	{
		return name;
	}
}
