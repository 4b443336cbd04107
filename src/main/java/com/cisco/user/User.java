package com.cisco.user;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A user of the system, as kept by the user manager. What a user can do is
 * given by its capabilities.
 */
public final class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String type;
    /**
     * Not serialized: a deserialized user starts with no stub and gets a new one on first use.
     */
    private transient UserStub stub;

    User(String id, String type, UserStub stub) {
        // equals and hashCode use the id, so it must not be null; the type may be.
        if (id == null) {
            throw new IllegalArgumentException("invalid null user id");
        }
        this.id = id;
        this.type = type;
        this.stub = stub;
    }

    /**
     * Synchronized so that concurrent first calls define one stub, not several. A stub defined
     * here is never authenticated, so authentication does not survive serialization.
     */
    synchronized UserStub getStub() {
        if (stub == null) {
            try {
                stub = UserManager.getManager().defineStub(this, false);
            } catch (UserException e) {
                // Rethrown unchecked because callers such as isAuthenticated declare no checked
                // exception.
                throw new IllegalStateException("no stub for user " + id + ": " + e.getMessage());
            }
        }
        return stub;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * @param credential the password or PIN
     * @param password true for a password, false for a PIN
     */
    public void authenticate(String credential, boolean password) throws UserException {
        getStub().authenticate(credential, password);
    }

    public boolean isAuthenticated() {
        return getStub().isAuthenticated();
    }

    public Capability getCapability(Class capabilityClass) throws UserException {
        return link(getStub().getCapability(capabilityClass));
    }

    public Capability getCapability(String type) throws UserException {
        return link(getStub().getCapability(type));
    }

    private Capability link(Capability cap) {
        // A capability already tied to a user keeps that user.
        if (cap != null && cap.getUser() == null) {
            cap.setUser(this);
        }
        return cap;
    }

    public Iterator getCapabilities() throws UserException {
        return getStub().getCapabilities();
    }

    public void addCapability(Capability capability) throws UserException {
        getStub().addCapability(capability);
    }

    public boolean removeCapability(Class capabilityClass) throws UserException {
        return getStub().removeCapability(capabilityClass);
    }

    public boolean removeCapability(String type) throws UserException {
        return getStub().removeCapability(type);
    }

    /**
     * The user manager checks who calls: this method must call it directly.
     */
    public static User getSystemUser() {
        return UserManager.getManager().getSystemUser();
    }

    /**
     * The user manager may check who calls: this method must call it directly.
     */
    public static User getUserById(String id) throws UserException {
        return UserManager.getManager().getUserById(id);
    }

    public static UserIterator getUsers() throws UserException {
        return UserManager.getManager().getUsers();
    }

    /**
     * Users are equal by id alone; type and stub are ignored.
     */
    public boolean equals(Object o) {
        return (o instanceof User) && id.equals(((User) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return "User[" + id + ',' + type + ']';
    }
}
