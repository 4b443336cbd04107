package com.cisco.database.util;

/**
 * A database connection or access failure, as {@link com.cisco.database.DBException}.
 */
public class DBException extends com.cisco.database.DBException {

    private static final long serialVersionUID = 1L;

    /**
     * A subclass, so catching com.cisco.database.DBException also catches this one.
     */
    public DBException(String message) {
        super(message);
    }

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
