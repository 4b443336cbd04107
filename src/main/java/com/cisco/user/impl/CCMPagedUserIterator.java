package com.cisco.user.impl;

/**
 * SQL-paged iterator implementation for users, that
 * can be inited with an arbitrary result window size.
 */
class CCMPagedUserIterator extends CCMPagedIterator {

    private CCMPagedUserIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    /**
     * The default page holds 500 rows.
     */
    public CCMPagedUserIterator(CCMUserManagerImpl mgr) {
        this(500, mgr);
    }

    public CCMPagedUserIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(pageLimit, mgr);
        // Selects only userid and pkid, the least a paged iteration needs.
        initSql = "SELECT FIRST " + this.pageLimit
            + " eu.userid, eu.pkid FROM enduser AS eu "
            + "WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1";
    }

	/**
	 * The query has no capability columns, so each capability will query for itself.
	 */
	protected void preLoad(CCMUserStubImpl stub) {
	    // nothing to preload
	}
}
