/*
 * A checked exception distinguishable from other ConfigException failures by its type alone; all
 * four constructors just forward their message and cause arguments to ConfigException.
 */
package com.cisco.config;

public class ConfigNotSupportedException extends ConfigException {

    private static final long serialVersionUID = 1L;

    public ConfigNotSupportedException() {
        super();
    }

    public ConfigNotSupportedException(String message) {
        super(message);
    }

    public ConfigNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigNotSupportedException(Throwable cause) {
        super(cause);
    }
}
