package com.cisco.nesla.agent;

/**
 * Stand-in for the smart licensing agent's notice about the product as a whole.
 */
public class GlobalNotification {

    private final String message;

    public GlobalNotification(String message) {
        this.message = message;
    }

    public String toString() {
        return "GlobalNotification " + message;
    }
}
