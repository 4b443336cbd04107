/*
 * Request command, addressed to a target node through RequestCmd, that carries the address of an
 * NTP server to set for the cluster. process dispatches to
 * CmdProcessor.processClusterControllerSetNTPAddressRequestCmd. The mutable firstPass flag starts
 * true and is switched by setFirstPass. This lets the same command object be handled once per
 * pass.
 */
package com.cisco.cluster.impl.api.cmd;

import java.net.InetAddress;

/**
 * Controller request to set the ntp server address for the cluster. The
 * request is handled in two passes; firstPass tells which pass is being
 * processed.
 * 
 */
public class ClusterControllerSetNTPAddressRequestCmdImpl extends RequestCmd
{
    static final long serialVersionUID = -6290695546076623370L;

    private final InetAddress address;
    private boolean firstPass = true;

    /**
     * Always throws after the base call, so callers must use the constructor that takes an
     * address.
     */
    public ClusterControllerSetNTPAddressRequestCmdImpl()
    {
        super(null, -1);

        throw new IllegalStateException("no instantiation allowed");
    }

    public ClusterControllerSetNTPAddressRequestCmdImpl(String sourceServiceName,
                                                        int targetNodeId,
                                                        InetAddress address)
    {
        super(sourceServiceName, targetNodeId);

        // The address must be non-null because toString calls address.getHostAddress().
        if(address == null) throw new NullPointerException("illegal null address");
        this.address = address;
    }

    /**
     * returns the address of the ntp server.
     */
    public InetAddress getServerAddress()
    {
        return address;
    }

    public boolean process(CmdProcessor processor)
    {
        return processor.processClusterControllerSetNTPAddressRequestCmd(this);
    }

    public boolean isFirstPass()
    {
        return firstPass;
    }

    /**
     * Whoever processes the command changes the pass with this method; nothing in this class
     * resets the flag to true.
     */
    public void setFirstPass(boolean value)
    {
        firstPass = value;
    }

    @Override
    public String toString()
    {
        String s = "ClusterControllerSetNTPAddressRequestCmdImpl: targetNodeId=" + getTargetNodeId() + ", sourceNodeId=" + getSourceNodeId() + ", sourceService=" + getSourceServiceName() + ", address=" + address.getHostAddress() + ", firstPass=" + firstPass;

        return s;
    }
}
