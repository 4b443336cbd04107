/*
 * A checked ConfigException subclass with no fields or methods of its own; its four constructors
 * only forward the message and cause to ConfigException.
 */
package com.cisco.config;

public class ConfigMissingKeyException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigMissingKeyException() {
        super();
    }

    public ConfigMissingKeyException(String message) {
        super(message);
    }

    public ConfigMissingKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigMissingKeyException(Throwable cause) {
        super(cause);
    }
}
