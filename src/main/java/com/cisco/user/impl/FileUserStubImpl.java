package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.AgentCapability;
import com.cisco.user.Capability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.DuplicateCapabilityException;
import com.cisco.user.HistoricalCapability;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserStub;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FileUserStubImpl represents a stub for a specific agent/supervisor/administrator user.
 * There must be a stub associated with a user for the user to be authenticated.
 */

public class FileUserStubImpl implements UserStub, com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

  /**
   * Taken from the manager singleton when this class is initialized, so
   * FileUserManagerImpl.userManagerImpl must already be set before any stub is created. If it is
   * not, class initialization fails with ExceptionInInitializerError.
   */
  static private Log      log = FileUserManagerImpl.userManagerImpl.getLog();

  protected final static String USER_STUB_TYPE = "File User Stub";

  private User user = null;
  private boolean isAuthenticated;

  /*******************************************************************
   ** Constructors                                                  **
   *******************************************************************/

  FileUserStubImpl()
  {
    // A stub built with the default constructor starts unauthenticated.
    this(false);
  }

  FileUserStubImpl(boolean authenticateUser)
  {
    log.debug("FileUserStubImpl() called");
    isAuthenticated = authenticateUser;

  }

  /*******************************************************************
   ** Methods from UserStub                                         **
   *******************************************************************/

  public void authenticate(String credential, boolean password) throws UserException {
    log.debug("Entered FileUserStubImpl.authenticate; with password flag : " + password + "");
    // setUser must have been called first, because the datastore lookup is keyed by user.getId().
    // A failure throws the unchecked SecurityException, not UserException.
    if(password) {
    	// If a password is being authenticated
	    String userPassword = FileUserManagerImpl.getValFromDatastore(user.getId(), "password", false);
	    // A missing stored password always fails the check. The comparison is exact and
	    // case-sensitive.
	    if(userPassword == null || !credential.equals(userPassword))
	      throw new SecurityException("FileUserStubImpl.authenticate: user/password authentication failed.");
    }
    else {
    	// If a pin is being authenticated
	    String userPin = FileUserManagerImpl.getValFromDatastore(user.getId(), "pin", false);
	    if(userPin == null || !credential.equals(userPin))
	      throw new SecurityException("FileUserStubImpl.authenticate: user/PIN authentication failed.");
    }
    // The flag is set only on success. A failed attempt throws before this line and leaves any
    // earlier value as it was.
    isAuthenticated = true;
  }

  public boolean isAuthenticated() {
    return isAuthenticated;
  }

  public Capability getCapability(Class clazz)
      throws UserException {
    log.debug("FileUserStubImpl.getCapability(" + clazz + ") called");

    //
    // Return the appropriate default Impl class based on class passed in
    //

    // -------------------------------- Agent Capability
    if(clazz == AgentCapability.class) {
      // Unlike the generic branch below, these typed branches return the capability without
      // attaching the user through the bridge.
      if(isAgent(user.getId())) {
	FileAgentCapabilityImpl agentCapabilityImpl = new FileAgentCapabilityImpl();
        try {
	     agentCapabilityImpl.populateData(user.getId());
	}
	catch(NumberFormatException e) {
                 log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
                 // A malformed numeric field in the datastore surfaces as NumberFormatException
                 // from populateData. It is reported here as a UserException.
                 throw new UserException("FileUserStubImpl.getCapability(" + clazz +
                  ") - agent last logon not set correctly in datastore");
	}
        return agentCapabilityImpl;
      }
      else throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
          ") - no such capability for user " + (isAuthenticated() ? user.getId() : "******"));


    // -------------------------------- Supervisor Capability
    }
    else if(clazz == SupervisorCapability.class) {
      if(isSupervisor(user.getId())) {
        // The supervisor capability is returned as constructed, with no populateData call.
        FileSupervisorCapabilityImpl supervisorCapabilityImpl = new FileSupervisorCapabilityImpl();
        return supervisorCapabilityImpl;
      }
      else throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
          ") - no such capability for user " + (isAuthenticated() ? user.getId() : "******"));

    // -------------------------------- Administrator Capability
    }
    else if(clazz == AdministratorCapability.class) {
      if(isAdministrator(user.getId())) {
	FileAdministratorCapabilityImpl adminCapabilityImpl = new FileAdministratorCapabilityImpl();
        // cap.populateData() may be called prior to call to getCapability by UserManager,
        // but doesn't have to be and sometimes isn't since it involves reading the
        // datastore to retrieve the necessary data.
	try {
	  adminCapabilityImpl.populateData(user.getId());
	}
	catch(NumberFormatException e) {
            log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
            throw new UserException("FileUserStubImpl.getCapability(" + clazz +
              ") - admin level not set correctly in datastore");
        }
        return adminCapabilityImpl;
      }
      else throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
          ") - no such capability for user " + (isAuthenticated() ? user.getId() : "******"));


    // -------------------------------- Historical Capability
    }
    else if(clazz == HistoricalCapability.class) {
      if(isHistorical(user.getId())) {
	FileHistoricalCapabilityImpl histCapabilityImpl = new FileHistoricalCapabilityImpl();
        // cap.populateData() may be called prior to call to getCapability by UserManager,
        // but doesn't have to be and sometimes isn't since it involves reading the
        // datastore to retrieve the necessary data.
        try {
          histCapabilityImpl.populateData(user.getId());
        }
	catch(NumberFormatException e) {
            log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
            throw new UserException("FileUserStubImpl.getCapability(" + clazz +
              ") - admin level not set correctly in datastore");
        }
        return histCapabilityImpl;
      }
      else throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
          ") - no such capability for user " + user.getId());


    // -------------------------------- Everything else
    }
    else {

      // Here's an interesting generic way to do this.  Below, if the underlying
      // capability that we're trying to get is, for example, AuthenticationCapability,
      // we'll instantiate a com.cisco.user.impl.FileAuthenticationCapabilityImpl and
      // call its populateData() method, passing in the user id, which populates
      // the capability with the properties that exist in the underlying data
      // store for this user.

      // We should always be populated with something that ends in "Capability",
      // so figure out the "..Impl" classname as follows:
      String capName = clazz.getName();
      // For example, a class named com.cisco.user.EmailCapability maps to
      // com.cisco.user.impl.FileEmailCapabilityImpl. A name with no dot is used whole, because
      // lastIndexOf returns -1.
      capName = capName.substring(capName.lastIndexOf(".") + 1);
      capName = "com.cisco.user.impl." + "File" + capName + "Impl";   // prepend File and append Impl

      try {
         // From here on clazz holds the Impl class. The messages below therefore name the Impl
         // class, not the requested interface.
         clazz = Class.forName(capName);
      }
      catch(ClassNotFoundException e) {
         log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
         throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
              ") - could not get class " + capName);
      }

      // Instantiate this class and call its populateData() method

      Method popDataMethod;
      Capability cap;
      Class[] paramList = new Class[1];
      try {
        paramList[0] = Class.forName( "java.lang.String" );     // parameter for method call
      }
      catch(ClassNotFoundException e) {
        log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
        throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
              ") - could not instantiate class java.lang.String");
      }
      try {
        // getMethod only finds public methods, so the Impl class must expose a public
        // populateData(String).
        popDataMethod = clazz.getMethod("populateData", paramList);
      }
      catch(Exception e) {
        log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
        throw new UserException("FileUserStubImpl.getCapability(" + clazz +
               ") - could not retrieve populateData() method");
      }

      try {
        // This needs an accessible no-argument constructor. A class that does not implement
        // Capability fails the cast, and that failure is also reported as
        // CapabilityNotFoundException.
        cap = (Capability)clazz.newInstance();     // this is how to instantiate the class
      }
      catch(Exception e) {
        log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
        throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + clazz +
             ") - could not instantiate class " + capName);
      }

      Object[] argList = new Object[1];
      argList[0] = user.getId();
      try {
        // Exceptions thrown inside populateData arrive wrapped in InvocationTargetException and
        // are reported as UserException.
        popDataMethod.invoke(cap, argList);
      }
      catch(Exception e) {
        log.debug("FileUserStubImpl.getCapability(" + clazz + ") - " + e.toString());
        throw new UserException("FileUserStubImpl.getCapability(" + clazz +
             ") - failed to invoke populateData() on capability");
      }
      // The capability is now populated for the user id; its 'user' data member is not set here.
      return cap;
    }

  }

  public Capability getCapability(String type)
      throws UserException {
    log.debug("FileUserStubImpl.getCapability(" + type + ") called");
    // A type missing from the table is rejected here, before any reflection takes place.
    Class clazz = (Class)FileUserManagerImpl.userManagerImpl.capabilityTypeToClassTable.get(type);
    if(clazz == null)
       throw new CapabilityNotFoundException("FileUserStubImpl.getCapability(" + type +
          ") - could not find class " + type);
    return getCapability(clazz);
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings
  public Iterator getCapabilities() throws UserException {
    log.debug("FileUserStubImpl.getCapabilities() called");

    FileUserManagerImpl fumi = FileUserManagerImpl.userManagerImpl;
    // The list order is agent, supervisor, administrator and historical (each only if the
    // datastore grants it), then the seven capabilities every user gets.
    List capList = new ArrayList(10);
    try {
      //
      // Don't just indiscriminantly add all supported capabilities to the returned list.
      // Check each and every capability to see if each is appropriate, i.e. if they've
      // been implemented and if they've been entered in the underlying data store.
      //
      // Advanced developers may choose to convert the following manual coding into
      // a loop which uses the string-array driven reflection.  See, for example,
      // the code in getCapability() for an idea of how to do this.
      //

      if(isAgent(user.getId())) {                // Agent Capability
        FileAgentCapabilityImpl agentCap = new FileAgentCapabilityImpl();
        agentCap.populateData(user.getId());
        fumi.getBridge().setUser(agentCap, user);
        capList.add(agentCap);
      }

      if(isSupervisor(user.getId())) {           // Supervisor Capability
        FileSupervisorCapabilityImpl supervisorCap = new FileSupervisorCapabilityImpl();
        // The supervisor capability gets its user but is never populated from the datastore.
        fumi.getBridge().setUser(supervisorCap, user);
        capList.add(supervisorCap);
      }

      if(isAdministrator(user.getId())) {        // Administrator Capability
        FileAdministratorCapabilityImpl adminCap = new FileAdministratorCapabilityImpl();
        adminCap.populateData(user.getId());
        fumi.getBridge().setUser(adminCap, user);
        capList.add(adminCap);
      }

      if(isHistorical(user.getId())) {           // Historical Capability
        FileHistoricalCapabilityImpl histCap = new FileHistoricalCapabilityImpl();
        histCap.populateData(user.getId());
        fumi.getBridge().setUser(histCap, user);
        capList.add(histCap);
      }

      // FOR ALL CAPABILITIES THAT WE SUPPORT, ADD SOMETHING LIKE THE FOLLOWING CODE:

      FileAuthenticationCapabilityImpl authCap = new FileAuthenticationCapabilityImpl();
      authCap.populateData(user.getId());
      fumi.getBridge().setUser(authCap, user);
      capList.add(authCap);

      FileDialableNameCapabilityImpl dialableNameCap = new FileDialableNameCapabilityImpl();
      dialableNameCap.populateData(user.getId());
      fumi.getBridge().setUser(dialableNameCap, user);
      capList.add(dialableNameCap);

      FileEmailCapabilityImpl emailCap = new FileEmailCapabilityImpl();
      emailCap.populateData(user.getId());
      fumi.getBridge().setUser(emailCap, user);
      capList.add(emailCap);

      FileNameCapabilityImpl nameCap = new FileNameCapabilityImpl();
      nameCap.populateData(user.getId());
      fumi.getBridge().setUser(nameCap, user);
      capList.add(nameCap);

      FileTelephonyCapabilityImpl telephonyCap = new FileTelephonyCapabilityImpl();
      telephonyCap.populateData(user.getId());
      fumi.getBridge().setUser(telephonyCap, user);
      capList.add(telephonyCap);

      FileAlternatePronunciationCapabilityImpl altPronCap = new FileAlternatePronunciationCapabilityImpl();
      altPronCap.populateData(user.getId());
      fumi.getBridge().setUser(altPronCap, user);
      capList.add(altPronCap);

      FileSpokenNameCapabilityImpl spokenNameCap = new FileSpokenNameCapabilityImpl();
      spokenNameCap.populateData(user.getId());
      fumi.getBridge().setUser(spokenNameCap, user);
      capList.add(spokenNameCap);

    }
    catch(Exception e) {
      // Any failure discards the whole list. A caller never receives a partial set.
      throw new UserException("FileUserStubImpl.getCapabilities() - ", e);
    }
    return capList.iterator();
  }

  public void addCapability(Capability cap) throws UserException{
    log.debug("FileUserImpl.addCapability(" + cap.toString() + ") called");
    // Only supervisor, administrator and historical capabilities can be added. The argument must
    // be the matching File...Impl class, or the cast below throws ClassCastException.
    if(cap instanceof SupervisorCapability) {
      if(isSupervisor(user.getId())) throw new DuplicateCapabilityException("FileUserImpl.addCapability(" + cap.toString() +
              ") - user already has supervisor capability");
      // The user is attached before the write, so the capability carries this user when it is
      // stored.
      FileUserManagerImpl.userManagerImpl.getBridge().setUser(cap, user);
      ((FileSupervisorCapabilityImpl)cap).writeToDatastore();
    }
    else if(cap instanceof AdministratorCapability) {
      if(isAdministrator(user.getId())) throw new DuplicateCapabilityException("FileUserImpl.addCapability(" + cap.toString() +
              ") - user already has administrator capability");
      FileUserManagerImpl.userManagerImpl.getBridge().setUser(cap, user);
      ((FileAdministratorCapabilityImpl)cap).writeToDatastore();
    }
    else if(cap instanceof HistoricalCapability) {
      if(isHistorical(user.getId())) throw new DuplicateCapabilityException("FileUserImpl.addCapability(" + cap.toString() +
              ") - user already has historical capability");
      FileUserManagerImpl.userManagerImpl.getBridge().setUser(cap, user);
      ((FileHistoricalCapabilityImpl)cap).writeToDatastore();
    }
    else throw new SecurityException("FileUserImpl.addCapability(" + cap.toString() +
        ") - cannot add capability");
  }

   /**
    * Returns false when the user lacks the capability. Agent can be removed here even though
    * addCapability refuses it. Any other class throws SecurityException.
    */
   public boolean removeCapability(Class clazz) throws UserException
   {
      log.debug("FileUserImpl.removeCapability(" + clazz + ") called");
      if(clazz.equals(SupervisorCapability.class)) {
        if(isSupervisor(user.getId())) return FileSupervisorCapabilityImpl.removeCapability(user.getId());
	else return false;
      }
      else if(clazz.equals(AdministratorCapability.class)) {
        if(isAdministrator(user.getId())) return FileAdministratorCapabilityImpl.removeCapability(user.getId());
	else return false;
      }
      else if(clazz.equals(HistoricalCapability.class)) {
        if(isHistorical(user.getId())) return FileHistoricalCapabilityImpl.removeCapability(user.getId());
	else return false;
      }
      else if(clazz.equals(AgentCapability.class)) {
        if(isAgent(user.getId())) return FileAgentCapabilityImpl.removeCapability(user.getId());
	else return false;
      }
      else throw new SecurityException("FileUserImpl.removeCapability(" + clazz +
        ") - cannot remove capability");
   }

   public boolean removeCapability(String type) throws UserException {
      log.debug("FileUserStubImpl.removeCapability(" + type + ") called");
      Class clazz = (Class)FileUserManagerImpl.userManagerImpl.capabilityTypeToClassTable.get(type);
      if(clazz == null)
	 throw new UserException("FileUserStubImpl.removeCapability(" + type +
            ") - could not find class " + type);
      return removeCapability(clazz);
   }

  /*******************************************************************
   ** Miscellaneous Methods                                         **
   *******************************************************************/


  protected void setUser(User usr) {
    log.debug("FileUserStubImpl.setUser(" + usr.getId() + ") called");
    user = usr;
  }

  protected User getUser() {
    log.debug("FileUserStubImpl.getUser() called");
    return user;
  }

  protected static boolean isAgent(String userId) {
    // Agent status means only that an icdextension value exists. Its content is not checked.
    return FileUserManagerImpl.getValFromDatastore(userId, "icdextension", true) != null;
  }

  protected static boolean isSupervisor(String userId) {
    // Only the exact lowercase string "true" counts. A missing value or any other spelling means
    // not a supervisor.
    return "true".equals(FileUserManagerImpl.getValFromDatastore(userId, "issupervisor", false));
  }

  protected static boolean isAdministrator(String userId) {
    int adminLevel = 0;
    try {
      adminLevel = FileAdministratorCapabilityImpl.getLevelFromDataStore(userId);
      // Level 0 means no administrator access. Any other value, including a negative one, counts
      // as an administrator.
      if(adminLevel == 0) return false;
      return true;
    }
    catch(NumberFormatException e) {
      log.debug("FileUserStubImpl.isAdministrator() - " + e.toString());
      return false;
    }
  }

  protected static boolean isHistorical(String userId) {
    int reportMap = 0;
    try {
      reportMap = FileHistoricalCapabilityImpl.getReportMapFromDataStore(userId);
      // A report map of 0 means no historical capability.
      if(reportMap == 0) return false;
      return true;
    }
    catch(NumberFormatException e) {
      log.debug("FileUserStubImpl.isHistorical() - " + e.toString());
      return false;
    }
  }

}
