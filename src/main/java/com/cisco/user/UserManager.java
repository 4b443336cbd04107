/*
 * Abstract base for a user directory backend, held in one static slot that getManager hands out to
 * this package. A subclass registers through setManager, which first passes it to
 * Manager.setManager and then returns a UserBridge through which it builds users around its own
 * stubs. destroy clears the slot only when this instance still holds it. Lookups by id, extension,
 * type or pattern, listeners, name grammars, system capabilities and user creation and deletion
 * are all left to the subclass.
 */
package com.cisco.user;

import com.cisco.grammar.Recognizable;
import com.cisco.manager.Manager;

/**
 * The user manager: reads users and their capabilities from a user
 * directory. The manager that registers last through {@link #setManager}
 * serves the static methods of {@link User}.
 */
public abstract class UserManager extends Manager {

    /**
     * Guarded by the lock on UserManager.class; null until a manager registers and again after the
     * registered manager is destroyed.
     */
    private static UserManager manager = null;

    protected UserManager() {
    }

    /**
     * Makes the given manager the one serving all users.
     *
     * @return the bridge through which the manager creates users
     */
    protected static UserBridge setManager(UserManager mgr) {
        // Manager.setManager runs before the slot is set and outside the class lock; each call
        // replaces the previous manager, so the last one registered is served.
        Manager.setManager(mgr);
        synchronized (UserManager.class) {
            manager = mgr;
        }
        // A new bridge on every call; its package-private constructor means only this package can
        // make one.
        return new UserBridge();
    }

    static UserManager getManager() {
        synchronized (UserManager.class) {
            // Fails with IllegalStateException rather than returning null, so callers never need a
            // null check.
            if (manager == null) {
                throw new IllegalStateException("no user manager");
            }
            return manager;
        }
    }

    protected void destroy() {
        synchronized (UserManager.class) {
            // The identity check stops an older, already replaced manager from clearing the slot
            // of its successor.
            if (manager == this) {
                manager = null;
            }
        }
        super.destroy();
    }

    /**
     * @return a new stub for the user, authenticated or not
     */
    public abstract UserStub defineStub(User user, boolean authenticated) throws UserException;

    public abstract User getSystemUser();

    public abstract UserIterator getUsers() throws UserException;

    /**
     * @return the users that have the capability
     */
    public abstract UserIterator getUsers(Class capabilityClass) throws UserException;

    public abstract UserIterator getUsersByPattern(String pattern) throws UserException;

    public abstract UserIterator getUsersByType(String type) throws UserException;

    public abstract UserIterator getUsersByExtension(String extension) throws UserException;

    public abstract UserIterator getAgentsByExtension(String extension) throws UserException;

    public abstract User getUserById(String id) throws UserException;

    public abstract User getUserById(String id, boolean ignoreCase) throws UserException;

    public abstract User getUserById(String id, boolean ignoreCase, boolean checkLocallyFirst)
        throws UserException;

    public abstract User getUserByExtension(String extension) throws UserException;

    public abstract User getAgentByExtension(String extension) throws UserException;

    public abstract void generateNameGrammars();

    public abstract Recognizable getNameGrammar() throws NameGrammarNotSupportedException;

    public abstract Recognizable getNameGrammar(Class capabilityClass)
        throws NameGrammarNotSupportedException;

    public abstract Recognizable getNameGrammar(String type) throws NameGrammarNotSupportedException;

    public abstract Capability createSystemCapability(Class capabilityClass) throws UserException;

    public abstract Capability createSystemCapability(String type) throws UserException;

    public abstract User createUser(String id, AuthenticationCapability ac) throws UserException;

    public abstract void deleteUser(String id) throws UserException;

    public abstract void addListener(UserListener l);

    public abstract void addListener(UserListener l, User user);

    public abstract boolean removeListener(UserListener l);

    public abstract boolean removeListener(UserListener l, User user);
}
