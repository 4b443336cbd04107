/*
 * Answers whether replication is set up from a private flag that nothing in this class assigns, so
 * it reads false; the four commands take their arguments and do nothing.
 */
package com.cisco.database.replication;

public class ReplicationManager {

    private boolean replicationSetup;

    public boolean isReplicationSetup() {
        return replicationSetup;
    }

    public void enable(String arg0, String arg1, String[] arg2) {

    }

    public void disable(String arg0, String arg1, String[] arg2) {

    }

    public void switchPublisher(String arg0, String arg1, String arg2, String[] arg3) {

    }

    public void doRestartReplication() {

    }
}
