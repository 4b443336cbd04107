package com.cisco.user.impl;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.config.axl.AXLUserAuthentication;
import com.cisco.config.axl.CCMUserAuthenticationSOAPAdmin;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.Capability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.DuplicateCapabilityException;
import com.cisco.user.User;
import com.cisco.user.UserAuthAdminLockedException;
import com.cisco.user.UserAuthExpiredException;
import com.cisco.user.UserAuthExpiredSuccessException;
import com.cisco.user.UserAuthHackedLockedException;
import com.cisco.user.UserAuthInactiveLockedException;
import com.cisco.user.UserAuthMustChangeException;
import com.cisco.user.UserException;
import com.cisco.user.UserStub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

// This implementation class maintains user-specific types separating
// "user" information from "capability" information.

/**
 * Implementation class for a Cisco CallManager User Stub.
 */
class CCMUserStubImpl implements UserStub, Constants, Mnemonics, LogLevels {
    static final String USER_TYPE = "Call Manager User";

    //
    // "bit-field" capabilities attributes
    //
    /** 
     * Field that indicates if {@link #bitFields} have been queried from the schema.
     */
    private boolean bitFieldsQueried= false;
    /** 
     * Field that caches the value of the Administrator bitfield.
     */
    private int bitFields= 0;

    /** 
     * Field that indicates if {@link #adminLevel} has been queried from the schema.
     */
    private boolean adminCapQueried= false;
    /**
     * Field that caches the value of the Administrator Level attribute.
     */
    private int adminLevel= 0;

    //
    // "name" capability attributes
    //
    /** 
     * Field that indicates if the fields {@link #firstName}, {@link #lastName}, 
     * {@link #middleName} and {@link #nickName} have been populated from the schema.
     */
    private boolean nameCapQueried= false;
    /** 
     * Field that caches the value of the First Name attribute.
     */
    private String firstName= null;
    /** 
     * Field that caches the value of the Last Name attribute.
     */
    private String lastName= null;
    /** 
     * Field that caches the value of the Middle Name attribute.
     */
    private String middleName= null;
    /** 
     * Field that caches the value of the Nick Name attribute.
     */
    private String nickName= null;

    //
    // "e mail" capability attributes
    //
    /** 
     * Field that indicates if {@link #eMail} has been populated from the schema.
     */
    private boolean eMailCapQueried= false;
    /** 
     * Field that caches the value of the Email attribute.
     */
    private String eMail= null;

    //
    // "dialable name" capability attributes
    //
    /** 
     * Field that indicates if {@link #keypadMapping} and {@link #promptName} have been
     * populated from the schema.
     */
    private boolean dialableNameCapQueried= false;
    /** 
     * Field that caches the value of the Keypad Mapping attribute.
     */
    private String keypadMapping= null;
    /** 
     * Field that caches the value of the Prompt Name attribute.
     */
    private String promptName= null;

    //
    // "telephony" capability attributes
    //
    /** 
     * Field that indicates if the telephony fields have been populated from the schema.
     */
    private boolean telephonyCapQueried= false;
    /** 
     * Field that caches the value of the Primary DN attribute.
     */
    private String primaryExten= null;
    /** 
     * Field that caches the value of the Telephone Number attribute.
     */
    private String telephone= null;
    /** 
     * Field that caches the value of the Fax Number attribute.
     */
    private String fax= null;
    /** 
     * Field that caches the value of the Home Number attribute.
     */
    private String home= null;
    /** 
     * Field that caches the value of the Mobile Number attribute.
     */
    private String mobile= null;
    /** 
     * Field that caches the value of the Pager Number attribute.
     */
    private String pager= null;

    //
    // "agent" capabilitiy attributes
    //
    /** 
     * Field that indicates if {@link #icdExten} has been populated from the schema.
     */
    private boolean agentCapQueried= false;
    /** 
     * Field that caches the value of the ICD extension attribute.
     */
    private String icdExten= null;

    //
    // "alternate pronunciation" capabilitiy attributes
    //
    /** 
     * Field that indicates if the attributes {@link #fnAltPron} and {@link #lnAltPron}
     * have been populated from the schema.
     */
    private boolean altPronCapQueried= false;
    /** 
     * Field that caches the value of the First Name Alternate Pronunciation attribute.
     */
    private String fnAltPron= null;
    /** 
     * Field that caches the value of the Last Name Alternate Pronunciation attribute.
     */
    private String lnAltPron= null;

    //
    // "supervisor" capability attributes
    //
    /** 
     * Field that indicates if {@link #isSupervisor} has been populated from the schema.
     */
    private boolean supervisorCapQueried= false;
    /** 
     * Field that caches the value of the supervisor attribute.
     */
    private boolean isSupervisor= false;
    
    //
    // "network" capability attributes
    //
    /** 
     * Field that indicates if {@link #assocpc} has been populated from the schema.
     */
    private boolean networkCapQueried= false;
     
    /** 
     * Field that caches the value of the network AssocPC attribute.
     */
    private String assocpc= null;
    
    //
    // "organization" capability attributes
    //
    /** 
     * Field that indicates if {@link #department} and the other organizational
     * attributes have been populated from the schema.
     */
    private boolean organizationCapQueried= false;
    /** 
     * Field that caches the value of the department attribute.
     */
    private String department= null;
    /** 
     * Field that caches the value of the manager attribute.
     */
    private String manager= null;
    /** 
     * Field that caches the value of the title attribute.
     */
    private String title= null; 

    //
    // "location" capability attributes
    //
    /** 
     * Field that indicates if the location attributes {@link #building} and
     * {@link #site} have been populated from the schema.
     */
    private boolean locationCapQueried= false;
    /** 
     * Field that caches the value of the building attribute.
     */
    private String  building= null;
    /** 
     * Field that caches the value of the site attribute.
     */
    private String  site= null;
    
    //
    // "historical reporting" capability attributes
    //
    /** 
     * Field that indicates if the historical reporting attributes 
     * {@link #historicalReportMap} and {@link #historicalReportEnabled} have been
     * populated from the schema.
     */
    private boolean historicalCapQueried= false;
    /** 
     * Field that caches the value of the historical report status (enabled | disabled)
     * attribute.
     */
    private boolean historicalReportEnabled= false;
    /** 
     * Field that caches the value of the historical report map attribute.
     */
    private int historicalReportMap= 0;
    
    /** 
     * Field that caches the value of the CallManager PKID.
     */
    private String pkid= null;
    
    /** 
     * Field that indicates if the user has been authenticated.
     */
    private boolean authenticated= false;

    /** The current user being mapped */
    private User user= null;
    
    /** The CCMUserManagerImpl that created this stub. */
    private CCMUserManagerImpl mgr= null;

    /** The logging object for this component. */
    private Log log= null;


    /**
     * The private constructor keeps every stub tied to a manager, which authentication and
     * capability lookups depend on.
     */
    private CCMUserStubImpl() { }

    /**
     * Constructor that assigns the CCMUserManagerImpl.
     * @param mgr The creating CCMUserManagerImpl.
     */
    public CCMUserStubImpl(CCMUserManagerImpl mgr) {
	this.mgr= mgr;
	// The log is shared with the creating manager, so mgr must not be null here.
	this.log= mgr.log;
    }


    // Interface against User class for data binding ...
    /**
     * This method is an Interface method against the User class for data binding.
     * @param user The User object being attached
     */
    void setUser(User user) {
	// Most public methods call user.getId(), so a user must be set before they are used.
	this.user= user;
    }

    /**
     * This method returns the user that this stub is currently targeting.
     * @return The user object that this stub is targeting.
     */
    User getUser() {
	return user;
    }
    
    /**
     * This method sets the authentication state of the user.
     * @param auth The user's authentication state.
     */
    void setAuthenticated(boolean auth) {
	this.authenticated= auth;
    }

    /**
     * This method sets the pkid of this user.
     * @param pid The pkid to set for this user.
     */
    void setPkid(String pid) {
	this.pkid= pid;
    }

    /**
     * This method returns the pkid of this user.
     * @return The pkid of this user.
     */
    String getPkid() {
	return pkid;
    }

    /**
     * This method parses the bit fields from the SQL query.
     * @param res The result object(s) from the SQL query.
     * @param row The row to parse the bit fields.
     * @return The parsed bit fields, or 0 if missing or malformed.
     */
    int parseBitFields(AXLSQLQueryResult res, int row) {
	// Parse the crsuserclusterspecific table bit-field column
        String bitField= CCMUserManagerImpl.conditionalGetResult(res, row, SQL_BIT_FIELD);
	int ret= 0;
	// A missing column and an unparseable value both yield 0, so 0 cannot distinguish "no bits
	// set" from "no data".
	if (bitField != null) {
	    try {
		ret= Integer.parseInt(bitField);
	    }
	    catch (NumberFormatException nfe) {
		// A non-numeric value is logged as database corruption rather than thrown, so one bad row
		// does not stop a bulk load.
		log.log("DB_CORRUPTION_BAD_VALUE_FORMAT", new Object[] { "crsuserclusterspecific", SQL_BIT_FIELD, bitField, nfe });
		ret= 0;
	    }
	}
	else {
	    ret= 0;
	}
	return ret;
    }  

    /**
     * This method preloads bit fields into this user.
     * @param bf The bit field bitmap for this user.
     */
    void preloadBitFields(int bf) {
	// Each preload method sets its value before its queried flag, so the flag is true only once
	// the cached value is in place.
	bitFields= bf;
	bitFieldsQueried= true;
    }  
    /**
     * This method returns the bitmap of the users bitfields.
     * @return The bitmap of the user's bitfield
     */
    int getBitFields() {
	return bitFields;
    }
    /**
     * This method checks to see if the bitfields have been loaded yet..
     * @return True if bitFields are loaded yet, false otherwise.
     */
    boolean isBitFieldsPreloaded() {
	return bitFieldsQueried;
    }
    /**
     * This method removes the cache loaded bit fields.
     */
    void resetBitFieldsCache() {
	// Only the flag is cleared; the old bitmap stays in the field, so callers must check
	// isBitFieldsPreloaded() before trusting getBitFields().
	bitFieldsQueried= false;
    }

    /**
     * This method caches the administrator level for this user.
     * @param al The adminstrator level to assign to this user.
     */
    void preloadAdministrator(int al) {
	adminLevel= al;
	adminCapQueried= true;
    } 
    /**
     * This method returns true if the administrator level has already been queried
     * from the database for this user.
     * @return True if the administrator level has been preloaded, false otherwise.
     */
    boolean isAdministratorPreloaded() {
	return adminCapQueried;
    } 
    /**
     * This method returns the administrator level of this user.
     * @return The administrator level of this user.
     */
    int getAdminLevel() {
	return adminLevel;
    }

    /**
     * This method caches the supervisor status of this user.
     * @param supervisor The supervisor status to assign to this user.
     */
    void preloadSupervisor(boolean supervisor) {
	isSupervisor= supervisor;
	supervisorCapQueried= true;
    }  
    /**
     * This method returns true if the supervisor status has already been queried
     * from the database for this user.
     * @return True if the supervisor status has been preloaded, false otherwise.
     */
    boolean isSupervisorPreloaded() {
	return supervisorCapQueried;
    } 
    /**
     * This method returns the supervisor status of this user.
     * @return The supervisor status of this user.
     */
    boolean isSupervisor() {
	return isSupervisor;
    }

    /**
     * This method caches the name fields of this user.
     * @param fn The first name of this user.
     * @param ln The last name of this user.
     * @param mn The middle name of this user.
     * @param nn The nick name of this user.
     */
    void preloadName(String fn, String ln, String mn, String nn) {
	firstName= fn;
	lastName= ln;
	middleName= mn;
	nickName= nn;
	nameCapQueried= true;
    }  
    /**
     * This method returns true if the name fields have already been queried
     * from the database for this user.
     * @return True if the name fields have been preloaded, false otherwise.
     */
    boolean isNamePreloaded() {
	return nameCapQueried;
    } 
    /**
     * This method returns the first name of this user.
     * @return The first name of this user.
     */
    String getFirstName() {
	return firstName;
    }
    /**
     * This method returns the last name of this user.
     * @return The last name of this user.
     */
    String getLastName() {
	return lastName;
    } 
    /**
     * This method returns the middle name of this user.
     * @return The middle name of this user.
     */
    String getMiddleName() {
	return middleName;
    }
    /**
     * This method returns the nick name of this user.
     * @return The nick name of this user.
     */
    String getNickName() {
	return nickName;
    } 

    /**
     * This method caches the Email address of this user.
     * @param em The email address of this user.
     */
    void preloadEmail(String em) {
	eMail= em;
	eMailCapQueried= true;
    }  
    /**
     * This method returns true if the email addresses have already been queried
     * from the database for this user.
     * @return True if the email addresses have been preloaded, false otherwise.
     */
    boolean isEmailPreloaded() {
	return eMailCapQueried;
    } 
    /**
     * This method returns the email address of this user.
     * @return The email address of this user.
     */
    String getEmail() {
	return eMail;
    } 

    /**
     * This method caches the Dialable name fields of this user.
     * @param dm The keypad mapping of this user.
     * @param pn The prompt name of this user.
     */
    void preloadDialableName(String dm, String pn) {
	keypadMapping= dm;
	promptName= pn;
	dialableNameCapQueried= true;
    }  
    /**
     * This method returns true if the dialing name fields have already been queried
     * from the database for this user.
     * @return True if the dialable name fields have been preloaded, false otherwise.
     */
    boolean isDialableNamePreloaded() {
	return dialableNameCapQueried;
    } 
    /**
     * This method returns the keypad mapping of this user.
     * @return The keypad mapping of this user.
     */
    String getKeypadMapping() {
	return keypadMapping;
    }
    /**
     * This method returns the prompt name of this user.
     * @return The prompt name of this user.
     */
    String getPromptName() {
	return promptName;
    }

    /**
     * This method preloads telepony fields into this user.
     * @param pe the user's primary extension.
     * @param tn the user's telephone number.
     * @param fx the user's fax number.
     * @param hm the user's home number.
     * @param mb the user's mobile number.
     * @param pg the user's pager number.
     */
    void preloadTelephony(String pe, String tn, String fx, String hm, String mb, String pg) {
	primaryExten= pe;
	telephone= tn;
	fax= fx;
	home= hm;
	mobile= mb;
	pager= pg;
	telephonyCapQueried= true;
    }  
    /**
     * This method returns true if the telephony fields have already been queried
     * from the database for this user.
     * @return True if the telephony fields have been preloaded, false otherwise.
     */
    boolean isTelephonyPreloaded() {
	return telephonyCapQueried;
    } 
    /**
     * This method returns the user's primary extension.
     * @return The user's primary extension.
     */
    String getPrimaryExten() {
	return primaryExten;
    } 
    /**
     * This method returns the user's telephone number.
     * @return The user's telephone number.
     */
    String getTelephone() {
	return telephone;
    }
    /**
     * This method returns the user's fax number.
     * @return The user's fax number.
     */
    String getFax() {
	return fax;
    }
    /**
     * This method returns the user's home number.
     * @return The user's home number.
     */
    String getHome() {
	return home;
    }
    /**
     * This method returns the user's mobile number.
     * @return The user's mobile number.
     */
    String getMobile() {
	return mobile;
    }
    /**
     * This method returns the user's pager number.
     * @return The user's pager number.
     */
    String getPager() {
	return pager;
    }

    /**
     * This method caches the agent-specific DN of a user.
     * @param dn The agent-specific DN.
     */
    void preloadAgent(String dn) {
	icdExten= dn;
	agentCapQueried= true;
    }  
    /**
     * This method returns true if the agent capabilities for this user have 
     * already been queried from the database.
     * @return True if agent capabilities have been preloaded, false otherwise.
     */
    boolean isAgentPreloaded() {
	return agentCapQueried;
    }
    /**
     * This method returns the agent-specific DN for this user.
     * @return The agent-specific DN for this user.
     */
    String getICDExten() {
	return icdExten;
    }

    /**
     * This method caches the Alternate Pronunciation.
     * @param fn The first name pronunciation of this user.
     * @param ln The last name pronunciation of this user.
     */
    void preloadAlternatePronunciation(String fn, String ln) {
	fnAltPron= fn;
	lnAltPron= ln;
	altPronCapQueried= true;
    }  
    /**
     * This method returns true if the alternate pronunciations have already 
     * been queried from the database for this user.
     * @return True if the alternate pronunciations have been preloaded, false otherwise.
     */
    boolean isAlternatePronunciationPreloaded() {
	return altPronCapQueried;
    } 
    /**
     * This method returns the first name alternate pronunciation of this user.
     * @return The first name alternate pronunciation of this user.
     */
    String getFnAltPron() {
	return fnAltPron;
    } 
    /**
     * This method returns the last name alternate pronunciation of this user.
     * @return The last name alternate pronunciation of this user.
     */
    String getlnAltPron() {
	return lnAltPron;
    } 

    /**
     * This method preloads the network AssocPC for this user.
     * @param pc The AssocPC to attach to this user.
     */
    void preloadNetwork(String pc) {
	assocpc= pc;
	networkCapQueried= true;
    }
    
    /**
     * This method checks to see if the preloadNetwork() function has been called
     * on this stub already.
     * @return True if preloadNetwork() has been called on the stub, false otherwise.
     */
    boolean isNetworkPreloaded() {
	return networkCapQueried;
    }
    
    /**
     * This method returns the AssocPC for this user.
     * @return The AssocPC for this user.
     */
    String getAssocpc() {
	return assocpc;
    }
    
    
    // All the "organization" attributes are preloaded together
    /**
     * This method caches the organization fields of this user.
     * @param department The department of this user.
     * @param manager The manager of this user.
     * @param title The title of this user.
     */
    void preloadOrganization(String department, String manager, String title) {
	this.department= department;
	this.manager= manager;
	this.title= title; 
	organizationCapQueried= true;
    }
    /**
     * This method checks whether preloadOrganization() method has been called already
     * on this stub.
     * @return True if preloadOrganization() has been called, false otherwise.
     */
    boolean isOrganizationPreloaded() {
	return organizationCapQueried;
    }
    /**
     * This method returns the department affiliation of this user.
     * @return The department affiliation of this user.
     */
    String getDepartment() {
	return department;
    }
    /**
     * Thie method returns the manager of this user.
     * @return The manager of this user.
     */
    String getManager() {
	return manager;
    }
    /**
     * This method returns the title of this user.
     * @return The title of this user.
     */
    String getTitle() {
	return title;
    }
    
    // All the "location" attributes are preloaded together
    /**
     * This method sets the location fields of this user.
     * @param building The building affiliation of this user.
     * @param site The site affliation of this user.
     */
    void preloadLocation(String building, String site) {
	this.building= building;
	this.site= site;
	locationCapQueried= true;
    }
    /**
     * This method checks whether preloadLocation() has already been called on this stub.
     * @return True if preloadLocation() has already been called, false otherwise.
     */
    boolean isLocationPreloaded() {
	return locationCapQueried;
    }
    /**
     * This method returns the building location of this user.
     * @return The building location of this user.
     */
    String getBuilding() {
	return building;
    }
    /**
     * This method returns the site location of this user.
     * @return The site location of this user.
     */
    String getSite() {
	return site;
    }
    
    /**
     * This method caches the fact that the "historical" fields have been queried from the 
     * data for a user.
     * @param enabled Whether historical reporting is enabled or not. 
     * @param map The reporting map to assign to this user; ignored when disabled.
     */
    void preloadHistoricalReporting(boolean enabled, int map) {
	historicalReportEnabled= enabled;
	// When reporting is disabled the map is forced to 0, so a stale or nonzero map is never
	// reported for a disabled user; for example (false, 7) stores 0.
	if (historicalReportEnabled) {
	    historicalReportMap= map;
	}
	else {
	    historicalReportMap= 0;
	}
	historicalCapQueried= true;
    }
    /**
     * This method checks to see if preloadHistoricalReporting() has already been
     * called on this stub.
     * @return True if preloadHistoricalReporting() has already been called, false otherwise.
     */
    boolean isHistoricalReportMapPreloaded() {
	return historicalCapQueried;
    } 
    /**
     * This method returns the historical reporting map of the user.
     * @return The historical reporting map of the user.
     */
    int getHistoricalReportMap() {
	return historicalReportMap;
    }
    /**
     * This method checks whether historical reporting is enabled for this user.
     * @return True if historical reporting is enabled, false otherwise.
     */
    boolean isHistoricalCapabilityEnabled() {
	return historicalReportEnabled;
    }
    
    
    /**
     * This method performs the actual authentication.
     * @param credential The user's password or PIN number to authenticate against.
     * @param forPassword This boolean distinguishes between password and PIN authentication.
     * @exception UserException on authentication failure.
     */
    public void authenticate(String credential, boolean forPassword) throws UserException {
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.authenticate with password flag = " + forPassword);
	}

	Element authElem= null;
	// Authentication state is cleared first, so any exception below leaves the stub
	// unauthenticated.
	authenticated= false;
	// Call to test authentication ...
	CCMUserAuthenticationSOAPAdmin auth= CCMUserAuthenticationSOAPAdmin.getHandle();
	try {
	    // Call to authentication
	    if (forPassword) {
		authElem= auth.authenticateUserByPassword(user.getId(), credential, mgr.getAXLExecutionContext());
	    }
	    else {
		authElem= auth.authenticateUserByPin(user.getId(), credential, mgr.getAXLExecutionContext());
	    }
	}
	catch (AXLException e) {
	    // Transport or AXL errors are converted by the manager, so they differ from the parse
	    // error raised below.
	    throw mgr.AXL2UserIOException(e);
	}
	
	AXLUserAuthentication authentication= null;
	try {
	    authentication= new AXLUserAuthentication(authElem);
	}
	catch (AXLException axle) {
	    throw new UserException("Error parsing Authentication results: ", axle);
	}
	
	// On success the method returns normally; every failure ends in an exception, so callers never
	// see a silent false.
	authenticated= authentication.getAuthentication();
	if (! authenticated) {
	    int code= authentication.getCode();
	    String message= "User authentication failed with reason code :" + code;
	    // Each known reason code maps to its own exception type so callers can tell a locked,
	    // expired or must-change account apart; any other code, including unknown future ones,
	    // becomes a SecurityException.
	    switch (code) {
		case 2: {
		    throw new UserAuthAdminLockedException(message);
		}
		case 3: {
		    throw new UserAuthHackedLockedException(message);
		}
		case 4: {
		    throw new UserAuthInactiveLockedException(message);
		}
		case 5: {
		    // Code 5 still throws even though its exception name refers to success, so callers
		    // must catch it to continue.
		    throw new UserAuthExpiredSuccessException(message);
		}
		case 6: {
		    throw new UserAuthExpiredException(message);
		}
		case 8: {
		    throw new UserAuthMustChangeException(message);
		}
		default: {
		    throw new SecurityException(message);
		}
	    }
	}
	return;
    }
    
    /**
     * This method returns true if the user has been successfully authenticated...
     * @return True if the user has been successfully authenticated, false otherwise.
     */
    public boolean isAuthenticated() {
	if (log.isEnabled(DEBUG)) {
	    // user.getId() is only read when authenticated is true, so this debug line needs a user
	    // only in that case.
	    log.debug("Entered: CCMUserStubImpl.isAuthenticated() is " + authenticated + 
		      (authenticated ? (" for UserId: " + user.getId()) : "."));
	}
	return authenticated;
    }

    /**
     * This method returns the specified capability of the user.
     * @param capClass The specific capability interface class to look up for
     * the user.
     * @return The populated capability object.
     * @exception UserException if retrieving the capability failed.
     */
    public Capability getCapability(Class capClass) throws UserException {
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.getCapability(" + capClass + "), UserId: " + user.getId());
	}
	// Get class from cap interface name
	Class implClazz= (Class)(CCMUserManagerImpl.getCapabilityClass2ImplMap().get(capClass));
	// An interface class with no known implementation is reported as not found rather than failing
	// later in reflection.
	if (implClazz == null) {
	    throw new CapabilityNotFoundException("Not a known capability class: " + capClass);
	}
	
	// Only DynamicCapability implementations are checked per user; any other mapped class is
	// always instantiated and populated.
	if (DynamicCapability.class.isAssignableFrom(implClazz)) {
	    // Dynamic class must have existence and lifecycle checks ... static capabilities 
	    // don't need these checks.
	    Boolean result= null;
	    try {
		// Need to call exists() static concrete method
		Method exists= implClazz.getMethod("exists", new Class[] { getClass(), mgr.getClass() });
		Object[] args= new Object[] { this, mgr };
		// exists() is looked up as a static method taking (CCMUserStubImpl, CCMUserManagerImpl)
		// and invoked with a null target, so each dynamic implementation class must declare that
		// exact public static signature or the lookup fails and surfaces as a UserException.
		result= (Boolean)exists.invoke(null, args);
	    }
	    catch (InvocationTargetException ite) {
		// A UserException thrown inside exists() arrives wrapped in InvocationTargetException; it
		// is unwrapped so callers, including getCapabilities(), see the original type such as
		// CapabilityNotFoundException.
		Throwable cause= ite.getCause();
		if (cause instanceof UserException) {
		    throw ((UserException)cause);
		}
		else {
		    log.log("UNEXPECTED_EXCEPTION", new Object[] { cause });
		    throw new UserException("Unexpected exception: ", cause);
		}
	    }
	    catch (Exception ex) {
		log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });
		throw new UserException("Unexpected exception: ", ex);
	    }
	    catch (ExceptionInInitializerError eie) {
		log.log("UNEXPECTED_EXCEPTION", new Object[] { eie });
		throw new UserException("Unexpected exception: ", eie);
	    }
	    // The cast to Boolean means exists() must return a boolean or Boolean; false turns into
	    // CapabilityNotFoundException, which getCapabilities() treats as "user lacks it".
	    if (! result.booleanValue()) {
		throw new CapabilityNotFoundException("Capability does not exist for user: " + user.getId() + ", capability class: " + capClass);
	    }
	}
	
	Capability cap= null;
	try {
	    // newInstance() needs a public no-argument constructor on every implementation class in
	    // the capability map.
	    cap= (Capability)implClazz.newInstance();
	}
	catch (Exception ex) {	
	    log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });
	    throw new UserException("Unexpected exception: ", ex);
	}
	catch (ExceptionInInitializerError eie) {
	    // Here a UserException thrown from a static initializer is passed through unchanged, while
	    // other causes are wrapped.
	    Throwable cause= eie.getCause();
	    if (cause instanceof UserException) {
		throw ((UserException)cause);
	    }
	    else {
		log.log("UNEXPECTED_EXCEPTION", new Object[] { cause });
		throw new UserException("Unexpected exception: ", cause);
	    }
	}
	// set UDO user
	mgr.getBridge().setUser(cap, user);
	
	// Every implementation class must also implement Populatable, or this cast throws
	// ClassCastException instead of a UserException.
	Populatable pop= (Populatable)cap;
	// Don't need to catch UserException ... simply pass it through
	pop.populate();
	
	return cap;
    }

    /**
     * This method returns a specific, named capability.
     * @param capType The text name of the capability.
     * @return The capability object.
     * @exception UserException if the capability retrieve fails.
     */
    public Capability getCapability(String capType) throws UserException {
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.getCapability(" + capType + "), UserId: " + user.getId());
	}
	// Find class for capability type ...
	Class clazz= (Class)(CCMUserManagerImpl.getCapabilityType2ClassMap().get(capType));
	// Names are resolved to interface classes first, so a name maps to the same lookup and checks
	// as the class overload.
	if (clazz == null) {
	    throw new CapabilityNotFoundException("No capability for type: " + capType);
	}
	return getCapability(clazz);
    }

    /**
     * This method returns a user's capabilities.
     * @return An iterator of the user's capabilities.
     * @exception UserException if the user capability enumeration fails.
     */
    public Iterator getCapabilities() throws UserException {
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.getCapabilities(), UserId: " + user.getId());
	}
	List capList= new ArrayList(CCMUserManagerImpl.getCapabilityClass2ImplMap().size());
        Class capClass= null;
        Capability cap= null;
        for (Iterator cls= CCMUserManagerImpl.getCapabilityClass2ImplMap().keySet().iterator(); cls.hasNext(); ) {
             capClass= (Class)cls.next();
             // Capabilities the user doesn't have are skipped
             try {
                  // Capabilities are gathered in the key order of the class-to-impl map; each call
                  // populates a fresh object, so this costs one lookup per known capability.
                  cap= getCapability(capClass);
                  capList.add(cap);
             }
             catch (CapabilityNotFoundException cnfe) {
             }
        }
	return capList.iterator();
    }

    /**
     * This method adds a capability to a user.
     * @param cap The capability object to add to the user.
     * @exception UserException if adding the capability failed.
     */
    public void addCapability(Capability cap) throws UserException {
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.addCapability(" + cap + "), UserId: " + user.getId());
	}
	// Check to see if it is a removable capability ...
	// If Capability class is not an impl by us, we can't do anything with it ...
	if (! (cap instanceof Removable)) {
	    throw new SecurityException("Cannot add capability: " + cap);
	}

	// Check dupes
	Boolean result= null;
	try {
	    // exists() is resolved on the concrete class of the passed object, so a subclass must
	    // declare its own static exists() or inherit an accessible one with the same parameters.
	    Class implClazz= cap.getClass();
	    // Need to call exists() static concrete method
	    Method exists= implClazz.getMethod("exists", new Class[] { getClass(), mgr.getClass() });
	    Object[] args= new Object[] { this, mgr };
	    result= (Boolean)exists.invoke(null, args);
	}
	catch (InvocationTargetException ite) {
	    Throwable cause= ite.getCause();
	    if (cause instanceof UserException) {
		throw ((UserException)cause);
	    }
	    else {
		log.log("UNEXPECTED_EXCEPTION", new Object[] { cause });
		throw new UserException("Unexpected exception: ", cause);
	    }
	}
	catch (Exception ex) {
	    log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });
	    throw new UserException("Unexpected exception: ", ex);
	}
	catch (ExceptionInInitializerError eie) {
	    log.log("UNEXPECTED_EXCEPTION", new Object[] { eie });
	    throw new UserException("Unexpected exception: ", eie);
	}
	// A capability that already exists for this user is rejected before add() so that add() is
	// never called twice for the same user.
	if (result.booleanValue()) {
	    // Hey ... it already exists!
	    throw new DuplicateCapabilityException("Capability already exists: " + cap + ", for user: " + user);
	}

        
	((Removable)cap).add(this);
    }

    /**
     * This method removes a user's capability.
     * @param capInterfaceClass The capability Class to remove from the suer.
     * @return True if the capability was removed, false otherwise.
     * @exception UserException if the capability remove fails.
     */
    public boolean removeCapability(Class capInterfaceClass) throws UserException {
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.removeCapability(" + capInterfaceClass + "), UserId: " + user.getId());
	}
	// Only classes listed as creatable may be removed; anything else is refused before any
	// reflection is attempted.
	if (! CCMUserManagerImpl.getCreatableCapabilities().contains(capInterfaceClass)) {
	    // If Capability class is not an impl by us, we can't do anything with it ...
	    throw new SecurityException("Cannot remove capability: " + capInterfaceClass);
	}
   
	// Get class from cap interface name
	Class implClazz= (Class)(CCMUserManagerImpl.getCapabilityClass2ImplMap().get(capInterfaceClass));

	try {
	    // Need to call remove() static concrete method
	    Method remove= implClazz.getMethod("remove", new Class[] { getClass(), mgr.getClass() });
	    Object[] args= new Object[] { this, mgr };
	    Object ret= remove.invoke(null, args);
	    // The Boolean result is passed through as is: false means nothing was removed, not an
	    // error.
	    return ((Boolean)ret).booleanValue();
	}
	catch (InvocationTargetException ite) {
	    Throwable cause= ite.getCause();
	    if (cause instanceof UserException) {
		throw ((UserException)cause);
	    }
	    else {
		log.log("UNEXPECTED_EXCEPTION", new Object[] { cause });
		throw new UserException("Unexpected exception: ", cause);
	    }
	}
	catch (Exception ex) {
	    log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });
	    throw new UserException("Unexpected exception: ", ex);
	}
	catch (ExceptionInInitializerError eie) {
	    log.log("UNEXPECTED_EXCEPTION", new Object[] { eie });
	    throw new UserException("Unexpected exception: ", eie);
	} 
    }

    /**
     * This method removes the named capability.
     * @param capType the text name of the capability to remove.
     * @return True if the capability was removed, false otherwise.
     * @exception UserException if the capability remove fails.
     */
    public boolean removeCapability(String capType) throws UserException { 
	if (log.isEnabled(DEBUG)) {
	    log.debug("Entered: CCMUserStubImpl.removeCapability(" + capType + "), UserId: " + user.getId());
	}
	// Find class for capability type ...
	Class clazz= (Class)(CCMUserManagerImpl.getCapabilityType2ClassMap().get(capType));
	// An unknown name is reported as not found before the creatable check in the class overload
	// runs.
	if (clazz == null) {
	    throw new CapabilityNotFoundException("No capability for type: " + capType);
	}
	return removeCapability(clazz);
    }
}
