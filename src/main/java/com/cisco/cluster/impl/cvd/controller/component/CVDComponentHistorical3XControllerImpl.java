/*
 * Controls a historical component through request commands. An enable request is always refused:
 * it logs a "not supported" event and sends a failure response carrying a ClusterException. A
 * disable request removes the component through the inherited policy and answers the request with
 * whatever exception the removal raised. Both methods reject a null request before doing anything.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;

public class CVDComponentHistorical3XControllerImpl 
    extends CVDComponentDatabaseControllerImpl 
    implements CVDComponentSynchronousController {
    
    //
    //  C'tors
    //
    public CVDComponentHistorical3XControllerImpl(ClusterViewManager manager,
                                               CVDComponent         component) {
        // The fixed label given here goes to the database controller superclass together with the
        // manager and the component.
        super("Historical3X", manager, component);
    }
    
    //
    //  CVDComponentSynchronousController implementation
    //
    public boolean enable(ComponentEnableRequestCmdImpl request) {
      if (request == null) {
        throw new NullPointerException("illegal null request");
      }
        String msg = msgPrefix + "enable(): is not supported";
        
        Log.getLog().log("COMPONENT_OPERATION_NOT_SUPPORTED", 
                component.getType(), 
                new Integer(component.getNodeId()), 
                "enable()");
        // The result is whatever the manager reports for sending the failure response; the
        // component's state is not touched.
        return manager.sendResponse(request, msg, new ClusterException(msg));
    }
    
    public boolean disable(ComponentDisableRequestCmdImpl request) {
      if (request == null) {
        throw new NullPointerException("illegal null request");
      }
    	String msg = msgPrefix + "disable():";
        
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + " - try to remove component");
        }
        
        Exception e = null;
        try {
            //call remove component
            policy.remove();
            
            if (Log.isEnabled(Log.DEBUG)) {
                CVDNode node = getNode(component);
                Log.debug("-----After remove component-----" 
                                  + Log.LINE_SEPARATOR 
                                  + node.toString());
            }
        } 
        catch (Exception cce) {
            Log.getLog().log("COMPONENT_REMOVE_ERROR", component.getType(), new Integer(component.getNodeId()), cce);
            e = cce;
        }
        
        // The response is sent whatever the outcome, with a null exception meaning success; the
        // manager's own return value is ignored here.
        manager.sendResponse(request, msg, e);
        
        
        // True only when policy.remove() finished without throwing.
        return e == null;
    }
}
