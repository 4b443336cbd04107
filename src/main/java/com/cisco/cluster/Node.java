/*
 * Describes a machine of the cluster: its numeric id and address are held in fields set by the
 * constructor, while its properties, components, services and addresses come from subclasses.
 * Listeners can watch one node through addNodeListener or every node through the static methods,
 * which forward to the ClusterManager singleton; Controller holds the operations a user may run on
 * the node.
 */
package com.cisco.cluster;

import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * A node (machine) of the cluster, with the components and services installed on it.
 */
public abstract class Node extends InstalledElement {

    /**
     * Every method but getNode and downloadFIPSDependencies declares ClusterException;
     * downloadFIPSDependencies returns a boolean instead.
     */
    public interface Controller extends InstalledElement.Controller {
        Node getNode();

        void remove() throws ClusterException;

        void deactivate(boolean permanent) throws ClusterException;

        void restart() throws ClusterException;

        void addToCluster(InetAddress host, int port, String userId, String password,
            String networkDeploymentType) throws ClusterException;

        boolean downloadFIPSDependencies();

        String installJtapi(InetAddress callManager) throws ClusterException;

        void purgeDatabase(Date date, int purgeRunTimeInHours) throws ClusterException;
    }

    /**
     * Set by the four-argument constructor; the no-argument one leaves id 0 and address null, so a
     * subclass using it must assign them.
     */
    protected int id;
    protected InetAddress address;

    protected Node() {
    }

    protected Node(int id, InetAddress address, String name, ClusterManager manager) {
        super(name);
        this.id = id;
        this.address = address;
    }

    /**
     * Registers a listener for the nodes of the whole cluster.
     */
    public static void addAllNodeListener(NodeListener l) {
        // Goes through ClusterManager.getClusterManager() on each call, so it needs no Node
        // instance.
        ClusterManager.getClusterManager().addAllNodeListener(l);
    }

    public static boolean removeAllNodeListener(NodeListener l) {
        return ClusterManager.getClusterManager().removeAllNodeListener(l);
    }

    public int getId() {
        return id;
    }

    public InetAddress getAddress() {
        return address;
    }

    /**
     * The host name of the node, which is its name.
     */
    public String getComputerName() {
        return getName();
    }

    public abstract Object getProperty(String key);

    public abstract Map getProperties();

    public abstract boolean isCollocatedWith(String name);

    public abstract Iterator collocatedWith();

    public abstract Component getComponent(String type);

    public abstract Component getComponentByDisplayName(String displayName);

    public abstract Iterator getComponents();

    public abstract Service getService(String name);

    public abstract Service getServiceByDisplayName(String displayName);

    public abstract Iterator getServices(String type);

    public abstract Iterator getServices();

    public abstract Iterator getNetworkServices();

    public abstract Iterator getFeatureServices();

    /**
     * Covers this node only; for every node use the static addAllNodeListener.
     */
    public abstract void addNodeListener(NodeListener l);

    public abstract boolean removeNodeListener(NodeListener l);

    public abstract String getInfo();

    public abstract Iterator getAddresses();

    public abstract String[] getMacAddresses();

    public abstract boolean isDBPublisherNode();

    public abstract boolean isVosPublisherNode();
}
