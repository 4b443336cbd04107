package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.User;
import com.cisco.user.UserException;

/**
 * Represents the CRS supervisor capability of a user, stored in the
 * crsuserclusterspecific table.
 */

class CCMSupervisorCapabilityImpl extends SupervisorCapability
    implements Removable, Constants {


    /**
     * Supervisor state is cached on the user stub. All reads and writes of it lock that stub.
     */
    private final CCMUserManagerImpl mgr;

    /**
     * Constructs a supervisor capability instance with an implementation
     * specific default name.
     */
    public CCMSupervisorCapabilityImpl () {
        super("CRS Supervisor Capability");
        mgr = (CCMUserManagerImpl) CCMUserManagerImpl.getInstance();
    }

    /**
     * Reads supervisor info from the table crsuserclusterspecific .
     */

    private static AXLSQLQueryResult readData (CCMUserStubImpl stub, CCMUserManagerImpl mgr)
        throws UserException {

        // The cluster name is in the join condition. A user with no row for this cluster returns
        // no rows.
        String sql =
            "SELECT cs.issupervisor FROM enduser AS eu INNER JOIN "
            + "crsuserclusterspecific AS cs ON cs.fkenduser = eu.pkid AND "
            + "cs.clustername = '" + mgr.getClusterName() + '\''
            + " WHERE eu.tkuserprofile = 1"
            + " AND eu.status = 1"
            + " AND eu.userid = '"
            + CCMUserManagerImpl.escapeQuotes(stub.getUser().getId()) + '\'';

        return mgr.runAxlSqlQuery(sql);
    }


    /**
     * Populates this instance with the attribute values it needs.
     */
    public void populate ()  throws UserException{
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());

        // The database is read only when the stub has not been preloaded. preLoad locks the stub
        // again, which is allowed because Java monitors are reentrant.
        synchronized(stub){
            if(!stub.isSupervisorPreloaded()) {
                AXLSQLQueryResult result = readData(stub, mgr);
                preLoad(stub, result, 0);
            }
        }
    }

    /**
     * Preload supervisor
     */

    public static void preLoad (CCMUserStubImpl stub, AXLSQLQueryResult result, int row) {
        synchronized(stub){
            // A null value counts as not a supervisor. Only a first character of 't' or 'T' counts
            // as true.
            String statusStr = CCMUserManagerImpl.conditionalGetResult(
                result, row, "issupervisor");
            boolean status = false;  // default is false

            if(statusStr != null) {
                char statusChar = statusStr.charAt(0);
                status =  ( statusChar == 't'
                    || statusChar == 'T' ? true : false);
            }
            stub.preloadSupervisor(status);
        }
    }

    /*
     * Tests whether the CRS Supervisor capability exists for the specified CCMUserStubImpl.
     *
     * @param stub  The stub for which to test the CRS Supervisor capability.
     * @return boolean  <b>true</b> - The CRS Supervisor capability exists. <br>
     *                  <b>false</b> - The CRS Supervisor capability doesn't exists.
     * @throws UserException
     */

    public static boolean exists (CCMUserStubImpl stub, CCMUserManagerImpl mgr)
							throws UserException {
        synchronized(stub){
            // After the first read, the value cached on the stub is returned without querying
            // again.
            if(!stub.isSupervisorPreloaded()) {  //has never read
                AXLSQLQueryResult result = readData(stub, mgr);
                preLoad(stub, result, 0);
            }
            return (stub.isSupervisor());     //has been read -- use value
        }
    }


    /**
     * Refreshes this capability instance from the back end.
     */
    protected void refresh0 ()  throws UserException {

        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub){
            // Refresh always re-reads from the database, replacing any value preloaded on the
            // stub.
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            if(!stub.isSupervisor()) {
                throw new CapabilityNotFoundException("User is not a supervisor: "
                    + getUser().getId());
	    }
        }

    }


    /**
     * Tests to see if the CRS Supervisor capability exists for the specified CCMUserStubImpl, and
     * removes it if it does. Returns <b>true</b> if the CRS Supervisor capability for the
     * user already existed and was removed, and <b>false</b> if it did not already
     * exist and thus wasn't removed.
     * @param stub  The user stub.
     * @param mgr   The user manager.
     * @return boolean   <b>true</b> - The supervisor capability exists and was removed. <br>
     *                   <b>false</b> - The supervisor capability did not exist.
     */
    public static boolean remove (CCMUserStubImpl stub, CCMUserManagerImpl mgr) throws UserException {
        synchronized (stub) {

            // The row is re-read before deciding, so a stale stub value cannot skip or repeat the
            // update.
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);

            if(!stub.isSupervisor()) {
                return false;         //user is not a supervisor
            }

            String sql = "UPDATE crsuserclusterspecific SET issupervisor = 'f'"
                + " WHERE clustername = '" + mgr.getClusterName() + '\'' +
                    " AND fkenduser = '" + stub.getPkid() + '\'';
            int rowsUpdated = mgr.runAxlSqlUpdate(sql);

            // The stub is reset even if no row changed, so it matches the 'f' just written. The
            // return value still reports whether any row was updated.
            stub.preloadSupervisor(false); //reset supervisor in the stub because it's been changed

            return (rowsUpdated > 0);
       }
    }

    /**
     * Adds Supervisor info to the CCMUserStubImpl and writes it to the back end.
     */

    public void add (CCMUserStubImpl stub) throws UserException {
        synchronized(stub){
            // The stub value must be set before writeData, because writeData takes the flag from
            // the stub.
            stub.preloadSupervisor(true);
            writeData(stub);
        }
    }

    /**
     * Commits this capability instance to the back end.
     */
    protected void commit0 ()  throws UserException {
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        synchronized(stub){
            // Commit writes nothing. It only confirms that the database still marks the user as a
            // supervisor.
            AXLSQLQueryResult result = readData(stub, mgr);
            preLoad(stub, result, 0);
            if(!stub.isSupervisor()) {   //doesn't exist
                throw new CapabilityNotFoundException("User is not an supervisor: "
                    + getUser().getId());
            }
	}
    }

    /**
     * Writes supervisor info to the table crsuserclusterspecific.
     */

    private void writeData (CCMUserStubImpl stub) throws UserException {
        char spv = (stub.isSupervisor()) ? 't' : 'f';

        // The row may not exist yet, so we do an update, and if no rows
        // are changed, an insert.
        String sql = "UPDATE crsuserclusterspecific SET "
            + "issupervisor = '" + spv + "'"
            + " WHERE  fkenduser = '" + stub.getPkid() + '\'' +
                " AND clustername = '" + mgr.getClusterName() + '\'';

        int rows = mgr.runAxlSqlUpdate(sql);
        // No row updated means this user has no row for this cluster yet, so one is inserted with
        // the same flag.
        if (rows == 0) {
           sql = "INSERT INTO crsuserclusterspecific (fkenduser, clustername, "
               + "issupervisor)  VALUES ('"
               + stub.getPkid() + "', '" + mgr.getClusterName()
               + "', '" + spv + "')";

           mgr.runAxlSqlUpdate(sql);

        }
    }

    /** Returns a String representation of this capability instance.
     * @return String representation of this capability instance.
     */
    public String paramString() {
        User user = getUser();
        // Without a user there is no stub to look up, so the state is shown as unknown.
        if (user == null) {
            return "supervisor=<unknown>";
        }
        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        return  "supervisor=" + stub.isSupervisor();
    }

}
