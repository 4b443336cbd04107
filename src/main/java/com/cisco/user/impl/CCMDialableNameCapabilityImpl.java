package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.DialableNameCapability;
import com.cisco.user.UserException;

/**
 * <p>Title: CCMDialableNameCapabilityImpl</p>
 * <p>Description: read-only dialable name (prompt name and keypad
 * mapping) of a user.</p>
 *
 */
class CCMDialableNameCapabilityImpl
    extends DialableNameCapability
    implements Populatable,Constants{

    /**
     * Read-only values taken from crsapplication; they stay null until populated or when the user
     * has no row.
     */
    private String aaKeypadMapping = null;
    private String aaPromptName = null;
    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();

    public CCMDialableNameCapabilityImpl() {
        super("CCM Dialable Name Capability");
    }

    /**
     * Does nothing; the dialable name cannot be changed here.
     * @see com.cisco.user.DialableNameCapability#setName(String)
     *
     */
    @Override
    public void setName(String name) {
    }

    /**
     * Returns the aaPrompt Name of this DialableNameCapability.
     * @see com.cisco.user.DialableNameCapability#getName()
     *
     */
    @Override
    public String getName() {
        return aaPromptName;
    }

    /**
     * Returns the aaKeypadMapping of this DialableNameCapability.
     *
     * @see com.cisco.user.DialableNameCapability#getDigitName()
     */
    @Override
    public String getDigitName() {
        return aaKeypadMapping;
    }

     /**
     * Reads the required attribute(s) for this <B>CCMDialableNameCapabilityImpl</B>
     * from the repository and returns the query result.
     */
    private static AXLSQLQueryResult readData(CCMUserStubImpl stub, CCMUserManagerImpl mgr)
        throws UserException
    {
        String sql = 
             "SELECT ca.aapromptname, ca.aakeypadmapping " +
             "FROM enduser AS eu " +
             "INNER JOIN crsapplication AS ca " +
             "ON ca.fkenduser = eu.pkid " +
             "WHERE eu.tkuserprofile = 1" +
             " AND eu.status = 1" +
             " AND eu.userid = '"  + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
        return mgr.runAxlSqlQuery(sql);
    }

    private void fillData(AXLSQLQueryResult result)  {
        aaPromptName = CCMUserManagerImpl.conditionalGetResult(result, "aapromptname");
        aaKeypadMapping = CCMUserManagerImpl.conditionalGetResult(result, "aakeypadmapping");
    }

    /**
     * Populates this instance of CCMDialableNameCapability with data.
     *
     * @exception UserException is thrown on errors.
     */
    @Override
    public void populate()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            if(stub.isDialableNamePreloaded()) {
                aaPromptName = stub.getPromptName();
                aaKeypadMapping = stub.getKeypadMapping();
            }
            else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                preLoad(stub, result, 0);
            }
        }
    }

    public static void preLoad(CCMUserStubImpl stub, AXLSQLQueryResult result, int row) {
        synchronized(stub) {
            // The keypad mapping comes before the prompt name here, the reverse of fillData, so
            // the argument order must match preloadDialableName.
            stub.preloadDialableName(
                CCMUserManagerImpl.conditionalGetResult(result, row, "aakeypadmapping"),
                CCMUserManagerImpl.conditionalGetResult(result, row, "aapromptname"));
        }
    }

     /**
     * Refreshes this instance of CCMDialableNameCapability.  If the
     * refresh is successful, <B>this</B> will contain the most recent values from
     * the repository.  In reality, this re-loads the CCMDialableNameCapabilityImpl from
     * the repository.
     */
     protected void refresh0() throws UserException
     {
         CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
         synchronized(stub) {
             AXLSQLQueryResult result = readData(stub, mgr);
             preLoad(stub, result, 0);
             fillData(result);
         }
     }

     /**
      * Saves this instance of CCMDialableNameCapability. Nothing is
      * written to the repository.
      */
     protected void commit0() throws UserException {
     }

    /**
     * Returns a hash code for this object.
     *
     * @return integer hashcode.
     */
    @Override
    public int hashCode() {
        String n = getName();
        // XORs in the name and digit name when present, so objects that are equal under equals
        // also get equal hash codes.
        int h = (n == null) ? super.hashCode() :
                        n.hashCode() ^ super.hashCode();
        n = getDigitName();
        if(n != null) {
            h ^= n.hashCode();
        }
        return h;
    }

     /**
     * Compares this DialableNameImpl to the specified object.
     * For two instances to be equal they must be for the same
     * <B>DialableNameImpl</B>, and have the same name and digit name.
     *
     * @param object is the instance of DialableNameImpl to compare to.
     * @return <B>true</B> if these objects are the same; otherwise,
     * <B>false</B>.
     */
    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(super.equals(object) && object instanceof CCMDialableNameCapabilityImpl) {
            CCMDialableNameCapabilityImpl tc = (CCMDialableNameCapabilityImpl)object;
            String s = getName();
            String tcs = tc.getName();
            // Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
            if(s != null ? !s.equals(tcs) : tcs != null) {
                return false;
            }
            s = getDigitName();
            tcs = tc.getDigitName();
            if(s != null ? !s.equals(tcs) : tcs != null) {
                return false;
            }
            return true;
        }
        return false;
    }

}
