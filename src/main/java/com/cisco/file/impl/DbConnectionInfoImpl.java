/*
 * Holds one database's connection settings, set in a constructor and read back through getters.
 * One constructor takes every value from the caller. The other reads shared values from
 * wfengine.properties; if any step of that read throws, it replaces every field with built-in ODBC
 * defaults, so a failed read never leaves a partly filled object. Retry interval and pool size
 * come from the static defaults as they stand at construction.
 */
package com.cisco.file.impl;

import com.cisco.config.Config;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Properties;

class DbConnectionInfoImpl implements DbConnectionInfo, LogLevels
{

    /**
     * Mutable static defaults copied into each instance at construction; changing them affects
     * only objects built afterwards.
     */
    public static int CONNECTION_RETRY_INTERVAL = 5000;
    public static int CONNECTION_POOL_SIZE = 10;

    // instance properties
    private int nConnectionRetryInterval;
    private int nConnectionPoolSize;
    private int nRequiredConnections;

    private String sDatabaseURL;
    private String sDSNName;
    private String sDriverName;
    private String sUserID;
    private String sPassword;
    private String sDatabaseName;
    private boolean bCustomPool;                    // Is this a custom connection pool?

    private Properties reservedConnProperties;
    
    Log log;
    
    @Override
    public int getConnectionRetryInterval()
	{
		return nConnectionRetryInterval;
	}

    @Override
    public String getURL()
	{
		return sDatabaseURL;
	}

    @Override
    public String getDSNName()
	{
    	return sDSNName;
	}

    @Override
    public String getDriverName()
	{
		return sDriverName;
	}

    @Override
    public String getUserId()
	{
		return sUserID;
	}

    @Override
    public String getPassword()
	{
		return sPassword;
	}

    @Override
    public String getDatabaseName()
	{
		return sDatabaseName;
	}

    @Override
    public boolean isCustomPoolRequired()
	{
		return bCustomPool;
	}

    @Override
    public int getRequiredConnections()
	{
		return nRequiredConnections;
	}

    @Override
    public int getMaxConnectionPoolSize()
	{
		return nConnectionPoolSize;
	}

    /**
	 * constructor.
	 * @param bPooled flag to indicate if connection pool is needed
	 * @param url database URL
	 * @param driver JDBC driver
	 * @param uid user ID
	 * @param pwd password
	 * @param maxConnection maxConnections
	 */
	public DbConnectionInfoImpl(boolean bPooled,String url,
		String driver, String DSNName, String uid, String pwd, String database,
		int maxConnection, Properties conProperties)
	{
		log = FileManagerImpl.log;
		nConnectionRetryInterval = CONNECTION_RETRY_INTERVAL;
		nConnectionPoolSize = CONNECTION_POOL_SIZE;
		// maxConnection is stored as the required connection count; the maximum pool size is
		// always CONNECTION_POOL_SIZE, whatever is passed.
		nRequiredConnections = maxConnection;

		sDatabaseURL = url;
		sDSNName = DSNName;
		sDriverName = driver;
		sUserID = uid;
		sPassword = pwd;
		sDatabaseName = database;
		bCustomPool = bPooled;
		reservedConnProperties = conProperties;
	}

    /**
     * Builds settings for the named database and DSN. sDbName and sDsnToUse are used as given on
     * both paths; only the other values come from the file or, on failure, from defaults.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public DbConnectionInfoImpl(String sDbName, String sDsnToUse)
    {
        log = FileManagerImpl.log;
        boolean bRegPopulated = false;

        try
        {
            nConnectionRetryInterval = CONNECTION_RETRY_INTERVAL;
            nConnectionPoolSize = CONNECTION_POOL_SIZE;

        	// Populate with values from the registry
        	Properties dbProperties = Config.getProperties("wfengine.properties");
            // Boolean.valueOf yields false for a missing RDS_POOLED key rather than throwing.
            // Missing URL, driver, UID or password keys leave those fields null without triggering
            // the defaults.
            bCustomPool = Boolean.valueOf(dbProperties.getProperty("com.cisco.wfframework.RDS_POOLED")).booleanValue();
            sDatabaseURL = dbProperties.getProperty("com.cisco.wfframework.DATA_STORE_URL");
            sDriverName = dbProperties.getProperty("com.cisco.wfframework.DATA_STORE_JDBC_DRIVER");
            sDSNName = sDsnToUse;
            sUserID = dbProperties.getProperty("com.cisco.wfframework.DATA_STORE_UID");
            sPassword = dbProperties.getProperty("com.cisco.wfframework.DATA_STORE_PWD");
            sDatabaseName = sDbName;
            // A missing or non-numeric RDS_MAX_CONNECTION makes Integer.valueOf throw
            // NumberFormatException, which switches every field to the defaults below, including
            // those already read.
            nRequiredConnections = (Integer.valueOf(dbProperties.getProperty("com.cisco.wfframework.RDS_MAX_CONNECTION"))).intValue();

            // No custom connection properties stored in the registry.
            reservedConnProperties = null;

            // Set last, so it is true only when every read above finished without throwing.
            bRegPopulated = true;
        }
        catch (Exception e)
        {
            // Failure working with registry values
        	if(log != null && log.isEnabled(DEBUG))
        		log.debug(DEBUG,"Could not populate RDS connection properties from registry",e);
            // Returning here does not skip the finally block, which still runs and fills the
            // defaults.
            return;
        }
        finally
        {
            // Process if any of the registry read failed
            if (!bRegPopulated)
            {
            	// Populate with default values.
            	if(log != null && log.isEnabled(DEBUG))
            		log.debug("Using default RDS connection properties");
            	nConnectionRetryInterval = CONNECTION_RETRY_INTERVAL;
                nConnectionPoolSize = CONNECTION_POOL_SIZE;
                bCustomPool = true;
                // The default URL goes through the ODBC bridge to the given DSN, e.g. sDsnToUse
                // "dsn_x" gives "jdbc:odbc:dsn_x".
                sDatabaseURL = "jdbc:odbc:" + sDsnToUse;
                sDriverName = "sun.jdbc.odbc.JdbcOdbcDriver";
				sDSNName = sDsnToUse;
                sUserID = "db_cra";
                sPassword = "<DB_PASSWORD>";
                sDatabaseName = sDbName;
                nRequiredConnections = 5;

				// No custom connection properties stored in the registry.
                reservedConnProperties = null;
            }
        }
    }
}
