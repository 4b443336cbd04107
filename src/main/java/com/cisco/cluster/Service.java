package com.cisco.cluster;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * A service (process, manager or subsystem) running on a node.
 */
public abstract class Service extends InstalledElement {

    public interface Controller extends InstalledElement.Controller {
        Service getService();

        void start() throws ClusterException;

        void stop() throws ClusterException;

        void restart() throws ClusterException;

        void activate() throws ClusterException;

        void deactivate() throws ClusterException;

        ServiceStateContributor registerServiceStateContributor(com.cisco.log.Log log);
    }

    /**
     * Private and set only by the full constructor; the no-argument one leaves it null, so getType
     * returns null.
     */
    private String type;

    protected Service() {
    }

    /**
     * The name goes up to Element through InstalledElement.
     */
    protected Service(String name, String type, ClusterManager manager) {
        super(name);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract Object getProperty(String key);

    public abstract Map getProperties();

    public abstract ClusterContext getContext();

    public abstract File getLogDirectory();

    public abstract Node getNode();

    public abstract String getDisplayName();

    public abstract Iterator getComponents();

    public abstract Service getParent();

    public abstract Service getChild(String name);

    public abstract Iterator getChildren();

    public abstract long getUpTime();

    public abstract int getPid();

    public abstract int getUniqueId();

    public abstract String getInfo();

    /**
     * Tests if this service is the elected master of its convergence.
     */
    public abstract boolean isMaster();

    /**
     * Tests if the process of this service runs (in service or partially in service).
     */
    public boolean isRunning() {
        // Same as isActive: true only in IN_SERVICE or PARTIAL_SERVICE, so INITIALIZING or
        // SHUTTING_DOWN count as not running.
        return isActive();
    }
}
