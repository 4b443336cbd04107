package com.cisco.nesla.agent;

import java.util.Date;

/**
 * Stand-in for the smart licensing agent's report on itself. The agent stand-in is never
 * registered: the product stays unidentified, with no reservation, and grants no evaluation: its
 * evaluation period is over from the start, as a licence server that always refuses.
 */
public class TestInfo {

    /** The licensing states of the agent. */
    public enum State {
        UNCONFIGURED, TRANSIENT, UNIDENTIFIED, REGISTERED, AUTHORIZED, OUT_OF_COMPLIANCE,
        AUTHORIZED_EXPIRED, NOT_AUTHORIZED
    }

    /** The licence reservation states of the agent. */
    public enum PlrStatus {
        NONE, IN_PROGRESS, SPECIFIC, UNIVERSAL
    }

    private final boolean enabled;

    private final Date started;

    public TestInfo(boolean enabled, Date started) {
        this.enabled = enabled;
        this.started = started;
    }

    public State getCurrentState() {
        return State.UNIDENTIFIED;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getEvaluationPeriodRemaining() {
        return 0L;
    }

    public Date getEvaluationExpiredAt() {
        return started;
    }

    public String getProductInstanceID() {
        return "";
    }

    public String getSmartAccountName() {
        return "";
    }

    public String getVirtualAccountName() {
        return "";
    }

    public boolean isAllowRestricted() {
        return false;
    }

    public Date getRegistrationExpire() {
        return new Date(0L);
    }

    public Date getRegistrationLastRenew() {
        return new Date(0L);
    }

    public Date getRegistrationNextRenew() {
        return new Date(0L);
    }

    public boolean isRegistrationFailed() {
        return true;
    }

    public String getRegistrationFailedReason() {
        return "The product instance is not registered";
    }

    public boolean isAuthorizationFailed() {
        return true;
    }

    public String getAuthorizationFailedReason() {
        return "The product instance is not registered";
    }

    public Date getAuthorizationLast() {
        return new Date(0L);
    }

    public Date getAuthorizationNext() {
        return new Date(0L);
    }

    public Date getAuthorizationExpiredAt() {
        return new Date(0L);
    }

    public Date getAuthorizationDeadline() {
        return new Date(0L);
    }

    public boolean isPlrEnabled() {
        return false;
    }

    public PlrStatus getPlrStatus() {
        return PlrStatus.NONE;
    }

    public Date getPlrInProgressStartTime() {
        return null;
    }

    public String getPlrReturnCode() {
        return null;
    }
}
