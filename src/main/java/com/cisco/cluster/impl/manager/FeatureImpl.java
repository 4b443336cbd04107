package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Feature;
import com.cisco.cluster.FeatureEvent;
import com.cisco.cluster.FeatureListener;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.StateAggregator;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a FeatureImpl entity, which extends Feature. This class defines methods
 * getComponents(), getServices(final String type), getServices(), getDescription(),
 * getState(), isLicensed(), getRoot(), getController(final User user), addElementListener(final
 * ElementListener l), removeElementListener(final ElementListener l),
 * addFeatureListener(final FeatureListener l), removeFeatureListener(final FeatureListener l),
 * addComponent(final GeneralComponent component), removeComponent(final Component component) and
 * isEmpty().
 */
public class FeatureImpl extends Feature {
    private final AbstractClusterManager manager;
    private final List<GeneralComponent> components = new ArrayList<GeneralComponent>(10);

    /**
     * Constructor for this class.
     *
     * @param name
     * @param manager
     */
    protected FeatureImpl(String name, AbstractClusterManager manager) {
        super(name, manager);

        this.manager = manager;
    }

    /**
     * Gets the {@link Component}s associated with this Feature. The {@link Component}s are held in
     * an ArrayList that is copied in a synchronized block before an Iterator is returned.
     *
     * @return Iterator of {@link GeneralComponent}s.
     */
    public Iterator<GeneralComponent> getComponents() {
        List<GeneralComponent> tmp;
        // The copy is taken under the lock so callers can iterate while components are added or
        // removed, without ConcurrentModificationException; later changes are not seen by an
        // iterator already returned.
        synchronized (components) {
            tmp = new ArrayList<GeneralComponent>(components);
        }

        return tmp.iterator();
    }

    /**
     * Gets the {@link Service}s of a specific type associated with this Feature, collected from
     * each of its {@link Component}s.
     *
     * @return Iterator of {@link Service}s of a specific type.
     */
    public Iterator<Service> getServices(final String type) {
        if (type == null)
            throw new NullPointerException("illegal null type");

        List<Service> tmp = new ArrayList<Service>(4);

        // Services are gathered from the snapshot, so the result reflects the components present
        // when the call started. Duplicates are kept if two components return the same service.
        for (Iterator<GeneralComponent> ic = getComponents(); ic.hasNext();) {
            Component component = (Component) ic.next();
            for (Iterator<Service> is = component.getServices(type); is.hasNext();)
                tmp.add(is.next());
        }

        return tmp.iterator();
    }

    /**
     * Gets all of the {@link Service}s associated with this Feature, collected from each of its
     * {@link Component}s.
     *
     * @return All of the {@link Service}s associated with this Feature.
     */
    public Iterator<Service> getServices() {
        List<Service> tmp = new ArrayList<Service>(16);

        for (Iterator<GeneralComponent> ic = getComponents(); ic.hasNext();) {
            Component component = (Component) ic.next();
            for (Iterator<Service> is = component.getServices(); is.hasNext();)
                tmp.add(is.next());
        }

        return tmp.iterator();
    }

    /**
     * Adds a FeatureListener to get notices of state change.
     *
     * @param l
     */
    public void addFeatureListener(FeatureListener l) {
        if (l == null)
            throw new NullPointerException("illegal null ComponentListener");

        // Listeners are registered on the manager's shared event queue with this feature as the
        // source, and only FeatureEvent instances are delivered.
        manager.getEventQueue().addEventListener(l, FeatureEvent.class, this);
    }

    /**
     * Removes a featureListener from receiving notices of state change.
     *
     * @param l
     *
     * @return true if removed.
     */
    public boolean removeFeatureListener(FeatureListener l) {
        if (l == null)
            throw new NullPointerException("illegal null ComponentListener");

        // Removal is by listener only, so a listener registered for several sources through the
        // same queue may be removed from all of them.
        return manager.getEventQueue().removeEventListener(l);
    }

    /**
     * Returns the description of the feature.
     *
     * @return the description.
     */
    public String getDescription() {
        return Descriptions.getDescription(this);
    }

    /**
     * Return the rolled up state of the feature. It gathers the states of its enabled components
     * and returns a rolled up state for the feature.
     *
     * @return rolled up state of the feature.
     */
    public int getState() {
        StateAggregator stateAggregator = new StateAggregator();
        // Disabled components are left out of the roll-up; with no enabled components the result
        // is whatever StateAggregator reports for no children.
        for (Iterator<GeneralComponent> i = getComponents(); i.hasNext();) {
            Component component = (Component) i.next();
            if (component.isEnabled())
                stateAggregator.addChildState(component.getState());
        }

        return stateAggregator.getAggregatedState();
    }

    /**
     * Get the initialization time of feature. Not supported.
     *
     * @return the initialization time of feature.
     */
    public long getInitTime() {
        return 0;
    }

    /**
     * Check to see if the feature is licensed. Always true.
     *
     * @return true.
     */
    public boolean isLicensed() {
        return true;
    }

    /**
     * Get the common root of this object , i.e. cluster.
     *
     * @return cluster associated with this feature.
     */
    public Cluster getRoot() {
        return manager.getCluster();
    }

    /**
     * Return the controller if the authenticated user has proper authorization. This will never
     * work since this feature does not have a controller.
     *
     * @param user
     *            the user.
     *
     * @return a controller
     *
     * @throws UnsupportedOperationException
     *                 always, since the feature does not have a controller.
     */
    public synchronized Element.Controller getController(User user) {
        // A null user is only logged; the call always throws regardless of the user.
        if (user == null) {
            if (Log.isEnabled(Log.DEBUG3))
                Log.debug3("return controller to AuthenticatedUser == null for feature "
                        + getName());
        }

        throw new UnsupportedOperationException("Feature " + getName()
                + " doesn't have a controller");
    }

    /**
     * Add a ElementListener.
     *
     * @param l
     *            a elementListener which wants to get the notification from this object when it's
     *            dirty.
     */
    public void addElementListener(ElementListener l) {
        if (l == null)
            throw new NullPointerException("illegal null ElementListener");

        manager.getEventQueue().addEventListener(l, ElementEvent.class, this);
    }

    /**
     * Remove this listener.
     *
     * @param l
     *            a elementListener which wants to get the notification from this object when it's
     *            dirty.
     *
     * @return true if removed.
     */
    public boolean removeElementListener(ElementListener l) {
        if (l == null)
            throw new NullPointerException("illegal null NodeListener");

        return manager.getEventQueue().removeEventListener(l);
    }

    /**
     * Adds a new resource into a feature.
     *
     * @param component
     */
    void addComponent(GeneralComponent component) {
        if (component == null)
            throw new NullPointerException("illegal null component");

        synchronized (components) {
            components.add(component);
        }

        // The back-link lets the component report its features, which
        // FeatureBuilder.removeComponent relies on. It is made outside the lock to avoid holding
        // it while calling into the component.
        component.addFeature(this);
    }

    /**
     * Removes the component from the list of Components in the FeatureImpl
     *
     * @param component
     */
    void removeComponent(Component component) {
        if (component == null)
            throw new NullPointerException("illegal null component");

        synchronized (components) {
            // Removal uses equals() on the list and removes only the first match; a component
            // added twice stays listed once.
            components.remove(component);
        }
    }

    /**
     * Checks if the {@link Component} in the FeatureImpl empty
     *
     * @return true if the {@link Component} in the FeatureImpl empty, false otherwise
     */
    boolean isEmpty() {
        // Read without the lock, so a concurrent add or remove may not be seen yet.
        return components.size() == 0;
    }

    /**
     * Sets the FeatureImpl name.
     *
     * @param name
     */
    void setName(String name) {
        if (name == null)
            throw new NullPointerException("illegal null name");

        // Only the name field changes; no event is queued here, so listeners learn of a rename
        // only through other means.
        super.name = name;
    }
}
