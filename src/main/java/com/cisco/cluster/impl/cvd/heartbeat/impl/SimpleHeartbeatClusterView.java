/*
 * Keeps a cluster view in a map from node id to SimpleHeartbeatNode, filled by addNode and shrunk
 * by removeNode; a node counts as active exactly while its id is in that map. The local node is
 * taken once at construction and held apart from the map, and convergence is never reported.
 */
package com.cisco.cluster.impl.cvd.heartbeat.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.cvd.heartbeat.HeartbeatClusterView;

import java.util.HashMap;
import java.util.Map;

public class SimpleHeartbeatClusterView implements HeartbeatClusterView{
    private Map<Integer,HeartbeatClusterView.HeartbeatNode> nodes =
        new HashMap<Integer,HeartbeatClusterView.HeartbeatNode>();
    
    private final SimpleHeartbeatNode localNode;
    
    /**
     * Needs Cluster.getCluster() to already have a local node; the local id counts as active only
     * if it is also added through addNode.
     */
    public SimpleHeartbeatClusterView() {
        Node n = Cluster.getCluster().getLocalNode();
        localNode = new SimpleHeartbeatNode(n.getId(), n.getAddress());
    }
    
    public void addNode(Node n) {
        nodes.put(n.getId(), new SimpleHeartbeatNode(n.getId(), n.getAddress()));
    }
    
    public void removeNode(int nodeId) {
        nodes.remove(nodeId);
    }
    
    public HeartbeatClusterView.HeartbeatNode getNode(int nodeId) {
        return nodes.get(nodeId);
    }
    
    /**
     * The array order follows the HashMap, not node id.
     */
    public HeartbeatClusterView.HeartbeatNode[] getActiveNodes() {
        if (nodes.size() > 0) {
            return nodes.values().toArray(new HeartbeatClusterView.HeartbeatNode[nodes.size()]);
        } else {
            return new HeartbeatClusterView.HeartbeatNode[0];
        }
    }
    
    public HeartbeatClusterView.HeartbeatNode getLocalNode(){
        return localNode;
    }
    
    public boolean isConvergencePeriodActive(){
        return false;
    }
    
    public boolean isNodeActive(int id){
        return nodes.get(id) != null;
    }
}
