package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class CCMAXLExecutionContext {

    private final long ioTimeout;

    public CCMAXLExecutionContext() {
        this(-1);
    }

    /**
     * @param ioTimeout the time an AXL call may take, in milliseconds
     */
    public CCMAXLExecutionContext(long ioTimeout) {
        this.ioTimeout = ioTimeout;
    }

    public long getIoTimeout() {
        return ioTimeout;
    }
}
