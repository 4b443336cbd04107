/*
 * Thrown when the user directory's server cannot be found; it is a UserIOException, an input or
 * output failure.
 */
package com.cisco.user;

/**
 * The user directory's server cannot be found.
 */
public class ServerNotAvailableException extends UserIOException {

    static final long serialVersionUID = 1L;

    public ServerNotAvailableException() {
        super();
    }

    public ServerNotAvailableException(String s) {
        super(s);
    }

    public ServerNotAvailableException(String s, Throwable e) {
        super(s, e);
    }
}
