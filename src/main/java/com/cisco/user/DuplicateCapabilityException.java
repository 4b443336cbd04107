package com.cisco.user;

/**
 * The user already has the capability being added.
 */
public class DuplicateCapabilityException extends UserException {

    /**
     * Extends UserException, not UserIOException: the add is refused, not a directory I/O failure.
     */
    static final long serialVersionUID = 1L;

    public DuplicateCapabilityException() {
        super();
    }

    public DuplicateCapabilityException(String s) {
        super(s);
    }

    public DuplicateCapabilityException(String s, Throwable e) {
        super(s, e);
    }
}
