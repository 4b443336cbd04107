package com.cisco.crs.rmcm;

import java.io.Serializable;

/**
 * The part of a provider configuration that belongs to one node.
 */
public class NodeSpecificIAQJTAPIProviderConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IAQJtapiProviderConfig uses this value as the map key, so change it only while the object is
     * out of that map.
     */
    private int nodeId;

    public NodeSpecificIAQJTAPIProviderConfigData() {
    }

    public NodeSpecificIAQJTAPIProviderConfigData(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
