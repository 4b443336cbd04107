package com.cisco.user;

/**
 * No user has the given id or extension.
 */
public class UserNotFoundException extends UserException {

    /**
     * Distinct from UserNotUniqueException: no match here, more than one there.
     */
    static final long serialVersionUID = 1L;

    public UserNotFoundException() {
        super();
    }

    public UserNotFoundException(String s) {
        super(s);
    }

    public UserNotFoundException(String s, Throwable e) {
        super(s, e);
    }
}
