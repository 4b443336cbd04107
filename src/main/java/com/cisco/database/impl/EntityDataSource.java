package com.cisco.database.impl;

/**
 * Which data source the routing data sources use: the local database, or the remote one of the
 * other node when high availability is on and the local one is down.
 */
public final class EntityDataSource {

    /**
     * Volatile so readers see changes without locking.
     */
    private static volatile boolean haEnabled = false;

    private static volatile DataSourceType primary = DataSourceType.LOCAL;

    private static volatile DataSourceType secondary = DataSourceType.REMOTE;

    private EntityDataSource() {
    }

    public static boolean isHAenabled() {
        return haEnabled;
    }

    static void setHAenabled(boolean enabled) {
        haEnabled = enabled;
    }

    public static DataSourceType getPrimaryDataSourceType() {
        return primary;
    }

    public static DataSourceType getSecondaryDataSourceType() {
        return secondary;
    }

    /** Makes the other data source primary, after the primary one failed. */
    static synchronized void swap() {
        DataSourceType t = primary;
        primary = secondary;
        secondary = t;
    }
}
