/*
 * Thrown when the user directory refuses the manager's own credentials; as a UserIOException it is
 * an input or output failure.
 */
package com.cisco.user;

/**
 * The user directory refused the manager's own credentials.
 */
public class AuthenticationFailedException extends UserIOException {

    static final long serialVersionUID = 1L;

    public AuthenticationFailedException() {
        super();
    }

    public AuthenticationFailedException(String s) {
        super(s);
    }

    public AuthenticationFailedException(String s, Throwable e) {
        super(s, e);
    }
}
