/*
 * Pages through active profile-1 users whose crsuserclusterspecific row for this manager's cluster
 * name has issupervisor 't', and preloads supervisor data into each stub. The inner join drops
 * users with no row for that cluster.
 */
package com.cisco.user.impl;

/**
 * SQL-paged iterator implementation for supervisors, that
 * can be inited with an arbitrary result window size.
 */
class CCMPagedSupervisorIterator extends CCMPagedIterator {

    private CCMPagedSupervisorIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    public CCMPagedSupervisorIterator(CCMUserManagerImpl mgr) {
        // Default page size of 500 rows.
        this(500, mgr);
    }

    public CCMPagedSupervisorIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(pageLimit, mgr);
        // The cluster name is embedded inside a single-quoted literal in the join condition.
        initSql = "SELECT FIRST " + this.pageLimit
            + " eu.userid, eu.mailid, eu.pkid, cs.issupervisor "
            + "FROM enduser AS eu INNER JOIN crsuserclusterspecific AS cs "
            + "ON cs.fkenduser = eu.pkid AND cs.clustername = '" + mgr.getClusterName() + '\''
            + " WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1"
            + " AND cs.issupervisor = 't'";      
    }

	protected void preLoad(CCMUserStubImpl stub) {
	    CCMSupervisorCapabilityImpl.preLoad(stub, result, 0);
	}
}
