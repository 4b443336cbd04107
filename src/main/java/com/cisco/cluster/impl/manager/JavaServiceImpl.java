package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.JavaService;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDJavaService;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.user.User;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A JavaServiceImpl object represents a Java service that is running on a 
 * computation node. It delegates its behavior to a Java service stub.
 */
class JavaServiceImpl extends JavaService implements GeneralService
{
	/**
	 * All behavior except asService and isPrimary is delegated to this stub, which is created in
	 * the constructor.
	 */
	private ServiceImplStub stub;
	
	protected JavaServiceImpl(CVDJavaService cvdService, AbstractClusterManager manager,
											ClusterImpl cluster, NodeImpl node, GeneralService parent, GeneralComponent initComponent)
	{
		super(cvdService.getName(), cvdService.getType(),manager);
		// This object is passed twice, once as the JavaService and once as the GeneralService view
		// of the same service.
		stub=new JavaServiceImplStub(this, this, cvdService, manager,cluster, node, parent);
		// The stub is initialized only after construction, with the optional initial component.
		stub.init(initComponent);
	}

	/////////////////////////////////////implementation of Element.Bean

	/**
	 * Returns the value of the property with the specified name.
	 *
	 * @param	key the name of the property to retrieve
	 * @return	the value of the property with the specified name
	 * 			or null if no property with the specified key exists or is defined
	 * @exception	NullPointerException if the key is null
	 */
	public Object getProperty(String key)
	{
		return stub.getProperty(key);
	}
	
	/**
	 * Returns a map of the declared properties of ths element.
	 *
	 * @return	a map of the declared properties of this element
	 */
	public Map getProperties()
	{
		return stub.getProperties();
	}
	
	/**
	* A cisco service's displayname as seen by system admins 
	 */
	public String getDisplayName()
	{
		return stub.getDisplayName();
	}
	///////////////////implementation of KeyContext.ContextBean interface

	public synchronized ClusterContext getContext()
	{
		return stub.getContext();
	}

	///////////////////implementation of Component.Bean interface


	/**
	 * Returns the fully qualified pathname of the log directory
	 * for this component.
	 *
	 * @return the pathname of the log directory for this component
	 */
	public File getLogDirectory()
	{
		return stub.getLogDirectory();
	}


	///////////////////implementation of Node.Bean interface


	/**
	 * Returns the node on which this service is running.
	 *
	 * @return the node on which this service is running
	 */
	public Node getNode()
	{
		return stub.getNode();
	}

	/**
	 * Returns an iterator over the components associated with this service.
	 *
	 * @return an iterator over the components associated with this service
	 */
	public Iterator getComponents()
	{
		return stub.getComponents();
	}

	///////////////////implementation of Service.Bean interface


	/**
	 * Returns the parent of this service.
	 *
	 * @return the parent of this service
	 */
	public Service getParent()
	{
		return stub.getParent();
	}

	/**
	 * Returns the child service with the specified name.
	 *
	 * @param name the name of the service to retrieve
	 * @return the child service with the specified name
	 */
	public Service getChild(String name)
	{
		return stub.getChild(name);
	}

	/**
	 * Returns an iterator over the child services of this service.
	 *
	 * @return an iterator over the child services of this service
	 */
	public Iterator getChildren()
	{
		return stub.getChildren();
	}

	/** 
	 * Adds a service as a child of this service.
	 *
	 * @param child the service to be added as a child of this service
	 */
	public void addChild(Service child)
	{
		stub.addChild(child);
	}
	/** 
	 * Removes a service child.
	 *
	 * @param serviceName child name
	 */
	GeneralService removeChild(String serviceName)
	{
		return stub.removeChild(serviceName);
	}
		
	public String getDescription()
	{
		return stub.getDescription();
	}

	/**
	 * Returns the current state of this service.
	 *
	 * @return the current state of this service
	 */
	public int getState()
	{
		return stub.getState();
	}

	/**
	 * Returns the time that the service was inited.
	 * 
	 * @return the time that the service was inited
	 */
	public long getInitTime()
	{
		return stub.getInitTime();
	}

	/**
	 * Returns how long the service has been up.
	 *
	 * @return the up time of this service
	 */
	public long getUpTime()
	{
		return stub.getUpTime();
	}

	/**
	 * Returns the operating system identifer of the process in which 
	 * this service is running.
	 *
	 * @return the operating system identifer of the process hosting this service
	 */
	public int getPid()
	{
		return stub.getPid();
	}

	/**
	 * Returns an indication of whether this service is licensed for
	 * use on this cluster.
	 *
	 * @return	whether this service is licensed or not
	 */
	public boolean isLicensed()
	{
		return stub.isLicensed();
	}

	///////////////////implementation of Cluster.Bean interface


	/** 
	 * Returns the cluster to which this service is a member of.
	 *
	 * @return cluster of which this element is a member
	 */
	public Cluster getRoot()
	{
		return stub.getRoot();
	}

	///////////////////implementation of Element interface


	/**
	 * Returns the element controller associated with this element for the
	 * specified user.
	 *
	 * @param user the caller of the element controller
	 * @return the element controller associated with this element
	 */
	public synchronized Element.Controller getController(User user)
	{
		return stub.getController( user);
	}

	/**
	 * Adds a listener to this element's listeners.
	 *
	 * @param listener the listener to be added 
	 */
	public void addElementListener(ElementListener listener)
	{
		stub.addElementListener(listener);
	}

	public boolean removeElementListener(ElementListener l)
	{
		return stub.removeElementListener(l);
	}

	/**
	 * Returns the time that the service was installed.
	 * 
	 * @return the time that the service was installed
	 */
	public long getInstallTime()
	{
		return stub.getInstallTime();
	}

	/**
	 * Returns the time of the most recent upgrade.
	 *
	 * @return the time that the service was most recently upgraded
	 */
	public long getUpgradeTime()
	{
		return stub.getUpgradeTime();
	}

	/**
	 * Returns the version.
	 *
	 * @return the version
	 */
	public String getVersion()
	{
		return stub.getVersion();
	}

	public boolean isEnabled()
	{
		return stub.isEnabled();
	}

	public int getUniqueId()
	{
		return stub.getUniqueId();
	}

	public String getInfo()
	{
		return stub.getInfo();
	}


  ////////////////////// new methods used by the cluster manager.

	public void addComponent(GeneralComponent component, GeneralService parent)
	{
		stub.addComponent(component, parent);
	}

  /**
   * Gets service information.
   * @param buf
   * @param prefixLen
   */
	public void getInfo(StringBuffer buf, int prefixLen)
	{
		stub.getInfo(buf, prefixLen);
	}


	/**
	 * Returns this element as a Service.
	 * @return Service.
	 */
	public Service asService()
	{
		// Returns this object itself; GeneralService callers use it to obtain the public Service
		// type.
		return this;
	}
	/**
	 * Returns the controller type of this element.
	 * @return controller type.
	 */
	public int getControllerType()
	{
		return stub.getControllerType();
	}
	/**
	 * Returns service context as a map
	 * 
	 * @return service context.
	 */
	public Map getContextAsMap()
	{
		return stub.getContextAsMap();
	}

	public void putServices(String typeName, List serviceNames )
	{
		stub.putServices(typeName, serviceNames );
	}

	public boolean isMaster()
	{
		return stub.isMaster();
	}

	public void replace(CVDService newCVDService)
	{
		stub.replace(newCVDService);
	}

	public void removed()
	{
		stub.removed();
	}

	public void removeComponent(GeneralComponent component)
	{
		stub.removeComponent(component);
	}

	public void replaceCompleted()
	{
		stub.replaceCompleted();
	}

	public boolean isValid()
	{
		return stub.isValid();
	}

	/**
	 * The name check here ignores case, unlike the exact-case check in
	 * JavaServiceControllerImpl.verifyOperation.
	 */
	public boolean isPrimary()
	{
		if(!getName().equalsIgnoreCase("Cisco Unified CCX Engine"))
			return false;
		
		try {
			ClusterSpecificConfig csc = ClusterSpecificConfig.getClusterSpecificConfig();
			String primaryEngineComputerName = csc.getPrimaryEngineComputerName();
			// With no primary engine configured, no service is primary.
			if(primaryEngineComputerName == null)
				return false;
			Node serviceNode = getNode();
			return (serviceNode.getComputerName().equalsIgnoreCase(primaryEngineComputerName));
		}
		catch(Exception e)
		{
			Log.getLog().log("ACCESS_CONFIG_DATA_ERROR",new Object[]{e});
			return false;
		}
	}

}
