package com.cisco.cluster.impl.cvd;

import com.cisco.services.Services;

import java.rmi.RemoteException;
import java.rmi.registry.Registry;

/**
 * Provides access to the RMI-Registry of this JVM.
 */
public final class RegistryProvider
{
    /**
     * The Services instance that provides access to the local rmi registry.
     */
    private static Services services = null;

    /**
     * The port that the rmi registry is listening for connections on.
     */
    private static int port = 0;

    /**
     * Set the Services to use for obtaining the local rmi registry.
     * The Services can only be set once.
     *
     * @param servicesParam the Services to use for obtaining the local rmi registry.
     */
    public static void setServices(final Services servicesParam)
    {
        if (servicesParam == null)
        {
            throw new NullPointerException("illegal null services");
        }
        // Once a Services instance is held it can never be replaced, so a second call is rejected
        // with SecurityException.
        if (services != null)
        {
            throw new SecurityException("services already set");
        }
        services = servicesParam;
    }

    /**
     * Get the local RMI registry.
     *
     * @return the local RMI registry.
     */
    public static Registry getRegistry() throws RemoteException
    {
        // Callers must call setServices first; before that, services is null and this call fails
        // with NullPointerException.
        return services.getLocalRMIRegistry();
    }

    /**
     * Set the port that the RMI Registry is listening for connections on.
     * Preconditions:
     *     port > 0
     *
     * @param portParam the port that the rmi registry is listening for connections on.
     */
    public static void setLocalPort(int portParam)
    {
        if (portParam <= 0)
        {
            throw new IllegalArgumentException("port=" + portParam);
        }
        // Zero means "not yet set", which is why setLocalPort rejects a zero port; after one
        // successful call any further call is rejected.
        if (port != 0)
        {
            throw new SecurityException("port=" + port + " already set");
        }
        port = portParam;
    }

    /**
     * Get the port that the RMI Registry is listening for connections on.
     *
     * @return the port that the rmi registry is listening for connections on.
     */
    public static int getLocalPort()
    {
        // Returns 0 until setLocalPort has been called.
        return port;
    }
}
