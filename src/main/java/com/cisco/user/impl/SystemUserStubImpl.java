package com.cisco.user.impl;

import com.cisco.log.Log;
import com.cisco.user.Capability;
import com.cisco.user.User;
import com.cisco.user.UserBridge;
import com.cisco.user.UserException;
import com.cisco.user.UserStub;
import com.cisco.user.UserUnsupportedException;

import java.util.Iterator;

/**
 * UserStub implementation used only for the System User.
 */
final class SystemUserStubImpl
  implements UserStub, Mnemonics {


  //
  // Constants
  //

  private static final String SYSTEM_USER_ID                = "<CRS User>";

  /**
   * Class names are matched exactly, so subclasses of these classes are not allowed. Nested
   * classes are admitted only through allowedClassNamePrefixes.
   */
  private static final String[] allowedClasses = new String[] {
    "com.cisco.user.impl.SRGSNameGrammarGenerator",
    "com.cisco.cluster.impl.cvd.process.impl.CVDNodeStub",
    "com.cisco.cluster.impl.manager.tests.ControllerUtil",
    "com.cisco.archive.impl.component.cluster.ClusterArchiveComponent",
    "com.cisco.archive.impl.ArchiveImpl",
    "com.cisco.archive.impl.ArchiveManagerImpl",  // nested classes matched using allowedClassNamePrefixes
    "com.cisco.database.aliasing.SQLServerAliasController",
    "com.cisco.database.bar.DBBarDatabase",
    "com.cisco.database.bar.repository.ScriptsBar",
    "com.cisco.database.migration.CDSHDSMigrator",     
    "com.cisco.database.service.AppsService",
    "com.cisco.uccx.UccxRealm",
    "com.cisco.user.User",
    "com.cisco.wf.spanlinkBackupRestore.SLCfgArchiveComponent",    
    "com.cisco.appadmin.jtapi.util.JTAPIUtil",
    "com.cisco.database.impl.EntityDataSource",
    "com.cisco.ccx.w1.dm.rmi.RMIDataMigrationImpl",
    "com.cisco.script.impl.ScriptManagerImpl"
  };

  private static final String[] allowedClassNamePrefixes = new String[] {
    "com.cisco.archive.impl.ArchiveManagerImpl$", // nested and anonymous classes of ArchiveManagerImpl
  };
  
  /**
   * The system user instance -- only one per VM.
   */
  private static User userInstance = null;


  //
  // Constructor
  //

  /**
   * Private constructor.
   * This is only called from a static method.
   */
  private SystemUserStubImpl() {
    // No implementation needed
  }


  //
  // UserStub implementation
  //

  //
  // Authentication & Authorization
  //

  public void authenticate(String credential, boolean password) throws UserException {
    // No implementation needed
  }

  /**
   * The System User always reports itself as authenticated, and authenticate() does nothing.
   */
  public boolean isAuthenticated() {
    return true;
  }

  /**
   * getCapability(Class) is not supported on System User
   * and the method throws a UserUnsupportedException if called.
   */
  public Capability getCapability(Class capabilityClass)
      throws UserException {
    throw new UserUnsupportedException(
      "getCapability(Class) not supported on System User.");
  }

  /**
   * getCapability(String) is not supported on System User
   * and the method throws a UserUnsupportedException if called.
   */
  public Capability getCapability(String type) throws UserException {
    throw new UserUnsupportedException(
      "getCapability(String) not supported on System User.");
  }

  /**
   * getCapabilities() is not supported on System User
   * and the method throws a UserUnsupportedException if called.
   */
  public Iterator getCapabilities() throws UserException {
    throw new UserUnsupportedException(
      "getCapabilities() not supported on System User.");
  }

  /**
   * addCapability() is not supported on System User
   * and the method throws a UserUnsupportedException if called.
   */
  public void addCapability(Capability capability) throws UserException {
    throw new UserUnsupportedException(
      "addCapability() not supported on System User.");
  }

  /**
   * removeCapability(Class) is not supported on System User
   * and the method throws a UserUnsupportedException if called.
   */
  public boolean removeCapability(Class capabilityClass) throws UserException {
    throw new UserUnsupportedException(
      "removeCapability(Class) not supported on System User.");
  }

  /**
   * removeCapability(String) is not supported on System User
   * and the method throws a UserUnsupportedException if called.
   */
  public boolean removeCapability(String capabilityID) throws UserException {
    throw new UserUnsupportedException(
      "removeCapability(String) not supported on System User.");
  }


  //
  // Methods used to get the System User instance
  //

  /**
   * Gets the system user as a special case.
   * The call must come through the <code>User</code> class on behalf of
   * one of the allowed classes; any other attempt is logged to the
   * <code>Log</code> and a <code>SecurityException</code> is thrown.
   */
  static User getSystemUser(UserBridge ubridge, Log log) {
    Class[] callStack = com.cisco.lang.Runtime.getClassContext();
    String failString = null;

    // Index 2 must be User and index 3 is the class that called User. The length check keeps the
    // index 3 lookup in range. If a helper method is put between User and this method, the frames
    // shift and every caller is refused.
    if (callStack.length >= 4 && callStack[2] == User.class ) {
      String className = callStack[3].getName();
      int i;
      for (i = 0; i < allowedClasses.length; i++)
        if (className.equals(allowedClasses[i]))
          return getInstance(ubridge);
      // The prefix ending in '$' admits only nested and anonymous classes of ArchiveManagerImpl.
      // It does not admit other classes whose names merely start with that text.
      for (i = 0; i < allowedClassNamePrefixes.length; i++)
        if (className.startsWith(allowedClassNamePrefixes[i]))
          return getInstance(ubridge);
      failString = "The following class is not permitted to get a System User: "+className;
    } else {
      failString = "Only User class may call getSystemUser().";
    }
        
    // The refusal is logged before the exception is thrown. The exception is passed as the single
    // EXCEPTION_REASON argument that the CANNOT_CREATE_SYSTEM_USER entry expects.
    SecurityException ex = new SecurityException(failString); 
    log.log(CANNOT_CREATE_SYSTEM_USER, new Object[] { ex });
    throw ex;
  }

  /**
   * Gets the single system user instance, creating it on first use.
   */
  private synchronized static User getInstance(UserBridge ubridge) {

    // The check and the creation both run under the class lock, so concurrent first calls create
    // only one instance per VM. Once the instance exists, the ubridge passed on later calls is
    // ignored.
    if (null == userInstance) {
      UserStub systemUserStub = new SystemUserStubImpl();
      userInstance = ubridge.newInstance(SYSTEM_USER_ID, "System User",
        systemUserStub);
    }

    return userInstance;

  }


}
