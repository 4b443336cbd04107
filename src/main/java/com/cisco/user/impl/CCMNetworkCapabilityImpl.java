/*
 * Supplies the PC associated with a user, from the enduser assocpc column. populate reuses the
 * value cached in the user's stub when it is preloaded; otherwise it queries once and caches row 0
 * in the stub. refresh0 always re-queries. Both hold the stub's monitor.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.NetworkCapability;
import com.cisco.user.UserException;

class CCMNetworkCapabilityImpl extends NetworkCapability implements Populatable, Constants {

    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
    
    public CCMNetworkCapabilityImpl() {
        super("CCM Network Capability");
    }
    
    /**
     * Same user filter as the other capabilities, with the escaped id embedded in a quoted
     * literal.
     */
    private static AXLSQLQueryResult readData(CCMUserStubImpl stub, CCMUserManagerImpl mgr) throws UserException {
        String sql = "SELECT eu.assocpc FROM enduser AS eu "
            + "WHERE eu.tkuserprofile = 1 AND eu.status = 1"
            + " AND eu.userid = '" + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(sql);
    }
    /**
     * Calls super.setPC, because the public setPC is overridden to do nothing.
     */
    private void fillData(AXLSQLQueryResult result) {
        super.setPC(CCMUserManagerImpl.conditionalGetResult(result, "assocpc"));
    }
    public void populate() throws UserException {
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            if(stub.isNetworkPreloaded()) {
                super.setPC(stub.getAssocpc());
            } else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                preLoad(stub, result, 0);
            }
        }
    }
    /**
     * Static so paged iterators can cache the assocpc of a given row of their shared result into a
     * stub.
     */
    public static void preLoad(CCMUserStubImpl stub, AXLSQLQueryResult result, int row) {
        synchronized(stub) {
            stub.preloadNetwork(CCMUserManagerImpl.conditionalGetResult(result, row, "assocpc"));
        }
    }
    /**
     * Bypasses the preload cache and refreshes the stub first.
     */
    protected void refresh0() throws UserException {
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            fillData(result);
        }
    }
    protected void commit0() throws UserException {
    }

    // read-only: external changes are ignored
    public void setPC(String pc) {
    }
}
