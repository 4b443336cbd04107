/*
 * Keyset paging over enduser rows. init runs the first query ordered by pkid and keeps the
 * unordered SQL. When the current page is used up, hasNext fetches the next page of rows with a
 * pkid above the last one seen, but only if that page was full. A page shorter than pageLimit
 * marks the end. The result and row cursor come from the base iterator.
 */
package com.cisco.user.impl;

import com.cisco.user.UserException;

/**
 * SQL-paged iterator base implementation, that
 * can be inited with an arbitrary result window size.
 */
abstract class CCMPagedIterator extends CCMAbstractUserIterator {

    protected int pageLimit = 0;
    protected String sql = null;
    /**
     * Running total of rows fetched, used only in debug messages.
     */
    private int rows = 0;
    
    protected CCMPagedIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }
    protected CCMPagedIterator(int pageLimit, CCMUserManagerImpl mgr) {
        super(mgr);
        this.pageLimit = pageLimit;
    }
    
    /**
     * Must run before hasNext needs a second page, since getNextSql builds on the stored sql.
     */
    protected void init(String sql) throws UserException {
        super.init(sql + " ORDER BY eu.pkid");
        rows = result.size();
        this.sql = sql;
    }

    public boolean hasNext() throws UserException {
        try {
            // Example: with pageLimit 500 and a first page of 500 rows, after the 500th row a page
            // with pkid above the last one is fetched; if it returns 120 rows, after those 120 the
            // size test fails and iteration ends.
            if(!super.hasNext() && result.size() >= pageLimit) {
                // grab another page
                try {
                    if(log.isEnabled(XDEBUG)) {
                        Throwable t = new Throwable("Stack Trace: ");
                        log.debug(XDEBUG,
                            "Entered: " + this.getClass().getName()
                            + ".hasNext() (Need another page of up to " + pageLimit
                            + " rows starting at row " + rows + ')',
                            t
                        );
                    } else if(log.isEnabled(DEBUG)) {
                        log.debug("Entered: " + this.getClass().getName() + ".hasNext()"
                            + " (Need another page of up to " + pageLimit
                            + " rows starting at row " + rows + ')'
                        );
                    }
                    // The last row holds the highest pkid because every query orders by eu.pkid.
                    String pkid = result.getResult(result.size() - 1, "pkid");
                    result = mgr.runAxlSqlQuery(getNextSql(pkid));
                    rows += result.size();
                    // Restarts the cursor at the top of the new page.
                    row = 0;
                } catch(IndexOutOfBoundsException ex) {
                    log.log("DB_CORRUPTION_MISSING_COLUMN", new Object[]{ "enduser", "pkid", ex });
                    // With the cursor past the end and pageLimit above the page size, both
                    // super.hasNext and the page test fail on each later call, so iteration stops
                    // instead of retrying.
                    row = result.size(); // forces end-of-iterator behavior for next revolution
                    pageLimit = result.size() + 1; // forces end-of-iterator behavior for next revolution
                }
            }
        } catch(UserException ex) {
            // Puts the iterator in the same ended state on a query failure, then rethrows.
            row = result.size(); // forces end-of-iterator behavior for next revolution
            pageLimit = result.size() + 1; // forces end-of-iterator behavior for next revolution
            throw ex;
        }
        return super.hasNext();
    }
    /**
     * The pkid is compared as a quoted string literal.
     */
    private String getNextSql(String pkid) {
        return sql + " AND eu.pkid > '" + pkid + '\''
            + " ORDER BY eu.pkid";
    }
}
