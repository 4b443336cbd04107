/*
 * Another checked ConfigException subtype with nothing added: each of its four constructors
 * forwards the optional message and cause straight to ConfigException.
 */
package com.cisco.config;

public class ConfigNotFoundException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigNotFoundException() {
        super();
    }

    public ConfigNotFoundException(String message) {
        super(message);
    }

    public ConfigNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigNotFoundException(Throwable cause) {
        super(cause);
    }
}
