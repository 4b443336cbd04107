package com.cisco.crs.cluster.config;

import java.io.Serializable;

/**
 * The part of a provider configuration that belongs to one node.
 */
public class NodeSpecificCCMAuthenticationConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when built with the no-argument constructor, until setNodeId is called.
     */
    private int nodeId;

    public NodeSpecificCCMAuthenticationConfigData() {
    }

    public NodeSpecificCCMAuthenticationConfigData(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
