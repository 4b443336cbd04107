/*
 * Shared string settings for the database manager: a trace sub-facility name, the DBCP pooling
 * driver class and its URL prefix, and default instance and port values.
 */
package com.cisco.database.impl;

public interface Constants extends com.cisco.manager.impl.Constants
{
	public static final String TRACE_DB_MGR_SUB_FACILITY_NAME = "DB_MGR";
	public static final String DBCP_DRIVER_URL = "jdbc:apache:commons:dbcp:";
	public static final String EDBS = "EDBS";
	public static final String POOLING_DRIVER="org.apache.commons.dbcp.PoolingDriver";
	public static final String DEFAULT_CRS_DB_INSTANCE="CRSSQL";
	public static final String DEFAULT_SQLSERVER_PORT = "4433";
}
