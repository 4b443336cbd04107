/*
 * Loads an end user's phone numbers and primary extension with an AXL SQL query, exposes them as a
 * TelephonyCapability, and caches them on the user's stub so later loads can skip the query.
 * populate either copies values already cached on the stub, or runs readData, writes the row into
 * this object through fillData and caches it with preLoad; refresh0 always queries again. The
 * static preLoad is also how iterators cache rows they fetched in bulk, so the column names it
 * reads must appear in their SELECT lists. Each read and cache write here runs while holding the
 * stub's monitor.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.TelephonyCapability;
import com.cisco.user.UserException;

class CCMTelephonyCapabilityImpl extends TelephonyCapability implements
        Populatable, Constants {
    private final CCMUserManagerImpl mgr = CCMUserManagerImpl
            .getInstance();

    /**
     * ctor
     */
    public CCMTelephonyCapabilityImpl() {
        super("CCM Telephony Capability");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.TelephonyCapability#setExtension(java.lang.String)
     */
    @Override
    public void setExtension(final String str) {
        // unused
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.TelephonyCapability#setTelephone(java.lang.String)
     */
    @Override
    public void setTelephone(final String str) {
        // unused
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.TelephonyCapability#setFax(java.lang.String)
     */
    @Override
    public void setFax(final String str) {
        // unused
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.TelephonyCapability#setHome(java.lang.String)
     */
    @Override
    public void setHome(final String str) {
        // unused
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.TelephonyCapability#setMobile(java.lang.String)
     */
    @Override
    public void setMobile(final String str) {
        // unused
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.TelephonyCapability#setPager(java.lang.String)
     */
    @Override
    public void setPager(final String str) {
        // unused
    }

    /**
     * Builds a query for one user: the five phone columns from enduser plus the DN whose usage
     * type is 1. Because both joins are left outer joins, a user with no such DN still returns a
     * row, with dnorpattern null, instead of no row. Only active users with the TRUE profile flag
     * match.
     */
    private static AXLSQLQueryResult readData(final CCMUserStubImpl stub,
            final CCMUserManagerImpl mgr) throws UserException {
        String query = "SELECT "
                + "eu.telephonenumber, " // 0
                + "eu.facsimiletelephonenumber, " // 1
                + "eu.homephone, " // 2
                + "eu.mobile, " // 3
                + "eu.pager, " // 4
                + "np.dnorpattern " // 5
                + "FROM enduser AS eu " + "LEFT OUTER JOIN endusernumplanmap AS enm " // DNs
                + "ON eu.pkid = enm.fkenduser "
                + "AND enm.tkdnusage = 1 " // primary extension only
                + "LEFT OUTER JOIN numplan AS np " // DNs
                + "ON enm.fknumplan = np.pkid " + "WHERE eu.tkuserprofile = " + TRUE + " AND eu.status = 1" // active
                // users
                // only
                + " AND eu.userid = '" + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(query);
    }

    /**
     * Copies the result into the superclass fields by column name, using the overload without a
     * row index. The public setters in this class have empty bodies, so these super calls and the
     * ones in populate are the only paths that change the values.
     */
    private void fillData(final AXLSQLQueryResult result) {
        super.setExtension(CCMUserManagerImpl.conditionalGetResult(result, "dnorpattern"));
        super.setTelephone(CCMUserManagerImpl.conditionalGetResult(result, "telephonenumber"));
        super.setFax(CCMUserManagerImpl.conditionalGetResult(result, "facsimiletelephonenumber"));
        super.setHome(CCMUserManagerImpl.conditionalGetResult(result, "homephone"));
        super.setMobile(CCMUserManagerImpl.conditionalGetResult(result, "mobile"));
        super.setPager(CCMUserManagerImpl.conditionalGetResult(result, "pager"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.impl.Populatable#populate()
     */
    @Override
    public void populate() throws UserException {
        // Get the stub
        final CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(getUser());
        // Holding the stub's lock makes the preload check and the read or cache fill that follows
        // one step, so another populate or refresh0 on the same stub cannot interleave with it.
        synchronized (stub) {
            // Check for preload
            if (stub.isTelephonyPreloaded()) {
                // Preload has been done, no need to populate again.
                // refresh definitely needs to repopulate
                super.setExtension(stub.getPrimaryExten());
                super.setTelephone(stub.getTelephone());
                super.setFax(stub.getFax());
                super.setHome(stub.getHome());
                super.setMobile(stub.getMobile());
                super.setPager(stub.getPager());
            } else {
                // Preload needed
                final AXLSQLQueryResult result = readData(stub, mgr);
                // On a cache miss the query runs once, this object is filled, and row 0 is stored
                // on the stub so that the next populate takes the branch above.
                fillData(result);
                preLoad(stub, result, 0);
            }
        }
    }

    /**
     * Stub preLoad routine
     * 
     * @param stub
     * @param result
     * @param row
     */
    public static void preLoad(final CCMUserStubImpl stub,
            final AXLSQLQueryResult result, final int row) {
        // Java monitors are re-entrant, so populate and refresh0 can call this while they already
        // hold the same stub.
        synchronized (stub) {
            // Reads the six columns from the given row. Iterators pass their current row; this
            // class passes 0 because its query selects by a single user id.
            stub.preloadTelephony(CCMUserManagerImpl.conditionalGetResult(result, row, "dnorpattern"),
                    CCMUserManagerImpl.conditionalGetResult(result, row, "telephonenumber"),
                    CCMUserManagerImpl.conditionalGetResult(result, row, "facsimiletelephonenumber"),
                    CCMUserManagerImpl.conditionalGetResult(result, row, "homephone"), CCMUserManagerImpl.conditionalGetResult(
                            result, row, "mobile"), CCMUserManagerImpl.conditionalGetResult(result, row,
                            "pager"));
        }
    }

    /**
     * Unlike populate, this ignores any cached values and always queries. The stub is updated
     * before this object, so both end up holding the same new row.
     */
    protected void refresh0() throws UserException {
        // Get the stub
        final CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(getUser());
        synchronized (stub) {
            final AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            fillData(result);
        }
    }

    /**
     * Nothing is written back; values only flow from the database into this object.
     */
    protected void commit0() throws UserException {
        // unused
    }
}
