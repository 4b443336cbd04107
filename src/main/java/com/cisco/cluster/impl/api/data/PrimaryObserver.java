/*
 * Callback interface that receives the previous and the new primary flag values.
 */
package com.cisco.cluster.impl.api.data;

public interface PrimaryObserver {
    void primaryChanged(boolean oldPrimary, boolean newPrimary);
}
