package com.cisco.node;

/**
 * Thrown when an operation on the services of the node fails.
 */
public class NodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public NodeException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause for stack traces.
     */
    public NodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
