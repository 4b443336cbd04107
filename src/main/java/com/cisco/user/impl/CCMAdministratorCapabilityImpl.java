package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.UserException;

/**
 * <B>CCMAdministratorCapability Class</B> implements the CCM specific
 * administrator capability interface. This interface allows access 
 * to administrator properties.
 *
 */
class CCMAdministratorCapabilityImpl
    extends AdministratorCapability
    implements Removable, Mnemonics, Constants
{
    /**
     * Indicates that although there are database columns allocated for the
     * administrator level bit fields, only the first 4 bits are used
     * so when we read/write, we need to make sure we don't affect the other
     * bits of the bit field. Hence, we mask all other bits out.
     */
    static final int ADMINISTRATOR_LEVEL_BIT_MASK = 0x0000000F;

    /**
     * Decides in commit0 whether the inherited level or 0 is written; set by populate, refresh and
     * add.
     */
    private boolean isAdministrator = false;

    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();

    /**
     * Creates a new instance of <B>CCMAdministratorCapabilityImpl</B>.
     * Generates a default instance of CCMAdministratorCapabilityImpl.
     */
    public CCMAdministratorCapabilityImpl()
    {
        super("CRS Administrator Capability");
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
        String sql = 
            "SELECT cs.administratorlevel " +
            "FROM enduser AS eu " +
            "INNER JOIN crsuserclusterspecific AS cs " +
              "ON cs.fkenduser = eu.pkid " +
              "AND cs.clustername = '" + CCMUserManagerImpl.escapeQuotes(String.valueOf(mgr.getClusterName())) + "'" +
            " WHERE eu.tkuserprofile = 1" +
            " AND eu.status = 1" +
            " AND eu.userid = '"  + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(sql);
    }

    /**
     * fillData stores the raw data from AXL into this capability.
     * Since administration level is only used in combination with
     * administration rights, the data only contains that.
     */
    private void fillData(
        AXLSQLQueryResult result
        ) throws UserException
    {
        // Parse the bitfield(s) attribute
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        // Only the low four bits carry the level, so a raw value of 0x35 yields level 5; the
        // higher bits are kept in the stub by preLoad and are not part of this capability.
        int level = stub.parseBitFields(result, 0) & ADMINISTRATOR_LEVEL_BIT_MASK;
        saveLevel(level);
    }

    private void saveLevel(int level)
    {
        // Any level of 1 or more marks the user an administrator; 0 clears the flag and leaves the
        // inherited level as it was.
        if(level >= 1) {
            isAdministrator = true;
            setLevel(level);
        }
        else {
            isAdministrator = false;
        }
    }

    /**
     * Populates this instance of CCMAdministratorCapability with data.
     *
     * @exception UserException is thrown on errors.
     */
    @Override
    public void populate()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        // Locks the per-user stub so the preloaded flags and cached fields are read and written as
        // one unit by every capability sharing it.
        synchronized(stub) {
            if(stub.isAdministratorPreloaded()) {
                saveLevel(stub.getAdminLevel());
            }
            else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                // preLoad runs after fillData so the stub is marked preloaded and later populate
                // calls skip the query.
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
        // Re-entrant lock; callers already holding the stub lock pass through, and bulk loaders
        // calling directly still get exclusive access.
        synchronized(stub) {
            // Parse the bitfield(s) attribute
            int bits = stub.parseBitFields(result, row);
            int level = bits & ADMINISTRATOR_LEVEL_BIT_MASK;
    
            // Stuff the administrator level into the stub
            stub.preloadAdministrator(level);
    
            // store the bit fields so they can be written back as we will only
            // change the administrator level
            stub.preloadBitFields(bits);
        }
    }

    /**
     * Given a user, this method will determine whether this user qualifies
     * as an administrator. This is necessary especially when the user is
     * involved in iterating through lists.
     */
    public static boolean exists(CCMUserStubImpl stub, CCMUserManagerImpl mgr)
        throws UserException
    {
        boolean found;
        synchronized(stub) {
            if(!stub.isAdministratorPreloaded()) {
                AXLSQLQueryResult result = readData(stub, mgr);
                preLoad(stub, result, 0);
            } else {
                // Drops the cached bit fields, so a later writeData that finds them missing
                // re-reads them from the database before writing.
                stub.resetBitFieldsCache();
            }
            // Level 0, including the case of no matching row, means the user is not an
            // administrator.
            found = (stub.getAdminLevel() >= 1);
        }
        return found;
    }

    /**
     * Refreshes this instance of CCMAdministratorCapability. If the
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
            // Always re-queries instead of trusting the preload, so the stub and this instance
            // both get current values.
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            // The check runs before fillData, so a missing capability leaves this instance's level
            // untouched.
            if(stub.getAdminLevel() < 1) {
                throw new CapabilityNotFoundException(
                    "User is not an administrator: " + getUser().getId());
            }
            fillData(result);
        }
    }

    /**
     * Returns false when the user has no administrator level; otherwise writes level 0 while
     * keeping the other bits.
     */
    public static boolean remove(CCMUserStubImpl stub, CCMUserManagerImpl mgr)
        throws UserException
    {
        boolean result;
        synchronized(stub) {
            // Reads first so writeData works from the bit fields just stored instead of a stale
            // cache.
            AXLSQLQueryResult qr = readData(stub, mgr);
            preLoad(stub, qr, 0);
            if(stub.getAdminLevel() < 1) {
                result = false;
            }
            else {
                stub.preloadAdministrator(0);
                writeData(stub, mgr);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void add(CCMUserStubImpl stub)
        throws UserException
    {
        synchronized(stub) {
            isAdministrator = true;
            // The level comes from the inherited field, so it must be set before add is called.
            stub.preloadAdministrator(super.getLevel());
            writeData(stub, mgr);
        }
    }

   /**
     * Saves this instance of CCMAdministratorCapability. If the
     * commit is successful, the user will contain any changes
     * made to the data in this capability.
     *
     * @exception CapabilityNotFoundException is thrown if there is
     *      no underlying capability data for the user.
     */
    protected void commit0()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            // Reloads the stub so writeData combines the new level with the bit fields currently
            // stored.
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            if(stub.getAdminLevel() < 1) {
                throw new CapabilityNotFoundException(
                    "User is not an administrator: " + getUser().getId());
            }
            // A capability's data doesn't exist until it is committed, so
            // for a new record isAdministrator is still false (its default
            // value); the level is then written as 0, which clears this data
            if(isAdministrator) {
                stub.preloadAdministrator(super.getLevel());
            }
            else {
                stub.preloadAdministrator(0);
            }
            writeData(stub, mgr);
        }
    }

    /**
     * Saves the raw data from this capability into the AXL repository.
     */
    private static void writeData(CCMUserStubImpl stub, CCMUserManagerImpl mgr)
        throws UserException
    {
        int bits = 0;
        if(stub.isBitFieldsPreloaded()) {
            bits = stub.getBitFields();
        }
        else{
          AXLSQLQueryResult result = readData(stub, mgr);
          // Parse the bitfield(s) attribute
          bits = stub.parseBitFields(result, 0);
        }
        // Remove bits, then stuff the administrator level bits back in
        bits = (bits & ~ADMINISTRATOR_LEVEL_BIT_MASK) | stub.getAdminLevel();

        String pkid = CCMUserManagerImpl.escapeQuotes(String.valueOf(stub.getPkid()));
        String clusterName = CCMUserManagerImpl.escapeQuotes(String.valueOf(mgr.getClusterName()));
        String sql =
            "UPDATE crsuserclusterspecific " +
            "SET administratorLevel = " + bits +
            " WHERE  fkenduser = '" + pkid + '\'' +
            " AND clustername = '" + clusterName + '\'';
        int rows = mgr.runAxlSqlUpdate(sql);
        // No row for this user and cluster yet, so one is inserted with the computed bits.
        if(rows == 0) {
            sql =
                "INSERT INTO crsuserclusterspecific " +
                "(fkenduser, clustername, administratorLevel) " +
                " VALUES ('" + pkid + "', '" +
                clusterName + "', '" + bits + "')";
            mgr.runAxlSqlUpdate(sql);
        }
    }

}
