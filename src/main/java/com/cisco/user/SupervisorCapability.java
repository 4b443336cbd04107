/*
 * Holds no data; a user having this capability is what marks them as a supervisor.
 */
package com.cisco.user;

/**
 * The user supervises agents.
 */
public abstract class SupervisorCapability extends Capability {

    private static final long serialVersionUID = 1L;

    protected SupervisorCapability(String type) {
        super(type);
    }
}
