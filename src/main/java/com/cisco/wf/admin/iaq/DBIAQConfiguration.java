package com.cisco.wf.admin.iaq;

public class DBIAQConfiguration {

    public static DBIAQConfiguration getInstance() {
        return null;
    }

    /** Copies the agents of the database to the IAQ configuration. */
    public void synchAgentData() {
    }
}
