package com.cisco.nesla.agent;

/**
 * Stand-in for the smart licensing agent's notice that it took an entitlement request.
 */
public class EntitlementNotification {

    private final Entitlement entitlement;

    public EntitlementNotification(Entitlement entitlement) {
        this.entitlement = entitlement;
    }

    public String toString() {
        return "EntitlementNotification " + entitlement;
    }
}
