/*
 * Holds a contact-centre agent's extension and last logon time, both plain values kept until set.
 * Reading and writing them to the user directory is left to the subclass.
 */
package com.cisco.user;

/**
 * The user is a contact-centre agent.
 */
public abstract class AgentCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private String extension = null;
    /**
     * Stays 0 until set; the code gives no unit for it.
     */
    private long lastLogon = 0;

    protected AgentCapability(String type) {
        super(type);
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getLastLogon() {
        return lastLogon;
    }

    public void setLastLogon(long lastLogon) {
        this.lastLogon = lastLogon;
    }
}
