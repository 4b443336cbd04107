/*
 * Supplies a user's first, last, middle and nick names read from the enduser table. populate takes
 * them from the user's stub when a paged iterator or an earlier read has already preloaded them;
 * otherwise it runs one AXL SQL query and caches row 0 of the result in the stub. refresh0 always
 * re-queries and re-caches. Each check-and-load holds the stub's monitor, so concurrent
 * capabilities of one user share a single preload.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.NameCapability;
import com.cisco.user.UserException;

class CCMNameCapabilityImpl extends NameCapability implements Populatable, Constants {

    /**
     * Manager singleton, used both to find this user's stub through its bridge and to run the
     * query.
     */
    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
    
    public CCMNameCapabilityImpl() {
        super("CCM Name Capability");
    }
    
    /**
     * Restricts the query to rows with tkuserprofile 1 and status 1 for this user id; the id goes
     * through escapeQuotes because it is spliced inside a single-quoted SQL literal.
     */
    private static AXLSQLQueryResult readData(CCMUserStubImpl stub, CCMUserManagerImpl mgr) throws UserException {
        String sql = "SELECT eu.firstname, eu.lastname, eu.middlename, eu.nickname FROM enduser AS eu "
            + "WHERE eu.tkuserprofile = 1 AND eu.status = 1"
            + " AND eu.userid = '" + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(sql);
    }
    /**
     * Writes go through the super setters, because this class overrides the public setters to do
     * nothing.
     */
    private void fillData(AXLSQLQueryResult result) {
        super.setFirstName(CCMUserManagerImpl.conditionalGetResult(result, "firstname"));
        super.setLastName(CCMUserManagerImpl.conditionalGetResult(result, "lastname"));
        super.setMiddleName(CCMUserManagerImpl.conditionalGetResult(result, "middlename"));
        super.setNickName(CCMUserManagerImpl.conditionalGetResult(result, "nickname"));
    }
    public void populate() throws UserException {
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            if(stub.isNamePreloaded()) {
                super.setFirstName(stub.getFirstName());
                super.setLastName(stub.getLastName());
                super.setMiddleName(stub.getMiddleName());
                super.setNickName(stub.getNickName());
            } else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                preLoad(stub, result, 0);
            }
        }
    }
    /**
     * Static so the paged iterators can cache any row of a multi-row result into a stub without
     * building a capability; populate and refresh0 pass row 0, the row of the per-user query.
     */
    public static void preLoad(CCMUserStubImpl stub, AXLSQLQueryResult result, int row) {
        synchronized(stub) {
            stub.preloadName(
                CCMUserManagerImpl.conditionalGetResult(result, row, "firstname"),
                CCMUserManagerImpl.conditionalGetResult(result, row, "lastname"),
                CCMUserManagerImpl.conditionalGetResult(result, row, "middlename"),
                CCMUserManagerImpl.conditionalGetResult(result, row, "nickname")
            );
        }
    }
    /**
     * Unlike populate, ignores the preloaded flag and updates the stub before filling this object.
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
    public void setFirstName(String name) {
    }
    public void setMiddleName(String name) {
    }
    public void setLastName(String name) {
    }
    public void setNickName(String name) {
    }
}
