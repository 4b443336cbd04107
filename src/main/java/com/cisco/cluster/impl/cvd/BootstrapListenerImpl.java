/*
 * Receives bootstrap callbacks for one named listener and acts only when synchronization
 * completes. At that point it posts a command carrying the status to the manager's dispatcher. The
 * start and repository shutdown callbacks are only logged at debug level.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.bootstrap.BootstrapListener;
import com.cisco.cluster.impl.cvd.cmd.BootstrapSynchronizationCompletedCmdImpl;
import com.cisco.cluster.impl.cvd.log.Log;

public class BootstrapListenerImpl implements BootstrapListener {

    private final String name;
    private final ClusterViewManager manager;

    /**
     * Blocks construction without a name and a manager.
     */
    protected BootstrapListenerImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Both arguments are required, and a null throws at once.
     */
    BootstrapListenerImpl(String name, ClusterViewManager manager) {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;

        if (manager == null) {
            throw new NullPointerException("illegal null Manager");
        }
        this.manager = manager;

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("BootstrapListenerImpl " + name + " created");
        }
    }

    //-------------------- BootstrapListener:begin

    public void synchronizeStart() {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("BootstrapListenerImpl " + name + " IGNORE synchronizeStart()");
        }
    }

    /**
     * Passes the status on unchanged inside a command and hands it to the dispatcher rather than
     * acting on it here.
     */
    public void synchronizeComplete(int status) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("BootstrapListenerImpl " + name +
                      " synchronizeComplete status=" + status);
        }

        BootstrapSynchronizationCompletedCmdImpl cmd =
            new BootstrapSynchronizationCompletedCmdImpl(status);
        manager.getDispatcher().post(cmd);
    }

    /**
     * Only logs the host it was given and takes no other action.
     */
    public void repositoryShutdown(String svcHost) {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("BootstrapListenerImpl " + name +
                      " IGNORE repositoryShutdown() arg0=" + svcHost);
        }
    }
    //-------------------- BootstrapListener:end

}
