package com.cisco.user.impl;

class CCMUserExtensionIterator extends CCMAbstractUserIterator {

    /**
     * Always throws; an iterator is only valid with its SQL built by the public constructor.
     */
    private CCMUserExtensionIterator() {
        super();
        throw new IllegalStateException("Cannot use default ctor");
    }

    /**
     * Extension query ctor
     * 
     * @param extension
     * @param mgr
     */
    public CCMUserExtensionIterator(final String extension, final CCMUserManagerImpl mgr) {
        super(mgr);
        // The column list must include every name CCMTelephonyCapabilityImpl.preLoad reads,
        // because each row preloads telephony for the user it yields.
        initSql = "SELECT eu.userid, eu.pkid, np.dnorpattern, "
            + "eu.telephonenumber, eu.facsimiletelephonenumber, eu.homephone, eu.mobile, "
            + "eu.pager "
            + "FROM enduser AS eu "
            + "INNER JOIN endusernumplanmap AS enm " // Inner join to eliminate
                                                     // non-numbered users
                                                     // returned from search
            + "ON eu.pkid = enm.fkenduser "
            + "INNER JOIN numplan AS np " // Inner join to eliminate non-numbered.
                                          // users returned from search
            + "ON enm.fknumplan = np.pkid " + "WHERE eu.tkuserprofile = " + Constants.TRUE
            + " AND eu.status = 1" // active users only
            + " AND np.dnorpattern = '"
            + (extension == null ? null : CCMUserManagerImpl.escapeQuotes(extension)) + '\''
            + " AND enm.tkdnusage = " + "1";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.cisco.user.impl.CCMAbstractUserIterator#preLoad(com.cisco.user.impl.
     * CCMUserStubImpl)
     */
    @Override
    protected void preLoad(final CCMUserStubImpl stub) {
        // Fills the stub from the current row of this iterator's result.
        CCMTelephonyCapabilityImpl.preLoad(stub, result, row);
    }
}
