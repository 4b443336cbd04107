package com.cisco.user.impl;

/**
 * SQL-paged iterator implementation for administrators and
 * historical viewers, that can be inited with an arbitrary result window size.
 *
 * These users are read together in a single query.
 */
class CCMPagedBitFieldIterator extends CCMPagedIterator implements Mnemonics {

    private CCMPagedBitFieldIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    /**
     * The default page holds 500 rows.
     */
    public CCMPagedBitFieldIterator(CCMUserManagerImpl mgr) {
        this(500, mgr);
    }

    public CCMPagedBitFieldIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(pageLimit, mgr);
        
        // Only users with a nonzero administrator level on this cluster match; the cluster name
        // goes into the SQL unescaped.
        initSql = "SELECT FIRST " + this.pageLimit
            + " eu.userid, eu.mailid, eu.pkid, cs.administratorlevel "
            + "FROM enduser AS eu INNER JOIN crsuserclusterspecific AS cs "
            + "ON cs.fkenduser = eu.pkid AND cs.clustername = '" + mgr.getClusterName() + '\''
            + " WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1"
            + " AND cs.administratorlevel != 0";
    }

    /**
     * One row carries administratorlevel, which feeds both the administrator and historical
     * preloads.
     */
    protected void preLoad(CCMUserStubImpl stub) {
        CCMAdministratorCapabilityImpl.preLoad(stub, result, row);
        CCMHistoricalCapabilityImpl.preLoad(stub, result, row);
    }
}
