/*
 * Shared base for the service controllers. It holds the manager and the service, and checks the
 * service's controller type against the one each subclass passes. It supplies recursive enable and
 * disable, a static remote-state walk and master dropping. enable and disable call the node only
 * for a top-level, non-network service, but always recurse into the children, so each child is
 * logged and checked. setStateRemotely pushes one state to a whole service tree for a given node.
 */
package com.cisco.cluster.impl.cvd.controller.service;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.CVDMasterImpl;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.Node;
import com.cisco.node.NodeException;

import java.util.Iterator;

public abstract class CVDServiceControllerImpl implements CVDServiceController {
    
    protected final ClusterViewManager manager;
    protected final CVDService service;
    

    /**
     * Blocked, so that the final manager and service are always set.
     */
    protected CVDServiceControllerImpl(){
        throw new IllegalStateException("invalid constructor");
    }

    protected CVDServiceControllerImpl(final ClusterViewManager manager, 
            final CVDService service, final int controllerType) {
        super();
        if(manager == null){
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        if(service == null){
            throw new NullPointerException("illegal null service");
        }
        this.service = service;
        // A controller only accepts a service configured for its own type. For example, the simple
        // controller passes 2, so a service reporting 3 throws here.
        if(service.getControllerType() != controllerType) {
            throw new IllegalArgumentException("Service " + service.getName() +
                " controllerType=" + service.getControllerType() +
                ", NOT " + controllerType);
        }
    }

    public void enable() throws NodeException {
        enable(service);
    }

    public void disable() throws NodeException {
        disable(service);
    }
    
    /** Drop master for the respective CVDMaster object.
     */
    public void dropMaster(CVDComponent component) {
        // Don't drop master if there are still some other enabled components
        final CVDMasterImpl master = 
            manager.getMasterByName(service.getName());
        // If no master is registered under the service name, there is nothing to drop.
        if(master == null) {
            return;
        }
        for(Iterator ic = service.getComponents(); ic.hasNext(); ) {
            final CVDComponent c = (CVDComponent) ic.next();
            // The component asking for the drop is ignored, and so are disabled ones. Any other
            // enabled component keeps the master.
            if(c == component || !c.isEnabled()) {
                continue;
            }
            if(Log.isEnabled(Log.DEBUG)) Log.debug("Can not drop master service " + service.getName() +
                " because component " + c.getType() + " is enabled");
            return;
        }
        master.dropMaster();
    }
    
    public void enable(final CVDService service) throws NodeException {
        if(service == null){
            throw new NullPointerException("illegal null service");
        }
        // 4096 is the disabled state
        if(service.getState() == 4096) {
            if(Log.isEnabled(Log.DEBUG1)) Log.debug1("enable " + service.getName());
            // Only a top-level, non-network service is activated through the node. Child and
            // network services get no call and go straight to the recursion.
            if(service.isTopLevel() && !service.isNetworkService()) {
                Node.activate(service.getName());
            }
        }
        else {
            if(Log.isEnabled(Log.DEBUG1)) Log.debug1("enable " + service.getName() + " - already " + 
                Element.State.toString(service.getState()));
        }
        // Children are walked even when the parent was already enabled, so a partly disabled tree
        // is still completed.
        for(Iterator i = service.getChildren(); i.hasNext(); ) {
            CVDService child = (CVDService) i.next();
            enable(child);
        }
    }

    public void disable(final CVDService service) throws NodeException {
        if(service == null){
            throw new NullPointerException("illegal null service");
        }
        // Any state other than disabled counts as needing deactivation.
        if(service.getState() != 4096) {
            if(Log.isEnabled(Log.DEBUG1)) Log.debug1("disable " + service.getName());
            if(service.isTopLevel() && !service.isNetworkService()) {
                Node.deactivate(service.getName());
            }
        }
        else {
            if(Log.isEnabled(Log.DEBUG1)) Log.debug1("disable " + service.getName() + " - already " + 
                Element.State.toString(service.getState()));
        }
        for(Iterator i = service.getChildren(); i.hasNext(); ) {
            CVDService child = (CVDService) i.next();
            disable(child);
        }
    }
    
    /** Set a state recursively on the service and its children.
     * @param service A service.
     * @param node The node the state is set for.
     * @param state New state for the service.
     */
    public static void setStateRemotely(final CVDService service, 
            final CVDNode node, final int state) {
        if(service == null) {
            throw new NullPointerException("illegal null service");
        }
        if(node == null) {
            throw new NullPointerException("illegalNullNode");
        }
        // The remote update is sent only when the state changes. Children are visited either way,
        // so a child out of step with its parent is still corrected.
        if(service.getState() != state) {
            if(Log.isEnabled(Log.DEBUG1)) Log.debug1("setStateRemotely: " + service.getName() + ", node " + 
                node.getId() + ", state=" + Element.State.toString(state));
            service.setStateRemotely(state, node);
        }
        else if(Log.isEnabled(Log.DEBUG)) Log.debug("setStateRemotely: " + service.getName() + 
            "on node " + node.getId() + " alredy is in " + Element.State.toString(state));

        // Drill down recursively
        for(Iterator i = service.getChildren(); i.hasNext(); ) {
            CVDService child = (CVDService) i.next();
            setStateRemotely(child, node, state);
        }
    }

}
