package com.cisco.nesla.agent;

/**
 * Stand-in for the smart licensing agent's entitlement: a licence tag and the count requested for
 * it, with the enforcement the agent gives it.
 */
public class Entitlement {

    /** The enforcement the agent gives a requested entitlement. */
    public enum EnforceMode {
        InCompliance, OutOfCompliance, NotAuthorized, Waiting
    }

    private String entitlementTag;

    private String entitlementVersion;

    private int requestedCount;

    /** Requests of a product that isn't registered wait for an authorization that never comes. */
    private final EnforceMode enforceMode = EnforceMode.Waiting;

    private String displayName;

    private String description;

    public String getEntitlementTag() {
        return entitlementTag;
    }

    public void setEntitlementTag(String entitlementTag) {
        this.entitlementTag = entitlementTag;
    }

    public void setEntitlementVersion(String entitlementVersion) {
        this.entitlementVersion = entitlementVersion;
    }

    public int getRequestedCount() {
        return requestedCount;
    }

    public void setRequestedCount(int requestedCount) {
        this.requestedCount = requestedCount;
    }

    public EnforceMode getEnforceMode() {
        return enforceMode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /** The count reserved for the tag by a specific licence reservation: none here. */
    public int aggregatedSLRCount() {
        return 0;
    }

    public String toString() {
        return entitlementTag + "(" + requestedCount + ", " + enforceMode + ")";
    }
}
