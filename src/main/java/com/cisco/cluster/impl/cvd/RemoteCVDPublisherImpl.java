package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeSnapshotCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.rmi.AbstractRemoteCVDPublisher;
import com.cisco.cluster.impl.api.rmi.Cmd;
import com.cisco.cluster.impl.api.rmi.RemoteCVDPublisher;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * Implements a Publisher from which the CVDSubscribers of this node
 * receive CVDCommands.
 */
public class RemoteCVDPublisherImpl extends AbstractRemoteCVDPublisher
{
    private final PublisherImpl impl;

    private final ClusterViewManager manager;

    /**
     * The subscriber that is instantiated locally for a remote Node
     * in the cluster.
     */
    private final RemoteSubscriber localSubscriber;

    RemoteCVDPublisherImpl(
        final ClusterViewManager manager,
        final RemoteSubscriber localSubscriber)
        throws RemoteException, UnknownHostException
    {
        super();

        if (localSubscriber == null)
        {
            throw new NullPointerException("illegal null localSubscriber");
        }
        this.localSubscriber = localSubscriber;

        this.manager = manager;
        this.impl = new PublisherImpl(manager, this, NAME);
    }

    void close()
    {
        impl.close();
    }

    void unsubscribeAll()
    {
        impl.unsubscribeAll();
    }

    InetAddress getLocalAddress()
    {
        return impl.getLocalAddress();
    }

    /**
     * Called by 'addSubscriber' to enforce that the sourceIP of the
     * node(nodeId) in the cluster matches the IP-Address that is
     * provided by the <code>Stub</code>.
     * This will detect any attempts to provide a manipulated node-id.
     *
     * If the node(nodeId) cannot be found, a short sleep(5s) is made
     * to avoid false-positives before looking again.
     *
     * @return The sourceIP if the verification succeeds.
     *
     * @throws SecurityException iff the node is unknown or
     *         <code>sourceIP</code> did not match any of the
     *         addresses of the node(nodeId)
     */
    String verifySourceAddress(int nodeId)
    {
        final CVDCluster cluster = manager.getCluster();

        CVDNode node = cluster.getNode(nodeId);
        // A node that is not yet known gets one more lookup after a 5 second pause, so that a join
        // racing with this call is not treated as a forged node id.
        if (node == null) // The node cannot be found
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("verifySourceAddress: node=" + nodeId + " not found");
            }
            // Wait a few seconds to avoid false-positive
            try
            {
                // This blocks the calling thread, and addSubscriber is synchronized, so other
                // addSubscriber calls on this publisher wait as well.
                Thread.sleep(5000);
            }
            catch (InterruptedException ie)
            {
                // Ignored
            }
            node = cluster.getNode(nodeId);

            if (node == null) // The node still cannot be found
            {
                Log.getLog().log(
                    "NODE_NOT_FOUND_IN_CONFIG",
                    new Object[]{ nodeId });

                throw new SecurityException("Unknown node " + nodeId);
            }
        }

        // The verification of the source-address is only executed,
        // if the node was found.
        final String sourceAddress = impl.getSourceAddress();

        final InetAddress[] addresses = node.getAddresses();

        // The check passes only on an exact string match with one of the node's configured
        // addresses, in getHostAddress form.
        for (int i = 0; i < addresses.length; i++)
        {
            if (sourceAddress.equals(
                    addresses[i].getHostAddress()))
            {
                return sourceAddress;
            }
        }

        Log.getLog().log(
            "VERIFY_SOURCE_ADDRESS_ERROR",
            new Object[]{ nodeId, sourceAddress, node.getAddressesAsString() });

        throw new SecurityException("illegal " + sourceAddress);
    }

    private String getRMIName(final InetAddress address, final int port)
    {
        if (address == null)
        {
            throw new NullPointerException("illegal null address");
        }

        return ("//" + address.getHostAddress() + ':' + port + '/' + NAME);
    }

    RemoteSubscriber getSubscriber(final int nodeId)
    {
        return impl.getSubscriber(nodeId);
    }

    void removeSubscriber(final int nodeId)
    {
        impl.removeSubscriber(nodeId);
    }

    public void notifyAll(final CmdImpl cmd)
    {
        impl.notifyAll(cmd);
    }

    public void notifyOne(final int nodeId, final CmdImpl cmd)
    {
        impl.notifyOne(nodeId, cmd);
    }

    /**
     * This method is only called locally.
     *
     * The <code>manager</code> acts like a client for other CVDPublishers.
     */
    Cmd registerSubscriber(
        final int localNodeId,
        final CVDNode node,
        final RemoteSubscriber subscriber) throws Exception
    {
        if (node == null)
        {
            throw new NullPointerException("illegal null node");
        }
        if (subscriber == null)
        {
            throw new NullPointerException("illegal null subscriber");
        }

        // Get the CVDPublisher-address of the node
        final NodeConfiguration nodeConfiguration = 
            manager.getNodeConfiguration(node.getId());
        // Only the first configured address of the remote node is used for the lookup.
        final String name = getRMIName(nodeConfiguration.getAddresses()[0], 
            nodeConfiguration.getRMIRegistryTCPPort());

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1("try to lookup " + name);
        }

        final RemoteCVDPublisher publisher;
        publisher = (RemoteCVDPublisher)Naming.lookup(name);

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(
                "try to add subscriber on node " + node.getId() +
                " on publisher " + publisher);
        }

        // Add the remote subscriber to the CVDPublisher of that Node.
        NodeSnapshotCmdImpl cmd = null;
        try
        {
            // A NullPointerException from the remote side is treated as "not installed" and gives
            // a null return, whereas a null cmd or a null subscriber inside it throws.
            cmd = (NodeSnapshotCmdImpl)publisher.addSubscriber(
                localNodeId,
                subscriber);
        }
        catch (final NullPointerException npe)
        {
            // Log the Exception and return null to indicate that
            // this Subscriber was not installed on the Node.
            Log.getLog().log(
                "ADD_SUBSCRIBER_ERROR",
                new Object[]{ node.getId(), publisher, npe });
            
            return null;
        }

        // Any other exception from lookup or addSubscriber goes straight to the caller of
        // registerSubscriber.
        if (cmd == null)
        {
            throw new NullPointerException(
                "illegal null cmd from 'addSubscriber()' on node " +
                node.getId());
        }
        final RemoteSubscriber tmp = cmd.getRemoteSubscriber();
        if (tmp == null)
        {
            throw new NullPointerException(
                "illegal null subscriber from " + cmd);
        }

        // Add the remote subscriber to the *local* CVDPublisher
        impl.addSubscriber(node.getId(), tmp, "CVD");

        // Remove the remote subscriber from the snapshot
        ((NodeSnapshotCmdImpl)cmd).setRemoteSubscriber(null);

        return cmd;
    }

    /**
     * This is the implementation of the RemoteCVDPublisher,
     * that is called by 'registerSubscriber()' from a remote node,
     * to get the local subscriber into the set of subscribers.
     *
     * @param nodeId the id of the calling node.
     * @param subscriber the subscriber of the calling node.
     *
     * @return the snapshot command carrying the local subscriber.
     *
     * @throws java.rmi.RemoteException
     */
    public synchronized Cmd addSubscriber(
        final int nodeId,
        final RemoteSubscriber subscriber) throws java.rmi.RemoteException
    {
        if (Log.isEnabled(Log.DEBUG3))
        {
            Log.debug3("CVD Publisher: try to add Subscriber" +
                " from Node " + nodeId + ", subscriber=" + subscriber);
        }

        if (subscriber == null)
        {
            throw new NullPointerException("illegal null subscriber");
        }

        // This throws SecurityException, and the subscriber is not added, when the caller's
        // address does not belong to nodeId.
        final String sourceAddress = verifySourceAddress(nodeId);
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("CVD Publisher: add Subscriber" +
                " from Node " + nodeId +
                " sourceIP=" + sourceAddress +
                " subscriber " + subscriber);
        }

        // Insert the new subscriber into the set of subscribers.
        final NodeSnapshotCmdImpl cmd =
            impl.addCVDSubscriber(nodeId, subscriber, "CVD");
        // Overwrite the Snapshot's subscriber with the local subscriber.
        cmd.setRemoteSubscriber(localSubscriber);

        return cmd;
    }
}
