package com.cisco.services;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

import com.cisco.event.EventQueue;
import com.cisco.user.User;
import com.cisco.wfapi.subsystem.WFInvoker;

/**
 * The services that the running engine offers to its managers: the root folder, the event
 * queue, the RMI registry and the web services. The manager manager sets the single instance.
 */
public abstract class Services {

    /**
     * The one instance. It is null until setServices is called.
     */
    private static Services services = null;

    protected Services() {
    }

    /** The engine's services, or null before the manager manager has started. */
    public static Services getServices() {
        return services;
    }

    protected static void setServices(Services s) {
        services = s;
    }

    /** The root folder of the engine's files. */
    public abstract File getRoot();

    public abstract EventQueue getEventQueue();

    /** The RMI registry that the engine's remote objects are bound in. */
    public abstract Registry getRegistry();

    /** The RMI registry on this node. */
    public abstract Registry getLocalRMIRegistry() throws RemoteException;

    /** The root of the system registry, where the platform has one. */
    public abstract Object getRootRegistry() throws ServiceUnsupportedException;

    /**
     * Name of the cluster this engine belongs to.
     */
    public abstract String getClusterName();

    /** The user that acts when no user is given. */
    public abstract User getDefaultUser();

    /**
     * The invoker held by the services. setInvoker replaces it.
     */
    public abstract WFInvoker getInvoker();

    public abstract void setInvoker(WFInvoker invoker);

    public abstract WebServices getWebServices() throws ServiceUnsupportedException;
}
