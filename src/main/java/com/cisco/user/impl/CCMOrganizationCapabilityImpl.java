/*
 * Supplies a user's department, manager and title from the enduser table. populate copies them
 * from the stub when they are preloaded; otherwise it runs one AXL SQL query for this user, fills
 * this object and caches row 0 in the stub. refresh0 always re-queries. All loading happens while
 * holding the stub's monitor, so a check and the load that follows cannot interleave with another
 * thread's load.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.OrganizationCapability;
import com.cisco.user.UserException;

class CCMOrganizationCapabilityImpl extends OrganizationCapability implements Populatable, Constants {

    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
    
    public CCMOrganizationCapabilityImpl() {
        super("CCM Organization Capability");
    }
    
    /**
     * Selects only active rows with profile 1; the user id is quote-escaped because it sits inside
     * single quotes.
     */
    private static AXLSQLQueryResult readData(CCMUserStubImpl stub, CCMUserManagerImpl mgr) throws UserException {
        String sql = "SELECT eu.department, eu.manager, eu.title FROM enduser AS eu "
            + "WHERE eu.tkuserprofile = 1 AND eu.status = 1"
            + " AND eu.userid = '" + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(sql);
    }
    /**
     * Uses super setters, since the public ones are overridden as no-ops.
     */
    private void fillData(AXLSQLQueryResult result) {
        super.setDepartment(CCMUserManagerImpl.conditionalGetResult(result, "department"));
        super.setManager(CCMUserManagerImpl.conditionalGetResult(result, "manager"));
        super.setTitle(CCMUserManagerImpl.conditionalGetResult(result, "title"));
    }
    public void populate() throws UserException {
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            if(stub.isOrganizationPreloaded()) {
                super.setDepartment(stub.getDepartment());
                super.setManager(stub.getManager());
                super.setTitle(stub.getTitle());
            } else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                preLoad(stub, result, 0);
            }
        }
    }
    /**
     * Static so the paged iterators can preload a chosen row of a multi-row result; callers here
     * pass row 0.
     */
    public static void preLoad(CCMUserStubImpl stub, AXLSQLQueryResult result, int row) {
        synchronized(stub) {
            stub.preloadOrganization(
                CCMUserManagerImpl.conditionalGetResult(result, row, "department"),
                CCMUserManagerImpl.conditionalGetResult(result, row, "manager"),
                CCMUserManagerImpl.conditionalGetResult(result, row, "title")
            );
        }
    }
    /**
     * Ignores any earlier preload, re-reading and re-caching before filling this object.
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
    public void setTitle(String title) {
    }
    public void setManager(String manager) {
    }
    public void setDepartment(String department) {
    }
}
