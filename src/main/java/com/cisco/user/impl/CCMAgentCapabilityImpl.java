package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.AgentCapability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.UserException;

/**
 * <B>CCMAgentCapability Class</B> implements the CCM specific
 * agent capability interface.
 * <P>
 * This interface is used to access the Agent capability
 * for a {@link User User}.
 *
 */
class CCMAgentCapabilityImpl
    extends AgentCapability
    implements DynamicCapability, Constants
{
    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();

    /**
     * Creates a new instance of <B>CCMAgentCapabilityImpl</B>.
     * Generates a default instance of CCMAgentCapabilityImpl.
     */
    public CCMAgentCapabilityImpl()
    {
        super("CRS Agent Capability");
    }

    /**
     * Ignored; the extension is set internally through super.setExtension from the database and
     * cannot be changed by callers.
     */
    @Override
    public void setExtension(String extension)
    {
    }

    @Override
    public void setLastLogon(long lastlogon)
    {
    }

   /**
    * Reads raw data from AXL for this capability.
    *
    * @param stub for a {@link User User}
    * @param mgr is a reference to a CCMUserManagerImpl
    * @return AXLSQLQueryResult of data returned from AXL.
    */
    private static AXLSQLQueryResult readData(
        CCMUserStubImpl stub,
        CCMUserManagerImpl mgr)
        throws UserException
    {
        // Only rows with tkdnusage 2 count; if the user has several, fillData and preLoad take a
        // single value from the result.
        String sql =
            "SELECT np.dnorpattern " +
            "FROM enduser AS eu " +
            "INNER JOIN endusernumplanmap AS enm " +
              "ON eu.pkid = enm.fkenduser " +
            "INNER JOIN numplan AS np " +
              "ON enm.fknumplan = np.pkid " +
            "WHERE eu.tkuserprofile = 1" +
            " AND eu.status = 1" +
            " AND enm.tkdnusage = 2" +
            " AND eu.userid = '"  + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(sql);
    }

   /**
    * fillData stores the raw data from AXL for this capability
    * internally for later accesses.
    */
    private void fillData(AXLSQLQueryResult result)
    {
        super.setExtension(CCMUserManagerImpl.conditionalGetResult(result, "dnorpattern"));
    }

    /**
     * Populates this instance of CCMAgentCapability with data.
     *
     * @exception UserException is thrown on errors.
     */
    @Override
    public void populate()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            if(stub.isAgentPreloaded()) {
                // The cached extension may be null, which means the user is not an agent.
                super.setExtension(stub.getICDExten());
            }
            else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                preLoad(stub, result, 0);
            }
        }   // End of Synchronized
    }

    /**
     * preLoad stores the passed in data in the stub for this user.
     * This pre-loading improves performance when many agents are being
     * populated by only executing one query (from the caller) instead
     * of each agent being queried for its own data.
     */
    public static void preLoad(
        CCMUserStubImpl stub,
        AXLSQLQueryResult result,
        int row
        )
    {
        synchronized(stub) {
        stub.preloadAgent(
            CCMUserManagerImpl.conditionalGetResult(result, row, "dnorpattern")
        ); 
        }
    }

    /**
     * Given a user, this method will determine whether this user qualifies
     * as a agent. This is necessary especially when the user is involved in
     * iterating through lists.
     */
    public static boolean exists(CCMUserStubImpl stub, CCMUserManagerImpl mgr)
        throws UserException
    {
        boolean found;
        synchronized(stub) {
            if(!stub.isAgentPreloaded()) {
                AXLSQLQueryResult result = readData(stub, mgr);
                preLoad(stub, result, 0);
            }
            // A null extension, from no matching row, means the user is not an agent.
            found = (stub.getICDExten() != null);
        }
        return found;
    }

    /**
     * Refreshes this instance of CCMAgentCapability. If the
     * refresh is successful, <B>this</B> will contain the most recent
     * values from the repository. In reality, this actually causes
     * the values to be re-read from the database.
     *
     * @exception UserException is thrown on error.
     */
    protected void refresh0()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            // Checked before fillData so this instance keeps its old extension when the capability
            // is gone.
            if(stub.getICDExten() == null) {
                throw new CapabilityNotFoundException(
                    "User is not an agent: " + getUser().getId());
            }
            fillData(result);
        }
    }

    /**
     * Saves this instance of CCMAgentCapability. Nothing is
     * written to the repository.
     */
    protected void commit0()
        throws UserException
    { 
        // do nothing because attribute not changeable
    }
}
