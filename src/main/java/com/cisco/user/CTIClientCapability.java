package com.cisco.user;

/**
 * The user may sign in to the CTI client.
 */
public abstract class CTIClientCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * No state of its own; having the capability is the whole permission.
     */
    protected CTIClientCapability(String type) {
        super(type);
    }
}
