package com.cisco.avvid.serviceability.hr;

/**
 * Stand-in for the class of the same name in another product (com.cisco.avvid.serviceability.hr); only the members this
 * project calls.
 */
public class HrException extends Exception {

    private static final long serialVersionUID = 1L;

    public HrException() {
        super();
    }

    public HrException(String message) {
        super(message);
    }

    public HrException(String message, Throwable cause) {
        super(message, cause);
    }

    public HrException(Throwable cause) {
        super(cause);
    }
}
