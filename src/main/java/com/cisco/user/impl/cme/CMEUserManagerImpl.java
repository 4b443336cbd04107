/*
 * Implements the user manager on top of the configuration store. Lookups read UserConfig records
 * either directly or through queries, and each result is wrapped in a CMEUserStubImpl that is
 * bound to a User made by the bridge returned from UserManager.setManager. init0 must run first:
 * it stores the singleton, picks the system RTP payload, and builds the SHA-1 encoder and the
 * notification executor. postStart then tracks the Config Manager element state, which resetState0
 * combines with the parent state. Each UserListener is paired with two config listeners, and
 * events handed to notifyListeners are queued and delivered only to the user listener whose config
 * listener reported them.
 */
package com.cisco.user.impl.cme;

import com.cisco.audio.WrongAudioFormatException;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Service;
import com.cisco.config.Config;
import com.cisco.config.ConfigAlreadyExistException;
import com.cisco.config.ConfigIOException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigObjectNotUniqueException;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPProperties;
import com.cisco.event.Event;
import com.cisco.event.EventBridge;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.executor.QueuedExecutor;
import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SystemGrammar;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.CrsUserDAO;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.AgentCapability;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.AuthenticationCapability;
import com.cisco.user.CTIClientCapability;
import com.cisco.user.Capability;
import com.cisco.user.DialableNameCapability;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.EmailCapability;
import com.cisco.user.HistoricalCapability;
import com.cisco.user.LocalizationCapability;
import com.cisco.user.LocationCapability;
import com.cisco.user.NameCapability;
import com.cisco.user.NameGrammarNotSupportedException;
import com.cisco.user.NetworkCapability;
import com.cisco.user.OrganizationCapability;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.TelephonyCapability;
import com.cisco.user.UnknownSystemCapabilityException;
import com.cisco.user.User;
import com.cisco.user.UserAlreadyExistException;
import com.cisco.user.UserBridge;
import com.cisco.user.UserEvent;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;
import com.cisco.user.UserIterator;
import com.cisco.user.UserListener;
import com.cisco.user.UserManager;
import com.cisco.user.UserNotFoundException;
import com.cisco.user.UserNotUniqueException;
import com.cisco.user.UserStub;
import com.cisco.user.impl.AbstractUserManager;
import com.cisco.util.EmptyIterator;
import com.cisco.util.SerializableIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CMEUserManagerImpl extends AbstractUserManager
                                implements LogLevels, Constants, Mnemonics {

    /**
     * Singleton stored by init0. getInstance and the static encode throw IllegalStateException
     * until it is set.
     */
    private static CMEUserManagerImpl mgr = null;
    /**
     * RTP payload chosen in init0. It stays 1 when no installed payload converts to an audio
     * format or when reading the installed payloads fails.
     */
    private int systemPayload = 1;
    /**
     * Holds the IllegalStateException thrown while reading installed payloads. resetState0 checks
     * it for non-null.
     */
    private Exception payloadException = null;

    private ManagerContainer container = null;

    private String clusterName = null;
    private final EventBridge eventBridge = new EventBridge();
    private QueuedExecutor notifyExecutor = null;
    /**
     * Maps each registered UserListener to the UserDataListener that holds its two config
     * listeners. Keys compare by identity, so notifyUserEvent and removeListener find an entry
     * only with the very object that was added.
     */
    private final Map userListenersMap = com.cisco.util.Collections.synchronizedMap(new IdentityHashMap(20));
    

    Log log = null;

    /**
     * True only once the SHA-1 generator has been built. resetState0 requires it before it keeps
     * the parent state.
     */
    private boolean initializedEncoder = false;

    /**
     * Map passed to eventBridge.dispatchEvent. Every add and remove does nothing and get yields an
     * empty iterator, so it holds no registrations of its own; the user listener is passed to each
     * dispatch call next to it.
     */
    private final EventListenerMap eventMap = new EventListenerMap() {
            public void add(EventListener l, Class event) {
            }

            public void add(EventListener l, Class event, Object source) {
            }

            public boolean remove(EventListener l) {
                    return false;
            }

            public boolean remove(EventListener l, Class event) {
                    return false;
            }

            public boolean remove(EventListener l, Class event, Object source) {
                    return false;
            }

            public boolean removeAll(Object source) {
                    return false;
            }

            public boolean removeAll(Class event, Object source) {
                    return false;
            }

            protected Iterator get(Event event) {
                    return EmptyIterator.iterator;
            }
    };

    /**
     * Stays null when its construction in init0 fails, in which case getEncoded throws
     * UserException.
     */
    private HashValueGenerator encoder = null;

    /**
     * Last known Config Manager element state, starting at 1. It is written by the element
     * listener set up in postStart, or once by Manager.getState when the cluster is unavailable,
     * and read by resetState0.
     */
    private int configMgrState = 1;

    /**
     * Capability interfaces that createSystemCapability will try to instantiate. Any class outside
     * this set is rejected there.
     */
    private static final Set dynamicCapabilities;
    /**
     * Maps a capability type name to its interface. It is used by getUsersByType,
     * getNameGrammar(String) and createSystemCapability(String); a capacity of 16 with load factor
     * 1.0 holds all 15 entries without resizing.
     */
    private static final Map capabilityType2Class;
    /**
     * Maps a capability interface to the implementation class that createSystemCapability
     * instantiates.
     */
    private static final Map capabilityClass2Impl;
    static {
        Set s = new HashSet(6, 1.0f);

    s.add(AdministratorCapability.class);
    s.add(AgentCapability.class);
    s.add(CTIClientCapability.class);
    s.add(HistoricalCapability.class);
    s.add(SupervisorCapability.class);
    s.add(AuthenticationCapability.class);
        dynamicCapabilities = Collections.unmodifiableSet(s);

        Map m = new HashMap(16, 1.0f);
    m.put("CRS Administrator Capability", AdministratorCapability.class);
    m.put("CRS Agent Capability", AgentCapability.class);
    m.put("CRS Alternate Pronunciations Capability", AlternatePronunciationCapability.class);
    m.put("CRS Authentication Capability", AuthenticationCapability.class);
    m.put("CRS Dialable Name Capability", DialableNameCapability.class);
    m.put("CRS Email Capability", EmailCapability.class);
    m.put("CRS Historical Reporting Capability", HistoricalCapability.class);
    m.put("CRS Localization Capability", LocalizationCapability.class);
    m.put("CRS Location Capability", LocationCapability.class);
    m.put("CRS Name Capability", NameCapability.class);
    m.put("CRS Network Capability", NetworkCapability.class);
    m.put("CRS Organization Capability", OrganizationCapability.class);
    m.put("CRS Spoken Name Capability", SpokenNameCapability.class);
    m.put("CRS Supervisor Capability", SupervisorCapability.class);
    m.put("CRS Telephony Capability", TelephonyCapability.class);
        capabilityType2Class = Collections.unmodifiableMap(m);

        m = new HashMap(16, 1.0f);
    m.put(AdministratorCapability.class, CMEAdministratorCapabilityImpl.class);
    m.put(AgentCapability.class, CMEAgentCapabilityImpl.class);
    m.put(AlternatePronunciationCapability.class, CMEAlternatePronunciationCapabilityImpl.class);
    m.put(AuthenticationCapability.class, CMEAuthenticationCapabilityImpl.class);
    m.put(DialableNameCapability.class, CMEDialableNameCapabilityImpl.class);
    m.put(EmailCapability.class, CMEEmailCapabilityImpl.class);
    m.put(HistoricalCapability.class, CMEHistoricalCapabilityImpl.class);
    m.put(LocalizationCapability.class, CMELocalizationCapabilityImpl.class);
    m.put(LocationCapability.class, CMELocationCapabilityImpl.class);
    m.put(NameCapability.class, CMENameCapabilityImpl.class);
    m.put(NetworkCapability.class, CMENetworkCapabilityImpl.class);
    m.put(OrganizationCapability.class, CMEOrganizationCapabilityImpl.class);
    m.put(SpokenNameCapability.class, CMESpokenNameCapabilityImpl.class);
    m.put(SupervisorCapability.class, CMESupervisorCapabilityImpl.class);
    m.put(TelephonyCapability.class, CMETelephonyCapabilityImpl.class);
        capabilityClass2Impl = Collections.unmodifiableMap(m);

    }

    /**
     * Runs the startup steps in order. Any exception is logged as INIT_FAILED and swallowed, so a
     * failure before the singleton assignment leaves getInstance throwing.
     */
    protected void init0(ManagerContainer container)
    throws ManagerException {
        try {
            log = Log.getLog("USER_MGR");
            this.container = container;

            // initConfig reads the cluster name through the container, so the container must be
            // stored first.
            initConfig();

            try {
                // Takes the first installed payload that toAudioFormat accepts. For a list {a, b}
                // where a throws WrongAudioFormatException, b becomes systemPayload and the loop
                // stops.
                int[] installedPayloads = RTPPort.getRTPPayload();
                for (int i = 0; i < installedPayloads.length; ++i) {
                    try {
                        RTPProperties.Payload.toAudioFormat(installedPayloads[i]);
                        systemPayload = installedPayloads[i];
                        break;
                    } catch (WrongAudioFormatException exception) {
                        // unsupported payload, try the next one
                    }
                }
            } catch (IllegalStateException ised) {
                // Stored rather than rethrown, so startup continues and resetState0 can react to
                // it later.
                payloadException = ised;
            }

            try {
                // An IllegalArgumentException from this constructor leaves encoder null and
                // initializedEncoder false. resetState0 then yields 6 when a bridge exists and the
                // config state is not 3.
                encoder = new HashValueGenerator("SHA-1");
                initializedEncoder = true;
            }catch(IllegalArgumentException ed) {
                initializedEncoder = false;
                log.log("INIT_FAILED", new Object[] {ed});
            }

            // Executor that notifyListeners submits dispatch tasks to.
            notifyExecutor = new QueuedExecutor("INVOKE_CME_USEREVET_NOTIFICATION",log);

            // From here on getInstance and the static encode stop throwing IllegalStateException.
            mgr = this;

            // Registers this instance as the manager. The returned bridge is what getBridge hands
            // out and what every lookup uses to create User objects.
            bridge = UserManager.setManager(this);
        } catch (Exception ex) {
            log.log("INIT_FAILED", new Object[] {ex});
        }
    }

	/**
	 * Calls the parent postStart before subscribing to Config Manager state. If the cluster lookup
	 * throws IllegalStateException, no listener is added and configMgrState is read once from
	 * Manager.getState, so later changes are not tracked.
	 */
	protected void postStart() throws ManagerException {

        if(log.isEnabled(DEBUG)) {
			log.debug(DEBUG, "CMEUserManagerImpl - postStart()");
		}
		super.postStart();
		try {
			configManagerStateRegistration();
		} catch (IllegalStateException e) {
			if(log.isEnabled(DEBUG)) {
			    log.debug("CMEUserManagerImpl : Cluster is not available");
			}
			configMgrState = Manager.getState(ConfigManager.class);
		}
	}


    /**
     * Caches the cluster name from the container's service; getClusterName returns this cached
     * value.
     */
    protected void initConfig() {
        clusterName = container.getService().getClusterName();
        if (log.isEnabled(DEBUG)) {
            log.debug("Cluster Name: " + clusterName);
        }
    }



    /**
     * Derives this manager's state from the parent state; only parent states 2 and 6 are adjusted,
     * and all others pass through. With a bridge and a config state other than 3, config state 2
     * plus a ready encoder keeps the parent state, except that a stored payload exception with
     * isAppAdmin or isEngine set gives 6; any other config state or a missing encoder gives 6. No
     * bridge, or config state 3, gives 3. Example: parent 2, config 2, encoder ready, no payload
     * exception gives 2.
     */
    protected int resetState0(int oldState, int parentState) {
        int newState = parentState;

        if (parentState == 2 || parentState == 6) {
            if (getBridge() != null && configMgrState != 3) {
                if ((configMgrState == 2) &&
                     initializedEncoder) {
                    if (getPayloadException() != null &&
                        (isAppAdmin || isEngine)) {
                        newState = 6;
                    }
                }
                else {
                    newState = 6;
                }
            }
            else {
            	newState = 3;
            }
        }
        return newState;
    }

    /**
     * Package-level access to the instance stored by init0. Throws IllegalStateException before
     * that point.
     */
    static CMEUserManagerImpl getInstance() {
        if (mgr == null) {
            throw new IllegalStateException("user manager is not initialized");
        }
        return mgr;
    }

    UserBridge getBridge() {
        return bridge;
    }

    int getSystemPayload() {
        return systemPayload;
    }

    Exception getPayloadException() {
        return payloadException;
    }

    String getClusterName() {
        return clusterName;
    }

    static Set getdynamicCapabilities() {
        return dynamicCapabilities;
    }

    static Map getCapabilityType2ClassMap() {
        return capabilityType2Class;
    }

    static Map getCapabilityClass2ImplMap() {
        return capabilityClass2Impl;
    }

    Log getLog() {
        return log;
    }

    /**
     * Reads every UserConfig and wraps the array in a CMEUserIterator. ConfigIOException becomes
     * UserIOException and any other failure becomes UserException.
     */
    public UserIterator getUsers()
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUsers()");
        }
        try {
            Config[] users = UserConfig.getAllUserConfig();
            return new CMEUserIterator(users);
        }
        catch (ConfigIOException e) {
            throw new UserIOException("Error while reading users", e);
        }
        catch (Exception ex) {
            throw new UserException("Error while reading users", ex);
        }
    }

    /**
     * Four capability classes become a getUsersByClass query that sets "capabilities" with
     * operator 2 to a fixed value per class: Agent 1, Administrator 2, Supervisor 4, Historical 8.
     * Any other class, null included, falls back to getUsers and returns every user.
     */
    public UserIterator getUsers(Class clazz)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUsers(" + clazz + ')');
        }
        MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA,
                                            "getUsersByClass");
        if (clazz == AgentCapability.class) {
            query.setValue("capabilities", new Integer(1), 2);
            return readAllUsers(query);
        }
        if (clazz == SupervisorCapability.class) {
            query.setValue("capabilities", new Integer(4), 2);
            return readAllUsers(query);
        }
        if (clazz == AdministratorCapability.class) {
            query.setValue("capabilities", new Integer(2), 2);
            return readAllUsers(query);
        }
        if (clazz == HistoricalCapability.class) {
            query.setValue("capabilities", new Integer(8), 2);
            return readAllUsers(query);
        }
        return getUsers();
    }

    /**
     * Accepts only patterns the SQL query can express: a star may stand first, last or both, and a
     * question mark is rejected.
     */
    public UserIterator getUsersByPattern(String pattern)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUsersByPattern(" +
                pattern + ')');
        }

        // Trimming first means "  *  " counts as a match-all pattern. A blank pattern also returns
        // every user.
        pattern = pattern.trim();
        if (pattern.length() == 0 || "*".equals(pattern) ||
            "**".equals(pattern)) {
            return getUsers();
        }

        // The search starts at index 1, so a leading star passes, while a star anywhere else
        // except the last position throws. For example, "*ab*" passes and "a*b" throws.
        int starIndex = pattern.indexOf('*', 1);
        if ((starIndex != -1 && starIndex < pattern.length() - 1) ||
            pattern.indexOf('?') != -1) {
            throw new IllegalArgumentException("Pattern not supported by SQL: "
                + pattern);
        }

        // Stars become % and each underscore gets a backslash before it. For example, "jo_n*"
        // becomes "jo\_n%", which goes into the query with operator 4.
        String sqlPattern = pattern.replace('*', '%');
        sqlPattern = escapeUnderScore(sqlPattern);

        MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA,
                                                "getUsersByPattern");

        query.setValue("resourceLoginID", sqlPattern, 4);
        return readAllUsers(query);
    }

    /**
     * Resolves the type name through capabilityType2Class; an unknown name throws
     * UnknownSystemCapabilityException. A known name goes through getUsers(Class), so types
     * outside the four query-backed classes return every user.
     */
    public UserIterator getUsersByType(String type)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUsersByType(" + type +
                ')');
        }
        Class clazz = (Class)getCapabilityType2ClassMap().get(type);
        if (clazz == null) {
            throw new UnknownSystemCapabilityException(
                "Unknown capability type: " + type);
        }
        return getUsers(clazz);
    }

    /**
     * Queries on the primaryExtension field and may return several users.
     */
    public UserIterator getUsersByExtension(String extension)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUsersByExtension(" +
                extension + ')');
        }
        MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA,
                                            "getUsersByExtension");

        query.setValue("primaryExtension", extension);
        return readAllUsers(query);
    }

    /**
     * Uses the agent query, which matches on the "extension" field rather than on
     * primaryExtension.
     */
    public UserIterator getAgentsByExtension(String extension)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getAgentsByExtension(" +
                extension + ')');
        }
        MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA,
                                            "getAgentsByExtension");

        query.setValue("extension", extension);
        return readAllUsers(query);
    }

    /**
     * Reads the config by exact id, then binds stub and User both ways: the bridge builds the User
     * around the stub, and the stub is then given that User. An empty id gives UserException and
     * an unknown one gives UserNotFoundException.
     */
    public User getUserById(String id)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUserById(" + id + ')');
        }
        CMEUserStubImpl stub = new CMEUserStubImpl(readUserConfig(id));
        User user = getBridge().newInstance(id,
            "CRS User", stub);
        stub.setUser(user);
        return user;
    }

    
    /**
     * With ignoreCase false this is the exact-id lookup. Otherwise the DAO maps the id to its
     * stored spelling; if the DAO call throws, the given id is used unchanged, while a null result
     * raises UserException without reading config.
     */
    public User getUserById(String id, boolean ignoreCase)
    throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUserById(" + id + ')' + "case : " + ignoreCase);
        }
        
        if (!ignoreCase) {
            return getUserById(id);
        }
        String actualId = null;
        try {
        CrsUserDAO dao = (CrsUserDAO)Provider.getDAO("CrsUserDAO");
        actualId  = dao.getCaseSensitiveID(id);
        } catch (Exception ex) {
            log.debug(" Exception while doing case insensitive user search = " + ex.getMessage()) ;
            actualId = id;
        }
        if (actualId == null) {
            throw new UserException("User - " + id + " not Found");
        } else {
            CMEUserStubImpl stub = new CMEUserStubImpl(readUserConfig(actualId));
            User user = getBridge().newInstance(actualId, "CRS User", stub);
            stub.setUser(user);
            return user;
        }  
    }

    /**
     * Takes the first config matched on primaryExtension. The User's id comes from that config,
     * not from the extension.
     */
    public User getUserByExtension(String extension)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getUserByExtension(" +
                extension + ')');
        }
        MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA,
                                            "getUserByExtension");

        query.setValue("primaryExtension", extension);
        UserConfig cfg = readUserConfig(query, extension);
        CMEUserStubImpl stub = new CMEUserStubImpl(cfg);
        User user = getBridge().newInstance(cfg.getId(),
            "CRS User", stub);
        stub.setUser(user);
        return user;
    }

    /**
     * Same steps as getUserByExtension but through the agent query on the "extension" field.
     */
    public User getAgentByExtension(String extension)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getAgentByExtension(" +
                extension + ')');
        }
        MutableConfigQuery query = new MutableConfigQuery(UserConfig.SCHEMA,
                                            "getAgentsByExtension");

        query.setValue("extension", extension);
        UserConfig cfg = readUserConfig(query, extension);
        CMEUserStubImpl stub = new CMEUserStubImpl(cfg);
        User user = getBridge().newInstance(cfg.getId(),
            "CRS User", stub);
        stub.setUser(user);
        return user;
    }

    /**
     * Builds the grammar once under this object's lock and returns that same instance afterwards.
     * It gives a new CMEDialableNameGrammar for the context's locale on each DialableNameGrammar
     * request and leaves every other grammar class to a SystemGrammar named "User".
     */
    public synchronized Recognizable getNameGrammar()
        throws NameGrammarNotSupportedException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getNameGrammar()");
        }
        if (nameGrammar == null) {
            nameGrammar = new Recognizable() {
                    private final SystemGrammar sg = new SystemGrammar("User");
                    public Grammar resolve(Class clazz, GrammarContext context)
                    throws GrammarException {
                        if (clazz == DialableNameGrammar.class) {
                            return new CMEDialableNameGrammar(context.
                                getLocale());
                        }
                    return sg.resolve(clazz, context);
                    }
            };
        }
        return nameGrammar;
    }

    /**
     * Translates the type name to its interface and uses the class-based overload. Unknown names
     * throw NameGrammarNotSupportedException rather than the unknown-capability error used
     * elsewhere.
     */
    public Recognizable getNameGrammar(String type)
        throws NameGrammarNotSupportedException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.getNameGrammar(" + type +
                ')');
        }
        Class clazz = (Class)getCapabilityType2ClassMap().get(type);
        if (clazz == null) {
            throw new NameGrammarNotSupportedException(
                "Unknown capability type: " + type);
        }
        return getNameGrammar(clazz);
    }

    /**
     * Only classes in dynamicCapabilities are instantiated, through the mapped implementation's
     * no-argument constructor. Any other class throws UnknownSystemCapabilityException.
     */
    public Capability createSystemCapability(Class clazz)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.createSystemCapability(" +
                clazz + ')');
        }
        if (getdynamicCapabilities().contains(clazz)) {
            Class implClazz = (Class)getCapabilityClass2ImplMap().get(clazz);
            try {
                if (log.isEnabled(DEBUG)) {
                    log.debug("Entered: CMEUserManagerImpl.createSystemCapability(" +
                        implClazz + ')');
                }

                return (Capability)implClazz.newInstance();
            }
            catch (Exception ex) {
                log.log("UNEXPECTED_EXCEPTION", new Object[] {ex});
                throw new UserException("Unexpected exception: ", ex);
            } catch (ExceptionInInitializerError ex) {
                Throwable th = ex.getCause();
                if (th instanceof UserException) {
                    throw (UserException) th;
                }
                log.log("UNEXPECTED_EXCEPTION", new Object[] {th});
                throw new UserException("Unexpected exception: ", th);
            }
        }
        throw new UnknownSystemCapabilityException(
            "Not a creatable capability: " + clazz);
    }

    /**
     * Resolves the type name, then applies the class rules above. A known but non-creatable type,
     * such as the one mapped to NameCapability, is still rejected.
     */
    public Capability createSystemCapability(String type)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.createSystemCapability(" +
                type + ')');
        }
        Class clazz = (Class)getCapabilityType2ClassMap().get(type);
        if (clazz == null) {
            throw new UnknownSystemCapabilityException(
                "Unknown capability type: " + type);
        }
        return createSystemCapability(clazz);
    }

    /**
     * Builds a fresh stub from the stored config for a User created elsewhere, records the
     * authenticated flag and binds the stub to that User.
     */
    public UserStub defineStub(User user, boolean authenticated)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.defineStub(User[type=" +
                user.getType() + ",id=" + user.getId() + ",authenticated=" +
                authenticated + "])");
        }
        CMEUserStubImpl stub = new CMEUserStubImpl(readUserConfig(user.
            getId()));
        stub.setAuthenticated(authenticated);
        stub.setUser(user);
        return stub;
    }

    /**
     * A null capability is rejected first; the capability must then be a
     * CMEAuthenticationCapabilityImpl, whose properties are written into the new UserConfig before
     * create.
     */
    public User createUser(String id, AuthenticationCapability ac)
        throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CMEUserManagerImpl.createUser " + id);
        }
        if (ac == null) {
            throw new UserException("No authentication specified for user " +
                id + " on creation");
        }
        UserConfig userconfig = new UserConfig(id);
        if (!(ac instanceof CMEAuthenticationCapabilityImpl)) {
            throw new UserException("invalid authentication");
        }
        ((CMEAuthenticationCapabilityImpl)ac).updateProperties(userconfig);
        try {
            // A duplicate id arrives as ConfigAlreadyExistException and becomes
            // UserAlreadyExistException. All other failures are wrapped in UserException.
            userconfig.create();
        }
        catch (ConfigAlreadyExistException ep) {
            throw new UserAlreadyExistException("User id: " + id);
        }
        catch (Exception ex) {
            throw new UserException("Failed to create user with id " + id,
                ex);
        }
        CMEUserStubImpl stub = new CMEUserStubImpl(userconfig);
        User user = getBridge().newInstance(id,
            "CRS User", stub);
        stub.setUser(user);
        // Runs after newInstance, since the capability can only be tied to a User once that User
        // exists.
        getBridge().setUser(ac, user);
        return user;
    }

    /**
     * ConfigNotFoundException becomes UserNotFoundException. Other failures are logged at XDEBUG
     * with their cause and wrapped.
     */
    public void deleteUser(String id)
        throws UserException {
        try {
            Config.delete(UserConfig.class, id);
        }catch(ConfigNotFoundException cnfe) {
            throw new UserNotFoundException("Failed as the user " +  id + " is not found");
        } catch (Exception ex) {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Failed to delete user " + id, ex);
            }
            throw new UserException("User deletion failed for " + id, ex);
        }
    }

    /**
     * Registers a UserConfig listener and a SpokenNameConfig listener without a user id and
     * records the pair under ul, which notifyUserEvent uses to route events back. A registration
     * failure is logged, not thrown, and a null listener is logged as a NullPointerException.
     */
    public void addListener(UserListener ul) {
        if(ul != null) {
            UserConfigListener userconfigListener = new UserConfigListener();
            SpokenNameConfigListener spokennameconfigListener = new SpokenNameConfigListener();
            try {

                 UserConfig.addConfigListener(userconfigListener);
                 SpokenNameConfig.addConfigListener(spokennameconfigListener);
                 UserDataListener uDataListener = new UserDataListener(spokennameconfigListener, userconfigListener);
                 userListenersMap.put(ul, uDataListener);
                  if (log.isEnabled(XDEBUG2)) {
                     log.debug(XDEBUG2, "CMEUserManagerImpl-addListener(): " + ul.toString()+ " added ");
                  }
             } catch (Exception ec) {
                 log.log("UNEXPECTED_EXCEPTION", new Object[] {ec});
             }
    } else {
         log.log("UNEXPECTED_EXCEPTION", new Object[] { new NullPointerException("UserListener null")});
    }
}

    /**
     * Same steps as the one-argument form, but both config listeners are registered for the given
     * user's id.
     */
    public void addListener(UserListener l, User user) {
        if(l != null) {
                UserConfigListener userconfigListener = new UserConfigListener();
                SpokenNameConfigListener spokennameconfigListener = new SpokenNameConfigListener();
                try {
                     UserConfig.addConfigListener(user.getId(),userconfigListener);
                     SpokenNameConfig.addConfigListener(user.getId(),spokennameconfigListener);
                     UserDataListener uDataListener = new UserDataListener(spokennameconfigListener, userconfigListener);
                     userListenersMap.put(l, uDataListener);
                     if (log.isEnabled(XDEBUG2)) {
                         log.debug(XDEBUG2, "CMEUserManagerImpl-addListener(): " + l.toString()+ " added for "+ user.getId());
                     }
                 } catch (Exception ex) {
                      log.log("UNEXPECTED_EXCEPTION", new Object[] {ex});
                 }
        } else {
            log.log("UNEXPECTED_EXCEPTION", new Object[] { new NullPointerException("UserListener null")});
        }

  }

    /**
     * Unregisters both stored config listeners for l and drops its entry. The result is true for
     * any non-null l, whether or not it had been added.
     */
    public boolean removeListener(UserListener l) {
        if (l != null) {
            UserDataListener uDatalistener = (UserDataListener)userListenersMap.remove(l);
            if(uDatalistener != null) {
                 Config.removeConfigListener(uDatalistener.getUserConfigListener());
                 Config.removeConfigListener(uDatalistener.getSpokenNameConfigListener());
            }
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "CMEUserManagerImpl-removeListener(): " + l.toString()+ " removed ");
           }
            return true;
        }
        return false;
    }

    /**
     * The user argument is not used; removal goes by listener alone, since entries are keyed only
     * by listener.
     */
    public boolean removeListener(UserListener l, User user) {

        if (removeListener(l)) {
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "CMEUserManagerImpl-removeListener(): " + l.toString()+ " removed ");
           }
           return true;
        }
        return false;
    }

    /**
     * Hashes input with the generator built in init0, and throws UserException when that
     * construction failed.
     */
    public byte[] getEncoded(String input) throws UserException, IllegalArgumentException {
        if (encoder != null) {
            return encoder.encrypt(input);
        } else {
            throw new UserException("unable to encode as Encoder is not initialized");
        }
    }

    /**
     * Static entry point through the singleton, so it throws IllegalStateException before init0
     * has stored it.
     */
    public static byte[] encode(String input) throws UserException, IllegalArgumentException {
        return CMEUserManagerImpl.getInstance().getEncoded(input);
    }

    /**
     * Queues delivery on notifyExecutor, so the calling config listener returns without running
     * user listener code. If queueing is interrupted the event is dropped and only logged at
     * XDEBUG.
     */
    protected void notifyListeners(final ConfigListener source, final UserEvent ue) {
        final UserEvent event = ue;
        if (log.isEnabled(XDEBUG2)) {
            log.debug(XDEBUG2, "CMEUserManagerImpl-notifyListeners():");
      }
      try {

          notifyExecutor.execute("INVOKE_NOTIFY_UM", new Runnable() {
                  public void run() {
                         notifyUserEvent(source, event);
                  }
          });
       } catch (InterruptedException e) {
              if (log.isEnabled(XDEBUG)) {
                  log.debug(XDEBUG, "CMEUserManagerImpl-addForNotification(): Interrupted");
              }
       }
    }

    /**
     * Synchronized on this, so two deliveries never run at once. A dispatch failure for one
     * listener is logged with the event id, and the remaining listeners are still tried.
     */
    private synchronized void notifyUserEvent(final ConfigListener source, final UserEvent ue) {

        if (log.isEnabled(XDEBUG2)) {
            log.debug(XDEBUG2, "CMEUserManagerImpl-notifyUserEvent():");
        }
        try {
            Iterator i;
            // The iterator is created while holding the map's lock, as iteration over a
            // synchronized map requires.
            synchronized (userListenersMap) {
               i =  new SerializableIterator(userListenersMap.keySet().iterator());
            }
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "CMEUserManagerImpl-notifyUserEvent(): total listeners -"+userListenersMap.size());
            }
            while (i.hasNext()) {
                if (log.isEnabled(XDEBUG2)) {
                    log.debug(XDEBUG2, "CMEUserManagerImpl-notifyUserEvent(): while inside");
                }
                UserListener ul = (UserListener) i.next();
                // Only the user listener that the reporting config listener was added for is told.
                UserDataListener uDataListener = (UserDataListener) userListenersMap.get(ul);
                // A null entry means the listener was removed after the iterator was made, so it
                // is skipped.
                if (uDataListener == null || (uDataListener.getUserConfigListener() != source
                        && uDataListener.getSpokenNameConfigListener() != source)) {
                    continue;
                }

                try {
                    eventBridge.dispatchEvent(ue, ul, eventMap);
                    if (log.isEnabled(XDEBUG2)) {
                        log.debug(XDEBUG2, "CMEUserManagerImpl-notifyUserEvent(): dispacthed-"+ue.getId());
                    }
                } catch (Exception e) {
                    log.log("NOTIFICATION_ERR",
                            new Object[] {ue.getId(), "User " +
                                UserEvent.idToString(ue.getID()), e});
                }
            }

         } catch (Exception ex) {
            log.log("UNEXPECTED_EXCEPTION", new Object[] {ex});
         }
    }

    /**
     * Maps config errors to user errors. Not found and missing schema both give
     * UserNotFoundException, I/O gives UserIOException, several matches give
     * UserNotUniqueException, and anything else gives UserException.
     */
    private UserConfig readUserConfig(String id)
        throws UserException {

        if (id.length() == 0) {
            throw new UserException("User Id cannot be empty");
        }
        try {
            UserConfig uConfig = (UserConfig) Config.get(UserConfig.class, id);
            return uConfig;
        } catch (ConfigNotFoundException cex) {
            throw new UserNotFoundException("User id: " + id);
        }
        catch (ConfigSchemaNotFoundException snfe) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG, "no config schema found as there is no such user " + id
                        + " in the repository");
            }
            throw new UserNotFoundException("User id: " + id);
        } catch (ConfigIOException cioe) {
            throw new UserIOException("Error while reading User id: " + id, cioe);
        } catch(ConfigObjectNotUniqueException e) {
           throw new UserNotUniqueException("User id: " + id);
        } catch (Exception ex) {
            throw new UserException("Error while reading User id: " + id, ex);
        }
    }

    /**
     * Returns the first config the query yields. ConfigObjectNotUniqueException becomes a plain
     * UserException here, not UserNotUniqueException as in the id lookup.
     */
    private UserConfig readUserConfig(MutableConfigQuery query, String extension)
        throws UserException {
        try {

            Config[] uConfig = Config.getAll(query);

            return (UserConfig)uConfig[0];
        } catch (ConfigNotFoundException cex) {
            throw new UserNotFoundException("User extn: " + extension);
        }
        catch (ConfigSchemaNotFoundException snfe) {
            if (log.isEnabled(XDEBUG)) {
               log.debug(XDEBUG, "no config schema found as there is no such user " + extension
                        + " in the repository");
            }
            throw new UserNotFoundException("User extn: " + extension);
        } catch (ConfigIOException cioe) {
            throw new UserIOException("Error while reading User extn: " + extension, cioe);
        } catch(ConfigObjectNotUniqueException e) {
           throw new UserException("Many users found for user extn: " + extension, e);
        } catch (Exception ex) {
            throw new UserException("Error while reading User extn: " + extension, ex);
        }
    }

    /**
     * A ConfigNotFoundException from the store becomes UserNotFoundException, and every other
     * failure becomes UserException; both are logged at debug first.
     */
    private UserIterator readAllUsers(MutableConfigQuery query)
        throws UserException
    {
        try {

            Config[] users = Config.getAll(query);
            return new CMEUserIterator(users);
        }
        catch (ConfigNotFoundException e) {
                log.debug("Failed to read the users.", e);
                throw new UserNotFoundException("Search did not match any results");
            }
            catch (Exception e) {
                log.debug("Failed to read the users.", e);
                throw new UserException("Error in getting users", e);
            }
    }

    private String escapeUnderScore(String in) {
        return escapeChar(in, '_', '\\');
    }

    /**
     * Puts the escape character before each occurrence of target, so "a_b_" becomes "a\_b\_". Null
     * input, or input without target, is returned unchanged.
     */
    private String escapeChar(String in, char target, char escape) {
        if (in != null && in.indexOf(target) != -1) {
            StringBuffer buf = new StringBuffer(in);
            int pos = 0;
            int nextPos = -1;
            while (true) {
                nextPos = buf.indexOf(Character.toString(target), pos);
                if (nextPos == -1) {
                    return buf.toString();
                }
                buf.insert(nextPos, escape);
                // Moves past the inserted escape and the target itself, so the same target is not
                // found and escaped again.
                pos = nextPos + 2;
            }
        }
        return in;
    }

	/**
	 * Finds the Config Manager service under the local Manager Manager service and listens for its
	 * element events. Every event except shutting-down stores the new state and calls resetState.
	 * The current state is read right after registering, so configMgrState holds a value before
	 * any event arrives.
	 */
	private void configManagerStateRegistration() {
       Service localService = Cluster.getCluster().getLocalService();
       Service mgrMgr = localService.getChild("Manager Manager");
       Service configMgrService = mgrMgr.getChild("Config Manager");

       configMgrService.addElementListener(new ElementListener() {
               public void elementInitializing(ElementEvent event) {
                   process(event);
               }
               public void elementInService(ElementEvent event) {
                   process(event);
               }
               public void elementPartialService(ElementEvent event) {
                   process(event);
               }
               public void elementOutOfService(ElementEvent event) {
                   process(event);
               }
               public void elementShuttingDown(ElementEvent event) {
               }
               public void elementShutdown(ElementEvent event) {
                   process(event);
               }
               public void elementDisabled(ElementEvent event) {
                   process(event);
               }
               public void elementRemoved(ElementEvent event) {
                   process(event);
               }
               public void elementUnknown(ElementEvent event) {
                   process(event);
               }

               private void process(ElementEvent event) {
                   configMgrState = event.getState();
                   if (log.isEnabled(LogLevels.XDEBUG)) {
                       log.debug(LogLevels.XDEBUG, "CMEUserManagerImpl.processing config mgr state event " +
                                                                Element.State.toString(configMgrState));
                   }
                   resetState();
               }
           }
       );

       configMgrState = configMgrService.getState();
       if (log.isEnabled(XDEBUG)) {
           log.debug(XDEBUG, "CMEUserManagerImpl.configManagerStateRegistration- config mgr state " +
                                                                                Element.State.toString(configMgrState));
       }
   }

	/**
	 * This three-argument lookup is not supported here and always throws
	 * UnsupportedOperationException.
	 */
	public User getUserById(String id, boolean ignoreCase,
			boolean checkLocallyFirst) throws UserException {
		throw new UnsupportedOperationException("Invalid use of API"); 
	}
}
