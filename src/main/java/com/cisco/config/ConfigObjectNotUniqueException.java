/*
 * Holds no extra data beyond ConfigException, of which it is a checked subclass; its four
 * constructors pass any message and cause directly to the parent.
 */
package com.cisco.config;

public class ConfigObjectNotUniqueException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigObjectNotUniqueException() {
        super();
    }

    public ConfigObjectNotUniqueException(String message) {
        super(message);
    }

    public ConfigObjectNotUniqueException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigObjectNotUniqueException(Throwable cause) {
        super(cause);
    }
}
