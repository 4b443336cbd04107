/*
 * Thrown when authentication is refused because the credential has expired, not because it was
 * wrong.
 */
package com.cisco.user;

/**
 * Authentication refused: the credential has expired.
 */
public class UserAuthExpiredException extends UserException {

    static final long serialVersionUID = 1L;

    public UserAuthExpiredException() {
        super();
    }

    public UserAuthExpiredException(String s) {
        super(s);
    }

    public UserAuthExpiredException(String s, Throwable e) {
        super(s, e);
    }
}
