package com.cisco.manager;

/**
 * Thrown when a manager can't be created, initialized or started.
 */
public class ManagerException extends Exception {

    /**
     * Kept fixed so serialized exceptions stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public ManagerException() {
        super();
    }

    public ManagerException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure so the report shows its cause.
     */
    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public ManagerException(Throwable cause) {
        super(cause);
    }
}
