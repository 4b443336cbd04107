package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class UnknownHostAXLException extends AXLException {

    private static final long serialVersionUID = 1L;

    public UnknownHostAXLException() {
        super();
    }

    public UnknownHostAXLException(String message) {
        super(message);
    }

    public UnknownHostAXLException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownHostAXLException(Throwable cause) {
        super(cause);
    }
}
