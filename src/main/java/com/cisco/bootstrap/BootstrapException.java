package com.cisco.bootstrap;

/**
 * Thrown when the bootstrap synchronization can not run.
 */
public class BootstrapException extends Exception {

    private static final long serialVersionUID = 1L;

    public BootstrapException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays with the exception.
     */
    public BootstrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
