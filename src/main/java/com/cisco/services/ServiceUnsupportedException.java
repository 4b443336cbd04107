package com.cisco.services;

/**
 * Thrown when the engine doesn't offer the service asked for.
 */
public class ServiceUnsupportedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers of getRootRegistry and getWebServices need not catch it.
     */
    public ServiceUnsupportedException(String message) {
        super(message);
    }
}
