package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class ServiceDisabledAXLException extends AXLException {

    private static final long serialVersionUID = 1L;

    public ServiceDisabledAXLException() {
        super();
    }

    public ServiceDisabledAXLException(String message) {
        super(message);
    }

    public ServiceDisabledAXLException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceDisabledAXLException(Throwable cause) {
        super(cause);
    }
}
