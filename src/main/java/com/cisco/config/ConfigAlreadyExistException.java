/*
 * A ConfigException subtype that callers can catch apart from other configuration errors. Each
 * constructor passes its arguments to the parent unchanged.
 */
package com.cisco.config;

public class ConfigAlreadyExistException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigAlreadyExistException() {
        super();
    }

    public ConfigAlreadyExistException(String message) {
        super(message);
    }

    public ConfigAlreadyExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigAlreadyExistException(Throwable cause) {
        super(cause);
    }
}
