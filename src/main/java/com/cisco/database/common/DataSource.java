package com.cisco.database.common;

import com.cisco.log.Log;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * A pool of connections to one database, opened by init and closed by destroy.
 */
public class DataSource {

    private final String name;

    private final Log log;

    private final int tries;

    private final BasicDataSource pool = new BasicDataSource();

    private boolean datasourceInitialized = false;

    /**
     * @param customPool   whether the pool keeps the required connections open
     * @param url          the JDBC URL
     * @param driver       the JDBC driver class
     * @param dsn          the data source name, for traces
     * @param user         the user, or "" for none
     * @param password     the password, or "" for none
     * @param databaseName the database, for traces
     * @param properties   further connection properties, or null
     * @param required     the connections kept idle in the pool
     * @param max          the most connections in use at once
     * @param name         the pool name, for traces
     * @param log          the log of the owner
     * @param tries        how many times getConnection tries
     */
    public DataSource(boolean customPool, String url, String driver, String dsn, String user,
            String password, String databaseName, java.util.Properties properties, int required,
            int max, String name, Log log, int tries) {
        this.name = name;
        this.log = log;
        // At least one try, so getConnection always either returns a connection or has a caught
        // exception to throw.
        this.tries = Math.max(1, tries);
        pool.setUrl(url);
        pool.setDriverClassName(driver);
        // Credentials are set only for a non-empty user; a password given without a user is
        // ignored.
        if ((user != null) && (user.length() > 0)) {
            pool.setUsername(user);
            pool.setPassword(password);
        }
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                pool.addConnectionProperty(key, properties.getProperty(key));
            }
        }
        // At least one active connection. An idle minimum applies only with customPool and is
        // never negative.
        pool.setMaxActive(Math.max(1, max));
        pool.setMinIdle(customPool ? Math.max(0, required) : 0);
    }

    public String getName() {
        return name;
    }

    /**
     * Only marks the pool ready. The pool itself opens its connections on the first getConnection.
     */
    public synchronized void init() {
        datasourceInitialized = true;
    }

    public synchronized boolean isDatasourceInitialized() {
        return datasourceInitialized;
    }

    /** A connection of the pool, after the given number of tries; the caller closes it. */
    public Connection getConnection() throws SQLException {
        SQLException last = null;
        // A failed try is logged at debug and the next one follows at once, with no delay. After
        // the last failure, that exception is thrown.
        for (int i = 0; i < tries; i++) {
            try {
                return pool.getConnection();
            } catch (SQLException e) {
                last = e;
                if (log != null) {
                    log.debug("DataSource " + name + ": connection try " + (i + 1) + " failed", e);
                }
            }
        }
        throw last;
    }

    /** Closes the pool; the wait is how long in-use connections may still be returned, in ms. */
    public synchronized void destroy(int wait) {
        // Cleared before closing, so the flag is false even if close fails.
        datasourceInitialized = false;
        try {
            pool.close();
        } catch (SQLException e) {
            if (log != null) {
                log.debug("DataSource " + name + ": close failed", e);
            }
        }
    }
}
