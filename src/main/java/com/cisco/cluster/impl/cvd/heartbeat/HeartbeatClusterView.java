package com.cisco.cluster.impl.cvd.heartbeat;

import java.net.InetAddress;

/**
 * View of the current cluster membership state.
 */
public interface HeartbeatClusterView {

	/**
	 * Active nodes on cluster.
	 * 
	 * @return Active nodes
	 */
    public HeartbeatNode[] getActiveNodes();

	/**
	 * Local node on cluster.
	 * 
	 * @return Node
	 */
    public HeartbeatNode getLocalNode();
    
    /**
     * Is the cluster view still converging?
     * 
     * @return True while the convergence period is active
     */
    public boolean isConvergencePeriodActive();
    
    /**
     * Is node a cluster member and is active?
     * 
     * @param id
     *            node id
     * @return True if cluster member and node is active
     */
    public boolean isNodeActive(int id);
    
    /**
     * Represents a Cluster Node.
     */
    public interface HeartbeatNode extends Comparable {
        /**
         * Numeric node id used as the key in SimpleHeartbeatClusterView's node map and in
         * compareTo ordering.
         */
        public int getId();
        /**
         * Address of the node; SimpleHeartbeatNode.toString reads it without a null check.
         */
        public InetAddress getInetAddress();
    }
}
