package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class InvalidUserAXLException extends AXLException {

    private static final long serialVersionUID = 1L;

    public InvalidUserAXLException() {
        super();
    }

    public InvalidUserAXLException(String message) {
        super(message);
    }

    public InvalidUserAXLException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidUserAXLException(Throwable cause) {
        super(cause);
    }
}
