/*
 * Callback that CVDService.update uses to report its master flag changing, with the old and new
 * values.
 */
package com.cisco.cluster.impl.api.data;

public interface MasterObserver {
    void masterChanged(boolean oldMaster, boolean newMaster);
}
