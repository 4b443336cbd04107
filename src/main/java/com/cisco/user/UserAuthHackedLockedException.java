package com.cisco.user;

/**
 * Authentication refused: the account was locked after too many failed attempts.
 */
public class UserAuthHackedLockedException extends UserException {

    /**
     * Catch this before UserException to tell a lock after failed attempts apart.
     */
    static final long serialVersionUID = 1L;

    public UserAuthHackedLockedException() {
        super();
    }

    public UserAuthHackedLockedException(String s) {
        super(s);
    }

    public UserAuthHackedLockedException(String s, Throwable e) {
        super(s, e);
    }
}
