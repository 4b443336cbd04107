/*
 * Filters another user iterator down to users whose stub reports a nonzero administrator level;
 * all other users are skipped. hasNext pulls from the wrapped iterator until it finds a match and
 * parks it in nextUser, and next hands that user out and clears the slot.
 */
package com.cisco.user.impl;

import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;

/**
 * <B>CCMAdministratorIterator Class</B> iterates through all administrators. 
 * <P>
 *
 */
class CCMAdministratorIterator implements UserIterator
{
    private CCMUserManagerImpl mgr = null;
    private UserIterator iter = null;
    /**
     * Look-ahead slot: non-null only between a successful hasNext and the following next, so
     * repeated hasNext calls consume nothing extra.
     */
    private User nextUser = null;

    private CCMAdministratorIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    public CCMAdministratorIterator(UserIterator iter, CCMUserManagerImpl mgr) {
        this.mgr = mgr;
        this.iter = iter;
    }
    /**
     * @copydoc com::cisco::user::UserIterator::hasNext()
     */
    @Override
    public boolean hasNext()
        throws UserException
    {
        while ((nextUser == null) && iter.hasNext()) {
            User user = (User)iter.next();
            CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(user);
            if(stub.getAdminLevel() != 0) {
                nextUser = user;
            }
        }
        return nextUser != null;
    }

    /**
     * @copydoc com::cisco::user::UserIterator::next()
     */
    @Override
    public Object next()
        throws java.util.NoSuchElementException
    {
        try {
            if (!hasNext()) {
                throw new java.util.NoSuchElementException("No more users.");
            }
        }
        catch (UserException ex) {
            // A UserException cannot pass through next's signature, so it is rethrown as
            // com.cisco.util's NoSuchElementException with the cause attached.
            throw new com.cisco.util.NoSuchElementException(
                "No more users. ", ex);
        }
        User user = nextUser;
        nextUser = null;
        return user;
    }
}
