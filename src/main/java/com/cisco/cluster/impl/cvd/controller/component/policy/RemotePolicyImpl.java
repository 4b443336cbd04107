/*
 * Manages the cluster view of one component on a remote node. It marks the component and its
 * service trees enabled or disabled for that node, and leaves the start, master and aggregation
 * hooks empty. enableAll marks the component first, then each top-level service that the license
 * checks out and that does not support activation, recursing into its children. disableAndStopAll
 * marks the component and its configuration disabled, then walks the top-level services, skipping
 * any service that another enabled top-level component on the node still offers. Both return early
 * when the component is already in the target state, so a repeated call does nothing.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

public class RemotePolicyImpl extends AbstractPolicy implements Policy {

    /**
     * Blocks no-argument construction; every instance needs a manager and a component for the
     * superclass.
     */
    protected RemotePolicyImpl(){
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Builds the log prefix from the component's type and node id. For example, type X on node 2
     * gives "Remote Policy Controller for X on node 2 " with a trailing space.
     */
    public RemotePolicyImpl(ClusterViewManager manager, CVDComponent component){
        super(manager, component, "Remote Policy Controller for " + component.getType() + " on node " +
            component.getNodeId() + ' ');
    }

    /**
     * Lets same-package code supply its own log prefix.
     */
    RemotePolicyImpl(ClusterViewManager manager, CVDComponent component, String msgPrefix){
        super(manager, component, msgPrefix);
    }


    /** empty method in this implementation */
    void startAllAfterEnable(){
    }

    void enableAll(final CVDNode node)
        throws ClusterConfigurationException{
        if(node == null){
            throw new NullPointerException("illegal null node");
        }
        if(Log.isEnabled(Log.DEBUG)){
            Log.debug(msgPrefix + " process enableAll()");
        }
        final CVDNode localNode = manager.getCluster().getLocalNode();
        // The comparison is by reference. Enabling must target a remote node, so passing the local
        // node object is rejected.
        if(node == localNode){
            throw new IllegalArgumentException(msgPrefix +
                " can not execute enableAll()" + "because local node " +
                localNode.getId());
        }
        // When the component is already enabled, the method returns before LDAP or any service is
        // touched.
        if(component.isEnabled()){
            if(Log.isEnabled(Log.DEBUG)){
                Log.debug(msgPrefix + "enableAll(): already enabled");
            }
            return;
        }
        component.enableRemotely(node);
        // Runs after the component is marked enabled and before its services.
        enableLDAP(component);
        final License license = Cluster.getCluster().getLicense();
        // Only top-level services go through the license check, and checkout is called for each of
        // them before the activation test. A service that supports activation is skipped. For the
        // rest, enable() also covers every child without further license checks.
        for(Iterator is = component.getTopLevelServices(); is.hasNext();){
            CVDService service = (CVDService) is.next();
            if(license.checkout(service.getName()) &&
                !service.isActivationSupported()){
                enable(service, node);
            }
        }
    }

    /**
     * Works depth-first. It marks the service enabled for the node unless it already is, then
     * recurses into each child either way, so an enabled parent does not stop its disabled
     * children from being enabled.
     */
    private void enable(final CVDService service, final CVDNode node){
        if(service == null){
            throw new NullPointerException("illegal null service");
        }
        if(node == null){
            throw new NullPointerException("illegal null node");
        }
        if(!service.isEnabled()){
            service.enableRemotely(node);
        }
        for(Iterator i = service.getChildren(); i.hasNext();){
            CVDService child = (CVDService) i.next();
            enable(child, node);
        }
    }

    /**
     * empty method in this implementation
     */
    void aggregateState(final CVDNode node){
    }

    /**
     * empty method in this implementation
     */
    void dropAllMasters(){
    }

    /**
     * empty method in this implementation
     */
    void testMasterChange(){
    }

    /**
     * Left empty, like the other hooks above.
     */
    void stopAllServicesForRemove(){
    }

    void disableAndStopAll(final CVDNode node)
        throws ClusterConfigurationException{
        if(node == null){
            throw new NullPointerException("illegal null node");
        }
        if(Log.isEnabled(Log.DEBUG)){
            Log.debug(msgPrefix + " process disableAndStopAll()");
        }
        // When the component is already disabled, the method returns without touching the
        // configuration or any service.
        if(!component.isEnabled()){
            if(Log.isEnabled(Log.DEBUG)){
                Log.debug(msgPrefix + "disableAndStopAll(): already disabled");
            }
            return;
        }
        component.disableRemotely(node);
        // The stored component configuration is marked disabled after the view change.
        final ComponentConfiguration conf = getComponentConfiguration(component);
        conf.disable();
        for(Iterator is = component.getTopLevelServices(); is.hasNext();){
            CVDService service = (CVDService) is.next();
            disable(service, node);
        }
    }

    /**
     * Guards a service shared with another component. If any enabled top-level component on the
     * node has a service of the same name, the whole subtree is left untouched. The component
     * being disabled was already marked disabled by disableAndStopAll, so only other enabled
     * components block this.
     */
    private void disable(final CVDService service, final CVDNode node){
        if(service == null){
            throw new NullPointerException("illegal null service");
        }
        if(node == null){
            throw new NullPointerException("illegal null node");
        }
        for(Iterator ic = node.getTopLevelComponents(); ic.hasNext();){
            CVDComponent component = (CVDComponent) ic.next();
            CVDService s = component.getService(service.getName());
            if(s != null && component.isEnabled()){
                if(Log.isEnabled(Log.DEBUG)){
                    Log.debug(msgPrefix + " can not disable service " +
                        service.getName() + " because component is enabled");
                }
                return;
            }
        }
        disable1(service, node);
    }

    /**
     * Unlike enable(), stops descending at a service that is already disabled, so that service's
     * children are not visited.
     */
    private void disable1(final CVDService service, final CVDNode node){
        if(!service.isEnabled()){
            return;
        }
        service.disableRemotely(node);
        for(Iterator i = service.getChildren(); i.hasNext();){
            CVDService child = (CVDService) i.next();
            disable1(child, node);
        }
    }
}
