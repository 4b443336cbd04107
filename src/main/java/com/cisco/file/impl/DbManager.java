package com.cisco.file.impl;

import com.cisco.database.Database;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class DbManager implements FileManagerConstants, LogLevels, Mnemonics {
    /**
     * hashmap holding database access object, keyed by the db name.
     */
    private Map<String, DbAccess> hmDbNameToDbAccess = new ConcurrentHashMap<String, DbAccess>(5);

    private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
    private volatile boolean m_bIsShuttingDown = false;
    // 0 = initialized, 1 = not initialized, 2 = shutting down
    private int m_nDbAccessState = 1;

    Log log = FileManagerImpl.log;

    private long m_nConnectionCounter = 0;

    private long m_nUpldDwnldMilliSecSlpVal = 1;

    private RepositoryStatisticsRecord m_RepStatisticsRec = new RepositoryStatisticsRecord();

    private static final int RETRY_LIMIT = 10;

    private static final int WAIT_TIME = 30000;

    private String clientHostIp = "";

    /*
    * Default constructor
     */
    public DbManager() {
        m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
        changeState();
    }   // DbManager

    /*
    * Constructor with DbSupportRqmt parameter
     */
    public DbManager(DbConnectionSupportRqmt dbConnSupptRqmt) {
        m_repDbSuppRqmt = (DbConnSupptRqmtImpl) dbConnSupptRqmt;
        changeState();
    }   // DbManager() with param db support rqmt

    /*
    * Initiallyze: calls m_repDbSuppRqmt's init and updates the state
    * of the DbManager.
     */
    public void init() throws DbManagerException {
        DbManagerException ee = null;
        try {
            if (null != m_repDbSuppRqmt) {
                m_repDbSuppRqmt.init();
            } else {
                ee = new DbManagerException("Database Connection support found to be null");
            }// else
            changeState();
        } catch (Exception e) {
            ee = new DbManagerException("DbMgr:initialization failed", e);
        }// try-catch
        if (null != ee) {
            throw ee;
        }// if
    }	// init()

    /**
     * deinit: called whenever the program is being shutdown. Marks the
     * DbManager as shutting down and releases the datasource and cluster
     * info of every registered DbAccess object.
     */
    public void deinit() throws DbManagerException {
        try {
            // The flag is set before changeState() so that the state becomes 2 (shutting down),
            // and every later changeState() call leaves it at 2 rather than recomputing it from
            // the DbAccess objects.
            m_bIsShuttingDown = true;
            changeState();
            synchronized (hmDbNameToDbAccess) {
                // Iterating values() of a ConcurrentHashMap does not throw on concurrent change;
                // the lock also keeps this pass from running alongside any other block that locks
                // the same map.
                Collection<DbAccess> c = hmDbNameToDbAccess.values();
                Iterator<DbAccess> it = c.iterator();
                while (it.hasNext()) {
                    DbAccess dbAccess = it.next();
                    if (null != dbAccess) {
                        // deinit the dbaccess resources.
                        dbAccess.deInitDataSource();
                        dbAccess.deinitClusterInfo();
                    }// if
                }// while more db access objects
            }//synchronized
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "DbManager:deinit:failed:", e);
            }// if
        }// try-catch
    }

    /**
     * changeState: changes the state of DbManager from initialized to non
     * initialized and so on. Each DbAccess object is checked in turn and the
     * last one checked decides the state.
     */
    private void changeState() {
        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "DbMgr:ChangeState");
        }// if
        if (!m_bIsShuttingDown) {
            // With no registered DbAccess objects the loop does not run and the state keeps its
            // last value, which starts at 1 (not initialized).
            Collection<DbAccess> col = hmDbNameToDbAccess.values();
            for (Iterator<DbAccess> it = col.iterator(); it.hasNext();) {
                DbAccess db = it.next();

                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, "Check state of db:" + db.getName());
                }// if

                // Each object overwrites the state, so only the last one iterated decides it. A
                // single object is counted as usable (0) when it is initialized or its master is
                // available.
                if (db.isInitialized()) {
                    m_nDbAccessState = 0;
                    if (log.isEnabled(XDEBUG5)) {
                        log.debug(XDEBUG5, db.getName() + ":initialized");
                    }// if
                } else {
                    if (!db.isMasterAvailable()) {
                        m_nDbAccessState = 1;
                    } else {
                        m_nDbAccessState = 0;
                    }// if-else
                }// if-else
            }// for all dbaccess objects.
        } else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "changeState: shutting down set");
            }// if
            m_nDbAccessState = 2;
        }// if - else

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "DbMgr:ChangeState:done");
        }// if
    }	// changeState()

    /**
     * isInitialized: updates and returns the status of the initialization
     * of DbManager.
     */
    public boolean isInitialized() {
        // The state is recomputed on every call, so the result follows the current DbAccess
        // objects rather than a cached flag.
        changeState();

        return (m_nDbAccessState == 0);
    }	// isInitialized()

    /**
     * register: based on the class instance passed, it creates, init's the
     * DbAccess object for the class's database.
     */
    public synchronized void register(Class<?> clazz) throws DbManagerException {
        boolean bRetVal = false;
        DbManagerException ee = null;

        if (log.isEnabled(XDEBUG5)) {
            log.debug(XDEBUG5, "DbMgr:register for DbAccess:" + clazz.getName());
        }// if

        if (log.isEnabled(XDEBUG2)) {
            log.debug(XDEBUG2, "DbMgr:register:get DbName for class:" + clazz.getName());
        }// if

        if (null != m_repDbSuppRqmt) {
            DbObject db = null;

            db = m_repDbSuppRqmt.getFileTypeDbObject(clazz);

            if (null != db) {
                String sDbName = db.getDbName();
                if ("".equals(sDbName)) {
                    ee = new DbManagerException("dbMgr:Class:" + clazz.getName() + "MAJOR:dbobject unknown name");
                } else {
                    if (log.isEnabled(XDEBUG4)) {
                        log.debug(XDEBUG4, "dbName=" + sDbName);
                    }// if

                    if (!hmDbNameToDbAccess.containsKey(sDbName)) {
                        try {
                            DbAccess dbAccess = new DbAccess(sDbName, m_repDbSuppRqmt);

                            // The master must be known before the data source can be set up. The
                            // object is put in the map before initDataSource() runs, so a data
                            // source failure still leaves it registered and a later register()
                            // call for the same name succeeds.
                            dbAccess.initClusterInfo(true, 1, 1);
                            if (dbAccess.isMasterAvailable()) {
                                hmDbNameToDbAccess.put(sDbName, dbAccess);
                                if (dbAccess.initDataSource()) {
                                    bRetVal = true;
                                } else {
                                    ee = new DbManagerException("dbMgr:Class:" + clazz.getName() + ":datasoure initialization failed");
                                }// if
                            } else {
                                ee = new DbManagerException(":could not get RDS Master Info from cluster");
                                // even if the master is not available
                                // the dbAccess object is registered
                                // when its convergence is initialized.
                                if (dbAccess.isConvergenceInitialized()) {
                                    hmDbNameToDbAccess.put(sDbName, dbAccess);
                                } else {
                                    ee = new DbManagerException(":convergence listener not available", ee);
                                }// if
                            }// if
                        } catch (Exception e) {
                            ee = new DbManagerException("dbMgr:Class:" + clazz.getName(), e);
                        }// try-catch
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, "" + sDbName + ":db access registration is already done");
                        }// if
                        bRetVal = true;
                    }// if -else
                }// if-else
            } else {
                ee = new DbManagerException(clazz.getName() + "'s supports dbObject not found.");
            }// if-else
        } else {
            ee = new DbManagerException(":Class:" + clazz.getName() + " db connection support is null");
        }// if-else
        // Every failure path sets ee and leaves bRetVal false. The success paths are a new
        // registration whose data source initialized, or a name that was already registered.
        if (false == bRetVal) {
            throw ee;
        }// if no success so far, throw the exception.
    }	// register(,,,););

    /**
     * getConnection: gives away a connection to the repository datastore
     * for doing the task in hand.
     */
    public Connection getConnection(Class<?> clazz) throws DbManagerException, Exception {
        Connection con = null;
        // The class argument is not used here; every caller gets a connection from the same named
        // datastore.
        con = Database.getManager().getConnection("CRS Repository Datastore");
        return con;
    }	// getConnection(;)

    /**
     * checkFolderExists: checks if the folder by path passed as parameter is
     * existing in the database. if it exists, returns the folder id,
     * otherwise returns "".
     */
    public String checkFolderExists(Class<?> clazz, String sFolderPath, boolean bAutoConnection, Connection conPassed, PreparedStatement psPassed) {
        Connection con = null;
        con = conPassed;
        PreparedStatement psGetFolderId = psPassed;
        ResultSet rs = null;
        String sResult = "";
        try {
            if (isInitialized()) {
                DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
                if (null == dbObject) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":DbMgr:checkFolderExists:Class(" + clazz.getName() + "):dbObject couldnt be found");
                    }// if
                    return "";
                }// if

                // Folders are looked up by a digest of the upper-cased path, so the match ignores
                // case. For example, "/A/b/" and "/a/B/" give the same key.
                String sFolderDigest = GenerateMessageDigest(sFolderPath.toUpperCase());
                if (bAutoConnection) {
                    con = getConnection(clazz);
                }

                if (null != con) {
                    if (null == psGetFolderId) {
                        // A prepared statement is built only when the caller did not pass one.
                        // Either way it is closed in the finally block.
                        String sFolderIdQuery = getStatementString(clazz, 3, null);
                        psGetFolderId = con.prepareStatement(sFolderIdQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    }
                    int nTimeout = psGetFolderId.getQueryTimeout();

                    // Any timeout value a driver can report (zero or more) leads to the timeout
                    // being set to 300 seconds.
                    if (nTimeout >= 0) {
                        psGetFolderId.setQueryTimeout(300);
                    }

                    sResult = "";

                    psGetFolderId.setString(1, sFolderDigest);

                    rs = psGetFolderId.executeQuery();
                    // If several rows match, the last row's id is returned.
                    while (rs.next()) {
                        sResult = rs.getString(1);
                    }// while
                    rs.close();
                    rs = null;
                    if ("".equals(sResult)) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, ":DbMgr:checkFolderExists:Class(" + clazz.getName() + "):folder " + sFolderPath + " doesn't exists");
                        }// if
                    } else {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, ":DbMgr:checkFolderExists:Class(" + clazz.getName() + "):folder " + sFolderPath + " exists");
                        }// if
                    }// if-else
                } else if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":DbMgr:checkFolderExists:couldn't get connection to the database" + bAutoConnection);
                }// if-else
            } else if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":DbMgr:checkFolderExists:DbMgr state is not initialized");
            }
        } catch (SQLException e) {
            traceSQLException(":DbMgr:checkFolderExists", e);
            sResult = "";
        } catch (Exception e) {
            sResult = "";
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":DbMgr:checkFolderExists:failed", e);
            }// if
        } finally {
            // A connection the caller passed in is left open for the caller to close; only a
            // connection obtained here is closed. The statement is closed in both cases, including
            // one the caller supplied.
            if (!bAutoConnection) {
                closeDbResources("checkFolderExists", rs, psGetFolderId, null);
            } else {
                closeDbResources("checkFolderExists", rs, psGetFolderId, con);
            }
        }// try-catch
        return sResult;
    }

    /**
     * parsePath: generates the array holding the data filled from the string
     * path passed on the token charector.
     */
    public String[] parsePath(String sPath, String sToken) {
        StringTokenizer st = new StringTokenizer(sPath, sToken);
        String s[];
        // The array is sized from countTokens(), so empty segments are dropped. For example,
        // "/a//b" with "/" gives {"a","b"}, and an empty path gives a zero-length array.
        s = new String[st.countTokens()];

        int i = 0;
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, ":DbMgrImp:parsePath" + sPath);
        }
        while (st.hasMoreTokens()) {
            s[i] = st.nextToken();
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, ':' + s[i]);
            }
            i++;
        }// while
        return s;
    }

    /**
     * checkFileExists: checks if the file by path passed as parameter is
     * existing in the database. if it exists, returns
     * the digest of the file path, otherwise returns "".
     */
    String checkFileExists(Class<?> clazz, String strPath, boolean bAutoConnection, Connection conPassed, PreparedStatement ps) {
        Connection con = null;
        con = conPassed;
        ResultSet rs = null;
        PreparedStatement psGetFileName = ps;
        String sResult = "";
        DbObject dbObject = null;
        try {
            if (isInitialized()) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":DbMgr:checkFileExists:Class(" + clazz.getName() + ")FilePath= " + strPath);
                }// if
                dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
                if (null == dbObject) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":DbMgr:checkFileExists:Class(" + clazz.getName() + "): dbObject couldnt be found");
                    }// if
                    return "";
                }// if
                if (bAutoConnection) {
                    con = getConnection(clazz);
                }

                // A null connection falls through with no log message and returns "".
                if (null != con) {

                    // The path is split at the last platform separator. For example, with "/" the
                    // path "/x/y.txt" gives parent "/x/" and name "y.txt". A path with no
                    // separator is rejected.
                    int nIndex = strPath.lastIndexOf(File.separator);

                    if (nIndex != -1) {
                        String sFileName = strPath.substring(nIndex + 1, strPath.length());
                        String sDirPath = strPath.substring(0, nIndex + 1);

                        if (log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, ":DbManager: file parent directory is " + sDirPath);
                        }

                        if (!"".equals(sDirPath)) {
                            if (null == psGetFileName) {

                                String sFileIDQuery = getStatementString(clazz, 4, null);
                                psGetFileName = con.prepareStatement(sFileIDQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                            }

                            int nTimeout = psGetFileName.getQueryTimeout();

                            if (nTimeout >= 0) {
                                psGetFileName.setQueryTimeout(300);
                            }

                            // The parent directory digest is taken from the upper-cased path, but
                            // the file name is bound as it is. The folder part matches without
                            // regard to case; the name part goes as given to the query.
                            String sParentFolderDigest = GenerateMessageDigest(sDirPath.toUpperCase());

                            sResult = "";

                            psGetFileName.setString(1, sParentFolderDigest);
                            psGetFileName.setString(2, sFileName);

                            rs = psGetFileName.executeQuery();
                            while (rs.next()) {
                                sResult = rs.getString(1);
                                // On a match the column value is replaced by the digest of the
                                // full path as given, not upper-cased. The caller gets that
                                // digest, not a database id.
                                sResult = GenerateMessageDigest(strPath);
                            }// while
                            if (null != rs) {
                                rs.close();
                            }
                            rs = null;
                        } else if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, ":checkFileExists:DirectoryPath found to be empty");
                        }// if -else
                    } else if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":checkFileExists:the file path not valid");
                    }// if-else
                }// if
            } else if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":checkFileExists:Datasource not initialized.");
            }//if - else
        } catch (SQLException e) {
            traceSQLException("checkFileExists: failed", e);
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":checkFileExists: failed", e);
            }// if
        } catch (Exception e) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":checkFileExists: failed", e);
            }// if
        } finally {
            if (!bAutoConnection) {
                closeDbResources("checkFileExists", rs, psGetFileName, null);
            } else {
                closeDbResources("checkFileExists", rs, psGetFileName, con);
            }
        }
        return sResult;
    }	// checkFileExists

}   // DbManager
