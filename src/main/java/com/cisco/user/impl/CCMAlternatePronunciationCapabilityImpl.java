/*
 * Reads and writes a user's alternate first-name and last-name pronunciations, which are stored as
 * comma-separated strings in crsapplication. populate uses the strings cached in the user's stub
 * when present; otherwise it queries by user id, fills this object and caches the result. refresh0
 * always re-queries. commit0 joins the arrays and updates the row keyed by the stub's pkid,
 * inserting a row when none exists.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.UserException;

/**
 * <B>CCMAlternatePronunciationCapability Class</B> allows a 
 * caller to find alternate pronunciation names for a user.
 *
 */
class CCMAlternatePronunciationCapabilityImpl
    extends AlternatePronunciationCapability implements Populatable, Constants
{
    private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();

    /**
     * Creates a new instance of <B>CCMAlternatePronunciationCapability</B>.
     * Generates a default instance of CCMAlternatePronunciationCapability.
     */
    public CCMAlternatePronunciationCapabilityImpl()
    {
        super("CRS Alternate Pronunciations Capability");
    }

    /**
     * Splits on commas and trims each entry, so "Bob, Robert " becomes ["Bob", "Robert"], and
     * "Bob,,Rob" keeps an empty middle entry. Null or empty input yields null rather than an empty
     * array.
     */
    private String[] toArray(String unparsed) {
        String[] list = null;

        if(unparsed != null && unparsed.length() != 0) {
            list = unparsed.split(",");
            for(int i=0; i < list.length; i++) {
                list[i] = list[i].trim();
            }
        }
        return list;
    }

    /**
     * Inverse of toArray: joins entries with bare commas, so ["Bob", "Robert"] becomes
     * "Bob,Robert". It then escapes quotes because the text is placed inside SQL literals. A null
     * array becomes "", which toArray reads back as null.
     */
    private String fromArray(String[] list) {
        if(list == null)
            return "";

        StringBuffer buff = new StringBuffer(40);
        for(int i=0; i < list.length; i++) {
            if(i > 0) {
                buff.append(',').append(list[i]);
            }
            else {
                buff.append(list[i]);
            }
        }
        return CCMUserManagerImpl.escapeQuotes(buff.toString());
    }

    /**
     * @see com.cisco.user.AlternatePronunciationCapability#setMiddleNames(String[])
     */
    @Override
    public void setMiddleNames(String[] names)
    {
    }

    /**
     * @see com.cisco.user.AlternatePronunciationCapability#setNickNames(String[])
     */
    @Override
    public void setNickNames(String[] names)
    {
    }

    /**
     * Selects only rows whose enduser has profile type 1 and status 1; zero rows means the user
     * has no pronunciation record.
     */
    private static AXLSQLQueryResult readData(CCMUserStubImpl stub, CCMUserManagerImpl mgr) 
        throws UserException
    {
        String sql = 
            "SELECT ca.fnamealtpronun, ca.lnamealtpronun " +
            "FROM crsapplication AS ca " +
            "INNER JOIN enduser AS eu ON ca.fkenduser = eu.pkid " +
            "WHERE eu.tkuserprofile = 1" +
            " AND eu.status = 1" +
            " AND eu.userid = '"  + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';
       return mgr.runAxlSqlQuery(sql);
    }

    private void fillData(AXLSQLQueryResult result)
    {
        // With no row, both lists are set to null so stale values are not kept.
        if(result.size() == 0) {
            super.setFirstNames(null);
            super.setLastNames(null);
        }
        else {
            String unparsed = result.getResult("fnamealtpronun");
            super.setFirstNames(toArray(unparsed));
            unparsed = result.getResult("lnamealtpronun");
            super.setLastNames(toArray(unparsed));
        }
    }

   /**
     * Populates this instance of CCMAlternatePronunciationCapability with data.
     *
     * @exception UserException is thrown on errors.
     */
    @Override
    public void populate()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            // Cached values are still the raw comma-separated strings and must be parsed here.
            if(stub.isAlternatePronunciationPreloaded()) {
                super.setFirstNames(toArray(stub.getFnAltPron()));
                super.setLastNames(toArray(stub.getlnAltPron()));
            }
            else {
                AXLSQLQueryResult result = readData(stub, mgr);
                fillData(result);
                preLoad(stub, result, 0);
            }
        }
    }

    /**
     * Caches the given row's raw strings in the stub, so a caller holding a multi-row result can
     * seed many users from one query.
     */
    public static void preLoad(CCMUserStubImpl stub, AXLSQLQueryResult result, int row) {
        synchronized(stub) {
            stub.preloadAlternatePronunciation(
                 CCMUserManagerImpl.conditionalGetResult(result, row, "fnamealtpronun"),
                 CCMUserManagerImpl.conditionalGetResult(result, row, "lnamealtpronun"));
        }
    }

    /**
     * Refreshes this instance of CCMAlternatePronunciationCapability.  If the
     * refresh is successful, <B>this</B> will contain the most recent values from
     * the repository.  In reality, this re-reads the values from the database.
     */
    protected void refresh0()
        throws UserException
    {
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            // Unlike populate, this ignores any cached values and overwrites them with fresh data.
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            fillData(result);
        }
    }

    /**
     * Saves this instance of CCMAlternatePronunciationCapability.  If the commit is
     * successful, the user will contain any changes made to the data in this
     * capability.
     */
    protected void commit0()
        throws UserException
    { 
        CCMUserStubImpl stub=(CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub) {
            // Null arrays are written as empty strings, not SQL NULL.
            String fnList = fromArray(getFirstNames());
            String lnList = fromArray(getLastNames());
            String pkid = CCMUserManagerImpl.escapeQuotes(String.valueOf(stub.getPkid()));
            String sql =
                "UPDATE crsapplication " +
                "SET fnamealtpronun = '" + fnList + "', lnamealtpronun = '" + lnList + '\'' + 
                " WHERE fkenduser = '" + pkid + '\'';
            // A zero update count means no crsapplication row exists for this pkid, so one is
            // inserted with the same values.
            int rows = mgr.runAxlSqlUpdate(sql);
            if(rows == 0) {
                sql =
                    "INSERT INTO crsapplication " +
                    "(fkenduser, fnamealtpronun, lnamealtpronun) " +
                    " VALUES ('" + pkid + "', '" + fnList + "', '" + lnList + "')";
                mgr.runAxlSqlUpdate(sql);
            }
        }
    }
}
