/*
 * Holds a client's name as a remote token so the manager can drop it when the client goes away.
 * This happens either when the client calls terminated or when the RMI runtime reports through
 * unreferenced that no remote references remain. Each path passes its own reason label to
 * removeToken.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.impl.api.rmi.AbstractRemoteHealthToken;

import java.rmi.RemoteException;
import java.rmi.server.Unreferenced;

/**
 * Ties the name of the subscriber to the health token in order to
 * let Unreferenced work appropriately.
 */
public class RemoteHealthTokenImpl
    extends AbstractRemoteHealthToken
    implements Unreferenced
{
    private final String name;

    private final ClusterViewManager manager;

    RemoteHealthTokenImpl(final String name, final ClusterViewManager manager)
        throws RemoteException
    {
        super();

        if (name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;

        if (manager == null)
        {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
    }

    String getName()
    {
        return this.name;
    }

    /**
     * @inheritDoc
     */
    public void terminated() throws java.rmi.RemoteException
    {
        manager.removeToken("terminated", this);
    }

    /**
     * @inheritDoc
     */
    public void unreferenced()
    {
        // The RMI runtime calls this once no client holds a live reference, so a client that exits
        // without calling terminated is still detected.
        manager.removeToken("unreferenced", this);
    }
}
