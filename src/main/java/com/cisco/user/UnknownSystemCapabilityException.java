package com.cisco.user;

/**
 * No system capability has the given class or type.
 */
public class UnknownSystemCapabilityException extends UserException {

    /**
     * Extends UserException directly, so UserIOException handlers do not catch it.
     */
    static final long serialVersionUID = 1L;

    public UnknownSystemCapabilityException() {
        super();
    }

    public UnknownSystemCapabilityException(String s) {
        super(s);
    }

    public UnknownSystemCapabilityException(String s, Throwable e) {
        super(s, e);
    }
}
