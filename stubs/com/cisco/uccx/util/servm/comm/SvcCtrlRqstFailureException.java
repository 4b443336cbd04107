package com.cisco.uccx.util.servm.comm;

/**
 * Stand-in for the failure of a request to the platform service manager.
 */
public class SvcCtrlRqstFailureException extends Exception {

    private static final long serialVersionUID = 1L;

    public SvcCtrlRqstFailureException(String message) {
        super(message);
    }
}
