/*
 * Pages through active profile-1 users that have a line with enm.tkdnusage 2, selecting the
 * columns that the agent, name and email preLoad methods read. The inner joins drop users without
 * such a line and repeat a user once per matching line. Paging comes from CCMPagedIterator.
 */
package com.cisco.user.impl;

/**
 * SQL-paged iterator implementation for agents, that
 * can be inited with an arbitrary result window size.
 */
class CCMPagedAgentIterator extends CCMPagedIterator {

    private CCMPagedAgentIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    /**
     * Default page size of 500 rows.
     */
    public CCMPagedAgentIterator(CCMUserManagerImpl mgr) {
        this(500, mgr);
    }

    public CCMPagedAgentIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(pageLimit, mgr);
        // FIRST caps each page at pageLimit rows.
        initSql = "SELECT FIRST " + this.pageLimit
            + " eu.userid, eu.pkid, np.dnorpattern, eu.firstname, eu.lastname, "
            + "eu.middlename, eu.nickname, eu.mailid FROM enduser AS eu INNER JOIN "
            + "endusernumplanmap AS enm ON eu.pkid = enm.fkenduser INNER JOIN "
            + "numplan AS np ON enm.fknumplan = np.pkid "
            + "WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1"
            + " AND enm.tkdnusage = 2";        
    }

	/**
	 * Each call reads its columns from the current row of the shared result.
	 */
	protected void preLoad(CCMUserStubImpl stub) {
	    CCMAgentCapabilityImpl.preLoad(stub, result, row);
        CCMNameCapabilityImpl.preLoad(stub, result, row);
        CCMEmailCapabilityImpl.preLoad(stub, result, row);
	}
}
