package com.cisco.nesla.agent;

/**
 * Stand-in for the smart licensing agent's failure.
 */
public class SmartAgentException extends Exception {

    private static final long serialVersionUID = 1L;

    public SmartAgentException(String message) {
        super(message);
    }
}
