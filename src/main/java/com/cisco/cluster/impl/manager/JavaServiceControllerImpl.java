package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Element;
import com.cisco.cluster.JavaService;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceMemoryDumpCmdImpl;
import com.cisco.cluster.impl.api.cmd.JavaServiceSetVmParamsCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDumpMemoryControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDumpThreadsControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceSendControlBreakToJVMControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceSetVmParamsControllerOperationCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;

import java.util.Map;

/**
 * Implementation of the controller interface for a Java service.
 */
class JavaServiceControllerImpl extends ServiceControllerImpl implements JavaService.Controller
{
	JavaServiceControllerImpl(AbstractClusterManager manager, GeneralService service)
	{
		super(manager, service);
	}
	/**
	 * Returns an indication of whether this controller will support an
	 * operation. When the operation is supported, the operation can be invoked
	 * without generating an unsupported operation exception.
	 *
	 * @param name the name of the operation 
	 * @return whether this component supports the operation
	 * @exception	NullPointerException if operation name is null
	 */
	public boolean supports(String name)
	{
		if( name == null )
		{
			throw new NullPointerException( "illegal null name" );
		}

		// internally controlled services support no operations
		if (service.getControllerType() == 1)
		{
			return false;
		}
		if ( name.equals("dumpThreads")||name.equals("dumpMemory"))
		{
			return true;
		}
		return super.supports( name );
	}

	/**
	 * Returns the service associated with this controller.
	 *
	 * @return the service associated with this controller
	 */
	public JavaService getJavaService()
	{
		return (JavaService)service.asService();
	}
	
	/**
	 * Requests a Java VM threads dump of this service.
	 *
	 * @throws ClusterException if the operation cannot be performed
	 * @throws UnsupportedOperationException if the state of the element prevents the 
	 *		operation from being performed
	 */
	public void dumpThreads() throws ClusterException
	{
		verifyOperation( "dumpThreads" );

		CmdImpl cmd = new ServiceDumpThreadsControllerOperationCmdImpl( node.getId(), service.getUniqueId(), service.getName());
	
		manager.getPublisher().notifyOne(cmd);
	}
	
	/**
	 * Requests a Java VM memory dump of this service.
	 *
	 * @throws ClusterException if the operation cannot be performed
	 * @throws UnsupportedOperationException if the state of the element prevents the 
	 *		operation from being performed
	 */
	public void dumpMemory() throws ClusterException
	{
		verifyOperation( "dumpMemory" );

		// Only the local service on the local node is handled in-process through the dispatcher;
		// any other target gets a command published to its node.
		if( service.equals(Cluster.getCluster().getLocalService() ) && service.getNode().getId() == Cluster.getCluster().getLocalNode().getId() )
		{	CmdImpl svcMemoryDumpCmd = new JavaServiceMemoryDumpCmdImpl();
			manager.getDispatcher().post(svcMemoryDumpCmd);
		}
		else
		{
			CmdImpl cmd = new ServiceDumpMemoryControllerOperationCmdImpl( node.getId(), service.getUniqueId(), service.getName());
			
			manager.getPublisher().notifyOne(cmd);
		}
		
	}
	
	/**
	 * Set Java VM parameters.
	 *
	 * @param vmParams: a map containing all properties.
	 * @throws ClusterException if the operation cannot be performed
	 * @throws UnsupportedOperationException if the state of the element prevents the 
	 *		operation from being performed
	 */
	public void setVmParams(Map<String,String> vmParams) throws ClusterException
	{
		verifyOperation( "setVmParams" );

		// Same local-versus-remote split as dumpMemory, with the parameter map passed along in
		// either case.
		if( service.equals(Cluster.getCluster().getLocalService() ) && service.getNode().getId() == Cluster.getCluster().getLocalNode().getId() )
		{	CmdImpl svcSetVmParamsCmd = new JavaServiceSetVmParamsCmdImpl(vmParams);
			manager.getDispatcher().post(svcSetVmParamsCmd);
		}
		else
		{
			CmdImpl cmd = new ServiceSetVmParamsControllerOperationCmdImpl( node.getId(), service.getUniqueId(), service.getName(), vmParams);
			
			manager.getPublisher().notifyOne(cmd);
		}
		
	}
	
	/**
	 * Sends a translated signal Ctrl+Break to Java VM to start thread dumping.
	 *
	 * @throws ClusterException if the operation cannot be performed
	 * @throws UnsupportedOperationException if the operation is not supported
	 */
	public void sendControlBreakToJVM() throws ClusterException 
	{
		verifyOperation( "sendControlBreakToJVM" );

		CmdImpl cmd = new ServiceSendControlBreakToJVMControllerOperationCmdImpl( node.getId(), service.getUniqueId(), service.getName());
	
		manager.getPublisher().notifyOne(cmd);
	}
	
	/**
	 * Sets the node of this service as the primary engine node.
	 *
	 * @throws ClusterException if the configuration cannot be updated
	 */
	public void setPrimary() throws ClusterException 
	{
		verifyOperation( "setPrimary" );
		// The primary is recorded by computer name, so isPrimary matches on computer name and not
		// node id.
		Node serviceNode = getJavaService().getNode();
		try 
		{
			ClusterSpecificConfig csc = ClusterSpecificConfig.getClusterSpecificConfig();
			csc.setPrimaryEngineComputerName(serviceNode.getComputerName());
			// The changed primary name is persisted through replace(); any failure is logged and
			// rethrown as ClusterException.
			csc.replace();
		}
		catch(Exception e)
		{
			Log.getLog().log("ACCESS_CONFIG_DATA_ERROR",new Object[]{e});
			throw new ClusterException("Can not set primary for " + service.getName(), e);
		}

	}

	
	void verifyOperation(String name) throws ClusterException
	{
		if (name == null)
		{
			throw new NullPointerException("illegal null name");
		}
		
		// setPrimary skips every state check, but only for the service with this exact,
		// case-sensitive name; for other services it goes to the superclass check.
		if ( name.equals("setPrimary") && service.getName().equals("Cisco Unified CCX Engine"))
		{	// setPrimary is allowed on the engine service
			return;
		}

		if ( (name.equals("dumpThreads")) || (name.equals("dumpMemory")) || (name.equals("setVmParams")) )
		{
			int state = service.getState();
	
			// Dump and VM-parameter operations are allowed only in states 2 and 6; any other state
			// raises UnsupportedOperationException that names the state.
			if( state != 2 &&  state != 6 )
			{
				throw new UnsupportedOperationException("service "+ service.getName()+ " doesn't support operation " + name + " because " +
						"it is in the " + Element.State.toString( state ) + " state.");
			}
			return;
		}
		
		super.verifyOperation( name );
	}
}
