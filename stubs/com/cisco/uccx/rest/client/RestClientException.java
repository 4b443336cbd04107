package com.cisco.uccx.rest.client;

/**
 * Stand-in for the failure of a call to the reporting server's REST API, with the HTTP
 * status the server answered.
 */
public class RestClientException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public RestClientException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
