package com.cisco.cluster.impl.cvd.heartbeat.impl;

import com.cisco.cluster.impl.cvd.heartbeat.HeartbeatClusterView;

import java.net.InetAddress;

public class SimpleHeartbeatNode implements HeartbeatClusterView.HeartbeatNode {
    private final int nodeId;
    private final InetAddress address;
    
    public SimpleHeartbeatNode (int nodeId, InetAddress address) {
        this.nodeId = nodeId;
        this.address = address;
    }
    
    public int getId() {
        return nodeId;
    }
    
    public InetAddress getInetAddress(){
        return address;
    }
    
    /**
     * Never returns 0: equal ids give -1, and any other type gives -1, so ordering is not
     * symmetric.
     */
    public int compareTo(Object o){
        if (o instanceof SimpleHeartbeatNode) {
            SimpleHeartbeatNode localNode = (SimpleHeartbeatNode)o;
            
            // Subtraction can overflow for ids of opposite sign far apart, e.g. Integer.MIN_VALUE
            // minus 1 wraps to a positive result.
            int tmp = nodeId - localNode.getId();
            return tmp!=0?tmp:-1;
        } else {
        	return -1;
        }
    }
    
    public String toString() {
        return "Node[nodeId=" + nodeId + ", ip=" + address.getHostAddress() + "]";
    }
}
