/*
 * Adds no state or behavior to ConfigException; each of its four constructors hands its message
 * and cause unchanged to the matching superclass constructor.
 */
package com.cisco.config;

public class ConfigIOException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigIOException() {
        super();
    }

    public ConfigIOException(String message) {
        super(message);
    }

    public ConfigIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigIOException(Throwable cause) {
        super(cause);
    }
}
