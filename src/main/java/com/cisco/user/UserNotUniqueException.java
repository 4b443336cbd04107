package com.cisco.user;

/**
 * More than one user matches where one was expected.
 */
public class UserNotUniqueException extends UserException {

    /**
     * Catch apart from UserNotFoundException to tell several matches from none.
     */
    static final long serialVersionUID = 1L;

    public UserNotUniqueException() {
        super();
    }

    public UserNotUniqueException(String s) {
        super(s);
    }

    public UserNotUniqueException(String s, Throwable e) {
        super(s, e);
    }
}
