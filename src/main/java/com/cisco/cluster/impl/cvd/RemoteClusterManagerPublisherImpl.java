/*
 * Accepts subscriptions over RMI from processes running on this node and fans commands out to them
 * by subscriber name. addSubscriber first checks the caller's source address against loopback and
 * the local node's addresses. It then sends a health token to editor and ghost clients, may mark
 * the local engine as INITIALIZING, and posts a state change for the editor. Finally it registers
 * the subscriber through the shared PublisherImpl. The notify and setConnected methods pass
 * straight through to that same PublisherImpl, which holds all subscriber bookkeeping.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.HealthTokenCmdImpl;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.rmi.AbstractRemoteClusterManagerPublisher;
import com.cisco.cluster.impl.api.rmi.Cmd;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.cvd.cmd.LocalProcessStateChangedCmdImpl;
import com.cisco.cluster.impl.cvd.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

public class RemoteClusterManagerPublisherImpl
    extends AbstractRemoteClusterManagerPublisher
{
    private final PublisherImpl impl;

    private final ClusterViewManager manager;

    /**
     * Passed to PublisherImpl with every new subscription so the registering client gets a way to
     * reach this node.
     */
    private final RemoteSubscriber localSubscriber;

    public RemoteClusterManagerPublisherImpl(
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
        // Passing this lets PublisherImpl read the RMI caller's source address in
        // verifySourceAddress.
        this.impl = new PublisherImpl(manager, this, NAME);
    }

    /**
     * Holds no resources of its own, so there is nothing to release here.
     */
    void close()
    {
        // Nothing to do
    }

    /**
     * Verifies that the <code>sourceIP</code> is 127.0.0.1 or one of
     * the addresses of the local node.
     *
     * @return The sourceIP if the verification succeeds
     *
     * @throws SecurityException iff <code>sourceIP</code> is not a valid
     *         sourceIP.
     */
    String verifySourceAddress()
    {
        // Ask for the sourceIP that was presented by the client.
        final String sourceAddress = impl.getSourceAddress();

        // This is a local client
        if ("127.0.0.1".equals(sourceAddress))
        {
            return "127.0.0.1";
        }

        // Search the addresses of the local node for the source-address of the Stub
        final CVDNode localNode = manager.getCluster().getLocalNode();
        final InetAddress[] addresses = localNode.getAddresses();
        for (int i = 0; i < addresses.length; i++)
        {
            if (sourceAddress.equals(
                    addresses[i].getHostAddress()))
            {
                return sourceAddress;
            }
        }

        // The sourceIP provided by the Stub, must be the IP-Address
        // of the local-node or 127.0.0.1.
        Log.getLog().log(
            "INTRUSION_DETECTED",
            new Object[]{ sourceAddress });

        // Throwing here aborts addSubscriber before any token is sent or subscriber is stored.
        throw new SecurityException("illegal " + sourceAddress);
    }

    /**
     * These notifications address subscribers by the name they registered under, as given to
     * addSubscriber.
     */
    public void notifyAllButOne(
        final String name,
        final CmdImpl cmd)
    {
        impl.notifyAllButOne(name, cmd);
    }

    public void notifyAll(final CmdImpl cmd)
    {
        impl.notifyAll(cmd);
    }

    public void notifyOne(
        final String name,
        final CmdImpl cmd)
    {
        impl.notifyOne(name, cmd);
    }


    public void setConnected(final String name, final boolean connected)
    {
        impl.setConnected(name, connected);
    }

    public Cmd addSubscriber(
        final String name,
        RemoteSubscriber subscriber) throws RemoteException
    {
        if (name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        if (subscriber == null)
        {
            throw new NullPointerException("illegal null subscriber");
        }

        // Verification runs before any side effect, so a rejected caller changes no state.
        final String sourceAddress = verifySourceAddress();
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Cluster Manager Publisher add Subscriber " +
                name + " from " + sourceAddress);
        }

        // This local shadows the field and takes the manager from impl for the rest of the method.
        final ClusterViewManager manager = impl.getManager();

        // Send a token to the editor and ghost clients in order to detect disconnect.
        if (name.equals("Cisco Unified CCX Editor") ||
            name.startsWith("CRS Ghost"))
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("Cluster Manager Publisher: try to send HealthToken"
                    + " to " + name);
            }

            final RemoteHealthTokenImpl token =
                new RemoteHealthTokenImpl(name, manager);
            // The token is registered with the manager before it is sent, so its terminated or
            // unreferenced callbacks can find and remove it. If execute throws RemoteException,
            // the method exits without registering the subscriber.
            manager.addToken(token);

            final HealthTokenCmdImpl cmd =
                new HealthTokenCmdImpl(
                    token);
            subscriber.execute(cmd);
        }

        // Update state of local engine to INITIALIZING
        if (name.equals("Cisco Unified CCX Engine"))
        {
            final CVDNode ln = manager.getCluster().getLocalNode();

            final CVDService engine =
                ln.getTopLevelService(name);

            // A missing engine service or one already running keeps its state. Only a stopped
            // engine is reset on a new subscription.
            if (engine != null && (engine.isRunning() == false))
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug(
                        "addSubscriber for " + name + " set state INITIALIZING");
                }

                // The engine, its manager child and that child's cluster manager child are each
                // set to state 1, and then the change is posted to the dispatcher.
                engine.updateState(1);
                engine.getChild("Manager Manager").updateState(1);
                engine.getChild("Manager Manager").getChild("Cluster Manager").updateState(1);

                manager.getDispatcher().post(
                    new LocalProcessStateChangedCmdImpl(
                        name,
                        1,
                        null));
            }
            else 
            {
                if (Log.isEnabled(Log.DEBUG))
                {
                    Log.debug("addSubscriber for " + name + " do not change state");
                }
            }
        }

        if (name.equals("Cisco Unified CCX Editor"))
        {
            // The editor's subscriber is replaced by null after its health token was already sent
            // to the original reference. A state change for the editor is then posted.
            subscriber = null;

            manager.getDispatcher().post(
                new LocalProcessStateChangedCmdImpl(
                    name,
                    6,
                    null));
        }

        // The returned Cmd comes from PublisherImpl, which is given this node's localSubscriber
        // alongside the caller's subscriber.
        return impl.addClusterManagerSubscriber(
            name,
            subscriber,
            "ClusterManager",
            localSubscriber);
    }
}
