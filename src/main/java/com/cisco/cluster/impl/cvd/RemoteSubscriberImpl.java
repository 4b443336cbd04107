/*
 * Receives commands over RMI and hands them to a local Dispatcher, logging them under a name. It
 * also answers node state-update requests for remote callers. The two constructors differ only in
 * whether a client socket factory is passed to the exporting superclass. Both reject a null
 * dispatcher or name, so every instance holds both.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.rmi.AbstractRemoteCVDSubscriber;
import com.cisco.cluster.impl.api.rmi.Cmd;
import com.cisco.cluster.impl.cvd.log.Log;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;

public class RemoteSubscriberImpl
    extends AbstractRemoteCVDSubscriber
{
    /**
     * The Dispatcher that this CVDSubscriber delivers CmdImpls to.
     */
    private final Dispatcher dispatcher;

    /**
     * The name of this Subscriber.
     */
    private final String name;

    /**
     * Instantiates a RemoteSubscriberImpl that delivers CVDCmds
     * to the specified dispatcher.
     */
    RemoteSubscriberImpl(
        final Dispatcher dispatcher,
        final String name) throws RemoteException
    {
        super();

        if (dispatcher == null)
        {
            throw new NullPointerException("illegal null dispatcher");
        }
        this.dispatcher = dispatcher;

        if (name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
    }

    /**
     * Instantiates a RemoteSubscriberImpl that delivers CVDCmds
     * to the specified dispatcher.
     */
    RemoteSubscriberImpl(
        final Dispatcher dispatcher,
        final String name,
        final RMIClientSocketFactory clientSocketFactory) 
        throws RemoteException
    {
        // The given client socket factory goes to the superclass, so callers connect to this
        // subscriber through the sockets that factory creates.
        super(clientSocketFactory);

        if (dispatcher == null)
        {
            throw new NullPointerException("illegal null dispatcher");
        }
        this.dispatcher = dispatcher;

        if (name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
    }

    /**
     * Executes the specified Cmd.
     *
     * @see AbstractRemoteCVDSubscriber#execute(Cmd)
     */
    public void execute(final Cmd cmd) throws RemoteException
    {
        if (cmd == null)
        {
            throw new NullPointerException("illegal null cmd");
        }

        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug(name + " post " + cmd);
        }

        // Any Cmd that is not a CmdImpl fails here with ClassCastException. Otherwise the command
        // is queued on the dispatcher rather than run on the RMI thread.
        this.dispatcher.post((CmdImpl)cmd);
    }

    /**
     * Returns the nodes state-update to the caller of the
     * Subscriber-interface.
     *
     * @inheritDoc
     */
    public Cmd getNodeUpdate(
        final int nodeId,
        final int baseTick) throws java.rmi.RemoteException
    {
        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(name + " getNodeUpdate:" +
                " nodeId=" + nodeId +
                ", baseTick=" + baseTick);
        }

        final CVDCluster cluster = this.dispatcher.getCluster();

        // Locking the cluster keeps the node lookup and the building of its update from
        // interleaving with other code that synchronizes on the same cluster.
        synchronized (cluster)
        {
            final CVDNode node = cluster.getNode(nodeId);
            if (node == null)
            {
                // An unknown nodeId fails the remote call instead of returning null.
                throw new IllegalArgumentException(
                    "node " + nodeId + " not found in the cluster");
            }

            // baseTick is passed through unchanged, and the dispatcher decides what the update
            // covers relative to it.
            final Cmd cmd =
                this.dispatcher.createNodeUpdateCmd(node, baseTick, true);

            return cmd;
        }
    }
}
