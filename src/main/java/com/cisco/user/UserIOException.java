package com.cisco.user;

/**
 * The user directory could not be read or written.
 */
public class UserIOException extends UserException {

    /**
     * Parent of TimeoutException; catch that first to treat timeouts apart.
     */
    static final long serialVersionUID = 1L;

    public UserIOException() {
        super();
    }

    public UserIOException(String s) {
        super(s);
    }

    public UserIOException(String s, Throwable e) {
        super(s, e);
    }
}
