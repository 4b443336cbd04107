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
     * Equal ids give 0; any other type gives -1, so ordering against other types is not
     * symmetric.
     */
    public int compareTo(Object o){
        if (o instanceof SimpleHeartbeatNode) {
            SimpleHeartbeatNode localNode = (SimpleHeartbeatNode)o;
            
            // Ids are compared directly rather than subtracted, so the result cannot overflow.
            int other = localNode.getId();
            return nodeId < other ? -1 : (nodeId == other ? 0 : 1);
        } else {
        	return -1;
        }
    }
    
    public String toString() {
        return "Node[nodeId=" + nodeId + ", ip=" + address.getHostAddress() + "]";
    }
}
