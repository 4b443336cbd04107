/*
 * Adds Java-specific behavior to the shared service stub. It builds the service's controller
 * through the manager's factory and reports the type "Java". For two named subsystems, it answers
 * the "jtapi.version" property from their node instead of the service; every other key and service
 * uses the base class lookup.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.JavaService;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDJavaService;
import com.cisco.cluster.impl.manager.log.Log;

/**
 * Java service specific behavior.
 */
class JavaServiceImplStub extends ServiceImplStub
{
    /**
     * The no-argument form always throws, so every instance must come through the full
     * constructor.
     */
    protected JavaServiceImplStub()
	  {
    	throw new IllegalStateException("invalid constructor");
    }
    
    protected JavaServiceImplStub(JavaService serviceImpl, GeneralService generalService, CVDJavaService cvdJavaService, AbstractClusterManager manager, ClusterImpl cluster, NodeImpl node, GeneralService parent)
    {
   	 super(serviceImpl, generalService, cvdJavaService, manager ,cluster, node, parent);
    }
	  
	  Service.Controller createServiceController()
	  {
		  return manager.getFactory().createJavaServiceController(generalService);
	  }
	  
	  String getServiceType()
	  {
		  return "Java";
	  }
	  
	  //overridden extension to base class behavior
	  Object getProperty(String key)
	  {
		  if( key == null )
		  {
			  throw new NullPointerException( "illegal null key" );
		  }
		  if( !"jtapi.version".equals(key) )
	    {
	      return super.getProperty(key);
	    }
	    // For example, "RmCm Subsystem" asking for "jtapi.version" reaches the node lookup below,
	    // while any other service falls back to the base lookup.
	    if( !"Unified CM Telephony Subsystem".equals(getName()) && !"RmCm Subsystem".equals(getName())) {
	      return super.getProperty(key);
	    }
		 
	    // the jtapi version is taken from the node
	    int nodeId = getNode().getId();
	    // The cast requires the node's value to be a String or null; any other type throws
	    // ClassCastException.
	    String version = (String) getNode().getProperty( "jtapi.version" );
	    if (Log.isEnabled(Log.DEBUG)) {Log.debug("Service " + getName() + " on node "+nodeId+", jtapi version " + version);
	    }
	    return version;
	  }
}
