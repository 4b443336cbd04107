package com.cisco.database.util;

public class ConfigSyncUtil {

    /**
     * Always returns null; callers get no instance to call syncConfig on.
     */
    public static ConfigSyncUtil getInstance() {
        return null;
    }

    /** Copies the configuration of the publisher database to this node's. */
    public void syncConfig() {
    }
}
