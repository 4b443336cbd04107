/*
 * Keeps the name of the user's computer on the network as one string, which is null until set.
 */
package com.cisco.user;

/**
 * The user's computer on the network.
 */
public abstract class NetworkCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private String pc = null;

    protected NetworkCapability(String type) {
        super(type);
    }

    public String getPC() {
        return pc;
    }

    public void setPC(String pc) {
        this.pc = pc;
    }
}
