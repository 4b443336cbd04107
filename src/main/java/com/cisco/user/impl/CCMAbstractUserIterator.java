package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;

import java.util.NoSuchElementException;

/**
 * An abstract base class for all concrete User Iterator class implementations.
 * Defines the iterator that is used to iterate over the external
 * user data repository.
 *
 * @see com.cisco.user.User
 * @see UserIterator
 */
abstract class CCMAbstractUserIterator implements UserIterator, Mnemonics,
        Constants, LogLevels
{
    /**
     * SQL for the lazy query, run on the first hasNext() call.
     */
    protected String initSql = null;
    protected AXLSQLQueryResult result = null;
    protected int row = 0; // current row number
    protected final CCMUserManagerImpl mgr;
    protected final Log log;

    private int userIdCol = -1; // column number containing the userid
	private int pkidCol = -1;
    private User nextUser = null;     // next User instance to deliver via "next()"
	        
    /**
     * Creates a new <code>CCMAbstractUserIterator</code> instance.
     */
    protected CCMAbstractUserIterator() {
        // Leaves mgr and log null, so init and hasNext cannot run on an instance built this way.
        this.mgr = null;
        this.log = null;
    }
    
    CCMAbstractUserIterator( CCMUserManagerImpl mgr )
    {
        this.mgr = mgr;
        this.log = mgr.log;
    }

    protected void init(String sql) throws UserException
    {
        if (log.isEnabled( XDEBUG ))
        {
            Throwable t = new Throwable("Stack Trace: ");
            log.debug(XDEBUG, "Entered: " + getClass().getName() +
                    ".hasNext() (Initial call on iterator)", t);
        }
        else if (log.isEnabled( DEBUG ))
        {
            log.debug("Entered: " + getClass().getName() +
                    ".hasNext() (Initial call on iterator)");
        }

        result = mgr.runAxlSqlQuery(sql);

        // The column indexes are looked up only when rows exist. With no rows they stay -1 and are
        // never read.
        if (result.size() > 0) {
            userIdCol = result.getColumnIndexByName("userid");
            pkidCol = result.getColumnIndexByName("pkid");
        }                
    }

    /**
     * Returns true if the iteration has more elements. (In other words,
     * returns true if next would return an element rather than
     * throwing an exception.)
     *
     * @return <code>boolean</code> value, true if elements remain.
     * @exception UserException if an error occurs
     */
    public boolean hasNext() throws UserException
    {
        if (result == null) {
            init(initSql);
        }
        // Builds at most one pending User. Rows with an empty userid are skipped; a missing column
        // ends the iteration by moving row to the end.
        while (nextUser == null && row < result.size()) 
        {
			String id;
			try {
				id = result.getResult(row, userIdCol);
			} catch (IndexOutOfBoundsException ex) {
				// this is highly unlikely to happen!
				row = result.size();
				log.log("DB_CORRUPTION_MISSING_COLUMN", new Object[] 
					{ "enduser", "userid", ex });
				continue;
			}
			if (id.length() == 0) {
				// this is unlikely to happen!
				log.log("DB_CORRUPTION_EMPTY_VALUE", new Object[] 
					{ "enduser", "userid", Integer.valueOf(row) });
				++row;
				continue;
			}
			// The pkid is attached to the stub before preLoad runs and the User is created.
			CCMUserStubImpl stub = new CCMUserStubImpl(mgr);
			try {
				String pkId = result.getResult(row, pkidCol);
				stub.setPkid(pkId);
			} catch (IndexOutOfBoundsException ex) {
				// this is highly unlikely to happen!
				row = result.size();
				log.log("DB_CORRUPTION_MISSING_COLUMN", new Object[] 
					{ "enduser", "pkid", ex });
				continue;
			}
			
			preLoad(stub);
			User user = mgr.getBridge().newInstance(id, "Call Manager User", stub);
            stub.setUser(user);
            nextUser = user;
        }
        // The check is on row rather than on nextUser. next() moves row past the row that was
        // delivered.
        return row < result.size();
    }

	/**
	 * Pre-load the user stub before converting it to a User object.
	 * @param stub User stub.
	 */
	protected abstract void preLoad(final CCMUserStubImpl stub);
	
    /**
     * Returns the next element in the interation.
     *
     * @return the next element in the iteration.
     * @exception NoSuchElementException iteration has no more elements.
     */
    public Object next() throws NoSuchElementException
    {
        // A UserException from the lazy query is wrapped in an unchecked NoSuchElementException,
        // because next() cannot throw the checked exception.
        try {
            if (!hasNext()) {
                throw new NoSuchElementException ("No more users.");
            }
        }
        catch (UserException ex) {
            throw new com.cisco.util.NoSuchElementException
                ("No more users. ", ex);
        }
        User user = nextUser;
        nextUser = null;
        ++row;
        return user;
    }


}
