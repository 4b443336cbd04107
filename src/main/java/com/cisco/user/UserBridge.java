package com.cisco.user;

/**
 * Handed to the user manager by {@link UserManager#setManager}: creates
 * users on stubs, gives the stub of a user and links capabilities to users.
 */
public final class UserBridge {

    /**
     * Only code in this package can create a bridge; setManager gives one to each manager it
     * registers.
     */
    UserBridge() {
    }

    public User newInstance(String id, String type, UserStub stub) {
        return new User(id, type, stub);
    }

    public UserStub getStub(User user) {
        return user.getStub();
    }

    public void setUser(Capability capability, User user) {
        capability.setUser(user);
    }
}
