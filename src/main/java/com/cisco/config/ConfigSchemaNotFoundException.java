/*
 * Signals that no config schema could be found; MutableConfigQuery's class-based constructor
 * declares it. Each constructor passes its message and cause straight to ConfigException.
 */
package com.cisco.config;

public class ConfigSchemaNotFoundException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigSchemaNotFoundException() {
        super();
    }

    public ConfigSchemaNotFoundException(String message) {
        super(message);
    }

    public ConfigSchemaNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigSchemaNotFoundException(Throwable cause) {
        super(cause);
    }
}
