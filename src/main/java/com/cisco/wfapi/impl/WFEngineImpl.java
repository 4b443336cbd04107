/*
 * Initializes and starts the engine manager, and gates both init and start on a WARM_STANDBY
 * license check that applies only to subscriber nodes. During init, the default log facility must
 * be MIVR and the services object must be the manager framework's ServicesImpl. In that case it
 * configures SubsystemManager with a container that carries the engine host name and RMI port,
 * then gives that manager's invoker to the services object.
 */
package com.cisco.wfapi.impl;

import com.cisco.cluster.Cluster;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.services.Services;
import com.cisco.wfframework.engine.core.SubsystemManager;

public class WFEngineImpl extends Manager
{

	private static final String MIVR_FACILITY = "MIVR";
	private final Log log = Log.getLog("MGR_MGR");
	

	/*****************************************************************************
	 * init - This method is used to initialize the Subsystem Manager, and engine
	 * 
	 * @param - container: the manager container
	 * @throws - ManagerException
	 */
	protected void init(ManagerContainer container) throws ManagerException
	{
		// The license check runs before any state is set here, so a failed check leaves the state
		// set inside verifyHALicenseAvailableIfSubscriber and skips the subsystem setup.
		verifyHALicenseAvailableIfSubscriber();
		super.setState(1);
		Services services = Services.getServices();
		
		if (Log.getDefaultFacility().equals(MIVR_FACILITY) && services instanceof ManagerManagerImpl.ServicesImpl){
			ManagerManagerImpl.ServicesImpl myServices = (ManagerManagerImpl.ServicesImpl)services;
			if (log.isEnabled(LogLevels.DEBUG)){
				log.debug("*** WFEngineImpl: engine = " + myServices.getEngineHostName());
				log.debug("*** WFEngineImpl: rmi = " + myServices.getRMIPortNum());
			}
			// The config is set on SubsystemManager before instance() is called on the next line
			// to fetch its invoker.
			SubsystemManager.setConfig(new WFSubsystemConfigImpl(new WFSubsystemContainerImpl(services, myServices.getEngineHostName(), myServices.getRMIPortNum())));
			// Set the invoker for the services class
			myServices.setInvoker(SubsystemManager.instance().getInvoker());
		}
	}

	private void verifyHALicenseAvailableIfSubscriber() throws ManagerException	{
		Cluster cluster = Cluster.getCluster();			  		  
		// Publisher nodes skip the license check. A subscriber that cannot check out WARM_STANDBY
		// sets state 5 and throws, so init or start fails.
		if (!cluster.getLocalNode().isVosPublisherNode()){									
			if (!cluster.getLicense().checkout("WARM_STANDBY")){
				log.debug("Not starting Engine on subscriber node as HA license is unavailable");
				super.setState(5);
				throw new ManagerException("Not starting Engine on subscriber node as HA license is unavailable");
			}		
		}
		
	}

	/*****************************************************************************
	 * start - This method checks the HA license and marks the engine as running
	 * @throws - ManagerException
	 */
	protected void start() throws ManagerException
    {
		verifyHALicenseAvailableIfSubscriber();
		super.setState(2);
    }

    @Override
    public final String getName() {
        return "Cisco Unified CCX Engine";
    }
}
