package com.cisco.avvid.customerresponse.hist;

/**
 * Stand-in for the class of the same name in another product (com.cisco.avvid.customerresponse.hist); only the members this
 * project calls.
 */
public class ScriptExecutionFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScriptExecutionFailedException() {
        super();
    }

    public ScriptExecutionFailedException(String message) {
        super(message);
    }

    public ScriptExecutionFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ScriptExecutionFailedException(Throwable cause) {
        super(cause);
    }
}
