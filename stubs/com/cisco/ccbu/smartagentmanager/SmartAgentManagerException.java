package com.cisco.ccbu.smartagentmanager;

/**
 * Stand-in for the smart agent manager's failure.
 */
public class SmartAgentManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public SmartAgentManagerException(String message) {
        super(message);
    }
}
