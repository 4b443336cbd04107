package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.UserException;

/**
 * Supervisor capability valid only while the stub reports the user as a supervisor.
 */
public class FileSupervisorCapabilityImpl extends SupervisorCapability 
	implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics
{
	protected static final String IS_SUPERVISOR= "issupervisor";
	
	private static Log log=Log.getLog("USER_MGR");

	protected static final String TYPE="File Supervisor Capability";

	/** Constructors
	 */
	public FileSupervisorCapabilityImpl() { super(TYPE);}

	///////////////////////////////////////////////////////
	//                Abstract Method(s)                 //
	///////////////////////////////////////////////////////
	/*
	 * Hook for refresh0()
	 */
	protected void  refresh0() throws UserException
	{
		log.debug("FileSupervisorCapabilityImpl.refresh0() called");
		if (getUser() == null) //api violation
			throw new IllegalStateException("FileSupervisorCapabilityImpl.refresh0() - user is null");
		// Check to see if user is actually a supervisor.
		if (!FileUserStubImpl.isSupervisor(getUser().getId()))
		{
			// not a supervisor - remove capability for bridge
			FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);
			// Refresh reads no data; it only checks membership and detaches on failure.
			throw new CapabilityNotFoundException("FileSupervisorCapabilityImpl.refresh0() -  getUser().getId() does not have Supervisor capability");
		}
	}

	/*
	 * Hook for commit0()
	 */
	protected void commit0() throws UserException
	{
		log.debug("FileSupervisorCapabilityImpl.commit0() called");
		if (getUser() == null) //api violation
			throw new IllegalStateException("FileSupervisorCapabilityImpl.commit0() -  user is null in this capability");
		// Check to see if user is actually a supervisor.
		if (!FileUserStubImpl.isSupervisor(getUser().getId()))
		{
			// not a supervisor - remove capability for bridge
			FileUserManagerImpl.userManagerImpl.getBridge().setUser(this, null);
			// Commit is refused and the capability detached, so a non-supervisor never gets the
			// flag written.
			throw new CapabilityNotFoundException("FileSupervisorCapabilityImpl.commit0() -  getUser().getId() does not have Supervisor capability");
		}
		writeToDatastore();
	}

	/**
	 * Always writes "true"; there is no path here that stores false.
	 */
	protected void writeToDatastore()
	{
		// force set to true
		log.debug("FileSupervisorCapabilityImpl.writeToDataStore() called");
		String key= getUser().getId()+'.'+IS_SUPERVISOR;
		log.debug("FileSupervisorCapabilityImpl.writeToDataStore() - writing <key,val> = <"+key+",true>");
		FileUserManagerImpl.mutableProperties.setProperty(key, "true");
	}

	/**
	 * Returns true only if a supervisor flag was present and removed.
	 */
	protected static boolean removeCapability(String id)
	{
		String key= id+'.'+IS_SUPERVISOR;		
		Object result=FileUserManagerImpl.mutableProperties.remove(key);
		return (result != null);
	}
	
}
