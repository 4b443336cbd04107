package com.cisco.database.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Executor;

import org.apache.commons.dbcp.DelegatingConnection;

/**
 * A pooled connection handed out by DbConnectionPoolManager: closing it returns it to the pool,
 * and invalidate drops it from the pool instead.
 */
class DbcpConnectionWrapper extends DelegatingConnection {

    private final DbConnectionPoolManager poolManager;

    /**
     * Closing goes through DelegatingConnection to con; poolManager is kept only for invalidate.
     */
    DbcpConnectionWrapper(Connection con, DbConnectionPoolManager poolManager) {
        super(con);
        this.poolManager = poolManager;
    }

    /** Removes the underlying connection from its pool, for a connection found broken. */
    public void invalidate() throws SQLException {
        // Gives the pool manager the innermost connection, beneath every delegating wrapper.
        poolManager.invalidateConnection(getInnermostDelegate());
    }

    /**
     * These JDBC 4.1 methods go straight to the delegate.
     */
    public void setSchema(String schema) throws SQLException {
        getDelegate().setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return getDelegate().getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        getDelegate().abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        getDelegate().setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return getDelegate().getNetworkTimeout();
    }
}
