package com.cisco.user;

/**
 * The user does not have the capability asked for.
 */
public class CapabilityNotFoundException extends UserException {

    /**
     * Extends UserException directly, unlike the directory I/O failures.
     */
    static final long serialVersionUID = 1L;

    public CapabilityNotFoundException() {
        super();
    }

    public CapabilityNotFoundException(String s) {
        super(s);
    }

    public CapabilityNotFoundException(String s, Throwable e) {
        super(s, e);
    }
}
