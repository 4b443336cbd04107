package com.cisco.user;

/**
 * A user with the given id already exists.
 */
public class UserAlreadyExistException extends UserException {

    /**
     * Extends UserException directly, so UserIOException handlers do not catch it.
     */
    static final long serialVersionUID = 1L;

    public UserAlreadyExistException() {
        super();
    }

    public UserAlreadyExistException(String s) {
        super(s);
    }

    public UserAlreadyExistException(String s, Throwable e) {
        super(s, e);
    }
}
