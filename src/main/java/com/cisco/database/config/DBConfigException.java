/*
 * A checked exception carrying a message, a cause or both; DSConfigProp throws it when a
 * datastore's configuration cannot be read or is not found.
 */
package com.cisco.database.config;

public class DBConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public DBConfigException() {
        super();
    }

    public DBConfigException(String message) {
        super(message);
    }

    public DBConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBConfigException(Throwable cause) {
        super(cause);
    }
}
