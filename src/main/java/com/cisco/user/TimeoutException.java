package com.cisco.user;

/**
 * The user directory did not answer in time.
 */
public class TimeoutException extends UserIOException {

    /**
     * Caught by any handler of UserIOException or UserException.
     */
    static final long serialVersionUID = 1L;

    public TimeoutException() {
        super();
    }

    public TimeoutException(String s) {
        super(s);
    }

    public TimeoutException(String s, Throwable e) {
        super(s, e);
    }
}
