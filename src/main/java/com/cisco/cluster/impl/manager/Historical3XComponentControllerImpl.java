package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.DatastoreComponent;
import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;

/**
 * Implementation of the controller interface for the historical (3.x)
 * datastore components.
 */
class Historical3XComponentControllerImpl 
                                      extends SynchronousComponentControllerImpl 
                                      implements DatastoreComponent.Controller 
{
	Historical3XComponentControllerImpl(AbstractClusterManager manager, GeneralComponent component)
    {
        super(manager, component);
    }
    /**
	 * Enabling is not supported by this component.
	 *
	 * @exception UnsupportedOperationException always
	 * @see #disable
	 */
    public void enable() throws ClusterException
    {
		String msgPrefix = "Component " + component.getType() + " on node " + component.getNode().getId() + ' ';
		throw new UnsupportedOperationException(msgPrefix + "doesn't support operation enable()");
    }
    /**
 	 * Disables this component. It sends a disable request for this component on its node.
	 *
	 * @exception ClusterException if this component can not be disabled
	 * @see #enable
	 */
    public void disable() throws ClusterException
    {
		if( Log.isEnabled( 7 ))
		{
			Log.debug("Try to disable() component " + component.getType() + " on node " + component.getNode().getId());
		}
		
		// Disabling an already disabled component returns without sending a request.
		if( !component.isEnabled() )
		{
			if( Log.isEnabled( 7 ))
			{
				Log.debug("component " + component.getType() + " already disabled");
			}
			
			return;
		}
		
		// The request names the local service as sender and targets the component's node and type.
		ComponentDisableRequestCmdImpl request = new ComponentDisableRequestCmdImpl( 
									manager.getLocalServiceName(), 
									component.getNode().getId(), 
									component.getType() );
		
		execute( request, "disable" );

    }
	
    /**
     * Only "validate" and "invalidate" pass; every other operation name raises
     * UnsupportedOperationException, and a null name raises NullPointerException.
     */
    void verifyOperation(String name) throws ClusterException
	{
		if (name == null)
		{
			throw new NullPointerException("illegal null name");
		}
		String msgPrefix = "Component " + component.getType() + " on node " + component.getNode().getId() + ' ';
		if (name.equals("validate"))
		{
			return;
		}
		if (name.equals("invalidate"))
		{
			return;
		}
		throw new UnsupportedOperationException(msgPrefix + "doesn't support operation " + name);
	
	}
	
}
