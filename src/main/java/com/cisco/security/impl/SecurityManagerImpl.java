package com.cisco.security.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;

/**
 * The SecurityManagerImpl class provides the functionalities for the
 * SecurityManager.
 * 
 * 
 */
public class SecurityManagerImpl extends Manager implements Constants,
        LogLevels, com.cisco.script.impl.Mnemonics 
{

     /** Log for logging exception */
    public static Log log = null;

     /**
	  * This method performs the initialization for SecurityManager.
	  */
    protected void init(ManagerContainer container) throws ManagerException 
	{

        // initialize log
        log = Log.getLog("SECURITY_MGR");
        // The state is set only after Log.getLog returns. If it throws, init fails and the manager
        // does not reach IN_SERVICE. The static log is shared, so the last init wins.
        setState(State.IN_SERVICE);
    }

     /**
	  * This method gives the name of the manager.
	  * 
	  * @return String returns the name of the manager
	  */
    public final String getName() 
	{

        return "Security Manager";
    }

}
