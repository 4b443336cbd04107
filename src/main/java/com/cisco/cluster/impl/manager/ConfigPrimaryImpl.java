/*
 * Supplies a primary for the config datastore type whose component is derived rather than stored.
 * getComponent finds the historical datastore primary, takes its component's node, and returns
 * that node's component of this primary's own type. Set and clear requests are validated and
 * logged but change nothing, and no controller is offered.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.user.User;

public class ConfigPrimaryImpl extends AbstractPrimaryImpl {
    
    AbstractPrimaryImpl hdsPrimary = null;

    protected ConfigPrimaryImpl(AbstractClusterManager manager) {
        super("CRS Config Datastore", manager);
    }
    
    public Component getComponent() {
        if (hdsPrimary == null) {
            // The lookup is cached after the first non-null result; while it stays null, each call
            // retries.
            hdsPrimary = (AbstractPrimaryImpl) (AbstractPrimaryImpl) Cluster.getCluster().getPrimary("CRS Historical Datastore");
            if (hdsPrimary == null) {
                return null;
            }
        }
        // With no historical datastore primary component, there is no config primary either.
        Component component = hdsPrimary.getComponent();
        if (component == null) {
            return null;
        }
        return component.getNode().getComponent(getType());
    }


    /**
     * No controller is provided for the config primary
     */
    public synchronized Element.Controller getController(User user) {
        if (user == null  && Log.isEnabled(Log.DEBUG3)) {
            Log.debug("no controller to AuthenticatedUser == null for primary " + getType());
        }
        // Always null, whatever the user; the debug line is written only for a null user.
        return null;
    }

    /**
     * Hard-wired. The config primary follows the historical datastore primary and is not set here.
     */
    void setPrimaryComponent(GeneralComponent component) {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        // The component is not recorded, so getComponent's answer is unaffected.
        Log.getLog().log("COMPONENT_SET_PRIMARY_NOT_SUPPORTED", 
                new Object[] {getType(), Integer.valueOf(component.getNode().getId())});
    }

    void clearPrimaryComponent(GeneralComponent component) {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        Log.getLog().log("COMPONENT_CLEAR_PRIMARY_NOT_SUPPORTED", 
                new Object[] {getType(), Integer.valueOf(component.getNode().getId())});
    }



}
