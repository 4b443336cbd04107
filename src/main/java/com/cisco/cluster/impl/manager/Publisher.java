/*
 * Forwards commands to a remote subscriber and fetches node updates from it, restarting the
 * manager when the connection cannot be recovered. registerSubscriber must run first. It registers
 * through cvdPublisher, which must already be set, and takes cvdSubscriber from the snapshot
 * command that comes back. notifyOne and getNodeUpdate then call that subscriber. Both retry on
 * RemoteException and stop quietly once the manager is shut down. Otherwise they end with
 * manager.restart and a RuntimeException, except for the hard-coded local service names, which
 * only log and return.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.impl.api.cmd.ClusterSnapshotCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.rmi.Cmd;
import com.cisco.cluster.impl.api.rmi.RemoteClusterManagerPublisher;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.manager.log.Log;

import java.rmi.RemoteException;

public abstract class Publisher
{
    protected final AbstractClusterManager            manager;
    /**
     * Must be assigned before registerSubscriber is called; a null value makes registration throw
     * NullPointerException.
     */
    protected RemoteClusterManagerPublisher cvdPublisher;
    /**
     * Set by registerSubscriber from the snapshot command, and used as the target of every send
     * and node-update request.
     */
    protected RemoteSubscriber              cvdSubscriber;


    Publisher(AbstractClusterManager manager)
    {
        if (manager == null)
            throw new NullPointerException("illegal null Manager");

        this.manager = manager;
    }


    Cmd registerSubscriber(String localName, RemoteSubscriber subscriber) throws RemoteException
    {
        if (cvdPublisher == null)
            throw new NullPointerException("illegal null cvdPublisher");

        if (localName == null)
            throw new NullPointerException("illegal null localName");

        if (subscriber == null)
            throw new NullPointerException("illegal null subscriber");

        Cmd cmd = cvdPublisher.addSubscriber(localName, subscriber);

        if (cmd == null)
            throw new NullPointerException("illegal null cmd");

        // If shutdown happens during registration, null is returned and cvdSubscriber stays unset.
        if (manager.isShutdown( ))
            return null;

        // The cast assumes addSubscriber answers with a snapshot command; any other command type
        // raises ClassCastException.
        cvdSubscriber = ((ClusterSnapshotCmdImpl)cmd).getRemoteSubscriber( );

        if (cvdSubscriber == null)
            throw new NullPointerException("illegal null cvdSubscriber");

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1("get cvdSubscriber " + cvdSubscriber.getClass( ).getName( ));
        }

        return cmd;
    }


    void notifyOne(CmdImpl cmd)
    {
        if (cvdSubscriber == null)
            throw new NullPointerException("illegal null cvdSubscriber");

        if (Log.isEnabled(Log.DEBUG))
            Log.debug("Publisher: Command to Send: " + cmd);

        // The loop repeats only after a RemoteException whose command allows another try; success,
        // shutdown or a refused retry leave it.
        while (true)
        {
            if (manager.isShutdown( ))
            {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("Publisher: ClusterManager is  shutdown . Not sending the command " + cmd);
                break;
            }

            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Publisher: Command Sent: " + cmd);

            try
            {

                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("Publisher: Invoking execute on : " + cvdSubscriber.getClass( ).getName( ));

                cvdSubscriber.execute(cmd);
                break;
            }
            catch (RemoteException re)
            {
                Log.getLog( ).log("REMOTE_EXCEPTION_1", new Object[] {cmd.getErrorCnt( ), cmd, re});

                Thread.yield( );

                // cmd.repeatProcessing decides whether to send again. When it refuses, shutdown or
                // either of the two named local services ends quietly, and any other service
                // restarts the manager.
                if (!cmd.repeatProcessing( ))
                {
                    if (manager.isShutdown( ))
                        break;
                    else if (manager.getLocalServiceName( ).equals("Cisco Unified CCX Editor") ||
                             manager.getLocalServiceName( ).equals("Cisco Unified CCX Serviceability"))
                    {
                        if (Log.isEnabled(Log.DEBUG))
                            Log.debug("Ignore Error for " + manager.getLocalServiceName( ));

                        break;
                    }
                    manager.restart("MANAGER_CONNECTION_TO_PUBLISHER_LOST");

                    // This is thrown from inside the RemoteException handler, so the sibling
                    // RuntimeException clause below does not catch or log it.
                    throw new RuntimeException("MANAGER_CONNECTION_TO_PUBLISHER_LOST");
                }
            }
            catch (RuntimeException re)
            {
                // Non-remote failures are logged and rethrown at once, with no retry.
                Log.getLog( ).log("REMOTE_NOTIFY_1", new Object[] {cmd, re});
                throw re;

            }  // end try
        }  // end while
    }  // end notifyOne


    Cmd getNodeUpdate(int nodeId, int baseTick)
    {
        final int maxErrCnt = 3;
        int errCnt = 0;

        // There are at most three calls. Three RemoteExceptions take errCnt from 0 to 3 and end
        // the loop, while any successful call returns at once.
        while (errCnt < maxErrCnt)
        {
            if (manager.isShutdown( ))
                return null;

            try
            {
                return cvdSubscriber.getNodeUpdate(nodeId, baseTick);
            }
            catch (RemoteException re)
            {
                Log.getLog( ).log("REMOTE_EXCEPTION_2", new Object[] {errCnt, re});
                Thread.yield( );

                errCnt++;
            }
            catch (RuntimeException re)
            {
                Log.getLog( ).log("GET_NODE_UPDATE_ERRORR", new Object[] {re});
                throw re;

            }  // end try
        }  // end while

        // Only one service name is excused here, unlike the two in notifyOne.
        if (manager.isShutdown( ))
        {
            return null;
        }
        else if (manager.getLocalServiceName( ).equals("Cisco Unified CCX Editor"))
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("Ignore Error for Cisco Unified CCX Editor");
            }
            return null;
        }

        manager.restart("communication error for getNodeUpdate");
        throw new RuntimeException("MANAGER_CONNECTION_TO_PUBLISHER_LOST");
    }  // end getNodeUpdate

}  // end class
