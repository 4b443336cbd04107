/*
 * Tracks which single GeneralComponent of one type is currently primary and announces changes as
 * PrimaryEvents once the cluster is ready. setPrimaryComponent requires the component to report
 * itself primary already. It refuses a different remembered component that still reports primary,
 * and clears one that no longer does before storing the new one. clearPrimaryComponent forgets the
 * remembered component only when it is the one passed in. getController lazily builds a
 * PrimaryControllerImpl for requesting a change of primary.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.Primary;
import com.cisco.cluster.PrimaryEvent;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.user.User;

import java.util.Date;

public class PrimaryImpl extends AbstractPrimaryImpl {

    /**
     * Null when no component of this type is remembered as primary.
     */
    private GeneralComponent    primaryComponent = null;
    /**
     * Built once per PrimaryImpl by getController.
     */
    private Primary.Controller      controller = null;

    protected PrimaryImpl(String type, AbstractClusterManager manager)
    {
        super(type, manager);
    }

    public Component getComponent()
    {
        // Returns the Component view rather than the GeneralComponent itself, or null when none is
        // primary.
        if (primaryComponent == null) {
            return null;
        }
        return primaryComponent.asComponent();
    }

    /**
     * @see com.cisco.cluster.Element#getController(User)
     */
    public synchronized Element.Controller getController(User user)
    {
        if (user == null) {
            throw new NullPointerException("illegal null user");
        }
        else if (!user.isAuthenticated()) {
            throw new SecurityException(user + " is not authenticated");
        }

        // getController is synchronized, so every authenticated caller shares one controller.
        if (controller == null) {
            controller = new PrimaryControllerImpl (manager, this);
        }
        
        return controller;
    }

    void setPrimaryComponent(GeneralComponent component)
    {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
       
        // The type must match and the component must already report primary, otherwise
        // IllegalArgumentException is thrown before any state changes.
        if (!component.getType().equals(getType())) {
            throw new IllegalArgumentException("setPrimary component " + component.getType()
                    + " to Primary " + getType());
        }
        
        if (!component.isPrimary()) {
            throw new IllegalArgumentException("setPrimary: component " + component.getType()
                    + " primary=" + component.isPrimary());
        }

        // An identity comparison: the same object again is only logged and returns without an
        // event.
        if (primaryComponent == component) {
             Log.getLog().log("COMPONENT_ALREADY_PRIMARY", new Object[] {component.getType(), Integer.valueOf(component.getNode().getId())});
             return;
        }
        
        // A different remembered component that still reports primary would make two primaries, so
        // it is an error rather than a switch.
        if (primaryComponent != null && primaryComponent.isPrimary()) {
            throw new IllegalArgumentException("setPrimary: "
                                                          + "Two primary components: "
                                                          + " component " + component.getType() + " from node " 
                                                                          + component.getNode().getId()
                                                                          + " primary=" + component.isPrimary()
                                                          + " AND primaryComponent " + primaryComponent.getType() + " from node "
                                                                                     + primaryComponent.getNode().getId()
                                                                                     + " primary=" + primaryComponent.isPrimary());
        }
        
        if (primaryComponent != null) {
            if (Log.isEnabled(Log.DEBUG)) {            
                Log.debug("setPrimary: "
                          + "primaryComponent " + primaryComponent.getType() + " from node " 
                                                + primaryComponent.getNode().getId()
                                                + " primary=" + primaryComponent.isPrimary());
            }
            
            // Clearing posts its own PrimaryEvent carrying the old component, so a switch posts
            // two events when the cluster is ready: that one, then the one below with a null
            // component.
            clearPrimaryComponent(primaryComponent);
        }

        primaryComponent = component;

        if (manager.isClusterReady()) {
            manager.getEventQueue().postEvent(new PrimaryEvent(this, null, new Date()));
        }
    }

    void clearPrimaryComponent(GeneralComponent component)
    {
        // The type must match. With nothing remembered, the call is logged and returns; with a
        // different remembered component, it throws. The PrimaryEvent posted here carries the
        // cleared component, unlike the one from setPrimaryComponent, which carries null.
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
       
        if (!component.getType().equals(getType())) {
            throw new IllegalArgumentException("clearPrimary: component " + component.getType()
                    + ", wrong type - " + getType());
        }
        
        // Only logs; the component may still report primary while being cleared.
        if (component.isPrimary() && Log.isEnabled(Log.DEBUG)) {            
            Log.debug("clearPrimary: component " + component.getType() 
                      + " primary=" + component.isPrimary());
        }
        
        if (primaryComponent == null) {
            Log.getLog().log("COMPONENT_CLEAR_PRIMARY_ERROR", new Object[] {component.getType(), Integer.valueOf(component.getNode().getId())});
            return;
        }
        
        if (primaryComponent != component) {
            throw new IllegalArgumentException("clearPrimary: "
                    + "wrong components: "
                    + " component " + component.getType() + " from node " 
                                    + component.getNode().getId()
                                    + " primary=" + component.isPrimary()
                    + " AND primaryComponent " + primaryComponent.getType() + " from node "
                                               + primaryComponent.getNode().getId()
                                               + " primary=" + primaryComponent.isPrimary());
            
        }

        primaryComponent = null;

        if (manager.isClusterReady()) {
            manager.getEventQueue()
                    .postEvent(new PrimaryEvent(this, component.asComponent(), new Date()));
        }
    }
}
