/*
 * Loads a user's extension, telephone, fax, home, mobile and pager numbers from the file-backed
 * user datastore into a read-only telephony capability. refresh0 checks that a user is bound and
 * clears the six fields. populateData then fetches each field by the user's id and its lowercase
 * key through FileUserManagerImpl.getValFromDatastore, and sets them. commit0 throws
 * UserUnsupportedException on every call, so these numbers are never written back.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.TelephonyCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserUnsupportedException;

public class FileTelephonyCapabilityImpl extends TelephonyCapability implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics
{
	/**
	 * Field keys that are combined with the user id for each datastore lookup.
	 */
	protected static final String EXTENSION= "extension";
	protected static final String TELEPHONE= "telephone";
	protected static final String FAX=       "fax";
	protected static final String HOME=      "home";
	protected static final String MOBILE=    "mobile";
	protected static final String PAGER=     "pager";
	
	private static Log log=Log.getLog("USER_MGR");

	protected static final String TYPE="File Telephony Capability";


/** Constructors
 */
	public FileTelephonyCapabilityImpl() { super(TYPE);}

///////////////////////////////////////////////////////
//                Abstract Method(s)                 //
///////////////////////////////////////////////////////
/*
 * Hook for refresh0()
 */
	protected void  refresh0() throws UserException
	{
		log.debug("FileTelephonyCapabilityImpl.refresh0() called");
		// Checked before resetData, so a capability with no user keeps its current numbers.
		if (getUser() == null) //api violation
			throw new IllegalStateException("FileTelephonyCapabilityImpl.refresh0() - user is null");
		resetData();
		populateData(getUser().getId());
	}

/*
 * Hook for commit0()
 */
	protected void commit0() throws UserException
	{
		log.debug("FileTelephonyCapabilityImpl.commit0() called");
		// Every commit ends here, so numbers changed through the setters are never persisted.
		throw new UserUnsupportedException("FileTelephonyCapabilityImpl.commit0() -  cannot commit unmutable capability");
	}

/**
 * helper methods
 */
    protected void resetData()
	{
		// Clearing all six first means that if a lookup below throws, the fields read null rather
		// than holding earlier numbers.
		setExtension(null);
		setTelephone(null);
		setFax(null);
		setHome(null);
		setMobile(null);
		setPager(null);
	}

    /**
     * All six values are read before any setter runs. It works from the given id, so it needs no
     * bound user.
     */
    public void populateData(String id)
	{
		// Populate the member variables with the values from the datastore.
		String extension=  FileUserManagerImpl.getValFromDatastore(id, EXTENSION, true);
		String telephone=  FileUserManagerImpl.getValFromDatastore(id, TELEPHONE, true);
		String fax=        FileUserManagerImpl.getValFromDatastore(id, FAX, true);
		String home=       FileUserManagerImpl.getValFromDatastore(id, HOME, true);
		String mobile=     FileUserManagerImpl.getValFromDatastore(id, MOBILE, true);
		String pager=      FileUserManagerImpl.getValFromDatastore(id, PAGER, true);   
    	
		setExtension(extension);
		setTelephone(telephone);
		setFax(fax);
		setHome(home);
		setMobile(mobile);
		setPager(pager);
	}
}
