package com.cisco.cluster;

/**
 * Thrown when a license can not be monitored by observers.
 */
public class MonitoringNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This is a checked exception, so callers of License.addObserver must catch or declare it.
     */
    public MonitoringNotSupportedException() {
        super();
    }

    public MonitoringNotSupportedException(String message) {
        super(message);
    }
}
