/*
 * Records a named failure. The name is fixed at creation, while the failure code and its timestamp
 * in epoch milliseconds can be updated later. The integer codes cover stop requests, crashes,
 * termination and reasons a start was refused. The static toString(int) maps each code to a
 * readable reason, which getReason and the instance toString both use.
 */
package com.cisco.cluster.impl.base.failure;

import java.util.Date;

public class FailureElement {
    // for adding new code, be sure to also add to the toString
    public static final int STOPPED = 0;
    public static final int CLOSED = 1;

    public static final int CRASHED = 2;
    public static final int TERMINATED = 3;

    public static final int INVALID_NO_LICENSE = 4;
    public static final int INVALID_NOT_ENABLE = 5;
    public static final int INVALID_EX_ERROR = 6;
    public static final int INVALID_UNKNOWN = 7;

    private final String name;
    /**
     * Not checked against the constants above, so any int is stored.
     */
    private int code;
    private long time;

    /**
     * Package-private and always throws, so every instance must be given a name.
     */
    FailureElement() {
        throw new IllegalStateException("invalid constructor");
    }

    public FailureElement(String name, int code, long time) {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }
        this.name = name;
        this.code = code;
        this.time = time;
    }

    public final String getName() {
        return name;
    }

    public final int getCode() {
        return code;
    }

    public final String getReason() {
        return toString(getCode());
    }

    public final long getTime() {
        return time;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public String toString() {
        // Shows the stored milliseconds both as a raw number and as a date in the default time
        // zone.
        Date d = new Date(time);
        return "FailureElement: name=" + getName() + ", code=" + getCode() + " (" + toString(getCode()) + ")"
                + ", time=" + time
                + " <" + d.toString() + ">";
    }

    public final static String toString(int code) {
        switch (code) {
            case STOPPED:
                return "Stopped upon request from Cisco Unified CCX Administration";
            case CLOSED:
                return "Stopped upon request from Cisco Unified CCX Node Manager";
            case CRASHED:
                return "Crashed";
            case TERMINATED:
                return "Terminated because internal error";

            case INVALID_NO_LICENSE:
                return "Not started because it is not licensed";
            case INVALID_NOT_ENABLE:
                return "Not started because it is not enabled";
            case INVALID_EX_ERROR:
                return "Not started because it has excessive failures before";
            case INVALID_UNKNOWN:
                return "Not started because it is invalid due to unknown reason";
            // Unlisted codes still produce text rather than failing; for example, 9 gives "Unknown
            // code: 9".
            default:
                return "Unknown code: " + code;
        }
    }
}
