package com.cisco.database.replication;

public class IDSReplicationManager {

    public static boolean getInstance() {
        return false;
    }
}
