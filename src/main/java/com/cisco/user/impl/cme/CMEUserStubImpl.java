package com.cisco.user.impl.cme;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.Capability;
import com.cisco.user.CapabilityNotFoundException;
import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserStub;
import com.cisco.util.Collections;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The UserStub implementation for CRS/CME.
 *
 * The underlying UserConfig object of a UserStub of this type, can be updated
 * concurrently by the saveUser methods of the UserManager and capabilities. So
 * it is the responsibility of the method to obtain a lock on the UserConfig.
 */
class CMEUserStubImpl implements UserStub, com.cisco.user.impl.Mnemonics, LogLevels {

    /**
     * Passed as the user type whenever a User is created for this stub.
     */
    static final String USER_TYPE = "CRS User";

    // The User instance is created separately by the UserManager and set here
    private User user = null;
    private UserConfig userConfig = null;
    /**
     * Identity-keyed, so keys match only by reference, not equals; access is wrapped as
     * synchronized.
     */
    private final Map spokenNamesMap =
         Collections.synchronizedMap(new IdentityHashMap(3));
    private CMEUserManagerImpl mgr = null;
    private Log log = null;
    private boolean authenticated = false;

    private CMEUserStubImpl() {
    }

    public CMEUserStubImpl(UserConfig userConfig) {

        mgr = CMEUserManagerImpl.getInstance();
        log = mgr.getLog();

        this.userConfig = userConfig;
    }

    /**
     * This method should be called internally whenever the stub is
     * authenticated.
     *
     * @param authenticate whether the stub is authenticated.
     */
    void setAuthenticated(boolean authenticate) {

        this.authenticated = authenticate;
    }

    /**
     * Called by the UserManager at the creation of a new user.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public Map getSpokenNameMap() {
        return spokenNamesMap;
    }

    /**
     * Tells whether this stub has already been authenticated.
     *
     * @return true if internally the application is already authenticated;
     * otherwise false.
     */
    public boolean isAuthenticated() {

        // user is dereferenced only when authenticated, which assumes setUser was called before
        // authentication.
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.isAuthenticated() is "
                + authenticated
                + ((authenticated) ? (" for UserId: " + user.getId()) : "."));
        }

        return authenticated;
    }

    public void authenticate(String credential, boolean password)
        throws UserException {

        // encode the credential and compare it with the stored password or PIN
        if (log.isEnabled(DEBUG)) {
            log
                .debug("Entered: CMEUserStubImpl.authenticate with password flag = "
                    + password
                    + ",so authenticating with "
                    + ((password) ? " password." : "PIN."));
        }

        // Cleared first so a failed check or an exception from the config leaves the stub
        // unauthenticated.
        this.authenticated = false;

        if (password) {

            this.authenticated =
                userConfig.authenticatePassword(CMEUserManagerImpl
                    .getInstance().getEncoded(credential));
        } else {

            this.authenticated =
                userConfig.authenticatePIN(CMEUserManagerImpl.getInstance()
                    .getEncoded(credential));
        }

        if (!authenticated) {
            // A failed check throws the unchecked SecurityException, not UserException, so callers
            // of authenticate must catch it separately.
            throw new SecurityException(
                "Cannot authenticate user.");
        }
    }

    /**
     * Gets a capability of the specified implementation class for the stub user.
     *
     * @return An object holding properties of a capability.
     *
     * @throws CapabilityNotFoundException if the requested capability is not
     * found for the user or unimplemented in system.
     * @throws UserException if any other exception occuring during the method
     * execution.
     */
    public Capability getCapability(Class clazz)
        throws UserException {

        // user.getId() is called while logging, so debug logging fails with a null user before
        // setUser.
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.getCapability(" + clazz
                + "), UserId: " + user.getId());
        }

        // Obtain implementing class for capability
        Class implClazz =
            (Class) CMEUserManagerImpl.getCapabilityClass2ImplMap().get(clazz);

        if (implClazz == null) {
            throw new CapabilityNotFoundException(
                "Not a known capability class to get: " + clazz);
        }

        Capability cap = null;

        try {
            // Method should be public
            Method get = implClazz.getMethod("get",
                getClass());
            cap = (Capability) get.invoke(null, this);
        } catch(InvocationTargetException ex) {
          Throwable th = ex.getCause();
          // A UserException from the capability is passed on unchanged; any other cause is logged
          // and wrapped.
          if (th instanceof UserException) throw (UserException)th;
          else {
            log.log("UNEXPECTED_EXCEPTION", new Object[] { th });

            throw new UserException(
                "Unexpected exception: ", th);
          }
        } catch (Exception ex) {

            log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });

            throw new UserException(
                "Unexpected exception: ", ex);

        } catch (ExceptionInInitializerError ex) {

            log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });
            throw new UserException(
                "Unexpected exception: ", ex);
        }

        // Binds the new capability to this stub's user before it is returned.
        mgr.getBridge().setUser(cap, user);

        return cap;
    }

    public Capability getCapability(String type)
        throws UserException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.getCapability(" + type
                + "), UserId: " + user.getId());
        }

        Class clazz = (Class) CMEUserManagerImpl
            .getCapabilityType2ClassMap().get(type);

        if (clazz == null) {
            throw new CapabilityNotFoundException(
                "No capability for type: " + type);
        }
        return (getCapability(clazz));
    }

    public Iterator getCapabilities()
        throws UserException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.getCapabilities(), UserId: "
                + user.getId());
        }

        List capList = new ArrayList(CMEUserManagerImpl
            .getCapabilityClass2ImplMap().size());

        Iterator classes = CMEUserManagerImpl
            .getCapabilityClass2ImplMap().keySet().iterator();

        Capability cap = null;

        // A capability class whose get throws CapabilityNotFoundException is left out; any other
        // UserException stops the whole listing.
        while (classes.hasNext()) {

            Class capClass = (Class) classes.next();

            try {
                cap = getCapability(capClass);
                capList.add(cap);
            }
	    catch (CapabilityNotFoundException e){
            }
        }

        return capList.iterator();
    }

    public void addCapability(Capability cap) throws UserException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.addCapability(" + cap
                + "), UserId: " + user.getId());
        }

        // Only DynamicCapability instances can be added; anything else throws SecurityException.
        if (cap instanceof DynamicCapability) {

            DynamicCapability dcap = (DynamicCapability) cap;
            dcap.add(this);

        } else {

            throw new SecurityException("Cannot add capability: " + cap);
        }

    }

    public boolean removeCapability(Class clazz)
        throws UserException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.removeCapability(" + clazz
                + "), UserId: " + user.getId());
        }

        // Obtain implementing class for capability
        Class implClazz =
            (Class) CMEUserManagerImpl.getCapabilityClass2ImplMap().get(
                clazz);

        if (implClazz == null) {
            throw new CapabilityNotFoundException(
                "Not a known capability class to remove: "
                + clazz);
        }

        // Static capabilities cannot be removed at runtime; this check comes before any reflective
        // call.
        if (!(DynamicCapability.class.isAssignableFrom(implClazz))) {
            throw new SecurityException(
                "Cannot remove capability: " + clazz);
        }

        try {
            // Method should be public
            Method remove = implClazz.getMethod("remove",
                getClass());
            // The static remove must return Boolean; a null result makes the unboxing throw, which
            // the catch below reports as a UserException.
            Boolean result = (Boolean) remove.invoke(null, this);
            return result.booleanValue();

        } catch(InvocationTargetException ex) {
          Throwable th = ex.getCause();
          if (th instanceof UserException) throw (UserException)th;
          else {
            log.log("UNEXPECTED_EXCEPTION", new Object[] { th });

            throw new UserException(
                "Unexpected exception: ", th);
          }
        } catch (Exception ex) {

            log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });

            throw new UserException(
                "Unexpected exception: ", ex);

        } catch (ExceptionInInitializerError ex) {

            log.log("UNEXPECTED_EXCEPTION", new Object[] { ex });
            throw new UserException(
                "Unexpected exception: ", ex);
        }
    }

    public boolean removeCapability(String type)
        throws UserException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserStubImpl.removeCapability(" + type
                + "), UserId: " + user.getId());
        }

        Class clazz = (Class) CMEUserManagerImpl
            .getCapabilityType2ClassMap().get(type);

        if (clazz == null) {
            throw new CapabilityNotFoundException(
                "No capability for type: " + type);
        }
        return (removeCapability(clazz));
    }
}
