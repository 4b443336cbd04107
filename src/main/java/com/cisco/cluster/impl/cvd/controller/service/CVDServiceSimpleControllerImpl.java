/*
 * Controller of type 2 that maps each operation directly onto the node's start, stop and restart
 * calls, using the service's own name. Stop and restart first mark the service disconnected with
 * the remote publisher. stopAndDisable refuses while any component using the service is enabled;
 * otherwise it stops the service and recursively disables it. Subclasses pass their own type
 * through the protected constructor.
 */
package com.cisco.cluster.impl.cvd.controller.service;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.Node;
import com.cisco.node.NodeException;

import java.util.Iterator;

public class CVDServiceSimpleControllerImpl extends CVDServiceControllerImpl {

    protected CVDServiceSimpleControllerImpl() {
        throw new IllegalStateException("invalid constructor");
    }
    
    public CVDServiceSimpleControllerImpl(final ClusterViewManager manager, 
            final CVDService service) {
        super(manager, service, 2);
    }

    /**
     * Used by subclasses such as the type 4 controller, which keep this behavior under another
     * type.
     */
    protected CVDServiceSimpleControllerImpl(final ClusterViewManager manager,
        final CVDService service, final int controllerType) {
        super(manager, service, controllerType);
    }

    public void start() throws NodeException {
        // A disabled service is not started; the refusal is logged, not thrown.
        if(!service.isEnabled()) {
            Log.getLog().log("SERVICE_START_DISABLED", new Object[] {
                    service.getName(), Integer.valueOf(service.getNodeId())});
            return;
        }
        if(Log.isEnabled(Log.DEBUG1)) 
            Log.debug1("Try to start service " + service.getName());
        Node.start(service.getName());
    }

    public void stop() throws NodeException {
        if(Log.isEnabled(Log.DEBUG1)) 
            Log.debug1("Try to stop service " + service.getName());
        manager.getRemoteClusterManagerPublisherImpl().setConnected(service.getName(), false);
        Node.stop(service.getName());
    }

    public void restart() throws NodeException {
        if(Log.isEnabled(Log.DEBUG1)) 
            Log.debug1("Try to restart service " + service.getName());
        manager.getRemoteClusterManagerPublisherImpl().setConnected(service.getName(), false);
        Node.restart(service.getName());
    }

    /*
     * Starts the service; start() refuses if it is disabled.
     */
    public boolean startAfterEnable() throws NodeException {
        // Returns true even when start() refused a disabled service, so the result does not show
        // whether the service started.
        start();
        return true;
    }

    public boolean stopAndDisable() throws NodeException {
        // Component's current state is a criteria
        for(Iterator ic = service.getComponents(); ic.hasNext(); ) {
            final CVDComponent c = (CVDComponent) ic.next();
            if(c.isEnabled()) {
                if(Log.isEnabled(Log.DEBUG)) Log.debug("Can not disable service " + service.getName() +
                    " because component " + c.getType() + " is enabled");
                return false;
            }
        }
        // Stops first, then disables the whole tree through the base recursion.
        stop();
        disable(service);
        return true;
    }
}
