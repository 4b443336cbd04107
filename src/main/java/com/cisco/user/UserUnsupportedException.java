package com.cisco.user;

/**
 * The operation is not supported by this user manager or user.
 */
public class UserUnsupportedException extends UserException {

    /**
     * Extends UserException directly, so UserIOException handlers do not catch it.
     */
    static final long serialVersionUID = 1L;

    public UserUnsupportedException() {
        super();
    }

    public UserUnsupportedException(String s) {
        super(s);
    }

    public UserUnsupportedException(String s, Throwable e) {
        super(s, e);
    }
}
