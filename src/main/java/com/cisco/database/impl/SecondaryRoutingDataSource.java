/*
 * Routes each connection request to the target data source whose key
 * EntityDataSource.getSecondaryDataSourceType() returns at that moment; Spring's
 * AbstractRoutingDataSource resolves that key against its configured targets per connection.
 */
package com.cisco.database.impl;

import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class SecondaryRoutingDataSource extends AbstractRoutingDataSource {

    /**
     * (non-Javadoc)
     *
     * @see org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource#determineCurrentLookupKey()
     */
    @Override
    protected Object determineCurrentLookupKey() {
        return EntityDataSource.getSecondaryDataSourceType();
    }

    /**
     * @return
     * @throws UnsupportedOperationException always, wrapping SQLFeatureNotSupportedException
     * @see javax.sql.CommonDataSource#getParentLogger()
     */
    @Override
    public Logger getParentLogger() {
        // Every call fails; the SQLFeatureNotSupportedException is carried as the cause of an
        // unchecked exception.
        throw new UnsupportedOperationException(new SQLFeatureNotSupportedException("getParentLogger not supported"));
    }
}
