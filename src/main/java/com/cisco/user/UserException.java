package com.cisco.user;

/**
 * General failure of a user manager operation.
 */
public class UserException extends Exception {

    /**
     * Checked: callers must catch or declare it.
     */
    static final long serialVersionUID = 1L;

    public UserException() {
        super();
    }

    public UserException(String s) {
        super(s);
    }

    public UserException(String s, Throwable e) {
        super(s, e);
    }
}
