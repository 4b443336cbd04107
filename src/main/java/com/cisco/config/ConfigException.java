package com.cisco.config;

/**
 * A configuration could not be read, written or found. It is checked: the generated RMI stubs
 * of the config manager catch it apart from RuntimeException.
 */
public class ConfigException extends Exception {

    /**
     * Keep this value unchanged, or instances serialized by one side of an RMI call cannot be read
     * by the other.
     */
    private static final long serialVersionUID = 1L;

    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }

    /**
     * The cause keeps the underlying failure visible when it is wrapped into this checked type.
     */
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
