package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Component;
import com.cisco.cluster.Feature;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDComponent;

import java.util.Iterator;

/**
 * CRS Component represents a resource (ex CRS Repository Datastore).
 * The component has a controller type, a state, a node, optional parent and
 * child components, features and services.
 */
public interface GeneralComponent {
    /**
     * Get the api Component representing this GeneralComponent.
     *
     * @return the api Component
     */
    Component asComponent();

    /**
     * Get the unique id
     *
     * @return unique id
     */
    int getUniqueId();

    /**
     * Get the type
     *
     * @return type
     */
    String getType();

    /**
     * Get the display name
     *
     * @return display name
     */
    String getDisplayName();

    /**
     * Get the controller type.
     *
     * @return controller type
     */
    int getControllerType();

    /**
     * Is licensed
     *
     * @return true if licensed
     */
    boolean isLicensed();

    /**
     * Is enabled
     *
     * @return true if enabled
     */
    boolean isEnabled();

    /**
     * Get the state
     *
     * @return state
     */
    int getState();

    /**
     * Get the node
     *
     * @return node
     */
    Node getNode();

    /**
     * Get the parent or null
     *
     * @return the parent or null
     */
    Component getParent();

    /**
     * Get the children
     *
     * @return children (or empty)
     */
    Iterator<GeneralComponent> getChildren();

    /**
     * Add feature
     *
     * @param feature
     *            - feature
     */
    void addFeature(Feature feature);

    /**
     * Add top level service
     *
     * @param service
     *            - top level service
     */
    void addTopLevelService(Service service);

    /**
     * Replace component with cvd data
     *
     * @param gccdRecord
     *            - gccdRecord
     */
    void replace(CVDComponent gccdRecord);

    /**
     * Get the features
     *
     * @return features
     */
    Iterator<Feature> getFeatures();

    /**
     * Add child component
     *
     * @param child
     *            - child component
     */
    void addChild(GeneralComponent child);

    /**
     * Is primary
     *
     * @return true if primary
     */
    boolean isPrimary();

    /**
     * Get info
     *
     * @param sb
     *            - info.
     * @param level
     *            - level
     */
    void getInfo(StringBuffer sb, int level);

    /**
     * This method is called when the component has been removed.
     */
    void removed();

    /**
     * Get the services
     *
     * @return services (or empty)
     */
    Iterator<Service> getServices();
}
