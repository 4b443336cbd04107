/*
 * Checked exception that RMIDBPurgeClient.main throws when the remote purge call cannot be made.
 */
package com.cisco.dbpurge.impl.client;

public class RMIInvocationFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public RMIInvocationFailedException () {

    }

    public RMIInvocationFailedException(String message) {
        super(message);
    }
}
