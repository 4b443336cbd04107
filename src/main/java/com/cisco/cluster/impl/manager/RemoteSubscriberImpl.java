/*
 * Remote endpoint that receives commands and passes each one to a dispatcher; the fixed name
 * appears in its log lines. execute posts the command to the dispatcher. getNodeUpdate logs its
 * arguments and then refuses with UnsupportedOperationException.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.rmi.AbstractRemoteClusterManagerSubscriber;
import com.cisco.cluster.impl.api.rmi.Cmd;
import com.cisco.cluster.impl.manager.log.Log;

import java.rmi.RemoteException;

public class RemoteSubscriberImpl
        extends AbstractRemoteClusterManagerSubscriber
{
    private final Dispatcher dispatcher;
    private final String     name;


    RemoteSubscriberImpl(Dispatcher dispatcher, String name)
            throws RemoteException
    {
        super();

        if (dispatcher == null)
            throw new NullPointerException("illegal null dispatcher");

        this.dispatcher = dispatcher;

        if (name == null)
            throw new NullPointerException("illegal null name");

        this.name = name;
    }

    public void execute(Cmd cmd)
            throws RemoteException
    {
        if (cmd == null)
            throw new NullPointerException("illegal null cmd");

        if (Log.isEnabled(Log.DEBUG))
            Log.debug(name + " post " + cmd);

        // The cast requires each incoming command to be a CmdImpl; any other implementation fails
        // with ClassCastException.
        dispatcher.post((CmdImpl)cmd);
    }

    public Cmd getNodeUpdate(int nodeId, int baseTick)
            throws RemoteException
    {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug(name + " getNodeUpdate: nodeId=" + nodeId + ", baseTick=" + baseTick);

        // Node updates cannot be served here, and callers get an unchecked exception rather than a
        // RemoteException.
        throw new UnsupportedOperationException(name + ": getNodeUpdate is not supported");
    }
}
