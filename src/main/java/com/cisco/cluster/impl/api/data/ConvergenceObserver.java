/*
 * Callback interface that receives the previous and the new convergence flag values.
 */
package com.cisco.cluster.impl.api.data;

public interface ConvergenceObserver {
    void convergenceChanged(boolean oldConvergence, boolean newConvergence);
}
