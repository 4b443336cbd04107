/*
 * Builds one DBCP pool from the container's configuration, adds a second only when a remote URL is
 * given, and serves callers from whichever pool EntityDataSource names as primary. init must run
 * before start and getConnection. It stores the container and opens the pools. It then binds each
 * DAO to the local pool in a Spring context, which backs the DAO factory handed to Provider. start
 * adds a daemon timer for the password check, and destroy undoes init's steps in reverse. The
 * service state comes from live probes of both pools and is pushed to the registered
 * DsStateListeners only when it changes.
 */
package com.cisco.database.impl;

import com.cisco.database.DBException;
import com.cisco.database.DatabaseManager;
import com.cisco.database.DsStateListener;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.persistence.Provider;
import com.cisco.util.ConfigProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The database manager: opens the connection pools of the repository database (the local one,
 * the publisher, and with high availability the other node's, the subscriber), hands out their
 * connections by datastore name, makes the DAO factory over them, and checks periodically that
 * the user passwords agree between the nodes.
 */
public class DatabaseManagerImpl extends DatabaseManager implements Constants, LogLevels {

    /** The JDBC URL of the local (publisher) database. */
    public static final String URL_PROPERTY = "com.cisco.database.url";

    /** The JDBC URL of the other node's (subscriber) database; none without high availability. */
    public static final String REMOTE_URL_PROPERTY = "com.cisco.database.remote.url";

    public static final String USER_PROPERTY = "com.cisco.database.user";

    public static final String PASSWORD_PROPERTY = "com.cisco.database.password";

    public static final String DRIVER_PROPERTY = "com.cisco.database.driver";

    public static final String MAX_ACTIVE_PROPERTY = "com.cisco.database.maxActive";

    /** Minutes between two password checks; 0 or less disables it. */
    public static final String PASSWORD_CHECK_PROPERTY = "com.cisco.database.passwordCheckInterval";

    private static final String DEFAULT_DRIVER = "org.postgresql.Driver";

    /**
     * Seconds; it bounds the driver's login and connect timeouts and the isValid probe in answers.
     */
    private static final int LOGIN_TIMEOUT_SEC = 5;

    /**
     * Set by the constructor and read by instance().
     */
    private static DatabaseManagerImpl instance = null;

    private Log log = null;

    private BasicDataSource localDs = null;

    private BasicDataSource remoteDs = null;

    private GenericApplicationContext daoContext = null;

    private Timer timer = null;

    private ManagerContainer container = null;

    private final List listeners = new CopyOnWriteArrayList();

    public DatabaseManagerImpl() {
        // Each construction replaces the shared instance, so instance() returns the object built
        // last.
        instance = this;
    }

    public static DatabaseManagerImpl instance() {
        // Before any object is constructed there is nothing to return, so this fails rather than
        // hand back null.
        if (instance == null) {
            throw new IllegalStateException("Database manager instance-null");
        }
        return instance;
    }

    public final String getName() {
        return "Database Manager";
    }

    public Log getLog() {
        if (log == null) {
            // Created on first call. init calls this first, so close, answers and updateState can
            // use the log field directly.
            log = Log.getLog(TRACE_DB_MGR_SUB_FACILITY_NAME);
        }
        return log;
    }

    protected void init(ManagerContainer container) throws ManagerException {
        getLog();
        setState(Manager.State.INITIALIZING);
        this.container = container;
        setManager(this);
        try {
            // A missing URL makes openPools throw, and init reports it as a ManagerException after
            // logging it.
            openPools();
        } catch (Exception e) {
            log.log(Mnemonics.DB_MGR_INIT_FAILED, new Object[] { e });
            throw new ManagerException("Database manager init failed", e);
        }
        // The DAO context is built after the pools because each DAO is bound to localDs, which
        // would still be null before openPools.
        daoContext = newDAOContext();
        Provider.setDAOFactory(new DAOFactoryImpl(daoContext));
        updateState();
    }

    protected void start() throws ManagerException {
        // The interval defaults to 60 minutes. The period is computed in long, so 60 gives
        // 3,600,000 ms, and the first check runs one period after start, not at once.
        int minutes = container.getConfig().getIntProperty(PASSWORD_CHECK_PROPERTY, 60);
        if (minutes > 0) {
            // A daemon thread, so a pending check does not keep the JVM alive; destroy cancels it.
            timer = new Timer("DB_MGR_PASSWORD_CHECK", true);
            final PasswordCheckerJob job = new PasswordCheckerJob(log, new HexDecryptor());
            long period = minutes * 60000L;
            timer.schedule(new TimerTask() {
                public void run() {
                    job.run();
                }
            }, period, period);
        }
    }

    protected void destroy() {
        setState(Manager.State.SHUTTING_DOWN);
        // The order matters. The timer stops first so no password check runs on closing pools,
        // then the DAO factory and its context go, and the pools close last.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Provider.setDAOFactory(null);
        if (daoContext != null) {
            daoContext.close();
            daoContext = null;
        }
        closePools();
        setState(Manager.State.SHUTDOWN);
        container = null;
        super.destroy();
    }

    private BasicDataSource newPool(String url, ConfigProperties config) {
        BasicDataSource ds = new BasicDataSource();
        // Both pools share the driver, user, password and pool size, and only the URL differs. The
        // driver defaults to PostgreSQL and maxActive defaults to 10.
        ds.setDriverClassName(config.getProperty(DRIVER_PROPERTY, DEFAULT_DRIVER));
        ds.setUrl(url);
        ds.setUsername(config.getProperty(USER_PROPERTY));
        ds.setPassword(config.getProperty(PASSWORD_PROPERTY));
        ds.setMaxActive(config.getIntProperty(MAX_ACTIVE_PROPERTY, 10));
        ds.setDefaultAutoCommit(true);
        // With testOnBorrow, each borrowed connection is first checked with SELECT 1, and one that
        // fails is dropped from the pool instead of being handed out.
        ds.setValidationQuery("SELECT 1");
        ds.setTestOnBorrow(true);
        ds.addConnectionProperty("loginTimeout", String.valueOf(LOGIN_TIMEOUT_SEC));
        ds.addConnectionProperty("connectTimeout", String.valueOf(LOGIN_TIMEOUT_SEC));
        return ds;
    }

    /**
     * Synchronized with closePools and with the pool choice in getConnection, so a reader never
     * sees the local pool replaced but the remote one not yet. A remote URL that is blank after
     * trimming counts as none, and the HA flag follows whether a remote pool exists.
     */
    private synchronized void openPools() {
        ConfigProperties config = container.getConfig();
        String url = config.getProperty(URL_PROPERTY);
        if (url == null) {
            throw new IllegalStateException("no " + URL_PROPERTY + " set");
        }
        localDs = newPool(url, config);
        String remoteUrl = config.getProperty(REMOTE_URL_PROPERTY);
        if ((remoteUrl != null) && (remoteUrl.trim().length() > 0)) {
            remoteDs = newPool(remoteUrl.trim(), config);
            EntityDataSource.setHAenabled(true);
        } else {
            remoteDs = null;
            EntityDataSource.setHAenabled(false);
        }
    }

    /**
     * Nulling both fields makes getConnection throw DBException and the probes report down until
     * openPools runs again.
     */
    private synchronized void closePools() {
        close(localDs);
        close(remoteDs);
        localDs = null;
        remoteDs = null;
    }

    private void close(BasicDataSource ds) {
        if (ds != null) {
            try {
                ds.close();
            } catch (SQLException e) {
                // A failure to close is only traced at debug level, so closePools still goes on to
                // the second pool.
                log.debug("closing pool " + ds.getUrl(), e);
            }
        }
    }

    /**
     * The DAO beans by the names DAOFactoryImpl asks: "Simple" ones on the local pool, and
     * without the prefix on the routing pools for high availability.
     */
    private GenericApplicationContext newDAOContext() {
        GenericApplicationContext ctx = new GenericApplicationContext();
        Map beans = new HashMap();
        beans.put("SystemConfigDAO", new SystemConfigDAOImpl());
        beans.put("ConfigSchemaDAO", new ConfigSchemaDAOImpl());
        beans.put("ConfigPropertiesDAO", new ConfigPropertiesDAOImpl());
        beans.put("PurgeConfigDAO", new PurgeConfigDAOImpl());
        beans.put("CrsUserDAO", new CrsUserDAOImpl());
        beans.put("SpokenNameDAO", new SpokenNameDAOImpl());
        beans.put("CrsApplicationDAO", new CrsApplicationDAOImpl());
        beans.put("CrsTriggerDAO", new CrsTriggerDAOImpl());
        beans.put("ResourceDAO", new ResourceDAOImpl());
        // Each DAO is bound to the local pool and registered under two names that point to the
        // same object, for example SimpleCrsUserDAO and CrsUserDAO. A value that is not an
        // AbstractEntityDAO throws ClassCastException.
        for (Iterator it = beans.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            com.cisco.persistence.dao.AbstractEntityDAO dao =
                (com.cisco.persistence.dao.AbstractEntityDAO) e.getValue();
            dao.setDataSource(localDs);
            ctx.getBeanFactory().registerSingleton("Simple" + e.getKey(), dao);
            ctx.getBeanFactory().registerSingleton((String) e.getKey(), dao);
        }
        // refresh must run once before the beans are used, and a GenericApplicationContext cannot
        // be refreshed a second time, so reinit builds a new context.
        ctx.refresh();
        return ctx;
    }

    /** The datastore names all reach the repository database. */
    public Connection getConnection(String datastore) throws SQLException, DBException {
        BasicDataSource ds;
        // The pool is chosen under the lock but borrowed outside it, so a slow borrow does not
        // hold up openPools or closePools. The remote pool is used only when REMOTE is primary and
        // a remote pool is open. The datastore name appears only in the error message.
        synchronized (this) {
            ds = (EntityDataSource.getPrimaryDataSourceType() == DataSourceType.REMOTE
                && remoteDs != null) ? remoteDs : localDs;
        }
        if (ds == null) {
            throw new DBException("no pool open for " + datastore);
        }
        return ds.getConnection();
    }

    public void reinit(boolean reload) {
        // The pools are reopened before the new context is built, so the DAOs bind to the new
        // local pool; the old context is closed before it is replaced.
        closePools();
        openPools();
        if (daoContext != null) {
            daoContext.close();
        }
        daoContext = newDAOContext();
        Provider.setDAOFactory(new DAOFactoryImpl(daoContext));
        updateState();
    }

    /** True when the local (publisher) database does not answer. */
    public boolean isDBPublisherDown() {
        return !answers(localDs);
    }

    /** True when there is no other node's database or it does not answer. */
    public boolean isDBSubscriberDown() {
        return !answers(remoteDs);
    }

    public boolean isLocalDBPublisher() {
        // Reads only the routing choice and says nothing about whether that database answers.
        return EntityDataSource.getPrimaryDataSourceType() == DataSourceType.LOCAL;
    }

    private boolean answers(BasicDataSource ds) {
        // No pool counts as not answering. A connection is borrowed, which with testOnBorrow
        // already runs SELECT 1, then checked with isValid for up to LOGIN_TIMEOUT_SEC seconds. It
        // goes back to the pool in finally, and an error on that close is ignored.
        if (ds == null) {
            return false;
        }
        Connection con = null;
        try {
            con = ds.getConnection();
            return con.isValid(LOGIN_TIMEOUT_SEC);
        } catch (SQLException e) {
            if (log.isEnabled(DEBUG)) {
                log.debug("database " + ds.getUrl() + " does not answer", e);
            }
            return false;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * In service when the local database answers, partial service when only the other node's
     * does, out of service otherwise; the listeners are told of a change.
     */
    public synchronized void updateState() {
        // Example: the local probe fails while a configured remote pool answers, giving
        // PARTIAL_SERVICE; if both fail, the state is OUT_OF_SERVICE. Each probe borrows a
        // connection, so this call can wait on timeouts while it holds this object's lock.
        int state;
        if (!isDBPublisherDown()) {
            state = Manager.State.IN_SERVICE;
        } else if (remoteDs != null && !isDBSubscriberDown()) {
            state = Manager.State.PARTIAL_SERVICE;
        } else {
            state = Manager.State.OUT_OF_SERVICE;
            // Logged on every call that finds both databases down, not only when the state
            // changes.
            log.log(Mnemonics.DB_SERVER_DOWN, new Object[] { localDs.getUrl() });
        }
        // Listeners hear only of changes, under the datastore name CDS. An exception thrown by one
        // listener stops the notice to those after it.
        if (state != getState()) {
            setState(state);
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ((DsStateListener) it.next()).stateChanged("CDS", state);
            }
        }
    }

    /**
     * The copy-on-write list lets updateState iterate while listeners are added or removed. A
     * listener added twice gets two notices, and remove takes out one occurrence.
     */
    public void addDsStateListener(DsStateListener l) {
        listeners.add(l);
    }

    public void removeDsStateListener(DsStateListener l) {
        listeners.remove(l);
    }

    /**
     * Keeps the stored password values as they are, in hexadecimal: two users compare equal
     * when their stored values are equal.
     */
    static class HexDecryptor implements Decryptor {

        /**
         * Each byte becomes two lowercase hex digits, high half first. Masking after the shift
         * handles negative bytes, so -1 (0xFF) gives ff and 10 gives 0a.
         */
        public String decrypt(byte[] key) {
            StringBuilder sb = new StringBuilder(key.length * 2);
            for (int i = 0; i < key.length; i++) {
                sb.append(Character.forDigit((key[i] >> 4) & 0xF, 16))
                    .append(Character.forDigit(key[i] & 0xF, 16));
            }
            return sb.toString();
        }

        /**
         * The reverse of decrypt, after trimming: each pair of digits becomes one byte, so ff
         * becomes -1. An odd last digit is dropped, and a non-hex character throws
         * NumberFormatException.
         */
        public byte[] hexToBytes(String hexstring) {
            String s = hexstring.trim();
            byte[] b = new byte[s.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
            return b;
        }
    }
}
