package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class AXLException extends Exception {

    private static final long serialVersionUID = 1L;

    public AXLException() {
        super();
    }

    public AXLException(String message) {
        super(message);
    }

    public AXLException(String message, Throwable cause) {
        super(message, cause);
    }

    public AXLException(Throwable cause) {
        super(cause);
    }
}
