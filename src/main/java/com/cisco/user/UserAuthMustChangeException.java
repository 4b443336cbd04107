/*
 * Checked UserException for authentication refused until the credential is changed; catching
 * UserException also catches it, and each constructor passes message and cause straight up.
 */
package com.cisco.user;

/**
 * Authentication refused: the credential must be changed first.
 */
public class UserAuthMustChangeException extends UserException {

    static final long serialVersionUID = 1L;

    public UserAuthMustChangeException() {
        super();
    }

    public UserAuthMustChangeException(String s) {
        super(s);
    }

    public UserAuthMustChangeException(String s, Throwable e) {
        super(s, e);
    }
}
