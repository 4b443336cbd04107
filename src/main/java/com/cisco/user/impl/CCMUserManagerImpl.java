/*
 * Implements the user manager over AXL SQL: it builds queries against the enduser, numplan and CRS
 * application tables, runs them through runAxlSqlQuery, and turns a matching row into a User whose
 * stub is preloaded with capability values from that row. init0 must run first. It reads
 * configuration, picks an RTP payload, publishes the instance through the static mgr field and
 * obtains the bridge that every lookup uses to create User objects. Iterator factories hand the
 * page size and this manager to paged iterator classes. Static tables translate capability type
 * strings to capability interfaces, and those interfaces to the implementation classes used for
 * creation.
 */
package com.cisco.user.impl;

import com.cisco.audio.WrongAudioFormatException;
import com.cisco.cluster.Cluster;
import com.cisco.config.ConfigException;
import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.config.axl.AXLUtil;
import com.cisco.config.axl.CCMAXLExecutionContext;
import com.cisco.config.axl.CCMExecuteSQLQuerySOAPAdmin;
import com.cisco.config.axl.InvalidUserAXLException;
import com.cisco.config.axl.ResourceUnavailableAXLException;
import com.cisco.config.axl.ServiceDisabledAXLException;
import com.cisco.config.axl.TimeoutAXLException;
import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPProperties;
import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SystemGrammar;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.user.AdministratorCapability;
import com.cisco.user.AgentCapability;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.AuthenticationCapability;
import com.cisco.user.AuthenticationFailedException;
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
import com.cisco.user.ResourceNotAvailableException;
import com.cisco.user.ServerNotAvailableException;
import com.cisco.user.ServiceNotAvailableException;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.SupervisorCapability;
import com.cisco.user.TelephonyCapability;
import com.cisco.user.TimeoutException;
import com.cisco.user.UnknownSystemCapabilityException;
import com.cisco.user.User;
import com.cisco.user.UserBridge;
import com.cisco.user.UserException;
import com.cisco.user.UserIOException;
import com.cisco.user.UserIterator;
import com.cisco.user.UserManager;
import com.cisco.user.UserNotFoundException;
import com.cisco.user.UserNotUniqueException;
import com.cisco.user.UserStub;
import com.cisco.user.UserUnsupportedException;
import com.cisco.util.ConfigProperties;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fields such as log, bridge, nameGrammar, isAppAdmin and isEngine are not declared in this class,
 * so they come from its supertypes.
 */
public class CCMUserManagerImpl extends AbstractUserManager implements LogLevels, Constants {

    /**
     * Set only at the end of a successful init0. getInstance throws while it is null, so package
     * classes that call it before initialisation, or after a failed one, get
     * IllegalStateException.
     */
    private static CCMUserManagerImpl mgr = null;

    /**
     * RTP payload used by the system. It stays 1 if no installed payload converts to an audio
     * format, or if the payload query throws.
     */
    private int systemPayload = 1;
    /**
     * Holds the IllegalStateException from the payload query, if there was one; resetState0 checks
     * it to choose state 6.
     */
    private Exception payloadException = null;

    private ConfigProperties config = null;

    /**
     * Rows per page handed to every paged iterator, read from com.cisco.user.query.page.size with
     * 500 as the default.
     */
    private int userQueryPageLimit = 500;

    /**
     * Milliseconds given to the AXL execution context; a negative configured value selects the
     * context's no-argument constructor instead.
     */
    private long ioTimeout = 60000L;

    private CCMAXLExecutionContext axlExecutionContext = null;
    private ManagerContainer container = null;

    /**
     * Cached string form of clusterId, rebuilt by getClusterName whenever the looked-up id
     * changes; null means it has not been computed yet.
     */
    private String clusterIdStr = null;
    private long clusterId = -1;

    /**
     * Capability interfaces that createSystemCapability will instantiate; any other class is
     * rejected with UnknownSystemCapabilityException.
     */
    private static final Set<Class<? extends Capability>> creatableCapabilities;
    static {
        // Capacity 3 with load factor 1 holds the three entries without a resize.
        Set<Class<? extends Capability>> mutableSet = new HashSet<Class<? extends Capability>>(3, 1);
        mutableSet.add(AdministratorCapability.class);
        mutableSet.add(SupervisorCapability.class);
        mutableSet.add(HistoricalCapability.class);
        creatableCapabilities = Collections.unmodifiableSet(mutableSet);
    }

    /**
     * Maps capability type strings, as accepted by getUsersByType, getNameGrammar(String) and
     * createSystemCapability(String), to capability interfaces. Lookups are exact and
     * case-sensitive.
     */
    private static final Map<String, Class<? extends Capability>> capabilityType2Class;
    static {
        // Capacity 14 with load factor 1 holds the fourteen entries without rehashing.
        Map<String, Class<? extends Capability>> mutableMap = new HashMap<String, Class<? extends Capability>>(14, 1);
        mutableMap.put("CRS Administrator Capability", AdministratorCapability.class);
        mutableMap.put("CRS Agent Capability", AgentCapability.class);
        mutableMap.put("CRS Alternate Pronunciations Capability", AlternatePronunciationCapability.class);
        mutableMap.put("CCM Dialable Name Capability", DialableNameCapability.class);
        mutableMap.put("CCM Email Capability", EmailCapability.class);
        mutableMap.put("CRS Historical Capability", HistoricalCapability.class);
        mutableMap.put("CCM Localization Capability", LocalizationCapability.class);
        mutableMap.put("CCM Location Capability", LocationCapability.class);
        mutableMap.put("CCM Name Capability", NameCapability.class);
        mutableMap.put("CCM Network Capability", NetworkCapability.class);
        mutableMap.put("CCM Organization Capability", OrganizationCapability.class);
        mutableMap.put("CRS Spoken Name Capability", SpokenNameCapability.class);
        mutableMap.put("CRS Supervisor Capability", SupervisorCapability.class);
        mutableMap.put("CCM Telephony Capability", TelephonyCapability.class);
        capabilityType2Class = Collections.unmodifiableMap(mutableMap);
    }

    /**
     * Maps each capability interface to the class that createSystemCapability instantiates
     * reflectively. Every member of creatableCapabilities is a key here, so that lookup does not
     * yield null.
     */
    private static final Map<Class<? extends Capability>, Class<? extends Populatable>> capabilityClass2Impl;
    static {
        Map<Class<? extends Capability>, Class<? extends Populatable>> mutableMap = new HashMap<Class<? extends Capability>, Class<? extends Populatable>>(14, 1);
        mutableMap.put(AdministratorCapability.class, CCMAdministratorCapabilityImpl.class);
        mutableMap.put(AgentCapability.class, CCMAgentCapabilityImpl.class);
        mutableMap.put(AlternatePronunciationCapability.class, CCMAlternatePronunciationCapabilityImpl.class);
        mutableMap.put(DialableNameCapability.class, CCMDialableNameCapabilityImpl.class);
        mutableMap.put(EmailCapability.class, CCMEmailCapabilityImpl.class);
        mutableMap.put(HistoricalCapability.class, CCMHistoricalCapabilityImpl.class);
        mutableMap.put(LocalizationCapability.class, CCMLocalizationCapabilityImpl.class);
        mutableMap.put(LocationCapability.class, CCMLocationCapabilityImpl.class);
        mutableMap.put(NameCapability.class, CCMNameCapabilityImpl.class);
        mutableMap.put(NetworkCapability.class, CCMNetworkCapabilityImpl.class);
        mutableMap.put(OrganizationCapability.class, CCMOrganizationCapabilityImpl.class);
        mutableMap.put(SpokenNameCapability.class, CCMSpokenNameCapabilityImpl.class);
        mutableMap.put(SupervisorCapability.class, CCMSupervisorCapabilityImpl.class);
        mutableMap.put(TelephonyCapability.class, CCMTelephonyCapabilityImpl.class);
        capabilityClass2Impl = Collections.unmodifiableMap(mutableMap);
    }

    /**
     * Any exception from configuration, the payload probe or registration is logged as INIT_FAILED
     * and swallowed, so the manager can carry on without mgr and bridge set. In that case
     * resetState0 reports 3 whenever the parent state is 2 or 6, because getBridge is null.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    protected void init0(ManagerContainer container) throws ManagerException {
        try {
            this.container = container;

            this.config = this.container.getConfig();

            // initConfig dereferences this.config, so it must follow the assignment above.
            initConfig();

            try {
                // Walks the installed payloads in order and keeps the first one that RTPProperties
                // can convert to an audio format. For payloads {x, y} where x throws
                // WrongAudioFormatException, systemPayload becomes y.
                int installedPayloads[] = RTPPort.getRTPPayload();
                for (int i = 0; i < installedPayloads.length; i++) {
                    try {
                        RTPProperties.Payload.toAudioFormat(installedPayloads[i]);
                    } catch (WrongAudioFormatException ex) {
                        continue;
                    }
                    this.systemPayload = installedPayloads[i];
                    break;
                }
            } catch (IllegalStateException ex) {
                this.payloadException = ex;
            }

            // Publishing happens last, so getInstance only ever returns an instance whose
            // configuration and payload are already set.
            mgr = this;
            // The returned bridge is what every lookup here uses to build User objects.
            this.bridge = UserManager.setManager(this);
        } catch (Exception ex) {
            log.log("INIT_FAILED", new Object[]{ex});
        }
    }

    /**
     * Applies three settings: the page size; the spoken-name cache timeout (default 600000 ms),
     * which is pushed into the shared CCMSpokenNameCache instance; and the I/O timeout used to
     * build the AXL execution context.
     */
    protected void initConfig() {
        this.userQueryPageLimit = this.config.getIntProperty("com.cisco.user.query.page.size", 500);
        if (log.isEnabled(DEBUG)) {
            log.debug("User Query Page Size: " + this.userQueryPageLimit);
        }

        long cacheTimeout = this.config.getLongProperty("com.cisco.user.cache.timeout", 600000L);
        if (log.isEnabled(DEBUG)) {
            log.debug("Spoken name cache timeout: " + cacheTimeout);
        }
        CCMSpokenNameCache tempCache = CCMSpokenNameCache.getInstance();
        tempCache.setTimeout(cacheTimeout);

        this.ioTimeout = this.config.getLongProperty("com.cisco.user.io.timeout", 60000L);
        if (log.isEnabled(DEBUG)) {
            log.debug("I/O timeout: " + this.ioTimeout);
        }

        // A negative timeout such as -1 builds the context without a timeout argument; zero or
        // positive values, such as the default 60000, are passed through.
        if (this.ioTimeout < 0) {
            this.axlExecutionContext = new CCMAXLExecutionContext();
        } else {
            this.axlExecutionContext = new CCMAXLExecutionContext(this.ioTimeout);
        }
    }

    /**
     * Changes the state only when the parent reports 2 or 6. A missing bridge gives 3; otherwise a
     * stored payload failure gives 6 when isAppAdmin or isEngine is set. In every other case the
     * parent state passes through unchanged.
     */
    @Override
    protected int resetState0(int oldState, int parentState) {
        int newState = parentState;

        if (parentState == 2 || parentState == 6) {
            if (getBridge() == null) {
                newState = 3;
            } else if ((getPayloadException() != null) && (this.isAppAdmin || this.isEngine)) {
                newState = 6;
            }
        }

        return newState;
    }

    /**
     * Returns the instance published by init0; throws IllegalStateException until then, including
     * after an init0 that failed before publishing.
     */
    static CCMUserManagerImpl getInstance() {
        if (mgr == null) {
            throw new IllegalStateException("user manager is not initialized");
        }

        return mgr;
    }

    UserBridge getBridge() {
        return this.bridge;
    }

    @Override
    protected void destroy() {
        // Drops the container reference before the superclass teardown runs.
        this.container = null;
        super.destroy();
    }

    int getSystemPayload() {
        return this.systemPayload;
    }

    Exception getPayloadException() {
        return this.payloadException;
    }

    CCMAXLExecutionContext getAXLExecutionContext() {
        return axlExecutionContext;
    }

    /**
     * Looks up the cluster id on every call. When the cluster is unavailable it falls back to the
     * getTime() value of the install id, and to 0 when that lookup also fails. The cached string
     * is rebuilt only on first use or when the id differs from the cached one, and a change is
     * logged as CLUSTER_ID_CHANGED. checkUserExists places the result in its SQL as the
     * clustername value.
     */
    String getClusterName() {

        long tempClusterId = 0;

        try {
            tempClusterId = Cluster.getCluster().getId();
        } catch (IllegalStateException ex) {
            try {
                tempClusterId = ClusterSpecificConfig.getClusterSpecificConfig().getInstallId().getTime();
            } catch (ConfigException cex) {
                log.debug("Cannot get cluster id. Will use 0 (zero).", cex);
            } catch (IOException ioex) {
                log.debug("Cannot get cluster id. Will use 0 (zero).", ioex);
            } catch (ClassNotFoundException cnfex) {
                log.debug("Cannot get cluster id. Will use 0 (zero).", cnfex);
            }
        }

        if (clusterIdStr == null) {
            clusterId = tempClusterId;
            clusterIdStr = Long.toString(clusterId);
        } else if (clusterId != tempClusterId) {
            log.log("CLUSTER_ID_CHANGED", new Object[]{clusterId, tempClusterId});
            clusterId = tempClusterId;
            clusterIdStr = Long.toString(clusterId);
        }

        return clusterIdStr;
    }

    /**
     * These accessors expose the unmodifiable static tables as raw types; an attempt to add to or
     * remove from them throws UnsupportedOperationException.
     */
    static Set getCreatableCapabilities() {
        return creatableCapabilities;
    }

    static Map getCapabilityType2ClassMap() {
        return capabilityType2Class;
    }

    static Map getCapabilityClass2ImplMap() {
        return capabilityClass2Impl;
    }

    // Iterator factory methods
    public com.cisco.user.UserIterator getUsers() throws com.cisco.user.UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getUsers()");
        }

        return new CCMPagedUserIterator(this.userQueryPageLimit, this);
    }

    /**
     * Chooses the iterator by class identity. An implementation class or subtype of a capability
     * therefore does not match and gets the plain user iterator. Administrator and historical
     * users both come from a bit-field paged iterator wrapped in a filtering iterator.
     */
    public com.cisco.user.UserIterator getUsers(Class clazz) throws com.cisco.user.UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getUsers(" + clazz + ')');
        }

        if (clazz == AgentCapability.class) {
            return new CCMPagedAgentIterator(this.userQueryPageLimit, this);
        } else if (clazz == SupervisorCapability.class) {
            return new CCMPagedSupervisorIterator(this.userQueryPageLimit, this);
        } else if (clazz == AdministratorCapability.class) {
            return new CCMAdministratorIterator(new CCMPagedBitFieldIterator(this.userQueryPageLimit, this), this);
        } else if (clazz == HistoricalCapability.class) {
            return new CCMHistoricalIterator(new CCMPagedBitFieldIterator(this.userQueryPageLimit, this), this);
        } else if (clazz == NameCapability.class) {
            return new CCMPagedNameIterator(this.userQueryPageLimit, this);
        } else { // any other capability type falls back to the plain user iterator
            return new CCMPagedUserIterator(this.userQueryPageLimit, this);
        }
    }

    public com.cisco.user.UserIterator getUsersByPattern(String pattern)
            throws com.cisco.user.UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getUsersByPattern(" + pattern + ')');
        }

        // The step size is one more than the AXL row fetch size; for a fetch size of 100 the
        // iterators receive 101.
        int stepSize = AXLUtil.getRowFetchStepSize();

        stepSize++;

        // trim dereferences pattern, so null is not accepted. Surrounding spaces are ignored, so a
        // pattern of only spaces counts as empty.
        pattern = pattern.trim();
        // Empty, * and ** all mean every user and go to the wildcard iterator.
        if (pattern.length() == 0 || "*".equals(pattern) || "**".equals(pattern)) {
            return new CCMPagedUserWildcardIterator(stepSize, this);
        } else {
            // A star is allowed only first or last. For *son the search from index 1 finds -1, and
            // for smi* it finds the last index, so both pass. For a*b it finds index 1, which is
            // below length-1 = 2, so the pattern is rejected. A ? anywhere is also rejected.
            int starIndex = pattern.indexOf('*', 1); // see if a star exists somewhere besides the first position
            if ((starIndex != -1 && starIndex < pattern.length() - 1)
                    || pattern.indexOf('?') != -1) {
                throw new IllegalArgumentException("Pattern not supported by SQL: " + pattern);
            }

            // Stars become %, the SQL multi-character wildcard, and each underscore then gets a
            // backslash, so j_sm* becomes j\_sm%.
            String sqlPattern = pattern.replace('*', '%');
            sqlPattern = escapeUnderScore(sqlPattern);

            return new CCMUserPatternIterator(sqlPattern, stepSize, this);
        }
    }

    public com.cisco.user.UserIterator getUsersByType(String type)
            throws com.cisco.user.UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getUsersByType(" + type + ')');
        }

        // Exact string lookup. For example, CRS Agent Capability resolves to AgentCapability and
        // yields the paged agent iterator, while an unknown string throws.
        Class clazz = (Class) getCapabilityType2ClassMap().get(type);
        if (clazz == null) {
            throw new UnknownSystemCapabilityException("Unknown capability type: " + type);
        }

        return getUsers(clazz);
    }

    /**
     * No lookup happens here; the iterator receives the raw extension and does the work.
     */
    public UserIterator getUsersByExtension(String extension) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getUsersByExtension(" + extension + ')');
        }

        return new CCMUserExtensionIterator(extension, this);
    }

    /**
     * Same as getUsersByExtension, but builds the agent-specific extension iterator.
     */
    public UserIterator getAgentsByExtension(String extension) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getAgentsByExtension(" + extension + ')');
        }

        return new CCMAgentExtensionIterator(extension, this);
    }

    /**
     * The local admin store is consulted first, and a hit returns a LocalAdmin User without
     * touching AXL. Otherwise the case-sensitive AXL lookup preloads a stub, and the User is
     * created with the caller's id.
     */
    public User getUserById(String id) throws UserException {
        /** LocalAdmin user check */
        boolean localAdminExists = this.checkLocalAdminUser(id);
        if (localAdminExists) {

            if (log.isEnabled(DEBUG)) {
                log.debug("Found in local user store, User ID : " + id);
            }

            // The stub and the User refer to each other: the bridge needs the stub to build the
            // User, and setUser then completes the link.
            LocalAdminUserStubImpl pStub = new LocalAdminUserStubImpl(this);
            User user = getBridge().newInstance(id, "LocalAdmin User", pStub);
            pStub.setUser(user);

            return (user);

        }

        CCMUserStubImpl stub = new CCMUserStubImpl(this);
        String strResult = checkUserExists(id, stub, false);
        // With ignoreCase false, checkUserExists returns only "true" or "false", so this test
        // identifies the found case.
        if (strResult != null && "true".equalsIgnoreCase(strResult)) {
            User user = getBridge().newInstance(id, "Call Manager User", stub);
            stub.setUser(user);
            return user;
        } else {
            throw new UserNotFoundException("user id does not exist");
        }
    }

    /**
     * Same local admin check as the one-argument form; only the AXL path honours ignoreCase.
     */
    public User getUserById(String id, boolean ignoreCase) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("CCMUserManagerImpl.getUserById. Ignore case? " + ignoreCase);
        }

        /**
         * LocalAdmin user check
         */
        boolean localAdminExists = this.checkLocalAdminUser(id);
        if (localAdminExists) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Found in local user store, User ID : " + id);
            }

            LocalAdminUserStubImpl pStub = new LocalAdminUserStubImpl(this);
            User user = getBridge().newInstance(id, "LocalAdmin User", pStub);
            pStub.setUser(user);

            return (user);

        }

        return getEndUserById(id, ignoreCase);
    }

    /**
     * When checkLocallyFirst is false, the local admin store is skipped entirely and the lookup
     * goes straight to AXL.
     */
    public User getUserById(String id, boolean ignoreCase, boolean checkLocallyFirst) throws UserException {
        if (checkLocallyFirst) {
            return getUserById(id, ignoreCase);
        } else {
            return getEndUserById(id, ignoreCase);
        }
    }

    /**
     * Any result other than "false" counts as found. With ignoreCase the result is the stored
     * userid, so the User carries the database spelling; a request for JSMITH against a stored
     * jsmith yields a User with id jsmith.
     */
    public User getEndUserById(String id, boolean ignoreCase) throws UserException {
        CCMUserStubImpl ccmUserStub = new CCMUserStubImpl(this);
        String actualUserId = checkUserExists(id, ccmUserStub, ignoreCase);
        if (actualUserId != null && !"false".equalsIgnoreCase(actualUserId)) {
            User user = getBridge().newInstance(ignoreCase ? actualUserId : id, "Call Manager User", ccmUserStub);
            ccmUserStub.setUser(user);
            return user;
        } else {
            throw new UserNotFoundException("user id does not exist");
        }
    }

    /**
     * Joins end users to directory numbers with usage value 1 and requires exactly one match: none
     * throws UserNotFoundException and several throw UserNotUniqueException. The row's phone
     * columns are preloaded into the telephony capability, so the stub starts with those values.
     */
    public User getUserByExtension(String extension) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getUserByExtension(" + extension + ')');
        }

        // The extension is passed through escapeQuotes before it is placed inside the
        // single-quoted literal; the profile and status filters match those in checkUserExists.
        String sql = "SELECT eu.userid, eu.pkid, np.dnorpattern, eu.telephonenumber, eu.facsimiletelephonenumber, eu.homephone, eu.mobile, eu.pager"
                + " FROM enduser AS eu INNER JOIN endusernumplanmap AS enm ON eu.pkid = enm.fkenduser INNER JOIN numplan AS np ON enm.fknumplan = np.pkid"
                + " WHERE eu.tkuserprofile = 1"
                + " AND eu.status = 1"
                + " AND np.dnorpattern = '" + escapeQuotes(extension) + '\''
                + " AND enm.tkdnusage = " + "1";

        AXLSQLQueryResult result = runAxlSqlQuery(sql);

        if (result.size() == 0) {
            throw new UserNotFoundException("No user with primary extension: " + extension);
        } else if (result.size() > 1) {
            throw new UserNotUniqueException("More than one user with primary extension: " + extension);
        } else {
            // Only one row can exist at this point, so the single-row getResult reads it.
            String id = result.getResult("userid");
            CCMUserStubImpl stub = new CCMUserStubImpl(this);
            stub.setPkid(result.getResult("pkid"));

            CCMTelephonyCapabilityImpl.preLoad(stub, result, 0);

            User user = getBridge().newInstance(id, "Call Manager User", stub);
            stub.setUser(user);
            return user;
        }
    }

    /**
     * Same shape as getUserByExtension, but it matches usage value 2, selects no phone columns,
     * and preloads the agent capability instead.
     */
    public User getAgentByExtension(String extension) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getAgentByExtension(" + extension + ')');
        }

        String sql = "SELECT eu.userid, eu.pkid, np.dnorpattern"
                + " FROM enduser AS eu INNER JOIN endusernumplanmap AS enm ON eu.pkid = enm.fkenduser INNER JOIN numplan AS np ON enm.fknumplan = np.pkid"
                + " WHERE eu.tkuserprofile = 1"
                + " AND eu.status = 1"
                + " AND np.dnorpattern = '" + escapeQuotes(extension) + '\''
                + " AND enm.tkdnusage = " + "2";

        AXLSQLQueryResult result = runAxlSqlQuery(sql);

        if (result.size() == 0) {
            throw new UserNotFoundException("No user with ICD extension: " + extension);
        } else if (result.size() > 1) {
            throw new UserNotUniqueException("More than one user with ICD extension: " + extension);
        } else {
            String id = result.getResult("userid");
            CCMUserStubImpl stub = new CCMUserStubImpl(this);
            stub.setPkid(result.getResult("pkid"));

            CCMAgentCapabilityImpl.preLoad(stub, result, 0);

            User user = getBridge().newInstance(id, "Call Manager User", stub);
            stub.setUser(user);
            return user;
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single shared grammar. The anonymous
     * Recognizable serves DialableNameGrammar requests and passes every other grammar class to a
     * SystemGrammar named User.
     */
    @Override
    public synchronized Recognizable getNameGrammar() throws NameGrammarNotSupportedException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getNameGrammar()");
        }

        if (this.nameGrammar == null) {
            this.nameGrammar = new Recognizable() {
                private static final long serialVersionUID = 1L;

                private final SystemGrammar sg = new SystemGrammar("User");

                @Override
                public Grammar resolve(Class clazz, GrammarContext context) throws GrammarException {
                    if (clazz == DialableNameGrammar.class) {
                        // A new grammar is built on every request, using the requesting context's
                        // locale.
                        return new CCMDialableNameGrammar(context.getLocale());
                    } else {
                        return sg.resolve(clazz, context);
                    }
                }
            };
        }

        return this.nameGrammar;
    }

    /**
     * Translates the type string through the same table as getUsersByType, but an unknown string
     * throws NameGrammarNotSupportedException rather than UnknownSystemCapabilityException.
     */
    public Recognizable getNameGrammar(String type) throws NameGrammarNotSupportedException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.getNameGrammar(" + type + ')');
        }

        Class clazz = (Class) getCapabilityType2ClassMap().get(type);
        if (clazz == null) {
            throw new NameGrammarNotSupportedException("Unknown capability type: " + type);
        }

        return getNameGrammar(clazz);
    }

    /**
     * Only the three creatable interfaces pass, and the mapped implementation class is built with
     * its no-argument constructor. Reflection failures are logged and wrapped in UserException. An
     * ExceptionInInitializerError means the implementation's static initialiser failed; its cause
     * is rethrown unchanged if it is a UserException, and is otherwise logged and wrapped.
     */
    public Capability createSystemCapability(Class clazz) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.createSystemCapability(" + clazz + ')');
        }

        // Membership is tested by Class equality, so passing an implementation class such as
        // CCMAdministratorCapabilityImpl is rejected.
        if (getCreatableCapabilities().contains(clazz)) {
            Class implClazz = (Class) getCapabilityClass2ImplMap().get(clazz);
            try {
                return (Capability) implClazz.newInstance();
            } catch (Exception ex) {
                log.log("UNEXPECTED_EXCEPTION", new Object[]{ex});
                throw new UserException("Unexpected exception: ", ex);
            } catch (ExceptionInInitializerError ex) {
                Throwable th = ex.getCause();
                if (th instanceof UserException) {
                    throw (UserException) th;
                } else {
                    log.log("UNEXPECTED_EXCEPTION", new Object[]{th});
                    throw new UserException("Unexpected exception: ", th);
                }
            }
        } else {
            throw new UnknownSystemCapabilityException("Not a creatable capability: " + clazz);
        }
    }

    /**
     * Resolves the type string through the capability table, then applies the same creatable check
     * as the Class overload.
     */
    public Capability createSystemCapability(String type)
            throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.createSystemCapability(" + type + ')');
        }

        Class clazz = (Class) getCapabilityType2ClassMap().get(type);
        if (clazz == null) {
            throw new UnknownSystemCapabilityException("Unknown capability type: " + type);
        }

        return createSystemCapability(clazz);
    }

    /**
     * Always throws UserUnsupportedException, whatever the arguments; deleteUser below does the
     * same.
     */
    public User createUser(String id, AuthenticationCapability ac) throws UserException {
        throw new UserUnsupportedException("user creation not supported with CCM");
    }

    public void deleteUser(String id) throws UserException {
        throw new UserUnsupportedException("user deletion not supported with CCM");
    }

    /**
     * Builds a freshly preloaded stub for a User that already exists, so setUser links them
     * directly without the bridge. The debug line masks the id unless authenticated is true. The
     * lookup is case-sensitive, so the User's id must match the stored userid exactly.
     */
    public UserStub defineStub(User user, boolean authenticated)
            throws UserException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.defineStub(User[type="
                    + user.getType()
                    + ",id=" + (authenticated ? user.getId() : "<masked>")
                    + ",authenticated=" + authenticated + "])");
        }

        CCMUserStubImpl stub = new CCMUserStubImpl(this);
        stub.setAuthenticated(authenticated);
        String id = user.getId();
        String strResult = checkUserExists(id, stub, false);
        if (strResult != null && "true".equalsIgnoreCase(strResult)) {
            stub.setUser(user);
            return stub;
        } else {
            throw new UserNotFoundException("user id does not exist");
        }
    }

    /**
     * Looks up the end user and preloads its capabilities into the stub. Returns "false" if no such user
     * exists, otherwise "true", or the stored user id when the lookup ignores case.
     */
    private String checkUserExists(String id, CCMUserStubImpl stub, boolean ignoreCase) throws UserException {

        // An empty id is rejected before any SQL is built; a null id fails on length().
        if (id.length() == 0) {
            throw new UserException("User Id cannot be empty");
        }

        String sql = "";
        // Both queries outer-join the CRS application table and this cluster's
        // crsuserclusterspecific row, so an end user with no CRS rows still yields a row. The
        // case-insensitive form also selects eu.userid so that the stored spelling can be
        // returned.
        if (!ignoreCase) {
            sql = "SELECT eu.pkid, eu.firstname, eu.lastname, eu.middlename, eu.nickname, eu.mailid, eu.assocpc, eu.department, eu.manager, eu.title, eu.building, eu.site, ca.aakeypadmapping, ca.aapromptname, ca.fnamealtpronun, ca.lnamealtpronun, cs.administratorlevel, cs.issupervisor"
                    + " FROM enduser AS eu LEFT OUTER JOIN crsapplication AS ca ON ca.fkenduser = eu.pkid"
                    + " LEFT OUTER JOIN crsuserclusterspecific AS cs ON cs.fkenduser = eu.pkid AND cs.clustername = '"
                    + getClusterName() + '\''
                    + " WHERE eu.tkuserprofile = " + "1"
                    + " AND eu.status = 1"
                    + " AND eu.userid = '" + escapeQuotes(id) + '\'';

        } else {
            // Lowercasing the id and comparing it with lower(eu.userid) makes JSmith and jsmith
            // the same user.
            id = id.toLowerCase();
            sql = "SELECT eu.pkid, eu.userid, eu.firstname, eu.lastname, eu.middlename, eu.nickname, eu.mailid, eu.assocpc, eu.department, eu.manager, eu.title, eu.building, eu.site, ca.aakeypadmapping, ca.aapromptname, ca.fnamealtpronun, ca.lnamealtpronun, cs.administratorlevel, cs.issupervisor"
                    + " FROM enduser AS eu LEFT OUTER JOIN crsapplication AS ca ON ca.fkenduser = eu.pkid"
                    + " LEFT OUTER JOIN crsuserclusterspecific AS cs ON cs.fkenduser = eu.pkid AND cs.clustername = '"
                    + getClusterName() + '\''
                    + " WHERE eu.tkuserprofile = " + "1"
                    + " AND eu.status = 1"
                    + " AND lower(eu.userid) = '" + escapeQuotes(id) + '\'';

        }

        AXLSQLQueryResult result = runAxlSqlQuery(sql);

        // Zero rows means not found; the callers turn "false" into UserNotFoundException.
        if (result.size() == 0) {
            return "false";
        } else {
            // Duplicate rows are logged but not fatal; row 0 is used from here on.
            if (result.size() > 1) {
                log.log("DB_CORRUPTION_NON_UNIQUE_KEY", new Object[]{"enduser", "userid", id});
            }

            stub.setPkid(result.getResult("pkid"));

            // Each capability copies its own columns from row 0 into the stub, which is why the
            // SELECT lists all of them.
            CCMNameCapabilityImpl.preLoad(stub, result, 0);
            CCMEmailCapabilityImpl.preLoad(stub, result, 0);
            CCMNetworkCapabilityImpl.preLoad(stub, result, 0);
            CCMOrganizationCapabilityImpl.preLoad(stub, result, 0);
            CCMLocationCapabilityImpl.preLoad(stub, result, 0);
            CCMDialableNameCapabilityImpl.preLoad(stub, result, 0);
            CCMAlternatePronunciationCapabilityImpl.preLoad(stub, result, 0);
            CCMAdministratorCapabilityImpl.preLoad(stub, result, 0);
            CCMSupervisorCapabilityImpl.preLoad(stub, result, 0);
            CCMHistoricalCapabilityImpl.preLoad(stub, result, 0);

            if (!ignoreCase) {
                return "true";
            } else {
                return result.getResult("userid");
            }

        }

    }

    /**
     * Puts a backslash before each underscore, so a_b becomes a\_b.
     */
    static String escapeUnderScore(String in) {
        return escapeChar(in, '_', '\\');
    }

    /**
     * Doubles each single quote, so O'Neil becomes O''Neil.
     */
    static String escapeQuotes(String in) {
        return escapeChar(in, '\'', '\'');
    }

    /**
     * Inserts escape before every occurrence of target. Null input, or input without target, is
     * returned as the same reference.
     */
    private static String escapeChar(String in, char target, char escape) {
        if (in == null || in.indexOf(target) == -1) {
            return in;
        }

        StringBuffer buf = new StringBuffer(in);
        int pos = 0;
        int nextPos = -1;
        while (true) {
            nextPos = buf.indexOf(Character.toString(target), pos);
            if (nextPos == -1) {
                break;
            }

            buf.insert(nextPos, escape);
            // Advancing by two skips both the inserted escape and the original target. This
            // matters for escapeQuotes, where escape equals target. Tracing O'Neil: the quote at 1
            // becomes O''Neil and the search resumes at 3. Resuming at 2 instead would find the
            // original quote again and never stop.
            pos = nextPos + 2;
        }

        return buf.toString();
    }

    /**
     * Runs a SELECT with the execution context built in initConfig, so the configured I/O timeout
     * applies. AXL failures are translated by AXL2UserIOException, and a null array also becomes a
     * UserIOException. Callers therefore always receive a non-null result, whose size may be 0.
     */
    AXLSQLQueryResult runAxlSqlQuery(String sql) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.runAxlSqlQuery.");
        }

        CCMExecuteSQLQuerySOAPAdmin query = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        String[][] result = (String[][]) null;
        try {
            result = query.executeSQLQuery(sql, getAXLExecutionContext());
        } catch (AXLException ex) {
            throw AXL2UserIOException(ex);
        }

        if (result == null) {
            if (log.isEnabled(DEBUG)) {
                log.debug("runAxlSqlQuery(): NULL results returned from query: ");
            }
            throw new UserIOException("AXL query returned a null result");
        }

        AXLSQLQueryResult wrappedResult = new AXLSQLQueryResult(result);

        if (log.isEnabled(DEBUG)) {
            // The whole result is rendered into the log, but only when DEBUG is enabled.
            log.debug("SQL Query Results: " + wrappedResult);
        }

        return wrappedResult;
    }

    /**
     * Returns the count reported by AXL and treats any negative count as an I/O failure, so 0 is
     * still a success.
     */
    int runAxlSqlUpdate(String sql) throws UserException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Entered: CCMUserManagerImpl.runAxlSqlUpdate(" + sql + ')');
        }

        CCMExecuteSQLQuerySOAPAdmin query = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        int result = -1;
        try {
            result = query.executeSQLUpdate(sql, getAXLExecutionContext());
        } catch (AXLException ex) {
            throw AXL2UserIOException(ex);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("SQL Update returned: " + result);
        }

        if (result < 0) {
            if (log.isEnabled(DEBUG)) {
                log.debug("runAxlSqlUpdate(): Negative result returned from update: " + sql + ", result: " + result);
            }
            throw new UserIOException("AXL update returned a negative result");
        }

        return result;
    }

    /**
     * Checks the AXL failure types in order and returns the user exception for the first
     * instanceof match; anything else becomes a plain UserIOException, and each keeps the AXL
     * exception as its cause. It returns rather than throws, so callers write throw
     * AXL2UserIOException(ex).
     */
    UserIOException AXL2UserIOException(AXLException ex) {
        if (ex instanceof ResourceUnavailableAXLException) {
            return new ResourceNotAvailableException("Possible throttling in AXL: ", ex);
        } else if (ex instanceof ServiceDisabledAXLException) {
            return new ServiceNotAvailableException("AXL Service possibly disabled: ", ex);
        } else if (ex instanceof UnknownHostAXLException) {
            return new ServerNotAvailableException("AXL Server not found: ", ex);
        } else if (ex instanceof InvalidUserAXLException) {
            return new AuthenticationFailedException("AXL Authentication failed: ", ex);
        } else if (ex instanceof TimeoutAXLException) {
            return new TimeoutException("AXL operation timed out: ", ex);
        } else {
            return new UserIOException("I/O Error in AXL: ", ex);
        }
    }

    /**
     * Shorthand for reading row 0.
     */
    static String conditionalGetResult(AXLSQLQueryResult result, String colName) {
        return conditionalGetResult(result, 0, colName);
    }

    /**
     * Returns null instead of failing when the row is past the end, the column name is unknown
     * (index below 0), or the trimmed value is empty. For example, a cell of two spaces gives
     * null, while " 42 " gives 42.
     */
    static String conditionalGetResult(AXLSQLQueryResult result, int row, String colName) {
        if (row < result.size()) {
            int col = result.getColumnIndexByName(colName);
            if (col >= 0) {
                String value = result.getResult(row, col).trim();
                return (value.length() == 0) ? null : value;
            }
        }

        return null;
    }
}
