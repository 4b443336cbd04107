package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class TimeoutAXLException extends AXLException {

    private static final long serialVersionUID = 1L;

    public TimeoutAXLException() {
        super();
    }

    public TimeoutAXLException(String message) {
        super(message);
    }

    public TimeoutAXLException(String message, Throwable cause) {
        super(message, cause);
    }

    public TimeoutAXLException(Throwable cause) {
        super(cause);
    }
}
