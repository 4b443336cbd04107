package com.cisco.config;

/**
 * The stored configuration changed since it was read; getConfig gives the latest version when
 * the repository supplies it.
 */
public class ConfigMergeException extends ConfigException {

    /**
     * Null unless the thrower supplies the latest stored version through setConfig.
     */
    private Config config = null;

    private static final long serialVersionUID = 1L;

    public ConfigMergeException() {
        super();
    }

    public ConfigMergeException(String message) {
        super(message);
    }

    public ConfigMergeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigMergeException(Throwable cause) {
        super(cause);
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
