package com.cisco.ccbu.smartagentmanager.utils;

/**
 * Stand-in for the smart agent manager's constants: the outcome of an agent operation.
 */
public class Constants {

    public enum ResultType {
        SUCCESS, FAILURE
    }
}
