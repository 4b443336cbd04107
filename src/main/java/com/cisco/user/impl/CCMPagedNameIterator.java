package com.cisco.user.impl;

/**
 * SQL-paged iterator implementation for users with their names, that
 * can be inited with an arbitrary result window size.
 */
class CCMPagedNameIterator extends CCMPagedIterator {

    private CCMPagedNameIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    /**
     * The default page holds 500 rows.
     */
    public CCMPagedNameIterator(CCMUserManagerImpl mgr) {
        this(500, mgr);
    }

    public CCMPagedNameIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(pageLimit, mgr);
        // Selects the name columns so each stub gets its names without a per-user query.
        initSql = "SELECT FIRST " + this.pageLimit
            + " eu.userid, eu.pkid, eu.firstname, eu.lastname, eu.middlename, eu.nickname "
            + "FROM enduser AS eu "
            + "WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1";
    }

	/**
	 * Lets CCMNameCapabilityImpl.populate use the cache instead of the database.
	 */
	protected void preLoad(CCMUserStubImpl stub) {
	    CCMNameCapabilityImpl.preLoad(stub, result, row);
	}
}
