package com.cisco.config.axl;

/**
 * Stand-in for the class of the same name in another product (com.cisco.config.axl); only the members this
 * project calls.
 */
public class ResourceUnavailableAXLException extends AXLException {

    private static final long serialVersionUID = 1L;

    public ResourceUnavailableAXLException() {
        super();
    }

    public ResourceUnavailableAXLException(String message) {
        super(message);
    }

    public ResourceUnavailableAXLException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResourceUnavailableAXLException(Throwable cause) {
        super(cause);
    }
}
