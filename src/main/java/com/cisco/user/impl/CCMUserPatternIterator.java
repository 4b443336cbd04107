/*
 * Iterates over active users whose id matches a SQL LIKE pattern, without regard to case, and
 * fetches in one query the columns that five capabilities need. Each constructor only builds the
 * SQL into the inherited initSql field; the second constructor caps the rows with FIRST and sorts
 * them by pkid. preLoad hands the current row to each capability's static preLoad, and each of
 * those picks out its own columns by name, so the SELECT list must keep those column names.
 */
package com.cisco.user.impl;

class CCMUserPatternIterator extends CCMAbstractUserIterator {

    /**
     * Always throws after super(), so instances come only from the public constructors that take a
     * pattern and a manager.
     */
    private CCMUserPatternIterator() {
        super();
        throw new IllegalStateException("Cannot use default ctor");
    }

    /**
     * Simple ctor
     * 
     * @param pattern
     * @param mgr
     */
    public CCMUserPatternIterator(final String pattern, final CCMUserManagerImpl mgr) {
        super(mgr);
        // Joins the DNs of usage type 2 and the cluster-specific row for this manager's cluster.
        // All joins are outer joins, so users with neither still appear, with nulls in those
        // columns. Both the escaped pattern and the stored userid are lowercased, so for example
        // the pattern "Ab%" matches the userid "ABC".
        initSql = "SELECT eu.userid, eu.pkid, cs.administratorlevel, cs.issupervisor, "
            + "eu.firstname, eu.lastname, eu.middlename, eu.nickname, np.dnorpattern FROM enduser AS eu "
            + "LEFT OUTER JOIN endusernumplanmap AS enm " // DNs
            + "ON eu.pkid = enm.fkenduser AND enm.tkdnusage = 2 " // only return
                                                                  // DN Num Plan
                                                                  // entries with
                                                                  // usage = 2
            + "LEFT OUTER JOIN numplan AS np " // DNs
            + "ON enm.fknumplan = np.pkid "
            + "LEFT OUTER JOIN crsuserclusterspecific AS cs " // Historical
            + "ON cs.fkenduser = eu.pkid AND cs.clustername = '"
            + CCMUserManagerImpl.escapeQuotes(mgr.getClusterName())
            + '\'' + " WHERE " + "eu.tkuserprofile = " + Constants.TRUE + " AND "
            + "eu.status = 1" // active users only
            + " AND lower(eu.userid) LIKE '" + CCMUserManagerImpl.escapeQuotes(pattern).toLowerCase()
            + '\'';
    }

    /**
     * Step-ctor
     * 
     * @param pattern
     * @param stepSize
     * @param mgr
     */
    public CCMUserPatternIterator(final String pattern, final int stepSize,
            final CCMUserManagerImpl mgr) {
        super(mgr);
        // Builds the same query limited to the first stepSize rows; for example, stepSize 50 gives
        // "SELECT FIRST 50 eu.userid, ...". The ORDER BY on pkid at the end gives FIRST a defined
        // row order.
        initSql = "SELECT FIRST " + stepSize + ' '
            + "eu.userid, eu.pkid, cs.administratorlevel, cs.issupervisor, "
            + "eu.firstname, eu.lastname, eu.middlename, eu.nickname, np.dnorpattern "
            + "FROM enduser AS eu " + "LEFT OUTER JOIN endusernumplanmap AS enm " // DNs
            + "ON eu.pkid = enm.fkenduser AND enm.tkdnusage = " + "2"
            + " LEFT OUTER JOIN numplan AS np " // DNs
            + "ON enm.fknumplan = np.pkid "
            + "LEFT OUTER JOIN crsuserclusterspecific AS cs " // Historical
            + "ON cs.fkenduser = eu.pkid AND cs.clustername = '"
            + CCMUserManagerImpl.escapeQuotes(mgr.getClusterName())
            + '\'' + " " + "WHERE " + "eu.tkuserprofile = " + Constants.TRUE + " AND "
            + "eu.status = 1" /* active users */+ " AND lower(eu.userid) LIKE '"
            + CCMUserManagerImpl.escapeQuotes(pattern).toLowerCase() + '\'' + " ORDER BY eu.pkid"; // MUST
                                                                                // ORDER
                                                                                // when
                                                                                // FIRST
                                                                                // is
                                                                                // used!!
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.impl.CCMAbstractUserIterator#preLoad(com.cisco.user.impl.
     * CCMUserStubImpl)
     */
    @Override
    protected void preLoad(final CCMUserStubImpl stub) {
        // All five capabilities read from the same result and row, and each takes only the columns
        // it needs.
        CCMAdministratorCapabilityImpl.preLoad(stub, result, row);
        CCMSupervisorCapabilityImpl.preLoad(stub, result, row);
        CCMNameCapabilityImpl.preLoad(stub, result, row);
        CCMHistoricalCapabilityImpl.preLoad(stub, result, row);
        CCMAgentCapabilityImpl.preLoad(stub, result, row);
    }
}
