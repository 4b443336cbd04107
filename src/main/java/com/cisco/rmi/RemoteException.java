package com.cisco.rmi;

/**
 * A remote call that failed, with its cause.
 */
public class RemoteException extends java.rmi.RemoteException {

    private static final long serialVersionUID = 1L;

    public RemoteException(String message) {
        super(message);
    }

    /**
     * The cause is kept in java.rmi.RemoteException, which also reports it in getMessage.
     */
    public RemoteException(String message, Throwable cause) {
        super(message, cause);
    }
}
