package com.cisco.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Static access to the database manager.
 */
public final class Database {

    private Database() {
    }

    /**
     * Throws IllegalStateException instead of returning null when no DatabaseManager has
     * registered, so callers fail at the lookup.
     */
    public static DatabaseManager getManager() {
        DatabaseManager mgr = DatabaseManager.getManager();
        if (mgr == null) {
            throw new IllegalStateException("no database manager");
        }
        return mgr;
    }

    /** A pooled connection to the named datastore, such as "CRS Config Datastore". */
    public static Connection getConnection(String datastore) throws SQLException, DBException {
        return getManager().getConnection(datastore);
    }
}
