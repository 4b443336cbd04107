package com.cisco.database.replication;

public class IDSReplicationManager {

    /**
     * Created at class load; getInstance always returns this one object.
     */
    private static final IDSReplicationManager instance = new IDSReplicationManager();

    public static IDSReplicationManager getInstance() {
        return instance;
    }

    /**
     * Removes this node's database from the replication of the cluster. The repository is one
     * database without replication servers, so there is none to remove.
     */
    public boolean deleteReplicationServers() {
        // Always reports success.
        return true;
    }
}
