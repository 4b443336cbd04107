/*
 * Contract for a provider that is initialised and then supplies connection details by database
 * name.
 */
package com.cisco.file.impl;

public interface DbConnectionSupportRqmt
{
	public String getType();
	public boolean isMasterSupportRequired();
	public DbConnectionInfo getDbConnectionInfo(String sDbName);
	public void init() throws Exception;
}
