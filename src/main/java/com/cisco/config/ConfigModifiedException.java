/*
 * Declares a distinct checked ConfigException type that callers can catch separately; the four
 * constructors simply pass message and cause on to the superclass.
 */
package com.cisco.config;

public class ConfigModifiedException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigModifiedException() {
        super();
    }

    public ConfigModifiedException(String message) {
        super(message);
    }

    public ConfigModifiedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigModifiedException(Throwable cause) {
        super(cause);
    }
}
