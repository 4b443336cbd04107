/*
 * Controller of type 1 for services that cannot be operated. Each overridden call only logs
 * SERVICE_OPERATION_NOT_SUPPORTED with the service name, node id and operation name, and changes
 * nothing. The two boolean calls return false, so callers see the operation as not done. disable()
 * is not overridden, so it still runs the inherited recursive deactivation.
 */
package com.cisco.cluster.impl.cvd.controller.service;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.NodeException;

public class CVDServiceNullControllerImpl extends CVDServiceControllerImpl {

    /**
     * Blocked; the controller must be bound to a service of type 1.
     */
    protected CVDServiceNullControllerImpl(){
        throw new IllegalStateException("invalid constructor");
    }

    public CVDServiceNullControllerImpl(ClusterViewManager manager, CVDService service){
        super(manager, service, 1);
    }
    
    public void start()
        throws NodeException{
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "start()" });
    }

    public void stop()
        throws NodeException{
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "stop()" });
    }

    public void restart()
        throws NodeException{
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "restart()" });
    }

    public void enable()
        throws NodeException{
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "enable()" });
    }

    public boolean startAfterEnable()
        throws NodeException{
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "startAfterEnable()" });
        // False tells the caller the service was not started.
        return false;
    }

    public boolean stopAndDisable()
        throws NodeException{
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "stopAndDisable()" });
        // False reports that the service was not stopped and disabled.
        return false;
    }

    /**
     * Overrides the base master drop, so no master is dropped for such a service through this
     * controller.
     */
    public void dropMaster(CVDComponent component){
        Log
            .getLog()
            .log("SERVICE_OPERATION_NOT_SUPPORTED",
                new Object[] { service.getName(),
                    Integer.valueOf(service.getNodeId()), "dropMaster()" });
    }

}
