package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.api.cmd.ClusterSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeSnapshotCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.net.LocalInetAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Publisher implementation for publishing messages. This class
    is responsible for deciding which subscribers receive the messages.
*/
class PublisherImpl
{
    /**
     * Subscribers are keyed by name, which is either a node id or a node IP string. A new
     * subscriber replaces an old one with the same key.
     */
    private final ClusterViewManager manager;
    private final String publisherName;
    private final Map subscribers = new HashMap(7);
    private final InetAddress localAddress;

    /** Constructor. Do <i>bind</i> to registry
        @param manager owner of this publisher.
        @param publisher the remote publisher
        @param publisherName for binding to the registry.
        @exception RemoteException if failed to bind
        @exception UnknownHostException if failed to resolve local host
    */
    PublisherImpl(final ClusterViewManager manager, final Remote publisher, final String publisherName)
        throws RemoteException, UnknownHostException
    {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        if (publisher == null) {
            throw new NullPointerException("illegal null publisher");
        }
        if (publisherName == null) {
            throw new NullPointerException("illegal null publisherName");
        }
        this.publisherName = publisherName;

        // get network address of the local host
        localAddress = LocalInetAddress.getLocalHost();

        // publish ourselves in the registry
        RegistryProvider.getRegistry().rebind(publisherName, publisher);
        if (Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Rebind " + publisherName + " in the registry on " + localAddress.getHostAddress() + ':' + RegistryProvider.getLocalPort() + ", " + publisher);
        }
    }

    /**
     * Unbinding failures are ignored so that subscribers are always cleared.
     */
    void close()
    {
        try
        {
            RegistryProvider.getRegistry().unbind(publisherName);
        }
        catch (final Exception e)
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("Can not unbind " + publisherName, e);
            }
        }
        unsubscribeAll();
    }

    /** Add new subscriber
        @param subscriber subscriber to add.
    */
    private synchronized void addSubscriber(final SubscriberWrapper subscriber)
    {
        // add new one. Replace if already exists.
        final SubscriberWrapper tmp = (SubscriberWrapper) subscribers.put(subscriber.getName(), subscriber);
        // A replaced wrapper is dropped without notice; its connected flag is not carried over.
        if (tmp != null)
        {
            // replace
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("replace " + subscriber.toString());
        }
    }

    /** Remove a subscriber
        @param name of the subscriber
    */
    synchronized void removeSubscriber(final Object name)
    {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("removeSubscriber " + name);
        subscribers.remove(name);
    }

    /** Get an iterator to the list of currently registered
        subscribers.
        @return the iterator.
    */
    private Iterator getSubscribers()
    {
        return subscribers.values().iterator();
    }

    /**
        Returns the local InetAddress used by this node to send/receive packets.
     @return localAddress the local host address
    */
    InetAddress getLocalAddress()
    {
        return localAddress;
    }

    /**
        Returns the subscriber present at the location given by key
     @param key
     @return subscriber
    */
    synchronized RemoteSubscriber getSubscriber(final Object key)
    {
        if (key == null) {
            throw new NullPointerException("illegal null key");
        }
        final SubscriberWrapper wrapper = (SubscriberWrapper) subscribers.get(key);
        if (wrapper == null)
            return null;
        return wrapper.getSubscriber();
    }

    /**
        Sets the connected status.
     @param connected A boolean value. If true, the subscriber is present.
                      Else not.
    */
    synchronized void setConnected(final Object key, final boolean connected)
    {
        if (key == null) {
            throw new NullPointerException("illegal null key");
        }
        final SubscriberWrapper wrapper = (SubscriberWrapper) subscribers.get(key);
        if (wrapper != null)
            wrapper.setConnected(connected);
        else if (Log.isEnabled(Log.DEBUG1))
            Log.debug1(publisherName + ": SubscriberWrapper " + key + " not found ");
    }

    /** Add a new subscriber
        @param nodeId to subscribe
        @param subscriber subscriber to add
        @param prefix for logging
    */
    synchronized void addSubscriber(final int nodeId, final RemoteSubscriber subscriber, final String prefix)
    {
        final SubscriberWrapper subscriberWrapper = new SubscriberWrapper(nodeId, subscriber, prefix);
        addSubscriber(subscriberWrapper);
    }

    /**
        This method adds a new cluster view subscriber, adds the current
        convergence, and clones the current cluster state.
        @param nodeId to subscribe
        @param subscriber subscriber to add
        @param prefix for logging
        @return cloned cluster state
    */
    synchronized NodeSnapshotCmdImpl addCVDSubscriber(final int nodeId, final RemoteSubscriber subscriber,
                                                      final String prefix)
    {
        // add subscriber.
        addSubscriber(nodeId, subscriber, prefix);

        // clone and send cmd
        final CVDCluster cluster = manager.getCluster();
        final CVDNode localNode = cluster.getLocalNode();

        // add current time into localNode properties
        localNode.addProperty("current.time", new Date());

        CVDConvergence [] cloneConvergence;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        synchronized (cluster)
        {
            try
            {
                final ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(localNode);
                oos.flush();
            }
            catch (final IOException ioe)
            {
                throw new com.cisco.lang.IllegalStateException("Can not write localNode", ioe);
            }
            // This must stay inside the same cluster lock as the node write so that node and
            // convergence match.
            cloneConvergence = cluster.cloneConvergenceAsArray();
        }
        return new NodeSnapshotCmdImpl(baos.toByteArray(), localNode.getId(), cloneConvergence);
    }

    /**
        This method adds a new cluster manager subscriber and clones the current cluster state.
        @param theNodeIp
        @param subscriber
        @param prefix
        @param localSubscriber
        @return clonedCluster the cloned Cluster
    */
    synchronized ClusterSnapshotCmdImpl addClusterManagerSubscriber(
        final String theNodeIp, final RemoteSubscriber subscriber, final String prefix, final RemoteSubscriber localSubscriber)
    {
        if (theNodeIp == null) {
            throw new NullPointerException("illegal null name");
        }
        if (localSubscriber == null) {
            throw new NullPointerException("illegal null localSubscriber");
        }

        // we allow subscriber to be null for subscriberl-less publishing
        if (subscriber != null)
        {
            final SubscriberWrapper subscriberWrapper = new SubscriberWrapper(theNodeIp, subscriber, prefix);
            addSubscriber(subscriberWrapper);
        }
        // clone and send cmd
        final CVDCluster cluster = manager.getCluster();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            final ObjectOutputStream oos = new ObjectOutputStream(baos);
            synchronized (cluster)
            {
                // Serialization acts as a deep copy, so later changes to the cluster do not affect
                // the snapshot bytes.
                oos.writeObject(cluster); // clone for subscriber
                oos.flush();
            }
        }
        catch (final IOException ioe)
        {
            throw new com.cisco.lang.IllegalStateException("Can not serialize Cluster ", ioe);
        }
        // send clone of cluster to subscriber
        return new ClusterSnapshotCmdImpl(baos.toByteArray(), localSubscriber);
    }

    /** Notify single subscriber with cmd. If the subscriber is not known,
        the error is logged and the cmd is dropped.
        @param name of the subscriber
        @param cmd to send
    */
    synchronized void notifyOne(final Object name, final CmdImpl cmd)
    {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        final SubscriberWrapper subscriber = (SubscriberWrapper)subscribers.get(name);
        // An unknown name is logged and the command is dropped; no exception is thrown.
        if (subscriber == null)
        {
            Log.getLog().log("SUBSCRIBER_NOT_FOUND", new Object[] { name, cmd });
            return;
        }
        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(publisherName + ": notifyOne: " + cmd);
        }
        send(subscriber, cmd);
    }

    /** Notify all subscribers with cmd
        @param cmd to send
    */
    synchronized void notifyAll(final CmdImpl cmd)
    {
        if (cmd == null) {
            throw new NullPointerException("illegal null cmd");
        }

        if (subscribers.isEmpty())
        {
            return;
        }

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(publisherName + ": notifyAll: " + cmd);
        }

        final Iterator i = getSubscribers();
        while (i.hasNext())
        {
            final SubscriberWrapper subscriber = (SubscriberWrapper)i.next();
            send(subscriber, cmd);
        }
    }

    /** Send cmd to all subscribers except one.
        @param name of the subscriber to skip.
        @param cmd to send
    */
    synchronized void notifyAllButOne(final Object name, final CmdImpl cmd)
    {
        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1(publisherName + ": notifyAllBytOne: " + cmd);
        }

        final Iterator i = getSubscribers();
        while (i.hasNext())
        {
            final SubscriberWrapper subscriber = (SubscriberWrapper)i.next();
            // Sending is synchronous under the publisher lock, so one slow remote subscriber
            // delays all the others.
            if (subscriber.getName().equals(name))
            {
                // skip this subscriber
                if (Log.isEnabled(Log.DEBUG2))
                {
                    Log.debug2("notifyAllButOne: skip " + subscriber.getName());
                }
                continue;
            }
            send(subscriber, cmd);
        }
    }

    /** Internal method to send cmd to remote subscriber.
        A failure is logged only while the subscriber is connected.

       @param subscriber to send
       @param cmd to send
       @return boolean true if success.
    */
    private boolean send(final SubscriberWrapper subscriber, final CmdImpl cmd)
    {
        if (subscriber == null) {
            throw new NullPointerException("Illegal null subscriber");
        }
        if (cmd == null) {
            throw new NullPointerException("Illegal null cmd");
        }

        final boolean success = subscriber.execute(cmd);

        // log only if still connected
        if (!success && subscriber.isConnected())
            Log.getLog().log("SEND_CMD_ERROR", new Object [] {cmd, subscriber.toString(), new Integer(cmd.getErrorCnt())});

        return success;
    }

    synchronized void unsubscribeAll()
    {
        final Iterator i = getSubscribers();
        while (i.hasNext())
        {
            final SubscriberWrapper subscriber = (SubscriberWrapper)i.next();
            final Object name = subscriber.getName();
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("PublisherImpl unsubscribe " + name);
            // This only clears the local map; remote subscribers are not told.
            i.remove();
        }
    }

    /** @return source address of the client
    */
    String getSourceAddress()
    {
        // Inside an RMI call this returns the caller's host; outside one, it falls back to the
        // local address.
        try
        {
            return RemoteServer.getClientHost();
        }
        catch (final ServerNotActiveException e)
        {
            return localAddress.getHostAddress();
        }
    }
    
    ClusterViewManager getManager() { return manager; }

    /** Class to keep subscriber and switches.
    */
    class SubscriberWrapper
    {
        private final Object name;
        private final RemoteSubscriber subscriber;
        private final String prefix; // for log
        private boolean connected = true;

        SubscriberWrapper(final Object name, final RemoteSubscriber subscriber, final String prefix)
        {
            if (name == null) {
                throw new NullPointerException("illegal null name");
            }
            this.name = name;

            if (subscriber == null) {
                throw new NullPointerException("illegal null subscriber");
            }
            this.subscriber = subscriber;

            if (prefix == null) {
                throw new NullPointerException("illegal null prefix");
            }
            this.prefix = prefix;
        }

        Object getName()
        {
            return name;
        }

        RemoteSubscriber getSubscriber()
        {
            return subscriber;
        }

        /** Send cmd to subscriber
            @param cmd to send
            @return true if success
        */
        boolean execute(final CmdImpl cmd)
        {
            if (Log.isEnabled(Log.DEBUG3))
            {
                Log.debug3("send to " + name + ": " + cmd);
            }

            while (true)
            {
                try
                {
                    subscriber.execute(cmd);
                    return true;
                }
                catch (final RemoteException re)
                {
                    if (!connected)
                    {
                        // do not report about error because of link is broken
                        return false;
                    }
                    // Subscribers whose names begin with "CRS Ghost" are never retried, and their
                    // failures count as success.
                    if (getName().toString().startsWith("CRS Ghost"))
                    {
                        if (Log.isEnabled(Log.DEBUG))
                        {
                            Log.debug("CVD PublisherImpl can not send cmd to " + name);
                        }
                        return true; // do not retry sending cmd
                    }
                    Log.getLog().log("PUBLISHER_EXECUTE_ERROR", new Object [] { getName(), new Integer(cmd.getErrorCnt()), re });

                    // Yielding between retries lets other threads run, but there is no delay or
                    // backoff.
                    Thread.yield();

                    // repeat processing if possible
                    if (!cmd.repeatProcessing())
                    {
                        return false;
                    }
                }
                catch (final Exception e)
                {
                    if (!connected)
                    {
                        // do not report about error because of link is broken
                        return false;
                    }
                    Log.getLog().log("PUBLISHER_EXECUTE_ERROR", new Object [] { getName(), new Integer(cmd.getErrorCnt()), e });
                    return true;
                }
            }
        }

        /** Set connected flag
            @param connected true or false
        */
        void setConnected(final boolean connected)
        {
            // Not synchronized within the wrapper; the publisher changes it under its own lock.
            this.connected = connected;
            if (Log.isEnabled(Log.DEBUG))
                Log.debug(toString() + " setConnected " + connected);
        }

        boolean isConnected()
        {
            return connected;
        }

        @Override
        public String toString()
        {
            return prefix + " Subscriber " + getName();
        }
    }
}
