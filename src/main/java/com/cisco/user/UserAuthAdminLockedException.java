package com.cisco.user;

/**
 * Authentication refused: the account was locked by an administrator.
 */
public class UserAuthAdminLockedException extends UserException {

    /**
     * Catch this before UserException to tell an administrator lock from other failures.
     */
    static final long serialVersionUID = 1L;

    public UserAuthAdminLockedException() {
        super();
    }

    public UserAuthAdminLockedException(String s) {
        super(s);
    }

    public UserAuthAdminLockedException(String s, Throwable e) {
        super(s, e);
    }
}
