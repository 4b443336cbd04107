package com.cisco.uccx.webapp.util;

import com.cisco.crs.cluster.config.ClusterSpecificConfig;

/**
 * Tells whether a backup (archive) of the cluster is in progress, from the archive flags kept in
 * the cluster specific configuration.
 */
public final class ArchiveNotificationUtil {

    private ArchiveNotificationUtil() {
    }

    /**
     * Returns the id of the archive in progress, an empty string when none is (or the flags can
     * not be read).
     */
    public static String readArchiveInProgress() {
        try {
            String id = ClusterSpecificConfig.getClusterSpecificConfig().getArchiveId();
            // A null id becomes "", so callers test for emptiness only.
            return (id == null) ? "" : id;
        }
        catch (Exception e) {
            return "";
        }
    }
}
