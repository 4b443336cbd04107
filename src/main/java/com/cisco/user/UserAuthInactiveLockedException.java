/*
 * Checked UserException for authentication refused on an account locked for inactivity; catching
 * UserException also catches it, and each constructor passes message and cause straight up.
 */
package com.cisco.user;

/**
 * Authentication refused: the account was locked for inactivity.
 */
public class UserAuthInactiveLockedException extends UserException {

    static final long serialVersionUID = 1L;

    public UserAuthInactiveLockedException() {
        super();
    }

    public UserAuthInactiveLockedException(String s) {
        super(s);
    }

    public UserAuthInactiveLockedException(String s, Throwable e) {
        super(s, e);
    }
}
