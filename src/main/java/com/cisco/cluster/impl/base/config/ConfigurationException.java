package com.cisco.cluster.impl.base.config;

/**
 * Thrown when a configuration file can not be read or lacks a key.
 */
public class ConfigurationException extends Exception {

    /**
     * Fixed serial version so serialized instances stay compatible while the class's fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
