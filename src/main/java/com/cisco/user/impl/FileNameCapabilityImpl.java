/*
 * Loads a user's first, middle, last and nick names from the file-backed user datastore into a
 * read-only name capability. refresh0 needs the capability to be bound to a user. It clears all
 * four fields, then fills them through populateData, using the user's id. Each value comes from
 * FileUserManagerImpl.getValFromDatastore, keyed by the id and a lowercase field key. commit0
 * refuses on every call, so these values are never written back.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.NameCapability;
import com.cisco.user.UserException;
import com.cisco.user.UserUnsupportedException;

public class FileNameCapabilityImpl extends NameCapability implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics
{
	
	/**
	 * Field keys that are passed to getValFromDatastore together with the user id.
	 */
	protected static final String FIRST_NAME=    "firstname";
	protected static final String MIDDLE_NAME=   "middlename";
	protected static final String LAST_NAME=     "lastname";
	protected static final String NICK_NAME=     "nickname";
	protected static final String PASSWORD=      "password";
	protected static final String PIN=           "pin";

	private static Log log=Log.getLog("USER_MGR");

	protected static final String TYPE="File Name Capability";


/** Constructors
 */
	public FileNameCapabilityImpl() { super(TYPE);}

///////////////////////////////////////////////////////
//                Abstract Method(s)                 //
///////////////////////////////////////////////////////
/*
 * Hook for refresh0()
 */
	protected void  refresh0() throws UserException
	{
		log.debug("FileNameCapabilityImpl.refresh0() called");
		// Checked before resetData, so a capability with no user keeps its current values and the
		// IllegalStateException reaches the caller.
		if (getUser() == null) //api violation
			throw new IllegalStateException("FileNameCapabilityImpl.refresh0() - user is null");
		// Clearing first means that if a lookup below throws, the fields read null rather than
		// still holding earlier values.
		resetData();
		populateData(getUser().getId());
	}

/*
 * Hook for commit0()
 */
	protected void commit0() throws UserException
	{
		log.debug("FileNameCapabilityImpl.commit0() called");
		// Every commit ends here, so values changed through the setters stay in memory only.
		throw new UserUnsupportedException("FileNameCapabilityImpl.commit0() -  cannot commit unmutable capability");
	}


/**
 * helper methods
 */
    protected void resetData()
	{
		setFirstName(null);
		setMiddleName(null);
		setLastName(null);
		setNickName(null);
	}

    /**
     * All four values are fetched before any setter runs. Because it takes the id directly, it
     * does not depend on a bound user.
     */
    public void populateData(String id)
	{
		// Populate the member variables with the values from the datastore.
		String firstName=   FileUserManagerImpl.getValFromDatastore(id, FIRST_NAME, true);
		String middleName=  FileUserManagerImpl.getValFromDatastore(id, MIDDLE_NAME, true);
		String lastName=    FileUserManagerImpl.getValFromDatastore(id, LAST_NAME, true);
		String nickName=    FileUserManagerImpl.getValFromDatastore(id, NICK_NAME, true);

		setFirstName(firstName);
		setMiddleName(middleName);
		setLastName(lastName);
		setNickName(nickName);
	}
	
}
