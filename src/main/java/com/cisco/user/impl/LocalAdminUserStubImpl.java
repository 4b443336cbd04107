/*
 * UserStub for a local administrator whose password is checked by an IMS login instead of a
 * datastore. The owning CCMUserManagerImpl supplies the log, the bridge that attaches a user to
 * each capability, and the maps that turn a type string into a capability class and that class
 * into an implementation class. setUser must run before authenticate or any getCapability call,
 * since those read user.getId(). The preloaded admin level is only stored and read back. Adding
 * and removing capabilities change nothing.
 */
package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.security.ims.Authentication;
import com.cisco.security.ims.IMS;
import com.cisco.security.ims.authentication.Credentials;
import com.cisco.security.ims.authentication.LoginResult;
import com.cisco.security.ims.response.IMSexception;
import com.cisco.user.Capability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserStub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  It is an implementation of the <b>UserStub</b> for the local administrator
 *  user, which is authenticated through IMS.
 *
 */

class LocalAdminUserStubImpl implements UserStub, Constants, Mnemonics, LogLevels {

    //------------------------------------------------------------
    //				CONSTANTS					
    //------------------------------------------------------------
    /**
     * The string used as a discriminator to indicate that this is the
     * type of user
     */
    final static String USER_TYPE = "LocalAdmin User";

    //-----------------------------------------------------------
    //                 PRIVATE DATA MEMBERS
    //-----------------------------------------------------------
    // Set to true when we have determined if the user has internal
    // admin capability.
    private boolean adminCapQueried = false;
    // Admin level 0 means no access
    private int adminLevel = 0;
    // User initially is not authenticated
    private boolean authenticated = false;
    // Underlying User object
    private User user = null;
    // Reference to the user manager
    private CCMUserManagerImpl mgr = null;

    private Log log = null;
    

    /**
     * Private, so instances from outside the class must come through the manager constructor.
     * Every other method calls log without a null check.
     */
    private LocalAdminUserStubImpl() {
    }

    //------------------------------------------------------------
    //		CONSTRUCTORS
    //------------------------------------------------------------
    public LocalAdminUserStubImpl(CCMUserManagerImpl mgr) {
	this.mgr = mgr;
	// The stub shares the manager's log, so mgr must have a non-null log by the time this stub is
	// built.
	log = mgr.log;
    }

    void setUser(User user) {
	this.user = user;
    }

    User getUser() {
	return user;
    }

    void setAuthenticated(boolean authenticated) {
	this.authenticated = authenticated;
    }


    /**
     * Until this runs, getAdminLevel returns 0 and isAdministratorPreloaded returns false. That
     * lets a caller tell a preloaded level of 0 apart from a level never queried.
     */
    void preloadAdministrator(int level) {
	this.adminLevel = level;
	this.adminCapQueried = true;
    }

    boolean isAdministratorPreloaded()  {
       return adminCapQueried;
    }

    int getAdminLevel() {
       return adminLevel;
    }


    /*------------------------------------------------------------
     *		    METHODS FROM UserStub							
     *------------------------------------------------------------*/
    public void authenticate(String credential, boolean pwdcase) throws UserException {

	if (log.isEnabled(DEBUG))
	    log.debug("Entered LocalAdminUserStubImpl.authenticate with ");

        // Cleared before the login attempt, so any failure below, thrown or returned, leaves the
        // stub unauthenticated even if an earlier call succeeded.
        this.authenticated = false;
        Credentials cred = new Credentials();
        // The login name is the user id, so a null user here ends in a NullPointerException before
        // IMS is called.
        cred.addCredential("AuthLoginName",user.getId());
        cred.addCredential("AuthLoginPwd", credential);
        IMS single = IMS.Singleton.instance();
        Authentication auth = single.getAuthenticationInterface();
        LoginResult result = null;
        try {
            result = auth.login("DummyDomain",cred, false, false);
        } catch (IMSexception exp) {
            log.debug("LocalAdminUserStubImpl: IMSexception occured. Exception: "+exp.toString());
            throw new UserException("Authentication Exception : ", exp);
        } catch (Exception exp) {
            log.debug("LocalAdminUserStubImpl: Exception occured. Exception: "+exp.toString());
            throw new UserException("Authentication Exception : ", exp);
        }finally
        {
            // Runs on success and on both catch paths, so a failed call still logs a result, which
            // is then null.
            log.debug("LocalAdminUserStubImpl: Result = "+result);
        }
        int resultCode = 0;
        String errorMsg = "";
        // Only a result code of 0 authenticates. Any other code throws with the IMS code and
        // message, and a null result throws without either.
        if(null != result )
        {
            resultCode = result.getResultCode();
            errorMsg = result.getMsg();
            if (resultCode == 0 )
                authenticated = true;
             else
             {
                 if (log.isEnabled(DEBUG))
                    log.debug ("Could not authenticate the Local Admin User." + " Error Code:" + resultCode + " Message: " + errorMsg);
                throw new UserException ("Authentication Exception with IMS Error Code : " + resultCode + " Message: " + errorMsg);
             }
        }else
        {
             if (log.isEnabled(DEBUG))
                 log.debug ("Could not authenticate the Local Admin User.");
            throw new UserException ("Authentication Exception for the Local Admin User");
        }     
    }

    public boolean isAuthenticated() {
        // The user id goes into the log only when authenticated, so an unauthenticated stub never
        // needs user to be set here.
        if(log.isEnabled(DEBUG))
	     log.debug("LocalAdminUserStubImpl.isAuthenticated() is " + authenticated +
		  (authenticated ? " for UserId: " + user.getId() : "."));
        return authenticated;
    }

    public Capability getCapability(Class clazz) throws UserException {

	if (log.isEnabled(DEBUG))
	    log.debug("Entered LocalAdminUserStubImpl.getCapability(" + clazz + 
		      "), UserId: " + user.getId());

	// Second step of the lookup. getCapability(String) maps a type string to the capability
	// interface class, and this map gives the implementation class to instantiate. A class missing
	// from the map throws CapabilityNotFoundException, which getCapabilities treats as "skip".
	Class implClazz = (Class) CCMUserManagerImpl.getCapabilityClass2ImplMap().get(clazz);
	if (implClazz == null)
	    throw new CapabilityNotFoundException("Not a known capability class: " + clazz);

	Capability cap = null;
	try {
	    cap = (Capability) implClazz.newInstance();
	} catch(Exception ex) {
	    log.log("UNEXPECTED_EXCEPTION", new Object[] {ex});
	    throw new UserException("Unexpected exception: ", ex);
	} catch (java.lang.ExceptionInInitializerError ex) {
	    Throwable th = ex.getCause();
	    if (th instanceof UserException)
		throw (UserException) th;
	    log.log("UNEXPECTED_EXCEPTION", new Object[] {th});
	    throw new UserException("Unexpected exception: ", th);
	}	

	// The bridge attaches the stub's user to the new capability before it is returned.
	mgr.getBridge().setUser(cap, user);
	return cap;
    }

    public Capability getCapability(String type) throws UserException {

	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: LocalAdminUserStubImpl.getCapability(" + type + 
		      "), UserId: " + user.getId());
	}

	Class clazz = (Class) CCMUserManagerImpl.getCapabilityType2ClassMap().get(type);
	if (clazz == null) {
	    throw new CapabilityNotFoundException("No capability for type: " + type);
	}

	return getCapability(clazz);
    }

    public Iterator getCapabilities() throws UserException {
        
	if (log.isEnabled(DEBUG))
	    log.debug("Entered: LocalAdminUserStubImpl.getCapabilities(), UserId: " + user.getId());

	// Capacity is the number of mapped classes, one list slot per possible capability.
	List capList = new ArrayList(CCMUserManagerImpl.getCapabilityClass2ImplMap().size());
	Iterator classes = CCMUserManagerImpl.getCapabilityClass2ImplMap().keySet().iterator();
	Capability cap = null;
	while (classes.hasNext()) {
	    Class capClass = (Class) classes.next();
	    try {
		// Only CapabilityNotFoundException is skipped. Any other UserException from getCapability
		// stops the loop and propagates, so no partial list is returned.
		cap = this.getCapability(capClass);
		capList.add(cap);
	    } catch (CapabilityNotFoundException cnfe) {
		// Ignore this capability
		continue;
	    }
	}

        return capList.iterator();
    }

    /**
     * Accepts any capability and stores nothing.
     */
    public void addCapability(Capability cap) throws UserException{
        return;
    }
    /**
     * Returns false for every class, checking nothing.
     */
    public boolean removeCapability(Class type) throws UserException {
        return false;
    }
    public boolean removeCapability(String type) throws UserException {
        return false;
    }
}
