/*
 * Turns a plain iterator of user configuration records into a user iterator. Each call to next
 * takes the following UserConfig, wraps it in a new CMEUserStubImpl, has the manager's bridge
 * build a User of type "CRS User" around that stub, and links the stub back to that user. Failures
 * are reported as UserException from hasNext and as com.cisco.util.NoSuchElementException from
 * next.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The UserIterator implementation.
 * 
 * @see com.cisco.user.UserManager.iterator()
 * @see com.cisco.user.impl.cme.CMEUserManagerImpl
 * 
 */
public class CMEUserIterator implements UserIterator,
                                         Mnemonics, Constants, LogLevels {

    private CMEUserManagerImpl mgr = null;
    private Log log = null;
    private Iterator citerator = null;
    
    /**
     * Only the array and empty constructors fill this; the iterator constructor leaves it null and
     * relies on citerator alone.
     */
    private List<UserConfig> users = null;

	/**
	 * Every element the given iterator yields must be a UserConfig, since next casts it.
	 */
	public CMEUserIterator(Iterator citerator) {
		this.citerator = citerator;
        mgr = CMEUserManagerImpl.getInstance();
        log = mgr.getLog();
	}

    /**
     * UserConfig array is sent in o constructor , to be used to get User
     * objects in the next() method.
     *
     *  @param  userConfigs array of user configs
     */
    public CMEUserIterator(Config[] userConfigs) {
        // Casting here makes a non-UserConfig element fail at construction with ClassCastException
        // rather than later in next.
        users = new ArrayList<>(userConfigs.length);
        for (Config cfg :userConfigs){
            users.add((UserConfig)cfg);
        }
        citerator = users.iterator();

        mgr = CMEUserManagerImpl.getInstance();
        log = mgr.getLog();
    }

    /**
     * With an empty list, hasNext is false on the first call.
     */
    public CMEUserIterator() {
        users = new ArrayList<>();
        citerator = users.iterator();
        mgr = CMEUserManagerImpl.getInstance();
        log = mgr.getLog();
    }

    @Override
    public boolean hasNext() throws UserException {
		try {
			return (citerator.hasNext());
		} catch (Exception e) {
            throw new UserException("Error in reading the next value", e);
		}		
	}

	@Override
	public Object next() throws java.util.NoSuchElementException {

        // When the iterator is exhausted, the standard NoSuchElementException thrown just below is
        // caught here and rethrown as com.cisco.util.NoSuchElementException with it as the cause.
        try{
		  if (!hasNext())
		      throw new NoSuchElementException("No more users.");
        }catch(Exception ex){
          throw new com.cisco.util.NoSuchElementException("No more users. ", ex);
        }
			
        User user = null;

		try {
			
			UserConfig uConfig = (UserConfig) citerator.next();

			CMEUserStubImpl stub = new CMEUserStubImpl(uConfig);

			user = mgr.getBridge().newInstance(uConfig.getId(),
                                               CMEUserStubImpl.USER_TYPE, stub);
			// The stub's capability methods need this back link; getCapability, for one, passes
			// this user to the bridge.
			stub.setUser(user);

			return user;
		} catch (Exception e) {
            // A failure while building the user is reported with the same exception type as
            // exhaustion, so callers tell them apart only by the cause.
            throw new com.cisco.util.NoSuchElementException("No more users. ", e);
		}
	}
}
