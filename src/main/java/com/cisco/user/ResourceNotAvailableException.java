package com.cisco.user;

/**
 * The user directory has no resource left to answer (throttling).
 */
public class ResourceNotAvailableException extends UserIOException {

    /**
     * A UserIOException, so handlers of directory I/O failures also catch it.
     */
    static final long serialVersionUID = 1L;

    public ResourceNotAvailableException() {
        super();
    }

    public ResourceNotAvailableException(String s) {
        super(s);
    }

    public ResourceNotAvailableException(String s, Throwable e) {
        super(s, e);
    }
}
