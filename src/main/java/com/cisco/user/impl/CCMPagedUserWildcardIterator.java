/*
 * Pages through every active profile-1 user, whether or not they have a DN-usage-2 line or a
 * cluster-specific row. The left outer joins keep such users, with nulls in the joined columns.
 * One wide row feeds the five preLoad methods.
 */
package com.cisco.user.impl;

/**
 * SQL-paged iterator implementation for users, that
 * can be inited with an arbitrary result window size. It
 * preloads the administrator, supervisor, name, historical
 * and agent data of each user.
 */
class CCMPagedUserWildcardIterator extends CCMPagedIterator {

    private CCMPagedUserWildcardIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    public CCMPagedUserWildcardIterator(CCMUserManagerImpl mgr) {
        this(500, mgr);
    }

    public CCMPagedUserWildcardIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(pageLimit, mgr);
        // The tkdnusage and cluster conditions sit in the ON clauses rather than WHERE, which
        // keeps unmatched users in the result; a user with several matching lines yields several
        // rows.
        initSql = "SELECT FIRST " + this.pageLimit
            + " eu.userid, eu.pkid, cs.administratorlevel, cs.issupervisor, "
            + "eu.firstname, eu.lastname, eu.middlename, eu.nickname, np.dnorpattern "
            + "FROM enduser AS eu LEFT OUTER JOIN endusernumplanmap AS enm ON "
            + "eu.pkid = enm.fkenduser AND enm.tkdnusage = 2"
            + " LEFT OUTER JOIN numplan AS np ON enm.fknumplan = np.pkid LEFT OUTER JOIN "
            + "crsuserclusterspecific AS cs ON cs.fkenduser = eu.pkid AND "
            + "cs.clustername = '" + mgr.getClusterName() + '\''
            + " WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1";
    }

	/**
	 * Each call pulls its own columns from the same current row of the shared result.
	 */
	protected void preLoad(CCMUserStubImpl stub) {
	    CCMAdministratorCapabilityImpl.preLoad(stub, result, row);
        CCMSupervisorCapabilityImpl.preLoad(stub, result, row);
	    CCMNameCapabilityImpl.preLoad(stub, result, row);
	    CCMHistoricalCapabilityImpl.preLoad(stub, result, row);
        CCMAgentCapabilityImpl.preLoad(stub, result, row);
	}
}
