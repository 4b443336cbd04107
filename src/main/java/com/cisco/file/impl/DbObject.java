/*
 * Names one database, links its connection settings and keeps its tables in a fixed two-slot array
 * filled in call order.
 */
package com.cisco.file.impl;

class DbObject
{
	private String m_sDbName;
	private DbConnectionInfo  m_dbConnInfo;
	Table[] m_Tables;
	private int m_nTableIndex;

	public DbObject(String sName, DbConnectionInfo dbConnInfo)
	{
		// With only two slots, a third addTable call throws ArrayIndexOutOfBoundsException, and
		// getTables returns null for slots not yet filled.
		m_Tables = new Table[2];
		m_nTableIndex = 0; 
		m_sDbName = sName;
		m_dbConnInfo = dbConnInfo; 
	}

	public DbConnectionInfo getDbConnectionInfo()
	{
		return m_dbConnInfo;
	}
	
	public Table addTable(String sTableName)
	{
		Table tbl = new Table(sTableName);
		m_Tables[m_nTableIndex++] = tbl;
		return tbl;
	}
	
	public Table[] getTables() 
	{
		return m_Tables;
	}
	
	public String getDbName()
	{
		return m_sDbName;	
	}
}
