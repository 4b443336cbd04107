/*
 * Requests the FIPS dependencies from a node controller. It holds no state beyond the source
 * service and target node kept by RequestCmd, and it defines no serialization hooks of its own.
 */
package com.cisco.cluster.impl.api.cmd;

/**
 * Request to the node-controller for the FIPS dependencies.
 */
public class NodeControllerDownloadFIPSDependenciesRequestCmdImpl extends RequestCmd {

    static final long serialVersionUID = -1530931104187886703L;

    public NodeControllerDownloadFIPSDependenciesRequestCmdImpl(String sourceServiceName, int targetNodeId) {
        super(sourceServiceName, targetNodeId);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("NodeControllerDownloadFIPSDependenciesRequestCmdImpl: ");
        buf.append("targetNodeId=");
        buf.append(getTargetNodeId());
        buf.append(" sourceServiceName=");
        buf.append(getSourceServiceName());
        buf.append(" seqN=");
        buf.append(getSequenceNumber());
        return buf.toString();
    }

    @Override
    public boolean process(CmdProcessor processor) {
        // Returns whatever the processor's FIPS-dependencies handler returns for this request.
        return processor.processDownloadFIPSDependenciesRequestCmd(this);
    }
}
