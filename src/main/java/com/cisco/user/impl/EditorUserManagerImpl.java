/*
 * Supplies a user manager for the editor, where nearly every lookup, name-grammar, capability,
 * creation and deletion call throws an unsupported exception. init registers this instance through
 * UserManager.setManager and keeps the returned bridge, which getSystemUser and getUserById later
 * use. init and start each recompute the manager state from two flags, so the expected order is
 * init, then start, with destroy moving the state to 5. getUserById builds stubs that are
 * authenticated only when the call stack shows User being called from
 * ManagerManagerImpl.ServicesImpl. Listener registration does nothing.
 */
package com.cisco.user.impl;

import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.user.AuthenticationCapability;
import com.cisco.user.Capability;
import com.cisco.user.NameGrammarNotSupportedException;
import com.cisco.user.User;
import com.cisco.user.UserBridge;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;
import com.cisco.user.UserListener;
import com.cisco.user.UserManager;
import com.cisco.user.UserStub;
import com.cisco.user.UserUnsupportedException;

import java.util.Iterator;

public class EditorUserManagerImpl
        extends UserManager
        implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

    /**
     * The process id is appended to the manager name in the ModuleStart and ModuleStop log entries
     * written by resetState(int).
     */
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    /* UserManager attributes */

    private final Log log;
    /**
     * constructing stays true until start() clears it, and setManagerFailed is set only when
     * registration throws; resetState derives the state from these two flags alone.
     */
    private boolean constructing = true, setManagerFailed = false;
    /**
     * Stays null until init registers successfully; getUserById dereferences it, so that method
     * needs a successful init first.
     */
    private UserBridge bridge;

    public EditorUserManagerImpl() {
        super();
        log = Log.getLog("USER_MGR");
        bridge = null;
    }

    protected void init(ManagerContainer container) throws ManagerException {
        try {
            // The bridge returned here is the only way this class creates user objects.
            bridge = UserManager.setManager(this);
        } catch (Exception e) {
            setManagerFailed = true;
            throw new ManagerException(
                "EditorUserManagerImpl.init() - ",
                    e);
        } finally {
            // This runs even when registration fails, so the state becomes 3 before the
            // ManagerException propagates; on success constructing is still true, which gives 1.
            resetState();
        }
    }

    protected void start() throws ManagerException {
        // Clearing the flag first lets resetState pick 2, unless registration already failed, in
        // which case the state stays 3.
        constructing = false;
        resetState();
    }

    /**
     * Jumps straight to 5, after which resetState(int) ignores every later request, so a repeated
     * init or start cannot change the state again.
     */
    @Override
    protected void destroy() {
        // shutdown
        this.resetState(5);
    }

    /**
     * A failed registration takes precedence over construction: with both flags true the result is
     * 3, not 1.
     */
    protected synchronized void resetState() {
        int old = getState();
        int newState = old;

        // 3 = out of service, 1 = initializing, 2 = in service
        if (setManagerFailed) {
            newState =  3;
        } else if (constructing) {
            newState = 1;
        } else {
            newState =  2;
        }
        this.resetState(newState);
    }

    /**
     * Once the old state is 5, nothing changes; from 4 only 5 is accepted. For example, old 4 with
     * new 2 returns early. An unchanged state skips both logging and setState.
     */
    private synchronized void resetState(int newState) {
        int old = getState();

        // don't stomp on shutdown(ing)
        if ((old == 4
            && newState != 5)
            || old == 5) {
            return;
        }

        if (old != newState) {
            if (log != null && log.isEnabled(DEBUG))
                log.debug()
                        .append("User Manager: ")
                        .append(Manager.State.toString(old))
                        .append(" -> ")
                        .append(Manager.State.toString(newState))
                        .flush();
            // Each target state logs its own message key; entering 1 also logs ModuleStart and
            // entering 5 also logs ModuleStop. Other values are stored without a message.
            switch (newState) {
                case 1:
                    log.log("ModuleStart", new Object[]{ getName() + '-' + procId });
                    log.log("MGR_INITIALIZING");
                    break;
                case 2:
                    log.log("MGR_IN_SERVICE");
                    break;
                case 3:
                    log.log("MGR_OUT_OF_SERVICE");
                    break;
                case 4:
                    log.log("MGR_SHUTTING_DOWN");
                    break;
                case 5:
                    log.log("MGR_SHUTDOWN");
                    log.log("ModuleStop", new Object[]{ getName() + '-' + procId });
                    break;
                default:
                    break;
            }
            // Reached only for a real transition that passed the shutdown guard.
            super.setState(newState);
        }
    }

    public final  String getName() {
        return "User Manager";
    }

    protected Log getLog() {
        return log;
    }

    /**
     * The user is used only for the debug text, and its id is shown only when authenticated. The
     * returned stub holds nothing but the authenticated flag.
     */
    public UserStub defineStub(
            User user,
            boolean authenticated)
            throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug(
                    "EditorUserManagerImpl.defineStub(User[type="
                            + user.getType()
                            + ",id="
                            + (authenticated ? user.getId() : "<invalid user>")
                            + "])");
        }
        EditorUserStubImpl stub = new EditorUserStubImpl();
        stub.isAuthenticated = authenticated;
        return stub;
    }

    public User getSystemUser() {
        // The system user comes from SystemUserStubImpl, given the registered bridge and this
        // manager's log.
        return SystemUserStubImpl.getSystemUser(bridge, log);
    }

    public UserIterator getUsers() throws UserException {
        throw new UserUnsupportedException(
                "getUsers() not supported in the editor");
    }

    public UserIterator getUsers(Class clazz) throws UserException {
        throw new UserUnsupportedException("getUsers(Class) not supported in the editor");
    }

    public UserIterator getUsersByPattern(String pattern) throws UserException {
        throw new UserUnsupportedException("getUsersByPattern(String) not supported in the editor");
    }

    public UserIterator getUsersByType(String type) throws UserException {
        throw new UserUnsupportedException("getUsersByType(String) not supported in the editor");
    }

    public UserIterator getUsersByExtension(String extension)
            throws UserException {
        throw new UserUnsupportedException(
                "getUsersByExtension(String) not supported in the editor");
    }

    public UserIterator getAgentsByExtension(String extension)
            throws UserException {
        throw new UserUnsupportedException(
                "getAgentsByExtension(String) not supported in the editor");
    }

    // Returns a user backed by an EditorUserStubImpl object
    // -- it is up to the client to
    // authenticate/terminate and manipulate the user, etc.
    public User getUserById(String id) throws UserException {
        boolean calledFromMgrMgr = false;

        if (log.isEnabled(DEBUG))
            log.debug("EditorUserManagerImpl::getUserById");

        /**
         * Determine who is the caller
         */
        Class[] stack = com.cisco.lang.Runtime.getClassContext();

        // The length check guarantees that indices 1 and 2 exist before they are compared. Both
        // the User class and the ServicesImpl class must match exactly.
        if ((stack.length >= 3)
                        && (stack[1] == User.class)
                        && (stack[2] == ManagerManagerImpl.ServicesImpl.class)) {
            calledFromMgrMgr = true;
        }

        // Any other caller receives an unauthenticated stub. Whatever the caller, the user type is
        // fixed to the stub's USER_TYPE.
        EditorUserStubImpl stub = new EditorUserStubImpl();
        if (calledFromMgrMgr)
            stub.isAuthenticated = true;

        // !!!!!!!!! HOW WILL THIS GET CAPABILITY TYPES?
        return bridge.newInstance(id, EditorUserStubImpl.USER_TYPE, stub);
    }

    /**
     * These overloads throw UnsupportedOperationException, which is unchecked, so callers that
     * catch only UserException will not catch it.
     */
    public User getUserById(String id, boolean ignoreCase) throws UserException
    {
        throw new UnsupportedOperationException("Invalid use of API");
    }

    public User getUserByExtension(String extension) throws UserException {
        throw new UserUnsupportedException(
                "getUserByExtension is not supported in the editor");
    }

    public User getAgentByExtension(String extension) throws UserException {
        throw new UserUnsupportedException(
                "getAgentByExtension is not supported in the editor");
    }

    /**
     * Unlike the other grammar methods, this one only logs at debug level and returns normally.
     */
    public void generateNameGrammars() {
       if (log.isEnabled(DEBUG))
           log.debug("generateNameGrammars() is not supported in the editor");
    }

    @Override
    public Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
         throw new NameGrammarNotSupportedException("getNameGrammar() is not supported in the editor");
    }


    public Recognizable getNameGrammar(Class clazz) throws NameGrammarNotSupportedException {
         throw new NameGrammarNotSupportedException("getNameGrammar(Class) is not supported in the editor");
    }


    public Recognizable getNameGrammar(String type) throws NameGrammarNotSupportedException {
         throw new NameGrammarNotSupportedException("getNameGrammar(String) is not supported in the editor");
    }

    public Capability createSystemCapability(Class clazz) throws UserException {
        throw new UserUnsupportedException("createSystemCapability(Class) not supported in the editor");
    }

    public Capability createSystemCapability(String type) throws UserException {
        throw new UserUnsupportedException("createSystemCapability(String) not supported in the editor");
    }


    public User createUser(String id,  AuthenticationCapability ac) throws UserException {
        throw new UserUnsupportedException("user creation is not supported in the editor");
    }

    public void deleteUser(String id) throws UserException {
        throw new UserUnsupportedException("user deletion is not supported in the editor");
    }

    /**
     * Listeners are never stored, so the remove methods always report false.
     */
    public void addListener(UserListener l) {}
    public void addListener(UserListener l, User user) {}
    public boolean removeListener(UserListener l) {return false;}
    public boolean removeListener(UserListener l, User user) {return false;}

    /**
     * The only state is the authenticated flag, and every capability operation throws
     * UserUnsupportedException.
     */
    private static class EditorUserStubImpl implements UserStub {

       static final String USER_TYPE = "Call Manager User";

       /**
        * Written directly by the enclosing manager right after construction, and read by
        * isAuthenticated() and authenticate().
        */
       protected boolean isAuthenticated = false;

       public EditorUserStubImpl() {}

       /**
        * The credential and password are ignored. The call succeeds only when the flag is already
        * set and then clears it, so a stub from the ServicesImpl path authenticates once and a
        * second call throws "Not authenticated".
        */
       public void authenticate(String credential, boolean password)
               throws UserException {
           if (!isAuthenticated) {
               throw new UserUnsupportedException("Not authenticated");
           }

           isAuthenticated = false;
       }

       public boolean isAuthenticated() {
           return isAuthenticated;
       }

       public Capability getCapability(Class c)
               throws UserException {
           throw new UserUnsupportedException("getCapability(Class) not supported on Editor User.");
       }


       public Capability getCapability(String type)
               throws UserException {
           throw new UserUnsupportedException("getCapability(String) is not supported in the Editor");
       }


       public Iterator getCapabilities()
               throws UserException {
           throw new UserUnsupportedException("getCapabilities() is not supported in the Editor");
       }


       public void addCapability(Capability cap)
               throws UserException {
           throw new UserUnsupportedException("addCapability() is not supported in the Editor");
       }


       public boolean removeCapability(Class c)
               throws UserException {
           throw new UserUnsupportedException("removeCapability(Class) is not supported in the Editor");
       }


       public boolean removeCapability(String type)
               throws UserException {
           throw new UserUnsupportedException("removeCapability(String) is not supported in the Editor");
       }

   }

	/* (non-Javadoc)
	 * @see com.cisco.user.UserManager#getUserById(java.lang.String, boolean, boolean)
	 */
	public User getUserById(String id, boolean ignoreCase, boolean checkLocallyFirst) throws UserException {
		// Like the two-argument overload, this throws an unchecked exception rather than a
		// UserException.
		throw new UnsupportedOperationException("Invalid use of API");
	}
}
