package com.cisco.user;

import java.util.Iterator;

/**
 * The user manager's side of a {@link User}: authentication and capabilities
 * are carried out by the stub the manager gave the user.
 */
public interface UserStub {

    /**
     * @param credential the password or PIN
     * @param password true for a password, false for a PIN
     */
    void authenticate(String credential, boolean password) throws UserException;

    /**
     * The only query here that declares no UserException.
     */
    boolean isAuthenticated();

    /**
     * User links a returned capability to itself when it has no user yet; a null result passes
     * through.
     */
    Capability getCapability(Class capabilityClass) throws UserException;

    Capability getCapability(String type) throws UserException;

    Iterator getCapabilities() throws UserException;

    void addCapability(Capability capability) throws UserException;

    boolean removeCapability(Class capabilityClass) throws UserException;

    boolean removeCapability(String type) throws UserException;
}
