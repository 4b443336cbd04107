/*
 * Iterates active users mapped to one number-plan pattern with DN usage 2, which is the same
 * filter the agent capability's own query uses. The constructor only builds initSql for the base
 * iterator. The preLoad override seeds each stub from the inherited result and row, so later agent
 * lookups for that user skip their own query.
 */
package com.cisco.user.impl;

/**
 * <B>CCMAgentExtensionIterator Class</B> iterates through the <B>agent</B>
 * entries on a particular extension.
 * <P>
 *
 */
class CCMAgentExtensionIterator extends CCMAbstractUserIterator
{

    private CCMAgentExtensionIterator() {
        throw new IllegalStateException("Cannot use default ctor");
    }

    public CCMAgentExtensionIterator(String extension, CCMUserManagerImpl mgr) {
        super(mgr);
        initSql ="SELECT eu.userid, eu.pkid, np.dnorpattern " +
            "FROM enduser AS eu " +
            "INNER JOIN endusernumplanmap AS enm " +
              "ON eu.pkid = enm.fkenduser " +
            "INNER JOIN numplan AS np " +
              "ON enm.fknumplan = np.pkid " +
            "WHERE eu.tkuserprofile = 1" +
            " AND eu.status = 1" +
            " AND np.dnorpattern = '" +
            (extension == null ? null : CCMUserManagerImpl.escapeQuotes(extension)) + '\'' +
            " AND enm.tkdnusage = 2";
   }

    @Override
    protected void preLoad(CCMUserStubImpl stub)
    {
        CCMAgentCapabilityImpl.preLoad(stub, result, row);
    }
}
