/*
 * Turns NodeManager process-state notifications for this node into commands posted on the
 * ClusterViewManager's dispatcher. Both update overloads follow the same path. States 5, 3 and
 * -100 first mark the named entry in the remote cluster manager publisher as disconnected. Then
 * -100 posts a ServiceValidationCmdImpl with false, and any other state posts a
 * LocalProcessStateChangedCmdImpl.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.ServiceValidationCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.LocalProcessStateChangedCmdImpl;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.NodeListener;
import com.cisco.node.ProcessInfo;

/** This class implements NodeListener interface. It responds
    to changes in the state of processes on this node.
*/
public class ProcessListenerImpl implements NodeListener
{
    private final ClusterViewManager manager;

    /** Constructor for listening for updates from the
        NodeManager.
        @param manager cluster view manager for
        posting state changes.
    */
    ProcessListenerImpl(final ClusterViewManager manager)
    {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
    }

    public void update(final String name, final int state)
    {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1("Notification from NodeManager: " + name + " change state to " + Element.State.toString(state));
        }

        if ((state == 5) || (state == 3) || (state == -100))
        {
            // The publisher looks the subscriber up by process name and only logs at debug level
            // if none matches. Once the subscriber is marked disconnected, its failed sends are no
            // longer logged as SEND_CMD_ERROR.
            manager.getRemoteClusterManagerPublisherImpl().setConnected(name, false);
        }

        if (state == -100)
        {
            manager.getDispatcher().post(new ServiceValidationCmdImpl(name, false));
        }
        else
        {
            // This overload has no ProcessInfo, so the command gets null where the other overload
            // passes pInfo.
            manager.getDispatcher().post(new LocalProcessStateChangedCmdImpl(name, state, null));
        }
    }

    /** @param pInfo the process info.
    */
    @Override
    public void update(final ProcessInfo pInfo)
    {
        if (null == pInfo) {
            throw new NullPointerException("illegal null process info");
        }

        // Name and state are read from pInfo, and a null name is rejected before anything is
        // posted or marked disconnected.
        final String name = pInfo.getName();
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        final int state = pInfo.getState();

        if (Log.isEnabled(Log.DEBUG1))
        {
            Log.debug1("Notification from NodeManager: " + name + " change state to " + Element.State.toString(state));
        }

        if ((state == 5) || (state == 3) || (state == -100))
        {
            manager.getRemoteClusterManagerPublisherImpl().setConnected(name, false);
        }

        if (state == -100)
        {
            manager.getDispatcher().post(new ServiceValidationCmdImpl(name, false));
        }
        else
        {
            manager.getDispatcher().post(new LocalProcessStateChangedCmdImpl(name, state, pInfo));
        }
    }
}
