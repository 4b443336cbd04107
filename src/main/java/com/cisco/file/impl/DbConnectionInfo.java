/*
 * Read-only view of the settings needed to open database connections: location, driver,
 * credentials, DSN and pool sizing.
 */
package com.cisco.file.impl;

public interface DbConnectionInfo
{
    int getConnectionRetryInterval();
    String getURL();
    String getDSNName();
    String getDriverName();
    String getUserId();
    String getPassword();
    String getDatabaseName();
    boolean isCustomPoolRequired();
    int getRequiredConnections();
    int getMaxConnectionPoolSize();
}
