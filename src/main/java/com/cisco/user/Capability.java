package com.cisco.user;

import java.io.Serializable;

/**
 * A capability of a user (agent, supervisor, name, telephony...). The user
 * manager's subclass reads it with refresh() and writes it with commit().
 */
public abstract class Capability implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    /**
     * Transient, so a deserialized capability has no user until setUser runs again, and
     * paramString then shows an empty user.
     */
    private transient User user = null;

    protected Capability(String type) {
        this.type = type;
    }

    /**
     * @return the type of the capability, as named by its user manager
     */
    public String getType() {
        return type;
    }

    /**
     * @return the user the capability belongs to; null if none
     */
    public User getUser() {
        return user;
    }

    /**
     * Package-private, so only code in com.cisco.user attaches the user.
     */
    void setUser(User user) {
        this.user = user;
    }

    /**
     * Reads the capability again from the user directory.
     */
    public void refresh() throws UserException {
        // refresh0 and commit0 do nothing by default, so a subclass that does not override them
        // keeps its state in memory only.
        refresh0();
    }

    /**
     * Writes the capability to the user directory.
     */
    public void commit() throws UserException {
        commit0();
    }

    protected void refresh0() throws UserException {
    }

    protected void commit0() throws UserException {
    }

    /**
     * @return the state of the capability, for toString()
     */
    public String paramString() {
        return "type=" + type + ",user=" + ((user == null) ? "" : user.getId());
    }

    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }
}
