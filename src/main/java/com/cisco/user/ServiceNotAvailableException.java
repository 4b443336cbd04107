/*
 * Thrown when the user directory's service is disabled, even though its server may be reached.
 */
package com.cisco.user;

/**
 * The user directory's service is disabled.
 */
public class ServiceNotAvailableException extends UserIOException {

    static final long serialVersionUID = 1L;

    public ServiceNotAvailableException() {
        super();
    }

    public ServiceNotAvailableException(String s) {
        super(s);
    }

    public ServiceNotAvailableException(String s, Throwable e) {
        super(s, e);
    }
}
