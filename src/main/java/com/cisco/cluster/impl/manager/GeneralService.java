package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A GeneralService object represents a service that is running on a
 * computation node. It stores information about a service.
 */

public interface GeneralService
{

    Service asService();

    /**
     * Returns cluster unique id.
     * 
     * @return unique id
     */
    int getUniqueId();

    /**
     * Returns the name of this service.
     *
     * @return the name of this service
     * @see #getDisplayName
     */
    String getName();
    /**
     * Returns a cisco service's displayname as seen by system admins 
     * @return a cisco service's displayname 
     */
    String getDisplayName();

    /**
     * Returns the name of this service's type
     *
     * @return the name of this service's type
     */
    String getType();

    /**
     * Returns an indication of whether this service is licensed for
     * use on this cluster.
     *
     * @return	whether this service is licensed or not
     */
    boolean isLicensed();

    /**
     * Returns an indication of whether this service is enabled.
     *
     * @return	<code>true</code> if enabled;
     *		<code>false</code> otherwise
     */
    boolean isEnabled();

    /**
     * Returns the current state of this service
     *
     * @return	the current state of this service
     */
    int getState();

    /**
     * Returns the node this service is on.
     *
     * @return the node this service is on.
     */
    Node getNode();   
    /** 
     * Gets this service's parent
     */
    Service getParent();
    /** 
     * Gets an iterator over this service's children
     */
    Iterator getChildren();
    /** 
     * Gets a service's child by a service name
     * @param serviceName
     */
    Service getChild(String serviceName);

    /**
     * Returns an indication of whether this service is valid.
     *
     * @return	<code>true</code> if valid;
     *		<code>false</code> otherwise.
     */
    boolean isValid();

    /**
     Adds a component to this service's context
     * @param component
     */
    void addComponent(GeneralComponent component, GeneralService parent);

    /**
     Adds a service child of this service's context
     * @param childService
     */
    void addChild(Service childService);
    
    /**
     * Appends information about this element to the specified string buffer.
     *
     * @param sb string buffer to which information about this element is
     * 		appended
     * @param indent indentation to apply to generated information
     */
    void getInfo(StringBuffer sb, int indent);

    /**
     * Returns services context as a map
     * @return element's context
     */
    Map getContextAsMap();
    /**
     * Return service controller Type.
     * 
     * @return the service controller Type
     */
    int getControllerType();
    /** 
     * Adds mapping between a type name and a list of service names.
     * @param typeName
     * @param serviceNames
     */
    void putServices(String typeName, List serviceNames );

    /**
     * Notifies the service that it has been removed.
     */
    void removed();
    /** 
     * Removes a component from a service's children
     * @param component
     */
    void removeComponent( GeneralComponent component );
    /**
     * Notifies the element that replace for the element is completed.
     */
    void replaceCompleted();
    /**
     * Replaces its state with the state of the newly retrieved service.
     */
    void replace( CVDService newCVDService );
}
