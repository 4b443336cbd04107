/*
 * Checked UserException for an authentication that succeeded on an expired credential; catching
 * UserException also catches it, and each constructor passes message and cause straight up.
 */
package com.cisco.user;

/**
 * Authentication succeeded but the credential has expired.
 */
public class UserAuthExpiredSuccessException extends UserException {

    static final long serialVersionUID = 1L;

    public UserAuthExpiredSuccessException() {
        super();
    }

    public UserAuthExpiredSuccessException(String s) {
        super(s);
    }

    public UserAuthExpiredSuccessException(String s, Throwable e) {
        super(s, e);
    }
}
