package com.cisco.file.impl;

import com.cisco.audit.AuditLogProvider;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ComponentAdapter;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.DatastoreComponent;
import com.cisco.database.Database;
import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.file.FileException;
import com.cisco.file.FileExistException;
import com.cisco.file.FileNotFoundException;
import com.cisco.file.NoAvailableSpaceException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.UserPrompt;
import com.cisco.script.impl.ScriptManagerImpl;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.wf.media.CodecUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * A class which handles all the DB related stuff for filesystem like objects
 * Database-backed file store: uploads and downloads files and folders,
 * and writes audit log entries for uploads.
 * Builds SQL statement strings for the file and folder tables and traces
 * and closes database resources.
 */
public class DbManager implements FileManagerConstants, LogLevels, Mnemonics {
    /**
     * hashmap holding database access object, keyed by the db name.
     * Maps a db name to its DbAccess; the concurrent map allows lookups from several threads
     * without outside locking.
     */
    private Map<String, DbAccess> hmDbNameToDbAccess = new ConcurrentHashMap<String, DbAccess>(5);

    /**
     * This member holds the profile of various supported file types
     * their DB information etc.
     */
    private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
    /**
     * Set to true only by deinit and never reset in this class; once set, changeState pins the
     * state to 2 no matter what the DbAccess objects report.
     */
    private volatile boolean m_bIsShuttingDown = false;
    // 0 = initialized, 1 = not initialized, 2 = shutting down
    private int m_nDbAccessState = 1;

    /**
     * Shared logger taken from FileManagerImpl, so the level checks here follow that logger's
     * configuration.
     */
    Log log = FileManagerImpl.log;

    /**
     * Only closeDbResources changes this: it is decremented inside the XDEBUG5 trace when a
     * connection is closed and incremented when a close fails, so its value is a tracing aid
     * rather than a live count.
     */
    private long m_nConnectionCounter = 0;

    /**
     * Pause in milliseconds taken during transfers; 1 until setUploadDownladSleepValue replaces
     * it.
     */
    // Pause in milliseconds between entries while uploading
    //This value may have to be tuned as per system capacity/availaibility of resources
    private long m_nUpldDwnldMilliSecSlpVal = 1;

    // Cached repository statistics; check isValid() before using its contents.
    private RepositoryStatisticsRecord m_RepStatisticsRec = new RepositoryStatisticsRecord();

    private static final int RETRY_LIMIT = 10;

    private static final int WAIT_TIME = 30000;

    /**
     * Sent with every upload audit entry; it stays empty until setClientHostIp is called, and one
     * value is shared by all callers of this instance.
     */
    private String clientHostIp = "";

    /*
    * Default constructor
     */
    public DbManager() {
        // Replaces the object made by the field initializer; the map is still empty here, so the
        // changeState call below leaves the state at 1.
        m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
        // With no DbAccess registered, the loop in changeState has nothing to visit, so a new
        // manager reports not initialized until register succeeds.
        changeState();
    }   // DbManager

    /*
    * Constructor with DbSupportRqmt parameter
     */
    public DbManager(DbConnectionSupportRqmt dbConnSupptRqmt) {
        // The cast fails with ClassCastException for any other implementation; a null argument
        // passes the cast and is reported later by init.
        m_repDbSuppRqmt = (DbConnSupptRqmtImpl) dbConnSupptRqmt;
        changeState();
    }   // DbManager() with param db support rqmt

    /*
    * Initiallyze: calls m_repDbSuppRqmt's init and updates the state
    * of the DbManager.
     */
    public void init() throws DbManagerException {
        // The failure is collected rather than thrown at once so that changeState still runs
        // before the exception leaves; an exception from init replaces the null-support error.
        DbManagerException ee = null;
        try {
            if (null != m_repDbSuppRqmt) {
                m_repDbSuppRqmt.init();
            } else {
                ee = new DbManagerException("Database Connection support found to be null");
            }// else
            // Runs even when the support object is null, so the state always reflects the current
            // map before any error is thrown.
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
            // The flag is raised before the state is recomputed, so isInitialized turns false for
            // other threads before any datasource is released.
            m_bIsShuttingDown = true;
            changeState();
            // Holding the map's monitor excludes only other blocks synchronized on the same map;
            // register locks the manager object instead.
            synchronized (hmDbNameToDbAccess) {
                Collection<DbAccess> c = hmDbNameToDbAccess.values();
                Iterator<DbAccess> it = c.iterator();
                while (it.hasNext()) {
                    DbAccess dbAccess = it.next();
                    if (null != dbAccess) {
                        // deinit the dbaccess resources.
                        dbAccess.deInitDataSource();
                        // Datasource release comes before the cluster info, and both are done for
                        // every entry in the map.
                        dbAccess.deinitClusterInfo();
                    }// if
                }// while more db access objects
            }//synchronized
        } catch (Exception e) {
            // An exception from one DbAccess ends the loop and is only traced; deinit itself does
            // not throw it.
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
        // Each entry overwrites the state, so the last one iterated decides it; with two databases
        // where the later one is not initialized and has no master, the result is 1 even if the
        // earlier one was ready.
        if (!m_bIsShuttingDown) {
            Collection<DbAccess> col = hmDbNameToDbAccess.values();
            for (Iterator<DbAccess> it = col.iterator(); it.hasNext();) {
                DbAccess db = it.next();

                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, "Check state of db:" + db.getName());
                }// if

                // A database counts as usable when it is initialized, or when it is not yet
                // initialized but its master is available; both give state 0.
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
            // Shutdown outranks everything: while the flag is set, no registered database can
            // bring the state back to 0.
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
        // The state is recomputed on every call, so each public operation's readiness check walks
        // the whole DbAccess map.
        changeState();

        return (m_nDbAccessState == 0);
    }	// isInitialized()

    /**
     * register: based on the class instance passed, it creates, init's the
     * DbAccess object for the class's database.
     */
    public synchronized void register(Class<?> clazz) throws DbManagerException {
        // Records success explicitly; every failing path also sets ee, so the single throw at the
        // end always has an exception to raise.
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
                // An empty database name is rejected before any DbAccess is created.
                if ("".equals(sDbName)) {
                    ee = new DbManagerException("dbMgr:Class:" + clazz.getName() + "MAJOR:dbobject unknown name");
                } else {
                    if (log.isEnabled(XDEBUG4)) {
                        log.debug(XDEBUG4, "dbName=" + sDbName);
                    }// if

                    // A second registration for the same database name succeeds without creating
                    // or re-initializing anything.
                    if (!hmDbNameToDbAccess.containsKey(sDbName)) {
                        try {
                            DbAccess dbAccess = new DbAccess(sDbName, m_repDbSuppRqmt);

                            dbAccess.initClusterInfo(true, 1, 1);
                            if (dbAccess.isMasterAvailable()) {
                                // The entry goes into the map before the datasource is
                                // initialized, so a failed initDataSource still leaves the
                                // database registered while register throws.
                                hmDbNameToDbAccess.put(sDbName, dbAccess);
                                if (dbAccess.initDataSource()) {
                                    bRetVal = true;
                                } else {
                                    ee = new DbManagerException("dbMgr:Class:" + clazz.getName() + ":datasoure initialization failed");
                                }// if
                            } else {
                                // Without a master the call fails, yet the entry is still stored
                                // when convergence is initialized, so a later changeState can pick
                                // it up once the master appears.
                                ee = new DbManagerException(":could not get RDS Master Info from cluster");
                                // even if the master is not available
                                // the dbAccess object is registered
                                // when its convergence is initialized.
                                if (dbAccess.isConvergenceInitialized()) {
                                    hmDbNameToDbAccess.put(sDbName, dbAccess);
                                } else {
                                    // Chains the earlier master error as the cause, so both
                                    // reasons appear in the trace.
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
        // Any path that did not set bRetVal throws, including the one that stored an entry without
        // a master.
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
        // The class argument is not consulted; every call asks the shared Database manager for a
        // new connection to the repository datastore, and the caller owns it until
        // closeDbResources closes it.
        con = Database.getManager().getConnection("CRS Repository Datastore");
        return con;
    }	// getConnection(;)

    /**
     * checkFolderExists: checks if the folder by path passed as parameter is
     * existing in the database. if it exists, returns the folder id,
     * otherwise returns "".
     */
    public String checkFolderExists(Class<?> clazz, String sFolderPath, boolean bAutoConnection, Connection conPassed, PreparedStatement psPassed) {
        // Works on the caller's connection and statement unless bAutoConnection is set, in which
        // case it opens and closes its own connection.
        Connection con = null;
        con = conPassed;
        PreparedStatement psGetFolderId = psPassed;
        ResultSet rs = null;
        String sResult = "";
        try {
            // Every failure path, including not initialized and a missing DbObject, returns the
            // empty string, so callers cannot tell an error from an absent folder.
            if (isInitialized()) {
                DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
                if (null == dbObject) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":DbMgr:checkFolderExists:Class(" + clazz.getName() + "):dbObject couldnt be found");
                    }// if
                    return "";
                }// if

                // GenerateMessageDigest upper-cases again, so mixed-case paths such as /Dom/A and
                // /DOM/a map to the same id.
                String sFolderDigest = GenerateMessageDigest(sFolderPath.toUpperCase());
                if (bAutoConnection) {
                    con = getConnection(clazz);
                }

                if (null != con) {
                    // Statement 3 selects the folder id column where that id equals the single
                    // bound digest.
                    if (null == psGetFolderId) {
                        String sFolderIdQuery = getStatementString(clazz, 3, null);
                        psGetFolderId = con.prepareStatement(sFolderIdQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                    }
                    int nTimeout = psGetFolderId.getQueryTimeout();

                    // JDBC reports a timeout of zero or more, so this check always passes and the
                    // timeout is set to 300 seconds.
                    if (nTimeout >= 0) {
                        psGetFolderId.setQueryTimeout(300);
                    }

                    sResult = "";

                    psGetFolderId.setString(1, sFolderDigest);

                    rs = psGetFolderId.executeQuery();
                    // If several rows matched, the last one's value would be returned; a hit
                    // returns the stored folder id.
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
            // The finally block closes the prepared statement even when the caller passed it in;
            // only the connection is left open in the non-auto case.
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
        // Every character of sToken is a delimiter and empty tokens are skipped, so with "/" the
        // path /dom//dir/a.wav becomes the three tokens dom, dir and a.wav.
        StringTokenizer st = new StringTokenizer(sPath, sToken);
        String s[];
        // countTokens is taken before the loop, so the array has exactly as many slots as
        // nextToken will fill.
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
        // Returns the digest of the full file path when a row exists, otherwise the empty string;
        // connection and statement ownership follow the same rules as checkFolderExists.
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

                if (null != con) {

                    // Splits at the last separator; /dom/dir/a.wav gives the name a.wav and the
                    // parent path /dom/dir/ with its trailing separator kept.
                    int nIndex = strPath.lastIndexOf(File.separator);

                    if (nIndex != -1) {
                        String sFileName = strPath.substring(nIndex + 1, strPath.length());
                        String sDirPath = strPath.substring(0, nIndex + 1);

                        if (log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, ":DbManager: file parent directory is " + sDirPath);
                        }

                        if (!"".equals(sDirPath)) {
                            if (null == psGetFileName) {

                                // Statement 4 matches the parent-id column and the name column;
                                // parameter 1 is the parent digest and parameter 2 the file name.
                                String sFileIDQuery = getStatementString(clazz, 4, null);
                                psGetFileName = con.prepareStatement(sFileIDQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                            }

                            int nTimeout = psGetFileName.getQueryTimeout();

                            if (nTimeout >= 0) {
                                psGetFileName.setQueryTimeout(300);
                            }

                            // The parent key is the digest of the directory part, the same key
                            // mkdir stored for that folder.
                            String sParentFolderDigest = GenerateMessageDigest(sDirPath.toUpperCase());

                            sResult = "";

                            psGetFileName.setString(1, sParentFolderDigest);
                            psGetFileName.setString(2, sFileName);

                            rs = psGetFileName.executeQuery();
                            while (rs.next()) {
                                sResult = rs.getString(1);
                                // The stored value read just above is replaced by the digest of
                                // strPath, so a hit returns a computed key rather than database
                                // text.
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
            // A statement passed in by the caller is closed here as well, so it cannot be reused
            // after this call.
            if (!bAutoConnection) {
                closeDbResources("checkFileExists", rs, psGetFileName, null);
            } else {
                closeDbResources("checkFileExists", rs, psGetFileName, con);
            }
        }
        return sResult;
    }	// checkFileExists


	/**
	 * Builds the SQL for statement id nID from the class's DbObject, using m_Tables[0] as the
	 * folder table and m_Tables[1] as the file table; a missing DbObject or an unknown id yields
	 * the empty string. By the bindings elsewhere in this class, folder columns 0 to 4 hold id,
	 * name, parent id, modify stamp and user, and file columns 0 to 5 hold name, parent id,
	 * payload, stamp, user and length.
	 */
	private String getStatementString(Class<?> clazz, int nID, String[] sParams) {

		if (log.isEnabled(XDEBUG2)) {
			log.debug(XDEBUG2,
							":DbManager:getStatementString:Class:"
									+ clazz.getName());
		}
		DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
		if (null == dbObject) {
			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG, "DbMgr:getStatementString:Class("
						+ clazz.getName() + "):dbObject couldnt be found");
			}
			return "";
		}
		Table tblFolder = dbObject.m_Tables[0];
		Table tblFile = dbObject.m_Tables[1];
		String sFolderId = tblFolder.name + '.' + tblFolder.m_Columns[0].name;
		String sFilePath = tblFile.name + '.' + tblFile.m_Columns[0].name;
		// Without given values, the statements that place values take them as parameters (?).
		if (sParams == null) sParams = new String[] {"?", "?"};
		StringBuilder sStmt = new StringBuilder(32);
		// Id 3: the folder id for a given folder id, one bind parameter; a returned row means the
		// folder exists.
		if (nID == 3) {
			sStmt.append("SELECT ");
			sStmt.append(sFolderId);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(tblFolder.name);
			sStmt.append(".");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=?)");
		} else if (nID == 4) {
			sStmt.append("SELECT ");
			sStmt.append(sFilePath);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?");
			sStmt.append(") AND ((");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(")=?))");
		} else if (nID == 5) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 6) {
			sStmt.append("SELECT ");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(sFolderId);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(")");
		} else if (nID == 27) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 28) {
			sStmt.append("SELECT ");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(sFolderId);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(")");
		} else if (nID == 7) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE ((");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(" = '");
			sStmt.append(sParams[0]);
			sStmt.append("') AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("'))");
		} else if (nID == 8) {
			sStmt.append("SELECT ");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFolder.name);
			sStmt.append(".");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append("=?)");
		} else if (nID == 9) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?)");
		} else if (nID == 21) {
			sStmt.append("SELECT fileId FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append("=?)");
		} else if (nID == 23) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?)");
		} else if (nID == 22) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("')");
		} else if (nID == 10) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append(" = ");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 11) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(sFolderId);
			sStmt.append(" = ?)");
		} else if (nID == 13) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFolder.name);
			sStmt.append(" WHERE(");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append("=?)");
		} else if (nID == 12) {
			sStmt.append("DELETE FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE(");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?)");
		} else if (nID == 14) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFolder.name);
			sStmt.append(" SET ");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[3]);
			sStmt.append("' WHERE (");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=");
			sStmt.append(sParams[4]);
			sStmt.append(")");
		} else if (nID == 15) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[3]);
			sStmt.append("' WHERE ((");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[4]);
			sStmt.append("') AND (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[5]);
			sStmt.append("'))");
		} else if (nID == 25) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFolder.name);
			sStmt.append(" SET ");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=?,");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append("=? WHERE (");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("=?)");
		} else if (nID == 16) {
			sStmt.append("INSERT INTO ");
			sStmt.append(tblFolder.name);
			sStmt.append("(");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append(") VALUES (?,?,?,?,?)");
		} else if (nID == 17) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFolder.name);
			sStmt.append(" SET ");
			sStmt.append(tblFolder.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFolder.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("' WHERE (");
			sStmt.append(tblFolder.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("')");
		} else if (nID == 18) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append("='");
			sStmt.append(sParams[0]);
			sStmt.append("',");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append("='");
			sStmt.append(sParams[1]);
			sStmt.append("' WHERE (");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("='");
			sStmt.append(sParams[2]);
			sStmt.append("') AND (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("='");
			sStmt.append(sParams[3]);
			sStmt.append("')");
		} else if (nID == 19) {
			sStmt.append("INSERT INTO ");
			sStmt.append(tblFile.name);
			sStmt.append(" (");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append(",");
			sStmt.append(tblFile.m_Columns[5].name);
			sStmt.append(") VALUES(?,?,?,?,?,?)");
		} else if (nID == 20) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[2].name);
			sStmt.append("=?,");
			sStmt.append(tblFile.m_Columns[3].name);
			sStmt.append("=?,");
			sStmt.append(tblFile.m_Columns[4].name);
			sStmt.append("=?,");
			sStmt.append(tblFile.m_Columns[5].name);
			sStmt.append("=? WHERE ((");
			sStmt.append(tblFile.m_Columns[0].name);
			sStmt.append("=?) AND  (");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=?))");
		} else if (nID == 24) {
			sStmt.append("SELECT ");
			sStmt.append(tblFile.m_Columns[5].name);
			sStmt.append(" FROM ");
			sStmt.append(tblFile.name);
			sStmt.append(" WHERE((");
			sStmt.append(sFilePath);
			sStmt.append("=");
			sStmt.append(sParams[0]);
			sStmt.append(") AND (");
			sStmt.append(tblFile.name);
			sStmt.append(".");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append("=");
			sStmt.append(sParams[1]);
			sStmt.append("))");
		} else if (nID == 26) {
			sStmt.append("{ call getDbSize() }");
		} else if (nID == 29) {
			sStmt.append("UPDATE ");
			sStmt.append(tblFile.name);
			sStmt.append(" SET ");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(" = ? ");
			sStmt.append(" WHERE ");
			sStmt.append(tblFile.m_Columns[1].name);
			sStmt.append(" = ? ");
		} else {
			sStmt.append("");
		}
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "DbManager:getStatementString:Class:"
					+ clazz.getName() + ":Stmt=" + sStmt);
		}
		return sStmt.toString();
	}

	public void traceSQLException(String message, SQLException ex) {
		// Logs the first exception, then each one linked through getNextException, so a
		// batch-style chain of errors is traced in full.
		if (ex != null) {
			log.log("RDS_SQL_EXCEPTION_INFO", new Object[]{message
					+ "result error=" + ex.getSQLState() + " vendor error="
					+ ex.getErrorCode() + " error message =" + ex.getMessage()});
		}
		while (ex != null && ex.getNextException() != null) {
			ex = ex.getNextException();
			log.log("RDS_SQL_EXCEPTION_INFO", new Object[]{message
					+ "result error=" + ex.getSQLState() + " vendor error="
					+ ex.getErrorCode() + " error message =" + ex.getMessage()});
		}
	}

	/**
	 * method to log the sqlcode,sqlstatecode,message of the last
	 * SQLException,sqlwarning to the trace for debugging purposes
	 * 
	 * @param message -
	 *            prefix for the logged text
	 * @param ex -
	 *            the SQLException object
	 * @param sqlWarng
	 *            - the SQLWarning object
	 */

	public void traceSQLException(String message, SQLException ex,
			SQLWarning sqlWarng) {
		// Exceptions are always logged; warnings only when XDEBUG2 is enabled, first the given
		// warning and then every chained one.
		traceSQLException(message, ex);
		if (sqlWarng != null) {
			try {
				if (log.isEnabled(XDEBUG2)) {
					log.debug(XDEBUG2, message + "result error="
							+ sqlWarng.getSQLState() + "vendor error ="
							+ sqlWarng.getErrorCode(), sqlWarng);
					log.debug(XDEBUG2, sqlWarng.getMessage());
				}
				while (sqlWarng.getNextWarning() != null) {
					sqlWarng = sqlWarng.getNextWarning();
					if (log.isEnabled(XDEBUG2)) {
						log.debug(XDEBUG2, "Nested SQLException:  "
								+ "error=" + sqlWarng.getSQLState()
								+ " vendor error=" + sqlWarng.getErrorCode(),
								sqlWarng);
						log.debug(XDEBUG2, sqlWarng.getMessage());
					}
				}
			} catch (Exception e) {
				if (log.isEnabled(XDEBUG2)) {
					log.debug(XDEBUG2,
							"exception while checking SQL warning", e);
				}
			}
		}
	}

	/**
	 * method to close database related resources that include Connection
	 * Statement ResultSet; failures while closing are only traced
	 */
	private void closeDbResources(String sFuncName, ResultSet rs, Statement st, Connection con) {
		// Each resource sits in its own try, so a failure closing the result set does not stop the
		// statement or connection from being closed.
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5, sFuncName + ":closeDbResources:begin"
					+ m_nConnectionCounter);
		}
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException e) {
			if (log.isEnabled(XDEBUG5)) {
				log
						.debug(XDEBUG5, sFuncName
								+ ":closeDbResources:closing resultset failed,resultset might be already closed");
				traceSQLException(sFuncName, e);
			}
		}
		try {
			if (st != null) {
				st.close();
				st = null;
			}
		} catch (SQLException e) {
			if (log.isEnabled(XDEBUG5)) {
				log.debug(XDEBUG5, sFuncName
						+ ":Exception while closing statement" + e);
				traceSQLException(sFuncName, e);
			}
		}
		try {
			if (con != null) {
				try {
					if (log.isEnabled(XDEBUG5)) {
						log.debug(XDEBUG5,
								"marking the connection for auto commit");
					}
					// Under JDBC, switching auto-commit back on during a transaction commits it,
					// so callers finish their own commit or rollback before reaching this point.
					if (!con.isClosed()) {
					con.setAutoCommit(true);
					}
				} catch (SQLException e) {
					if (log.isEnabled(XDEBUG2)) {
						traceSQLException(sFuncName
								+ "closeDbResources:Marking auto commit failed",
								e);
					}
				}
		if (log.isEnabled(XDEBUG5)) {
            log
			.debug(XDEBUG5,"Closing Connections:"+m_nConnectionCounter--);
		}
				// Runs whether or not the auto-commit reset above succeeded.
				con.close();
			}
		} catch (SQLException e) {
			traceSQLException(sFuncName
					+ "closeDbResources:closing connection failed", e);
			// Restores the count when the close fails, so an unclosed connection is not counted as
			// closed.
			m_nConnectionCounter++;
		}
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5, sFuncName + ":closeDbResources:end"
					+ m_nConnectionCounter);
		}
	}

	/**
	 * Returns date/time a path refers to was last modified
	 * The modification date will be Unix new Date(milliseconds);
	 * @param clazz File class to be used for extracting other information
	 * @param sPath full path of the file/directory
	 * @param nType object type
	 * @param bAutoConnection indicates whether the DB connection is opened and closed here
	 * @param autoCon opened DB connection
	 * @return last modified date-time if found or 0 otherwise
	 */
    public long lastModified(Class<?> clazz, String sPath, int nType,boolean bAutoConnection,
			Connection autoCon)
	{
		// Returns 0 for every failure, for a file path without a separator and for a path with no
		// row, so 0 never means a real stamp of the epoch.
		ResultSet rs = null;
		Statement st = null;
		Connection con = autoCon;
		int nId = -1;
		long lResult = 0;
		try
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,":DbManager:lastModified:Class:"+clazz.getName());
			if(!isInitialized())
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":DbMgr:lastModified:Class("+clazz.getName()+"):db access is not initialized");
				return lResult;
			}
            DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,":DbMgr:lastModified:Class("+clazz.getName()+"):dbObject couldnt be found");
            	return lResult;
            }

            // Without bAutoConnection the caller must pass an open connection; null raises
            // DbManagerException, which the generic catch turns into 0.
            if(bAutoConnection)
            	con = getConnection(clazz);
			if(con==null)
				throw new DbManagerException("DbManager:lastModified:Class:"+clazz.getName()+"couldnt get connection");
            String sParams[] = new String[2];

			String sStmt = "";
			// nType 0 means a file: its name and parent digest select with statement 5; any other
			// value is treated as a folder, keyed by its own digest with statement 6.
			if(nType == 0)
			{
				// identify the parent of this path
				int nIndex = sPath.lastIndexOf(File.separator);
				if(nIndex != -1)
				{
					String sFileName = sPath.substring(nIndex+1,sPath.length());
					String sDirPath = sPath.substring(0,nIndex+1);
					if(log.isEnabled(XDEBUG))
						log.debug(XDEBUG,":file parent directory is "+sDirPath);
					String sParentDigest = GenerateMessageDigest(sDirPath);
					sParams[0] =  sFileName;
					sParams[1] =  sParentDigest;
					// Passing null makes the placeholders appear in the SQL, and executeQuery
					// binds sParams to them.
					sStmt = getStatementString(clazz,5,null);
				}
				else if(log.isEnabled(DEBUG))
        			log.debug(DEBUG,":DbMgr:lastModified:Class:"+clazz.getName()+':'+sPath+"not valid one.");
			}
			else
			{
				String sFolderDigest = GenerateMessageDigest(sPath);
				sParams[0] =  sFolderDigest;
				sStmt = getStatementString(clazz,6,null);
			}
			if(!"".equals(sStmt))
			{
				PreparedStatement ps = con.prepareStatement(sStmt,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
				st = ps;
				// For a file both values are bound; for a folder sParams[1] is null, so only the
				// id is bound, matching the single placeholder of statement 6.
				rs = executeQuery(ps, sParams);
				while(rs.next())
				{
					java.sql.Timestamp ts = rs.getTimestamp(dbObject.m_Tables[0].m_Columns[3].name);
					// A NULL stamp leaves ts null; the exception that follows is caught below and
					// the method returns 0.
					lResult = ts.getTime();
					if(log.isEnabled(DEBUG))
					{
						log.debug(DEBUG,":DbMgr:lastModified:Class("+clazz.getName()+"):"
							+"path="+sPath+"with Id="+nId);
						log.debug(DEBUG,":is:"+(new Date(lResult)));
					}
				}
			}
		}
		catch(SQLException e)
		{
			traceSQLException("lastModified: failed with",e);
			lResult = 0;
		}
		catch(Exception e)
		{
			if(log.isEnabled(DEBUG))
    			log.debug(DEBUG,":DbMgr:lastModified:failed for:"+sPath,e);
  		    lResult =  0;
		}
		finally
		{
			// The connection is closed only when this call opened it; a caller-supplied connection
			// stays open.
			if(bAutoConnection)
				closeDbResources("lastModified", rs,st,con);
			else
				closeDbResources("lastModified", rs,st,null);
		}
		return lResult;
	}

	/**
	 * Returns the length of the file denoted by this abstract pathname.
	 * @param clazz File class to be used for extracting other information
	 * @param sPath full path of the file/directory
	 * @return length of the file
	 */
	public long length(Class<?> clazz, String sPath)
	{
		// Always uses its own connection and closes it; any failure or missing row returns 0.
		long lResult = 0;
		ResultSet rs = null;
		Statement st = null;
		Connection con = null;
		String sStmt = "";
		try
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,":DbManager:length:Class:"+clazz.getName());
			if(!isInitialized())
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":DbMgr:length:Class("+clazz.getName()+"):db access is not initialized");
				return lResult;
			}
			DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,":DbMgr:length:Class("+clazz.getName()+"):dbObject couldnt be found");
            	return lResult;
            }

           	con = getConnection(clazz);
			// identify the parent of this path
			int nIndex = sPath.lastIndexOf(File.separator);
			// A path without a separator has no parent folder, so nothing is queried and 0 is
			// returned.
			if(nIndex != -1)
			{
				String sFileName = sPath.substring(nIndex+1,sPath.length());
				String sDirPath = sPath.substring(0,nIndex+1);
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":file parent directory is "+sDirPath);
				String sParentDigest = GenerateMessageDigest(sDirPath);
				String sParams[] = new String[2];
				sParams[0] =  sFileName;
				sParams[1] =  sParentDigest;
				sStmt = getStatementString(clazz,24, null);
				if(log.isEnabled(XDEBUG2))
	        		log.debug(XDEBUG2,":DbManager:length:Class:"+clazz.getName()
	        			+":Stmt:"+sStmt);
				if(!"".equals(sStmt))
				{
					PreparedStatement ps = con.prepareStatement(sStmt,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
					st = ps;
					rs = executeQuery(ps, sParams);
					while(rs.next())
					{
						// The length is read as an int and widened to long, the same range
						// uploadFile stores.
						lResult = rs.getInt(dbObject.m_Tables[1].m_Columns[5].name);
						if(log.isEnabled(XDEBUG2))
						{
							log.debug(XDEBUG2,":DbMgr:length:Class("+clazz.getName()+"):"+"path="+sPath+
									"with parentId="+sParentDigest);
						}
						if(log.isEnabled(XDEBUG2))
							log.debug(XDEBUG2,":length="+lResult);
					}
				}
			}
		}
		catch(SQLException e)
		{
			traceSQLException("DbMgr:length:failed",e);
			if(log.isEnabled(XDEBUG4))
				log.debug(XDEBUG4,":DbMgr:length: failed",e);
  		lResult =  0;
		}
		catch(Exception e)
		{
		  if(log.isEnabled(DEBUG))
  		  log.debug(DEBUG,":DbMgr:length: failed",e);
  		lResult =  0;
		}
		finally
		{

			closeDbResources("length", rs,st,con);
		}
		return lResult;
	}
 	/**
	 * Returns String user name who last modified the path
	 * @param clazz File class to be used for extracting other information
	 * @param sPath full path of the file/directory
	 * @param nType object type
	 * @return last modified user if found or null otherwise
	 */
	public String lastModifiedUser(Class<?> clazz, String sPath, int nType)
	{
		// Returns null when the class is not ready, the DbObject is missing, no connection is
		// available, the query fails or no row matches.
		String sResult = null;
		ResultSet rs = null;
		Statement st = null;
		Connection con = null;
		try
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,":DbManager:lastModifiedUser:Class:"+clazz.getName());
			if(!isInitialized())
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG,":DbMgr:lastModifiedUser:Class("+clazz.getName()+"):db access is not initialized");
				return sResult;
			}
         	DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,":DbMgr:lastModifiedUser:Class("+clazz.getName()+"):dbObject couldnt be found");
            	return sResult;
            }
           	con = getConnection(clazz);
            if(con==null)
			{
				if(log.isEnabled(DEBUG))
					log.debug("DbManager:lastModifiedUser:Class:"+clazz.getName()+"couldnt get connection");
				return sResult;
			}
            String sParams[] = new String[2];

			String sStmt = "";
			// The same nType convention as lastModified: 0 selects statement 27 for a file, any
			// other value statement 28 for a folder.
			if(nType == 0)
			{
				// identify the parent of this path
				int nIndex = sPath.lastIndexOf(File.separator);
				if(nIndex != -1)
				{
					String sFileName = sPath.substring(nIndex+1,sPath.length());
					String sDirPath = sPath.substring(0,nIndex+1);
					if(log.isEnabled(DEBUG))
        				log.debug(DEBUG,":file parent directory is "+sDirPath);
					String sParentDigest = GenerateMessageDigest(sDirPath);
					sParams[0] = sFileName;
					sParams[1] = sParentDigest;
					sStmt = getStatementString(clazz,27,null);
				}
				else if(log.isEnabled(DEBUG))
        			log.debug(DEBUG,":DbMgr:lastModifieduser:Class:"+clazz.getName()+':'+sPath+"not valid one.");
			}
			else
			{
				String sFolderDigest = GenerateMessageDigest(sPath);
				sParams[0] = sFolderDigest;
				sStmt = getStatementString(clazz,28,null);
			}
			if(!"".equals(sStmt))
			{
				PreparedStatement ps = con.prepareStatement(sStmt,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
				st = ps;
				rs = executeQuery(ps, sParams);
				while(rs.next())
				{
					// Only nType 1 reads the folder table's user column; every other type,
					// including types other than 0, reads the file table's.
					if(nType == 1)
						sResult = rs.getString(dbObject.m_Tables[0].m_Columns[4].name);
					else
						sResult = rs.getString(dbObject.m_Tables[1].m_Columns[4].name);
					if(log.isEnabled(DEBUG))
					{
						log.debug(DEBUG,":DbMgr:lastModifiedUser:Class("+clazz.getName()+"):"+
							"path="+sPath);
						log.debug(DEBUG,":is:"+sResult);
					}
				}
			}
		}
		catch(SQLException e)
		{
			traceSQLException("lastModifiedUser: failed with",e);
			sResult = null;
		}
		catch(Exception e)
		{
		  	if(log.isEnabled(DEBUG))
  		  		log.debug(DEBUG,":DbMgr:lastModifiedUser:failed for:"+sPath,e);
  			sResult =  null;
		}
		finally
		{
			closeDbResources("lastModifiedUser", rs,st,con);
		}
		return sResult;
	}

	/**
	 * Binds the given values, in order, up to the first null one and runs the query.
	 */
	private ResultSet executeQuery(PreparedStatement ps, String[] sParams) throws SQLException
	{
		// Binding stops at the first null, so ["a", null] binds only parameter 1 and any value
		// after a null is never bound.
		for(int i = 0; i < sParams.length && sParams[i] != null; i++)
			ps.setString(i+1, sParams[i]);
		return ps.executeQuery();
	}


    /**
     * Lists the entries under a folder: the domains under the root,
     * or the subfolders and files of any other folder.
     *
     * @param clazz File class to be used for extracting other information
     * @param sPath full path of the folder
     * @param sParentId id of the folder whose entries are listed
     * @param bRoot whether the folder is the root
     *
     * @return the entry paths, or null if none were found
     */
    public String[] getFolderFilePaths(Class<?> clazz, String sPath,
                                       String sParentId, boolean bRoot)
            throws FileNotFoundException, FileException
    {
        // Every failure becomes a FileException, and an empty result becomes null instead of an
        // empty array.
        Connection con              = null;
        ResultSet  rs               = null;
        PreparedStatement    ps     = null;
        List<String>  al            = new ArrayList<String>();

        try
        {
            if(!isInitialized())
            	throw new FileException("Inaccessible path: "+sPath);
          	DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject)
            {
            	if(log.isEnabled(XDEBUG2))
            		log.debug(XDEBUG2,":DbMgr:getFolderFilePaths:Class("+clazz.getName()+"):dbObject couldnt be found");
            	throw new FileException("Unavailable path: "+sPath);
            }
            if(log.isEnabled(XDEBUG))
            {
                log.debug(XDEBUG,":DbMgr:getFolderFilePaths:Class:"+clazz.getName());
                log.debug(XDEBUG,":DbMgr:getFolderFilePaths:for Path:"+sPath);
                log.debug(XDEBUG,":DbMgr:getFolderFilePaths:with parentId:"+sParentId);
            }
            con = getConnection(clazz);
		    // Statement 8 lists child folders by parent id and serves both the root and the
		    // non-root branch.
		    String sStmt = getStatementString(clazz,8,null);
            if (bRoot)
            {
               	// The root branch lists only folders and wraps each name in separators; with '/' a
               	// domain named dom becomes /dom/.
               	if (!"".equals(sStmt) && (null != con))
                {
                	ps = con.prepareStatement(sStmt, ResultSet.TYPE_FORWARD_ONLY,
                						ResultSet.CONCUR_UPDATABLE);
                    ps.setString(1, sParentId);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                       	if(log.isEnabled(XDEBUG2))
                    		log.debug(XDEBUG2,":domains under the root are");
                        String sFolderName = rs.getString(dbObject.m_Tables[0].m_Columns[1].name);
                        sFolderName = File.separatorChar+sFolderName+File.separatorChar;
                        if(log.isEnabled(XDEBUG))
                        	log.debug(XDEBUG,':'+sFolderName);
                        al.add(sFolderName);
                    }

                }
            }
            else
            {
                if(log.isEnabled(XDEBUG2))
                	log.debug(XDEBUG2,":DbMgr:getFolderFilePaths:its domain or any directory");
                if(log.isEnabled(XDEBUG2))
                	log.debug(XDEBUG2,":DbMgr:getFolderFilePaths: Id ="+sParentId);
                if(null != con)
                {
                	ps = con.prepareStatement(sStmt, ResultSet.TYPE_FORWARD_ONLY,
                						ResultSet.CONCUR_UPDATABLE);
                    ps.setString(1, sParentId);
                    rs = ps.executeQuery();
                    while (rs.next())
                    {
                        String sFolderName = rs.getString(dbObject.m_Tables[0].m_Columns[1].name);
                        if(log.isEnabled(XDEBUG))
                    		log.debug(XDEBUG,":subfolder:"+sFolderName);
                        // Non-root folders get only a trailing separator, for example sub/, which
                        // tells them apart from files listed below with bare names.
                        al.add(sFolderName + File.separatorChar);
                    }
                    // Releases the folder query's result set and statement but keeps the
                    // connection, which the file query reuses.
                    closeDbResources("getFolderFilePaths:folder got", rs, ps, null);
					ps = null;
					rs = null;
					ps = con.prepareStatement(getStatementString(clazz,9,null),
												ResultSet.TYPE_FORWARD_ONLY,
												ResultSet.CONCUR_UPDATABLE);
					ps.setString(1,sParentId);
					rs = ps.executeQuery();
					while (rs.next())
                    {
                        String sFileName = rs.getString(dbObject.m_Tables[1].m_Columns[0].name);
						if(log.isEnabled(DEBUG))
                    		log.debug(DEBUG,":file under this folder:"+sFileName);
						// The stamp is read only for the trace; it does not enter the result.
						Timestamp ts = rs.getTimestamp(dbObject.m_Tables[1].m_Columns[3].name);
		            	if(log.isEnabled(XDEBUG))
                    		log.debug(XDEBUG,":lastModifyStamp ="+ts.toString());
                        al.add(sFileName);
                    }
                }
            }
        }
        catch(SQLException e)
        {
        	traceSQLException(":DbMgr:getFolderFilePaths: failed",e);
        	if(log.isEnabled(XDEBUG4))
        		log.debug(XDEBUG4, ":DbMgr:getFolderFilePaths: failed",e);
        	// Cleared so no partial list survives the error; the exception below replaces any
        	// result.
        	al.clear();
        	throw new FileException("Invalid path: "+sPath,e);

        }
        catch (FileNotFoundException fne)
        {
        	throw fne;
        }
        catch (Exception e)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4,":DbMgr:getFolderFilePaths:failed",e);
  		    al.clear();
  		    throw new FileException("Failed to read: "+sPath,e);
        }
        finally
        {
            closeDbResources("getFolderFilePaths", rs, ps, con);
        }
        // Callers must check for null; no folders or files under the parent gives null, not an
        // empty array.
        if (al.isEmpty())
        {
        	if(log.isEnabled(DEBUG))
        		log.debug(DEBUG,":DbMgr:getFolderFilePaths:found empty");
            return null;
        }
        else
        {
            return (String[]) (al.toArray(new String[0]));
        }
    }

    /**
     * Deletes a folder tree (nType 1) or one file (nType 0) in a single transaction on its own
     * connection. Returns true on success and false, with nothing changed, for a file path without
     * a separator or any other nType; errors raise FileException.
     */
    public boolean delete(Class<?> clazz, String sPath, int nType) throws FileException {

        Connection con = null;
        Statement st = null;
        boolean bResult = false;
        PreparedStatement psDeleteSubFolders = null;
        PreparedStatement psGetSubFolderIds = null;
        PreparedStatement psDeleteFolder = null;
        PreparedStatement psDeleteFiles = null;
        FileException ee = null;

        try {

            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":DbMgr:delete:Class:" + clazz.getName() + "sPath:" + sPath);
            }

            if (!isInitialized()) {
                ee = new FileException(":DbMgr:delete:Class:(" + clazz.getName() + ")Path=" + sPath + ": db access not available");
                throw ee;
            }

            DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);

            if (null == dbObject) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":DbMgr:delete:Class(" + clazz.getName() + "):dbObject couldnt be found");
                }
                ee = new FileException(":DbMgr:delete:Class(" + clazz.getName() + ")Path=" + sPath + "dbObject couldnt be found");
                throw ee;
            }

            con = getConnection(clazz);

            if (null == con) {
                ee = new FileException(":Couldnt delete:" + clazz.getName() + ':' + sPath + ":couldnot get connection to database");
                throw ee;
            }

            // Auto-commit is turned off so the file, subfolder and folder deletions commit
            // together or not at all.
            con.setAutoCommit(false);

            if (nType == 1) {

                // generate the message digest of the path passed
                String sFolderID = GenerateMessageDigest(sPath);
                if (psDeleteFiles == null) {
                    psDeleteFiles = con.prepareStatement(getStatementString(clazz, 12, null));
                }
                if (psGetSubFolderIds == null) {
                    psGetSubFolderIds = con.prepareStatement(getStatementString(clazz, 8, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                }
                if (psDeleteSubFolders == null) {
                    psDeleteSubFolders = con.prepareStatement(getStatementString(clazz, 13, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                }
                if (psDeleteFolder == null) {
                    psDeleteFolder = con.prepareStatement(getStatementString(clazz, 11, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                }

                // Contents go first, the folder row last; the prepared statements are shared by
                // every level of the recursion.
                deleteSubFolders(clazz, dbObject, sFolderID, con, psGetSubFolderIds, psDeleteSubFolders, psDeleteFolder, psDeleteFiles, true);

                // The statements are closed only after the recursion finishes, since every level
                // reuses them.
                psGetSubFolderIds.close(); psGetSubFolderIds = null;
                psDeleteFiles.close(); psDeleteFiles = null;
                psDeleteSubFolders.close(); psDeleteSubFolders = null;

                // The folder's own row goes last, after its files and descendants.
                psDeleteFolder.setString(1, sFolderID);
                psDeleteFolder.executeUpdate();
                psDeleteFolder.close(); psDeleteFolder = null;

                bResult = true;

            } else if (nType == 0) {


                int nIndex = sPath.lastIndexOf(File.separator);
                if (nIndex != -1) {

                    String sFileName = sPath.substring(nIndex + 1, sPath.length());

                    String sDirPath = sPath.substring(0, nIndex + 1);

                    if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, ":file parent directory is " + sDirPath);
                    }

                    if (!"".equals(sDirPath)) {

                        String sFolderID = GenerateMessageDigest(sDirPath);
                        String[] sParams = new String[2];
                        // Statement 10 splices its values without quotes, so the file name is
                        // escaped and both values are quoted here; O'Neil.wav becomes
                        // 'O''Neil.wav'.
                        sParams[0] = '\'' + escapeSqlLiteral(sFileName) + '\'';
                        sParams[1] = '\'' + sFolderID + '\'';

                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, ":deleting the file:" + sPath);
                        }

                        st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                        int nRowsAffected = st.executeUpdate(getStatementString(clazz, 10, sParams));

                        if (log.isEnabled(DEBUG)) {
                            log.debug("DbMgr:Delete file:number of row affected:" + nRowsAffected);
                        }

                        st.close(); st = null;

                        bResult = true;
                    }
                } else if (log.isEnabled(DEBUG)) {
                    log.debug(sPath + " file path not a valid one");
                }
            }
        } catch (SQLException e) {

            bResult = false;

            traceSQLException(":DbMgr:delete: failed", e);

            // The two vendor codes become NoAvailableSpaceException; the finally block still runs
            // with ee null and bResult false, so it rolls back first.
            if (e.getErrorCode() == 1105 || e.getErrorCode() == 9002) {
                throw new NoAvailableSpaceException("Delete failed", e);
            } else {
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":DbMgr:delete: failed", e);
                }
                ee = new FileException(":DbMgr:delete:failed:file:" + sPath, e);
            }
        } catch (Exception e) {
            bResult = false;
            if (log.isEnabled(XDEBUG4)) {
                log.debug(DEBUG, ":DbMgr:delete: generated exception", e);
            }
            // The class is compared exactly, so a subclass of FileException is wrapped in a new
            // FileException rather than rethrown as it is.
            if (!e.getClass().equals(FileException.class)) {
                ee = new FileException(":DbMgr:delete:file:" + sPath, e);
            } else {
                ee = (FileException) e;
            }
        } finally {
            // Commit or rollback is chosen only when no error was recorded; when ee is set the
            // connection goes straight to closeDbResources.
            if (null == ee) {
                try {
                    if (bResult) {
                        if (con != null) {
                            con.commit();
                        }
                    } else {
                        if (con != null && !(con.isClosed())) {
                            con.rollback();
                        }
                    }
                } catch (SQLException e) {
                    traceSQLException(":DbMgr:delete: failed", e);
                    if (log.isEnabled(XDEBUG4)) {
                        log.debug(XDEBUG4, ":DbMgr:delete: generated exception while commit/rollback", e);
                    }
                    // The connection is closed here and again below; the second close is harmless
                    // because JDBC ignores close on a closed connection.
                    closeDbResources("DbMgr:delete", null, null, con);
                    ee = new FileException(":DbMgr:delete:SQL Exception while commit/rollback" + sPath);
                }
            }

            closeDbResources("DbMgr:delete", null, null, con);

        }


        // Thrown after the finally block, so commit or rollback and the close have already
        // happened.
        if (null != ee) {
            throw ee;
        }

        return bResult;
    }

    /**
     * Deletes the files and child folders of one parent id, then recurses into each child so its
     * files and grandchildren go too; grandchildren still reference the child's id after the child
     * row is deleted, which is why the recursion can still find them.
     */
    private void deleteSubFolders(Class<?> clazz, DbObject dbObject, String sParentId, Connection con, PreparedStatement psGetSubFolderIds, PreparedStatement psDeleteSubfolder, PreparedStatement psDeleteFolder, PreparedStatement psDeleteFiles, boolean bRecursive) throws Exception {

        List<String> al = new ArrayList<String>();

        if (con != null) {

            if (log.isEnabled(DEBUG)) {
                log.debug(":deleteSubFolders:" + clazz.getName() + "with parentId being:" + sParentId);
            }

            // The XDEBUG4 block only counts and lists the files about to be deleted; it changes
            // nothing.
            if (log.isEnabled(XDEBUG4)) {

                log.debug(XDEBUG4, ":number of files for deletion:");

                String[] sParams = new String[1];
                sParams[0] = sParentId;

                Statement st = con.createStatement();

                ResultSet rs = st.executeQuery(getStatementString(clazz, 22, sParams));

                int nCount = 0;
                String sFileName = dbObject.m_Tables[1].m_Columns[0].name;

                while (rs.next()) {
                    log.debug(XDEBUG4, ':' + rs.getString(sFileName));
                    nCount++;
                }
                if (nCount > 0) {
                    rs.close(); rs = null;
                }

                st.close(); st = null;

                log.debug(XDEBUG4, ":To:delete the" + nCount + " files");
            }

            // Files of this folder are removed before its child folders are even listed.
            psDeleteFiles.setString(1, sParentId);
            int nRowsAffected = psDeleteFiles.executeUpdate();

            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":dbMgr:delete:Number of files deleted:" + nRowsAffected + "parentID:" + sParentId);
            }

            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, ":number of subfolders with parentId" + sParentId);
            }

            // Child ids are gathered before the delete below, because once the child rows are gone
            // they can no longer be queried by parent.
            psGetSubFolderIds.setString(1, sParentId);
            ResultSet rs = psGetSubFolderIds.executeQuery();

            int nCount = 0;
            final String sFolderId = dbObject.m_Tables[0].m_Columns[0].name;
            String sFolderName = dbObject.m_Tables[0].m_Columns[1].name;
            while (rs.next()) {
                String sId = rs.getString(sFolderId);
                al.add(sId);

                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ':' + rs.getString(sFolderName) + "to delete");
                }

                nCount++;
            }

            // Re-executing psGetSubFolderIds in the recursion closes any previous result set of
            // that statement, as JDBC requires.
            if (nCount > 0) {
                rs.close(); rs = null;
            }

            // Removes all direct child folder rows in one statement; their ids are already held in
            // al.
            psDeleteSubfolder.setString(1, sParentId);
            nRowsAffected = psDeleteSubfolder.executeUpdate();

            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":Number of subfolder deleted:" + nRowsAffected);
            }

            if (bRecursive) {

                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":To:delete the" + nCount + "SubFolderFiles with ParentId=" + sParentId);
                }

                String sId;
                if (!(al.isEmpty())) {
                    for (int i = 0; i < al.size(); i++) {
                        sId = al.get(i);
                        // Recursing before the child's own row is deleted keeps the descendant
                        // cleanup and the row removal in a fixed order for every level.
                        deleteSubFolders(clazz, dbObject, sId, con, psGetSubFolderIds, psDeleteSubfolder, psDeleteFolder, psDeleteFiles, bRecursive);
                        psDeleteFolder.setString(1, sId);
                        psDeleteFolder.executeUpdate();
                    }
                }
            }
        }
    }

    /**
     * Renames a file or folder within its own parent; both paths must have the same depth and the
     * same leading names. When they do not, the method rolls back and returns without changing
     * anything or throwing. It is synchronized, so renames on one manager never overlap.
     */
    public synchronized void renameTo(Class<?> clazz, String sFromPath, String sToPath, int nType, String sUser) throws FileExistException, FileNotFoundException, FileException {

        boolean bResult = false;
        boolean bCommitFail = false;
        String sStmt = "";
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {

            if (!isInitialized()) {
                throw new FileException("Unable to rename file/folder with existing path: " + sFromPath);
            }

            DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);

            if (null == dbObject) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":DbMgr:renameTo:Class(" + clazz.getName() + "):dbObject couldnt be found");
                }
                throw new FileException("Invalid path:  " + sFromPath);
            }

            con = getConnection(clazz);
            if (con == null) {
                throw new FileException("Unable to rename file/folder with existing path: " + sFromPath);
            }

            String[] sOldFolderNames = parsePath(sFromPath, File.separator);
            String[] sNewFolderNames = parsePath(sToPath, File.separator);

            // are they rename to or move to?
            // same root directory
            if (sOldFolderNames.length == sNewFolderNames.length) {

                int i = 0;
                int itCnt = sOldFolderNames.length - 1;

                if (itCnt != 0) {
                    // On success the loop ends with i equal to itCnt, so sNewFolderNames[i] and
                    // sOldFolderNames[i] are the last components used below; a one-token path
                    // keeps i at 0.
                    for (i = 0; i < itCnt; i++) {

                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, ":DbMgr:renameTo:checking folderNames:iteration:" + (i + 1));
                        }

                        bResult = sOldFolderNames[i].equals(sNewFolderNames[i]);

                        if (!bResult) {
                            break;
                        }
                    }
                } else {

                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":DbMgr:renameTo:checking folderNames: found one level of folder");
                    }

                    bResult = true;
                }

                if (bResult) {

                    if (log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, ":DbMgr:renameTo:root directories of these paths are same");
                    }

                    // check whether a folder already exists
                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":DbMgr:renameTo:check here if renaming creates conflict with already existing file");
                    }

                    // Reset here so every early exit below leaves bResult false and the finally
                    // block rolls back.
                    bResult = false;
                    String sNewID;
                    if (nType == 1) {

                        // The target must not exist; these checks run on the shared connection and
                        // leave it open.
                        String sNewID1 = checkFolderExists(clazz, sToPath, false, con, null);

                        if (!"".equals(sNewID1)) {
                            throw new FileException("Rename failed for folder with new path " + sToPath + " already exists.");
                        }
                    } else {
                        sNewID = checkFileExists(clazz, sToPath, false, con, null);
                        if (!"".equals(sNewID)) {
                            throw new FileException("Rename failed for file with new path " + sToPath + " already exists.");
                        }
                    }

                    String sOldID;
                    if (nType == 1) {
                        // The source must exist; for a file the returned value is the digest of
                        // the full old path, for a folder its stored id.
                        sOldID = checkFolderExists(clazz, sFromPath, false, con, null);
                    } else {
                        sOldID = checkFileExists(clazz, sFromPath, false, con, null);
                    }
                    if ("".equals(sOldID)) {
                        if (log.isEnabled(XDEBUG4)) {
                            log.debug(XDEBUG4, ":renameTo:The path to be rename doesnt exist:" + sFromPath);
                        }
                        throw new FileNotFoundException("Rename failed as folder with existing path " + sFromPath + " is not available.");
                    }

                    if (log.isEnabled(DEBUG)) {
                        log.debug(DEBUG, ":DbMgr:renameTo: old folder/file exists and has the value: " + sOldID);
                    }

                    if (con != null) {

                        // The folder update, the child re-keying and the file moves below form one
                        // transaction.
                        con.setAutoCommit(false);

                        // Deferring constraint checks to commit lets folder ids and parent ids
                        // change in any order within this transaction.
                        con.createStatement().execute("SET CONSTRAINTS ALL DEFERRED");

                        if (nType == 1) {

                            String[] sParams = new String[5];

                            sNewID = GenerateMessageDigest(sToPath);
                            sParams[0] = sNewID;
                            sParams[1] = escapeSqlLiteral(sNewFolderNames[i]);

                            // Stamps are kept in GMT; getGMT shifts the local time by the zone's
                            // offset.
                            java.util.Date dt = getGMT(new Date(System.currentTimeMillis()));
                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, ":DbMgr:renameTo:@ time:" + dt.toString());
                            }
                            Timestamp ts = new Timestamp(dt.getTime());
                            // Timestamp.toString produces the yyyy-mm-dd hh:mm:ss.fffffffff text
                            // that statement 14 places inside quotes.
                            sParams[2] = ts.toString();

                            sParams[3] = escapeSqlLiteral(sUser);

                            // Statement 14 does not quote its WHERE value, so the old id is
                            // wrapped in quotes here.
                            sParams[4] = '\'' + sOldID + '\'';

                            sStmt = getStatementString(clazz, 14, sParams);

                            if (!"".equals(sStmt)) {

                                if (log.isEnabled(XDEBUG)) {
                                    log.debug(XDEBUG, ":DbMgr:renameTo:folder from:" + sFromPath + " to:" + sToPath);
                                }

                                stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);

                                int nResult = stmt.executeUpdate(sStmt);

                                if (log.isEnabled(XDEBUG)) {
                                    log.debug(XDEBUG, ":DbMgr:renameTo:rows folder: affected are " + nResult);
                                }

                                stmt.close();

                                PreparedStatement psGetSubFolders = con.prepareStatement(getStatementString(clazz, 8, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                                PreparedStatement psUpdateSubFolderIDParentID = con.prepareStatement(getStatementString(clazz, 25, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                                PreparedStatement psUpdateFiles = con.prepareStatement(getStatementString(clazz, 29, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);

                                // After the folder row has its new id, its files and all
                                // descendant folders are re-keyed from the old digest to the new
                                // one.
                                updateSubFolderForRename(con, psGetSubFolders, psUpdateSubFolderIDParentID, psUpdateFiles, sFromPath, sOldID, sToPath, sNewID);

                                psGetSubFolders.close();
                                psUpdateSubFolderIDParentID.close();
                                psGetSubFolders = null;
                                psUpdateSubFolderIDParentID = null;
                                psUpdateFiles.close();
                                psUpdateFiles = null;

                                bResult = true;
                            }
                        } else {

                            int nLen = sToPath.length();
                            String[] sParams = new String[6];
                            sParams[0] = escapeSqlLiteral(sNewFolderNames[i]);
                            // The new parent key is the digest of the target path minus its last
                            // name; /d/a/y.wav minus y.wav leaves /d/a/.
                            sNewID = GenerateMessageDigest(sToPath.substring(0, (nLen - sNewFolderNames[i].length())));
                            sParams[1] = sNewID;
                            java.util.Date dt = getGMT(new Date(System.currentTimeMillis()));

                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, ":DbMgr:renameTo:file @ time:" + dt.toString());
                            }

                            Timestamp ts = new Timestamp(dt.getTime());
                            sParams[2] = ts.toString();
                            sParams[3] = escapeSqlLiteral(sUser);
                            sParams[4] = escapeSqlLiteral(sOldFolderNames[i]);
                            int nOldLen = sFromPath.length();

                            // The old parent key is derived the same way from the source path;
                            // since the leading names matched, it differs from the new key only if
                            // the case of the leading names differs.
                            sParams[5] = GenerateMessageDigest(sFromPath.substring(0, (nOldLen - sOldFolderNames[i].length())));

                            sStmt = getStatementString(clazz, 15, sParams);

                            stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);

                            int nResult = stmt.executeUpdate(sStmt);

                            if (log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG, ":DbMgr:renameTo:file rows: affected are " + nResult);
                            }

                            stmt.close(); stmt = null;

                            bResult = true;
                        }
                    }
                }
            }
        } catch (SQLException e) {

            traceSQLException("DbMgr:renameTo:failed", e);
            // The same two vendor codes as elsewhere become NoAvailableSpaceException; every other
            // SQL error becomes FileException.
            if (e.getErrorCode() == 1105 || e.getErrorCode() == 9002) {
                throw new NoAvailableSpaceException("renameTo failed", e);
            } else {
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":DbMgr:renameTo:failed", e);
                }
                throw new FileException("Failed to rename file/folder of path :" + sFromPath, e);
            }
        } catch (FileException e) {
            throw e;
        } catch (Exception e) {
            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, ":DbMgr:renameTo:failed", e);
            }
            throw new FileException("Failed to rename file/folder of path :" + sFromPath, e);
        } finally {
            try {
                // Commit happens only when an update ran; every exit before that, including
                // validation failures, rolls back.
                if (bResult) {
                    if (log.isEnabled(XDEBUG2)) {
                        log.debug(XDEBUG2, ":DbMgr:renameTo:commiting the changes");
                    }
                    if (con != null) {
                        con.commit();
                    }
                } else {
                    if (log.isEnabled(XDEBUG2)) {
                        log.debug(XDEBUG2, ":DbMgr:renameTo:rollback the changes");
                    }
                    if (con != null && !(con.isClosed())) {
                        con.rollback();
                    }
                }
            } catch (SQLException e) {
                bCommitFail = true;
                traceSQLException(":DbMgr:renameTo:" + clazz.getName() + ":failed while commit-rollback", e);
            }

            closeDbResources("renameTo", rs, stmt, con);

            // An exception thrown from this finally block replaces any exception already leaving
            // the method.
            if (bCommitFail) {
                throw new FileException("Failed to rename file/folder of path :" + sFromPath);
            }
        }
    }

    private static String escapeSqlLiteral(String sValue) {
        // Doubles each single quote so the value fits inside an SQL string literal: O'Neil becomes
        // O''Neil; null stays null.
        return sValue == null ? null : sValue.replace("'", "''");
    }

    /**
     * Old and new path and digest of one child folder, gathered so the child query's result set
     * can be closed before the recursion reuses the same statement.
     */
    class SubFolderEntry {

        private String sOldPath;
        private String sNewPath;
        private String sOldFolderId;
        private String sNewFolderId;

        public SubFolderEntry(String sOldPath, String sOldFolderId, String sNewPath, String sNewFolderId) {
            this.sOldPath = sOldPath;
            this.sOldFolderId = sOldFolderId;
            this.sNewPath = sNewPath;
            this.sNewFolderId = sNewFolderId;
        }

        public String getOldPath() {
            return sOldPath;
        }

        public String getOldFolderId() {
            return sOldFolderId;
        }

        public String getNewPath() {
            return sNewPath;
        }

        public String getNewFolderId() {
            return sNewFolderId;
        }
    }
   
   /**
    * Re-keys a renamed folder's contents: first moves all files from the old parent id to the new
    * one, then lists the child folders under the old id, gives each the digest of its new path and
    * the new parent, and recurses with the child's old and new ids. Paths are joined with a
    * separator even when the parent already ends with one, which does not change the digest
    * because separators are stripped before hashing; for example /d/a plus c gives the same key as
    * /d/a/c.
    */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings
   private void updateSubFolderForRename(Connection con, PreparedStatement psGetSubFolders, PreparedStatement psUpdateSubFolderIDParentID, PreparedStatement psUpdateFiles, String sOldPath, String sOldParentID, String sNewPath, String sNewParentID) throws FileException {
       ResultSet rs = null;
       List<SubFolderEntry> al = new ArrayList<SubFolderEntry>();
       try {
           if (con != null) {
               if ((psGetSubFolders != null) && (psUpdateSubFolderIDParentID != null)) {
                   String sNewSubFolderPath = "";
                   String sOldSubFolderPath = "";
                   String sOldSubFolderPathID = "";
                   String sNewSubFolderPathID = "";
                   String sSubFolderName = "";
                   
                   // Statement 29 sets the parent id to parameter 1 where it equals parameter 2,
                   // so the new id is bound first.
                   psUpdateFiles.setString(1, sNewParentID);
                   psUpdateFiles.setString(2, sOldParentID);
                   int nResult = psUpdateFiles.executeUpdate();
                    if (log.isEnabled(DEBUG))
                        log.debug("updateSubFolderForRename: renamed "+nResult+" files for newID: "+sNewParentID+" with oldID "+sOldParentID);                   
                   //step 1: find all the subdirectories & update the FolderID and ParentID
                   psGetSubFolders.setString(1, sOldParentID);
                   rs = psGetSubFolders.executeQuery();
                   while (rs.next()) {
                       // Column 2 of statement 8 is the folder name.
                       sSubFolderName = rs.getString(2);
                       sOldSubFolderPath = sOldPath + File.separator + sSubFolderName;
                        if (log.isEnabled(DEBUG))
                           log.debug("updateSubFolderForRename:old subFolder path is " + sOldSubFolderPath);
                       sNewSubFolderPath = sNewPath + File.separator + sSubFolderName;
                       sOldSubFolderPathID = GenerateMessageDigest(sOldSubFolderPath);
                        if (log.isEnabled(DEBUG))
                           log.debug("updateSubFolderForRename:New subFolder path is " + sNewSubFolderPath);
                       sNewSubFolderPathID = GenerateMessageDigest(sNewSubFolderPath);
                       al.add(new SubFolderEntry(sOldSubFolderPath, sOldSubFolderPathID, sNewSubFolderPath, sNewSubFolderPathID));
                   }
                   if (rs != null)
                       rs.close();
                   rs = null;
                   // Updates run only after the result set is closed, because the recursion
                   // re-executes psGetSubFolders.
                   if (!al.isEmpty()) {
                       for (SubFolderEntry sfe : al) {
                           psUpdateSubFolderIDParentID.setString(1, sfe.getNewFolderId());
                           psUpdateSubFolderIDParentID.setString(2, sNewParentID);
                           psUpdateSubFolderIDParentID.setString(3, sfe.getOldFolderId());
                           nResult = psUpdateSubFolderIDParentID.executeUpdate();
                            if (log.isEnabled(DEBUG))
                                 log.debug("updateSubFolderForRename oldID: " + sfe.getOldFolderId() + "->" + sfe.getNewFolderId());
                           //recurse into the subfolder
                           updateSubFolderForRename(con, psGetSubFolders, psUpdateSubFolderIDParentID, psUpdateFiles, sfe.getOldPath(), sfe.getOldFolderId(), sfe.getNewPath(), sfe.getNewFolderId());
                       }
                   }
               }
           }
       } catch (Exception e) {
           // Any failure is wrapped; renameTo sees the FileException, rethrows it and its finally
           // block rolls back.
           throw new FileException("updateSubFolderForRename:" + sOldPath + " -> " + sNewPath, e);
       }
   }

   /**
    * Creates one folder row under sParentID when no folder with the path's digest exists; an
    * existing folder counts as success. With bAutoConnection the method opens, commits and closes
    * its own connection and stamps the row itself; otherwise it uses the caller's connection and
    * stamp and leaves the commit to the caller.
    */
   public void mkdir(Class<?> clazz, String sDirPath, boolean bAutoConnection, Connection conPassed, java.sql.Timestamp tsPassed, String sUser, String sParentID) throws FileException {
       Connection con = conPassed;
       PreparedStatement psGetFolderId = null;
       PreparedStatement psCreateFolder = null;
       ResultSet rs = null;
       String sResult = "";
       java.sql.Timestamp ts = null;
       java.util.Date dt = null;
       boolean bCommit = false;

       try {
           try {
               if (!isInitialized()) {
                    if (log.isEnabled(XDEBUG4))
                       log.debug(XDEBUG4, ":DbMgr:mkdir:db Access is not initialized");
                   throw new FileException(":DbMgr:mkdir:db access is not initialized");
               }

               DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
               if (null == dbObject) {
                    if (log.isEnabled(DEBUG))
                       log.debug(DEBUG, ":DbMgr:mkdir:Class(" + clazz.getName() + "):" + "dbObject couldnt be found");
                   throw new FileException("DbMgr:mkdir:Class(" + clazz.getName() + "):dbObject couldnt be found");
               }

               dt = new java.sql.Date(System.currentTimeMillis());
               if (bAutoConnection) {
                   // Only the auto-connection path computes its own GMT stamp; otherwise tsPassed
                   // is stored as given.
                   ts = new java.sql.Timestamp(getGMT(dt).getTime());
                   con = getConnection(clazz);
                   con.setAutoCommit(false);
               } else {
                   ts = tsPassed;
               }
               if (con != null) {
                    String sFileToCheck = "";
                   int nStrLen = sDirPath.length();
                    // The trailing separator is dropped to look for a file of the same path; a
                    // file /d/a blocks mkdir /d/a/.
                    if (sDirPath.endsWith(File.separator))
                       sFileToCheck = sDirPath.substring(0,nStrLen -1);
                    else
                       sFileToCheck = sDirPath;
                   if (!"".equals(checkFileExists(clazz, sFileToCheck, false, con, null)))
                       throw new FileException("Directory with path: " + sDirPath + " already exists.");
                   
                   // The digest ignores separators, so /d/a/ and /d/a give the same folder id.
                   String sID = GenerateMessageDigest(sDirPath);
                   psGetFolderId = con.prepareStatement(getStatementString(clazz, 3, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                   psGetFolderId.setString(1, sID);
                   rs = psGetFolderId.executeQuery();
                   while (rs.next()) {
                       sResult = rs.getString(1);
                   }
                   if (rs != null)
                       rs.close();
                   psGetFolderId.close();
                   rs = null;
                   psGetFolderId = null;
                   
                   // An empty result means no folder with this id exists, so a row is inserted; a
                   // found id leaves the table unchanged but still counts as success.
                   if ("".equals(sResult)) {
                        if (log.isEnabled(DEBUG))
                            log.debug("DbMgr:mkdir:Class(" + clazz.getName() + "):" + sDirPath + " didn't find " + sID);
                       psCreateFolder = con.prepareStatement(getStatementString(clazz, 16, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                       String[] s = parsePath(sDirPath, File.separator);
                       int nLen = s.length;
                       // The folder name is the last token; a path made only of separators has no
                       // tokens, and the resulting index error is wrapped as FileException.
                       String sFolderName = s[nLen-1];
                       psCreateFolder.setString(1, sID);
                       psCreateFolder.setString(2, sFolderName);
                       psCreateFolder.setString(3, sParentID);
                       psCreateFolder.setTimestamp(4, ts);
                       psCreateFolder.setString(5, sUser);
                       if (log.isEnabled(DEBUG))
                           log.debug(DEBUG, ":DbMgr : mkdir : " + sFolderName);
                       psCreateFolder.executeUpdate();
                       psCreateFolder.close();
                       psCreateFolder = null;
                       bCommit = true;
                   } else {
                        if (log.isEnabled(DEBUG))
                           log.debug(":DbMgr:mkdir:" + sDirPath + " found " + sID);
                       bCommit = true;
                   }
               }
           } catch (SQLException e) {
               bCommit = false;
               traceSQLException(":DbMgr:mkdir: failed", e);
                if ((e.getErrorCode() == 1105) || (e.getErrorCode() == 9002))
                  throw new NoAvailableSpaceException("mkdir failed", e);
               throw new FileException("Unable to create directory for path: " + sDirPath, e);
            } catch (FileException e) {
                throw e;
           } catch (Exception e) {
                if (log.isEnabled(XDEBUG4))
                   log.debug(XDEBUG4, ":DbMgr:mkdir:failed:" + sDirPath, e);
               bCommit = false;
               throw new FileException("Unable to create directory for path: " + sDirPath, e);
           }
       } finally {
           try {
               // Only the auto-connection mode commits or rolls back; the caller's transaction is
               // left as it is.
               if (bAutoConnection) {
                   if (bCommit) {
                       con.commit();
                   } else {
                       if (con != null && !con.isClosed())
                           con.rollback();
                   }
                   closeDbResources("mkdir", rs, null, con);
               } else {
                    if (log.isEnabled(XDEBUG4))
                       log.debug(XDEBUG4, ":mkdir:no auto connection");
                   closeDbResources("mkdir", rs, null, null);
               }
           } catch (SQLException e1) {
               // A failure to commit or roll back is thrown from finally and replaces any
               // exception in flight.
               throw new FileException("Unable to create directory for path : " + sDirPath, e1);
           }
       }
   }
   
   /**
    * Rewrites the stamp and user of a folder (nType 1) or a file (any other type) in its own
    * transaction; a missing path or an invalid file path raises FileException or
    * FileNotFoundException.
    */
   public void setLastModified(Class<?> clazz, String sPath, long lTime, int nType, String sUser) throws FileException {
       boolean bResult = false;
       String sStmt = "";
       Connection con = null;
       Statement st = null;
       ResultSet rs = null;
       String sID = "";
       int nStmtID = -1;
       FileException e = null;
       // The given epoch time is shifted to GMT with getGMT before it is stored, the same
       // convention uploads use.
       java.sql.Timestamp ts = new java.sql.Timestamp(getGMT(new java.sql.Date(lTime)).getTime());
        if (log.isEnabled(DEBUG))
           log.debug(DEBUG, ":DbMgr:setLastModified:Class(" + clazz.getName() + ")Path=" + sPath);
       
       try {
           if (isInitialized()) {
               DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
               if (null == dbObject) {
                    if (log.isEnabled(DEBUG))
                       log.debug(DEBUG, ":DbMgr:setLastModified:Class(" + clazz.getName() + "):" + "dbObject couldnt be found");
                   throw new FileException("Unable to retrieve record for path: " + sPath);
               }
               con = getConnection(clazz);
               if (con != null)
                   con.setAutoCommit(false);
               String sFileName = "";
               // A folder is addressed by its own digest through statement 17; a file by its
               // parent digest and name through statement 18.
               if (nType == 1) {
                   sID = GenerateMessageDigest(sPath);
                   nStmtID = 17;
               } else {
                   int nIndex = sPath.lastIndexOf(File.separator);
                   if (nIndex != -1) {
                       sFileName = sPath.substring(nIndex + 1, sPath.length());
                       String sDirPath = sPath.substring(0, nIndex + 1);
                       sID = GenerateMessageDigest(sDirPath);
                       nStmtID = 18;
                   } else
                       e = new FileException("Invalid file path : " + sPath);
               }
               if (!"".equals(sID)) {
                   if (con != null) {
                       if (nType == 1) {
                           // Statement 17 expects the stamp in slot 0, the id in slot 1 and the
                           // user in slot 2.
                           String[] sParams = new String[3];
                           sParams[0] = ts.toString();
                           sParams[1] = sID;
                           sParams[2] = sUser;
                           sStmt = getStatementString(clazz, nStmtID, sParams);
                           if (!"".equals(sStmt)) {
                               st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                               int nRowsAffected = st.executeUpdate(sStmt);
                                if (log.isEnabled(XDEBUG2))
                                   log.debug(XDEBUG2, ":DbMgr:setLastModified:number of rows:" + nRowsAffected);
                               // Success does not depend on the row count; an update that matched
                               // no row still commits.
                               bResult = true;
                           } else {
                                if (log.isEnabled(XDEBUG4))
                                   log.debug(XDEBUG4, ":DbMgr:setLastModified:sStmt is empty");
                           }
                       } else {
                           // Statement 18 expects stamp, user, name and parent digest in that
                           // order.
                           String[] sParams = new String[4];
                           sParams[0] = ts.toString();
                           sParams[1] = sUser;
                           sParams[2] = sFileName;
                           sParams[3] = sID;
                           sStmt = getStatementString(clazz, nStmtID, sParams);
                           if (!"".equals(sStmt)) {
                               st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                               int nRowsAffected = st.executeUpdate(sStmt);
                                if (log.isEnabled(XDEBUG2))
                                   log.debug(XDEBUG2, ":DbMgr:setLastModified:number of rows:" + nRowsAffected);
                               bResult = true;
                           } else {
                                if (log.isEnabled(XDEBUG4))
                                   log.debug(XDEBUG4, ":DbMgr:setLastModified:sStmt is empty");
                           }
                       }
                   } else {
                        if (log.isEnabled(XDEBUG4))
                           log.debug(XDEBUG4, ":DbMgr:setLastModified:couldnt get connection");
                       e = new FileException(":DbMgr:setLastModified:couldnt get connection");
                   }
               } else {
                    if (log.isEnabled(XDEBUG4))
                       log.debug(XDEBUG4, ":DbMgr:couldnt find file/folder");
                   e = new FileNotFoundException("File/Folder not found for path:" + sPath);
               }
           } else {
               // This throw, like the missing-DbObject one, is caught by the generic catch below
               // and wrapped in a new FileException.
               throw new FileException("Unable to set last modified time for path: " + sPath);
           }
       } catch (SQLException e1) {
           traceSQLException("DbMgr:setLastModified:failed", e1);
           bResult = false;
            if ((e1.getErrorCode() == 1105) || (e1.getErrorCode() == 9002))
              throw new NoAvailableSpaceException("setLastModified failed", e1);
           e = new FileException(":DbMgr:setLastModified:failed", e1);
       } catch (Exception e1) {
            if (log.isEnabled(XDEBUG))
               log.debug(XDEBUG, ":DbMgr:setLastModified:failed", e1);
           bResult = false;
           e = new FileException("DbMgr:setLastModified:failed", e1);
        } finally {
            boolean bCommitFail = false;
            try {
                if (bResult) {
                    if (log.isEnabled(XDEBUG2))
                        log.debug(XDEBUG2, ":DbMgr:setLastModified:commiting the changes");
                    if (con != null)
                        con.commit();
                } else {
                    if (log.isEnabled(XDEBUG2))
                        log.debug(XDEBUG2, ":DbMgr:setLastModified:rollback the changes");
                    if(con != null && !con.isClosed())
                        con.rollback();
                }
            } catch (SQLException e1) {
                bCommitFail = true;
                traceSQLException(":DbMgr:setLastModified:" + clazz.getName() + ":failed while commit-rollback", e1);
            }
            closeDbResources("DbMgr:setLastModified:" ,rs, st, con);
            // A failed update always throws, using the recorded exception when there is one.
            if (!bResult) {
                if (e == null)
                    throw new FileException("Unable to set last modified time for path: " + sPath);
                throw e;
            }
            if (bCommitFail)
                throw new FileException("Unable to set last modified time for path: " + sPath);
        }
   }

    /**
     * Stores content at sPath: nType 1 treats it as a zip archive and creates its directories and
     * files under sPath, any other type stores it as one file. A non-empty sFilterDir keeps only
     * entries starting with that prefix, strips the prefix and runs with auto-commit; otherwise
     * the whole upload is one transaction committed at the end. The method is synchronized, so
     * uploads on one manager never overlap.
     */
    public synchronized void upload(Class<?> clazz, String sPath, com.cisco.doc.Document content, boolean bOverwrite,
                                    int nType, String sUser, String sFilterDir, String sRootID, String sTempDirPath)
            throws FileException {
        boolean bResult = false;
        Connection con = null;
        ResultSet rs = null;
        long lTime = System.currentTimeMillis();
        // One GMT stamp, taken at the start, marks every folder and file written by this upload.
        Timestamp ts = new Timestamp(getGMT(new Date(lTime)).getTime());
        FileException ee =  null;
        DbObject dbObject = null;
        ZipInputStream zin = null;
        boolean bAtleastOneValidFile = false;
        boolean bFilterDir = false;

        // A filter directory means the upload runs with auto-commit instead of one transaction
        if (sFilterDir != null && !"".equals(sFilterDir)) {
            bFilterDir = true;
        }

        if(log.isEnabled(XDEBUG4)){
            log.debug(XDEBUG4,":DbMgr:upload:Class("+((Class<?>)clazz).getName()+")Path="+sPath);
            log.debug(XDEBUG4,'@'+ts.toString());
            log.debug(XDEBUG4,"FilterDirectory if any"+sFilterDir);
            log.debug(XDEBUG4,"FilerFlag="+bFilterDir);
        }

        try{
            //check for initialization the first time
            if(false == isInitialized()){
                throw new FileException("Unable to upload file: "+sPath);
            }
            dbObject = (com.cisco.file.impl.DbObject)m_repDbSuppRqmt.getFileTypeDbObject(clazz);
            if(null == dbObject){
                if(log.isEnabled(DEBUG)){
                    log.debug(DEBUG,":DbMgr:upload:Class("+((Class<?>)clazz).getName()
                                + "):dbObject couldn't be found");
                }
                throw new FileException("Unable to upload file: "+sPath);
            }//end if

            con = getConnection(clazz);
            if (!bFilterDir) {
                if(log.isEnabled(DEBUG)){
                    log.debug(DEBUG,":DbMgr:upload:Class("+((Class<?>)clazz).getName()
                                + "):Starting Transaction");
                }
                con.setAutoCommit(false);
            } else {
                if(log.isEnabled(DEBUG)){
                    log.debug(DEBUG,":DbMgr:upload:Class("+((Class<?>)clazz).getName()
                                + "):AutoCommit");
                }
                // In filter mode each insert commits at once, so entries stored before a failure
                // remain.
                con.setAutoCommit(true);
            }

            if(log.isEnabled(XDEBUG5))
                log.debug(XDEBUG5,"DbMgr:uploadType:"+nType);

            // Type 1: the content is a zip archive
            if(nType == 1){
                InputStream is = content.getInputStream();
                // ZipInputStream is given a buffered stream unless the stream is already buffered
                // or in memory.
                if(!(is instanceof BufferedInputStream) && !(is instanceof ByteArrayInputStream) ) {
                  is = new BufferedInputStream(is);
                }
                zin = new ZipInputStream(is);
                ZipEntry ze = null;

                // Used only for the domain and directory fields of log entries.
                com.cisco.file.File currFile = new com.cisco.file.File(((Class<?>) clazz), sPath);

                // An archive without any entry leaves bResult false and ends in a failure; one
                // that holds only directory entries succeeds.
                while(((ze = zin.getNextEntry()) != null)){
                    // The configured pause between entries limits how quickly a large archive
                    // loads the database.
                    Thread.sleep(m_nUpldDwnldMilliSecSlpVal);
                    String sZipFileDirName = ze.getName();
                    if(log.isEnabled(DEBUG)){
                        log.debug(DEBUG,":ZipFileDirName:"+sZipFileDirName);
                    }
                    String sFormatName ;

                    if(bFilterDir) {
                        if (!sZipFileDirName.startsWith(sFilterDir)) {
                            continue;
                        } else {
                            // The prefix is removed, so with filter pkg/ the entry pkg/a/b.wav
                            // becomes a/b.wav; entries outside the prefix are skipped without
                            // changing the result.
                            sFormatName = sZipFileDirName.substring(sFilterDir.length());
                        }
                    } else {
                        sFormatName = sZipFileDirName;
                    }

                    // Entry names are appended directly, so sPath is expected to end with a
                    // separator: /d/ plus a/b.wav gives /d/a/b.wav.
                    sFormatName = sPath + sFormatName;
                    sFormatName = sFormatName.replace('\\', File.separatorChar);

                    if(log.isEnabled(DEBUG)){
                        log.debug("DbManager : upload : sPath " + sPath );
                        log.debug("DbManager : upload : sFormatName" + sFormatName);
                    }

                    com.cisco.file.File checkFile = null;

                    try {
                        // An entry with a .. segment, such as a/../b.wav, is logged and skipped so
                        // it cannot name a path outside sPath.
                        if (hasParentSegment(sZipFileDirName)) {
                            throw new IllegalArgumentException("Invalid entry name: " + sZipFileDirName);
                        }
                        checkFile = new com.cisco.file.File(((Class<?>) clazz), sFormatName);
                    }
                    catch (IllegalArgumentException e) {
                        log.log("UNABLE_UPLOAD_FILE", new Object[] { clazz, currFile.getDomain(),
                                                                   currFile.getDirectory(), sFormatName, e });
                        continue;
                    }

                    if(ze.isDirectory()){
                        try{
                                                    // Collect the directory and its ancestors up to the root,
                                                    // then create them from the top down
             List<com.cisco.file.File> al = new ArrayList<>();
             // The list holds the entry first and the topmost non-root ancestor last, so walking
             // it backwards creates parents before children.
             if(!checkFile.isRoot()){
                 al.add(checkFile);
             }
                         com.cisco.file.File parentFile = checkFile.getParentFile();
             while(parentFile != null && !parentFile.isRoot()){
                  al.add(parentFile);
                  parentFile = parentFile.getParentFile();
                  Thread.sleep(m_nUpldDwnldMilliSecSlpVal);
              }

              for(int i= al.size();i>0;i--){
                   com.cisco.file.File file;
                   if(i == al.size()){
                        file = al.get(i-1);
                        // The topmost folder hangs under sRootID; every lower one under the digest
                        // of its parent path, which is the key mkdir gave that parent.
                        mkdir(clazz,file.getPath(),false,con, ts,sUser,sRootID);
                   }
                   else{
                       file = al.get(i-1);
                       mkdir(clazz,file.getPath(),false,con, ts,sUser,GenerateMessageDigest(file.getParent()));
                   }
                                                 }//end on for
                        }//end try version of mkdir try
                        catch(FileException e){
                           log.log("UNABLE_MAKE_DIR", new Object[] { clazz, currFile.getDomain(),
                                           currFile.getDirectory(),sFormatName, e});
                          // A directory failure is kept in ee, but bResult is then set true, so it
                          // surfaces only if the upload ends unsuccessfully.
                          ee =  e ;
                        }//end catch version of mkdir try
                        zin.closeEntry();
                        // set bResult flag to true
                        bResult = true;
                        continue;
                    }
            else{
                    try {
                        if(log.isEnabled(DEBUG)){
                            log.debug(DEBUG, ':' +sFormatName+": file to be uploaded");
                        }
                        long nFileLength = ze.getSize();
                        InputStream zipEntryIS = null;
                        // Reads only the current entry, since ZipInputStream reports end of stream
                        // at the end of each entry.
                        byte [] bPayLoad = IOUtils.toByteArray(zin);

                        if (clazz.getName().equals("com.cisco.prompt.UserPrompt")) {
                          // Prompts are passed through the A-law check, so the stored bytes can
                          // differ from the archive's.
                          bPayLoad = checkForPromptFileAndConvertCodecFileToUlaw(bPayLoad, ze.getName());
                        }

                        zipEntryIS = new ByteArrayInputStream(bPayLoad);
                        // The stored length is that of the possibly converted payload, not the
                        // size recorded in the zip entry.
                        nFileLength = (long) bPayLoad.length;
                        uploadFile(clazz, sFormatName, con, ts, zipEntryIS, nFileLength,
                                   bOverwrite, sUser,sRootID);

                        bAtleastOneValidFile = true;

                    }//try
                    catch (FileException e) {
                        log.log("UNABLE_UPLOAD_FILE", new Object[] { clazz, currFile.getDomain(),
                                                                  currFile.getDirectory(), sFormatName, e});
                        // A full repository stops the whole upload at once; the zip stream is
                        // closed first and the exception is kept in ee.
                        if((e) instanceof NoAvailableSpaceException){
                            if (zin != null) {
                                zin.closeEntry();
                                zin.close();
                                zin = null;
                            }
                            bResult = false;
                            ee = e;
                            throw ee;
                        } else{
                            // Any other file failure also ends the loop; the generic catch below
                            // then turns it into the upload's failure.
                            throw new FileException("Unable to upload file with path: "+sFormatName);
                        }

                    }//catch
                    zin.closeEntry();

                if(!bAtleastOneValidFile){
                    ee = new FileException("Upload:failed:invalid files");
                    bResult = false;
                    continue;
                }
                bResult = true;
                }//end else
                }//end while
                // Closed here on success; the finally block closes it when the loop was left by an
                // exception.
                try {
                    if (zin != null) {
                        zin.close();
                        zin = null;
                    }
                } catch (Exception e) {
                    if(log.isEnabled(DEBUG)){
                        log.debug("Ignoring exception that occurred while closing zip input stream", e);
                    }
                }
            }
            else{
                com.cisco.file.File checkFile = null;
                java.io.File tempFile = null;
                InputStream is = null;
                try {
                    checkFile = new com.cisco.file.File(((Class<?>) clazz), sPath);
                    // The whole payload is read into memory first so the prompt conversion can
                    // inspect and rewrite it.
                    byte[] bPayLoad = IOUtils.toByteArray(content.getInputStream());
                    if (clazz.getName().equals("com.cisco.prompt.UserPrompt")) {
                      bPayLoad = checkForPromptFileAndConvertCodecFileToUlaw(bPayLoad,
                                                                             content.getName());
                    }
                    is = new ByteArrayInputStream(bPayLoad);
                    long docLength = 0;
                    // A fresh stream is requested only for its type; for a SequenceInputStream the
                    // length is treated as unknown.
                    if (content.getInputStream() instanceof java.io.SequenceInputStream) {
                        docLength = -1;
                    }
                    else {
                        docLength = bPayLoad.length;
                    }

                    // With an unknown length the payload goes through a temp file whose size then
                    // serves as the length.
                    if(content.getContentLength() < 0 || docLength < 0) {

                        // The length is not known: write the content to a temp file
                        // and use the file length

                        if(log.isEnabled(DEBUG)){
                            log.debug(sPath
                                          + ":getContentLength found to be 0."
                                          + "Need to save the same to determine the length");
                        }

                        if (log.isEnabled(DEBUG)) {
                            log.debug("The temp directory path is:" + sTempDirPath);
                        }

                        java.io.File tempFileDir = new java.io.File(sTempDirPath);
                        // If the directory neither could be created nor exists, the upload ends
                        // with bResult false and a generic failure.
                        if (!tempFileDir.mkdirs() && !tempFileDir.exists()) {
                            bResult = false;
                            bAtleastOneValidFile = false;
                            log.log("UNABLE_MAKE_DIR", new Object[] { clazz, checkFile.getDomain(),
                                                                    checkFile.getDirectory(),
                                                                    checkFile.getFile(), null});
                        }
                        else {

                            if (log.isEnabled(DEBUG)) {
                                log.debug(tempFileDir + " created.");
                            }
                            // createTempFile makes an empty file, which writeToTempFile
                            // overwrites; the finally block deletes it.
                            tempFile = java.io.File.createTempFile("tempDoc", "", tempFileDir);
                            // writeToTempFile closes the byte-array stream, so is is reopened from
                            // the temp file before it is stored.
                            writeToTempFile(tempFile, is);
                            is = new FileInputStream(tempFile);

                            if (log.isEnabled(DEBUG)) {
                                log.debug(tempFile + " :content length is " + tempFile.length());
                            }
                            uploadFile(clazz, sPath, con, ts, is, tempFile.length(), bOverwrite, sUser,sRootID);

                            bAtleastOneValidFile = true;
                            bResult = true;
                        }
                    }
                    else {
                        uploadFile(clazz, sPath, con, ts, is, docLength, bOverwrite, sUser,sRootID);

                        bAtleastOneValidFile = true;
                        bResult = true;
                    }
                } catch (FileException e) {
                    if (checkFile != null) {
                        log.log("UNABLE_UPLOAD_FILE", new Object[]
                                { clazz, checkFile.getDomain(), checkFile.getDirectory(),
                                  checkFile.getFile(), e});
                        // The original exception is logged but not chained; the generic catch
                        // below wraps this new one.
                        throw new FileException("Unable to upload file with path: "+checkFile.getName());
                    }
                    else {
                        log.log("UNABLE_UPLOAD_FILE", new Object[]
                                { clazz, "could not create file", "could not create file", sPath, e});
                        ee = e;

                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                    } catch (IOException e) {
                        if(log.isEnabled(DEBUG)){
                            log.debug("Ignoring exception while closing upload file input stream", e);
                        }
                    } finally {
                        // The temp file is removed whether or not the store succeeded.
                        if (tempFile != null) {
                            // Remove the temp file
                            if (!tempFile.delete() && log.isEnabled(DEBUG)) {
                                log.debug("Could not delete" + tempFile.getPath());
                            }
                        }
                    }
                }

            }
        }
        catch(IOException e){
            // The finally block below throws again when bResult is false, so the caller receives
            // that exception instead of this one.
            log.log("UNABLE_UPLOAD_FILE",new Object[] {clazz, "", "", sPath, e});
            bResult = false;
            throw new FileException("Unable to upload file with path: "+sPath);
        }
        catch(java.sql.SQLException e){
            traceSQLException(":DbMgr:upload: failed:"+sPath,e);
            bResult = false;
            if( e.getErrorCode() == 1105 || e.getErrorCode() == 9002) {
                throw new NoAvailableSpaceException("upload failed", e);
            } else {
                ee = new FileException("Unable to upload file with path:"+sPath ,e);
            }
        }catch(Exception e){
            if(log.isEnabled(DEBUG)){
                log.debug(DEBUG, ":DbMgr:upload:failed:"+sPath,e);
            }
            bResult = false;
            if(null == ee)
                ee = new FileException("Failed to upload file with path:"+sPath,e);
        }
        finally{
            try{
                // Filter mode has already committed each statement, so only the single-transaction
                // mode commits or rolls back here.
                if(bResult){
                    if (!bFilterDir)
                        con.commit();
                }
                else {
                    if (!bFilterDir && con != null && !con.isClosed())
                        con.rollback();
                }
            } catch(java.sql.SQLException e){
                traceSQLException("DbMgr:upload:commmit/rollback"+sPath,e);
                bResult = false;
                if(ee == null)
                    ee = new FileException("Failed to upload file with path:"+sPath,e);
            }
            // closeDbResources turns auto-commit back on and closes the connection this method
            // opened.
            closeDbResources("DbMgr:upload:",rs,null,con);
            try{
              if (zin != null) {
                zin.close();
              }
            }catch (Exception e) {
                if (log.isEnabled(DEBUG))
                  log.debug("DbMgr:upload:"+((Class<?>)clazz).getName()+":ZipInputStream:close", e);
            }//end catch
            // When bResult is false this throw replaces any exception already leaving a catch
            // block above, so callers see ee or the generic message.
            if(false == bResult){
                if(null == ee)
                    throw new FileException("Failed to upload file with path:"+sPath,ee);
                else
                    throw ee;
            }
        }//finally
    }//end of upload



    synchronized public void upload(Class<?> clazz, String sPath, com.cisco.doc.Document content, boolean bOverwrite, int nType, String sUser, String sFilterDir, String sRootID)
        throws FileException {
        // Passes an empty temp directory path to the full method.
        upload(clazz, sPath, content, bOverwrite, nType,sUser,sFilterDir,sRootID, "");
    }//end of upload

    public void uploadArchive(Class<?> clazz, String sPath, com.cisco.doc.Document content, boolean bOverwrite, int nType, String sUser,String sPathToSearch, String sRootID)
        throws FileException {
        // sPathToSearch becomes the filter prefix, so a non-empty value also switches the upload
        // to auto-commit.
        upload(clazz, sPath, content,bOverwrite,nType, sUser, sPathToSearch, sRootID);
    }//end of upload

  /**
   * Returns the payload converted to mu-law when CodecUtility detects format 6, otherwise the same
   * array; two separate streams are used because the format check consumes the first one.
   */
  private byte[] checkForPromptFileAndConvertCodecFileToUlaw(byte[] bPayLoad, String fileName)
                                                                                              throws IOException,
                                                                                                                                                                      javax.sound.sampled.UnsupportedAudioFileException {
    try (InputStream inputStreamForCodecType = new ByteArrayInputStream(bPayLoad)) {
      // Format 6 is G.711 A-law
      if (CodecUtility.checkAudioFormatForInputStream(inputStreamForCodecType) == 6) {
        if (log.isEnabled(DEBUG)) {
          log.debug(DEBUG, "G711ALaw file to G711ULaw for File: " + fileName);
        }
        try (InputStream inputStreamForCodecConversion = new ByteArrayInputStream(bPayLoad)) {
          bPayLoad = CodecUtility.convertAlawInputStreamToUlawBytes(inputStreamForCodecConversion);
        }
      }
    }
    return bPayLoad;
  }//end method checkForPromptFileAndConvertCodecFileToUlaw

    private static boolean hasParentSegment(String sName) {
        // Splits on both / and \, so a/../b and a\..\b are caught while a..b and ..x are not,
        // since only an exact .. segment counts.
        for (String sSegment : sName.split("[/\\\\]")) {
            if ("..".equals(sSegment)) {
                return true;
            }
        }
        return false;
    }

    private void writeToTempFile (java.io.File f, InputStream is) throws Exception {
        try {
            // REPLACE_EXISTING is needed because createTempFile has already created the target
            // file.
            Files.copy(is, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.FileNotFoundException fnfEx) {
            throw fnfEx;
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                // The stream is closed even when the copy fails; a failure to close is ignored.
                is.close();
            } catch (IOException e) {
            // Ignore
            }
            is = null;
        }
    }
	/**
	 * uploadFile uploads a file to file store referenced by <code><i>clazz</i></code> and <code><i>sPath</i></code>.<br>
	 * This method attempts to create as many directory entry as possible so that all lower level entry point can have a valid reference<br>
	 * Directory entry consists of both it's name and it's parent id which also must exist in the store prior to current entry<br>
	 * So parent's entry must be done first and each entry must have id which is the key for the parent reference<br>
	 * According to file path form this directory hierarchy. The parent id is the digest of the path excluding the file name.
	 * New file entry will be added or an existing entry will be overlayed against file name and parent identifier
	 * @param clazz - class whose file store is used
	 * @param sPath - <i>sPath</i> full path of the file
	 * @param con - connection object
	 * @param ts - timestamp to be referred as last modified
	 * @param is - input stream to read the binary stream of the underlying data for current file 
	 * @param nLen - <code>long</code> variable referring to current file length in number of bytes
	 * @param bOverwrite - to replace the existing file referenced by <i>sPath</i>
	 * @param sUser - user performing this operation
	 * @param sRootId - the target root folder's id
	 * @throws SQLException
	 * @throws FileException
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public void uploadFile(Class<?> clazz,String sPath,java.sql.Connection con,java.sql.Timestamp ts,InputStream is,long nLen,boolean bOverwrite,String sUser,String sRootId) throws SQLException,FileException {
	// Result flags: bResult means the insert or update ran, and bFileExists selects
	// FileExistException over the generic error.
	boolean bResult = false;
	boolean bFileExists = false;
	String sFileName = "";
	String sFolderPath = "";
	String sStmt = "";
	String sParentId = "";
	String sID = "";
	java.sql.PreparedStatement psInsertFile=null;
	// A folder with the same key blocks the file; since digests ignore separators, the folder
	// /d/a/ blocks the file /d/a.
	if (!"".equals(checkFolderExists(clazz, sPath, false, con, null)))
	{throw new FileException("Unable to upload file: " + sPath);
	}
	
	int nIndex =  sPath.lastIndexOf(File.separator);
	if(nIndex != -1)
	{
		sFileName = sPath.substring(nIndex+1,sPath.length());
		sFolderPath = sPath.substring(0,nIndex+1);
		// The parent key is the digest of the directory part, the id mkdir gives that folder.
		sParentId = this.GenerateMessageDigest(sFolderPath);
                if (log.isEnabled(DEBUG)){log.debug("DbManager : uploadFile : check whether the folder "+ sFolderPath+ " exists");}
		try
		{
                    // collect all parent folders up to the root and create them top-down
                    com.cisco.file.File parentFile = new com.cisco.file.File(clazz, sFolderPath);
                    List<com.cisco.file.File> al = new ArrayList<com.cisco.file.File>();

                    while (parentFile != null && !parentFile.isRoot()) {
                        al.add(parentFile);
                        parentFile = parentFile.getParentFile();
                        Thread.sleep(m_nUpldDwnldMilliSecSlpVal);
                    }
                    if (log.isEnabled(DEBUG)){log.debug("DbManager : uploadFile : The directory depth "+al.size());}
                    for(int i=al.size();i>0;i--)
                    {    
                        if(i == al.size())
                        {   
                            com.cisco.file.File file = (com.cisco.file.File)al.get(i-1);
                            mkdir(clazz, file.getPath(), false, con, ts, sUser, sRootId);
                        }
                        else
                        {
                            com.cisco.file.File file = (com.cisco.file.File)al.get(i-1);
                            mkdir(clazz, file.getPath(), false, con, ts, sUser,GenerateMessageDigest(file.getParent()));
                        }

                    }
			
		}catch(Exception e)
		{log.log("UNABLE_MAKE_DIR",new Object[]{clazz,"",sFolderPath,"",e});
                        // A failure creating any ancestor clears the parent key, which sends the
                        // method to the folder-not-found branch and a failed upload.
                        sParentId = "";
		}
		
	}else
	{
            if (log.isEnabled(DEBUG)){log.debug(":DbMgr:upload:path=" + sPath + "not correct.");}
	}
	int nStmtID = 19;
	if (!"".equals(sParentId))
	{
            if(con == null)
            {
                throw new FileException("Unable to upload file: " + sPath);
            }
                // Reports whether a file with this name already exists under the parent.
                sID = checkFileExists(clazz,sPath,false,con,null);
                // Existing and overwrite gives statement 20; absent gives 19; existing without
                // overwrite gives -1, which skips the write and leads to FileExistException.
                if(bOverwrite && !"".equals(sID))
                        nStmtID = 20;
                else if ("".equals(sID)){
                        nStmtID = 19;
                    }else if(!"".equals(sID) && !bOverwrite){
                           nStmtID = -1;
                        bFileExists = true;    
                    }
                if(nStmtID > 0)
                {
                        sStmt = getStatementString(clazz, nStmtID, null);
                psInsertFile = con.prepareStatement(sStmt, java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_UPDATABLE);
                        if (log.isEnabled(DEBUG)){log.debug(DEBUG,":uploadFile:InputStream length = " + nLen);}
                if (log.isEnabled(DEBUG)){log.debug("DbManager: uploadFile : uploading file: "+ sFileName);}
                switch(nStmtID)
                {	case 19: 	psInsertFile.setString(1, sFileName);psInsertFile.setString(2, sParentId);
                                // The stream and its length are bound directly, so the payload is
                                // streamed into the insert rather than copied again.
                                psInsertFile.setBinaryStream(3, is, (int) nLen);
                                if (log.isEnabled(XDEBUG))
                                    {log.debug(XDEBUG,":modify_stamp:"+ts.toString());}
                                psInsertFile.setTimestamp(4, ts);
                                if (log.isEnabled(XDEBUG))
                                    {log.debug(XDEBUG,":modify_user:"+sUser);}
                                psInsertFile.setString(5, sUser);psInsertFile.setInt(6, (int) nLen);
                                break;
                        // The bindings follow statement 20: payload, stamp, user and length, then
                        // name and parent in the WHERE clause.
                        case 20:psInsertFile.setBinaryStream(1, is, (int) nLen);psInsertFile.setTimestamp(2, ts);
                                psInsertFile.setString(3, sUser);psInsertFile.setInt(4, (int) nLen);
                                psInsertFile.setString(5, sFileName);psInsertFile.setString(6, sParentId);
                                break;
                } /*switch()*/
	                try
	                {	int nRowsAffected = psInsertFile.executeUpdate();if (log.isEnabled(XDEBUG4))
			{
                            log.debug(XDEBUG4,":DbMgr:uploadFile:Number of rows affeceted="+nRowsAffected);
			}
			bResult = true;}catch(java.sql.SQLException e)
	                {	java.sql.SQLWarning sw = null;
	                	// Warnings are read only from an open connection; both the exception and
	                	// the warnings are traced.
	                	if(!con.isClosed())
	                		sw = con.getWarnings();
	                	traceSQLException("DbMgr:uploadFile:failed: "+ sPath,e,sw);
	                	bResult = false;
                                // Only these two vendor codes end the upload with
                                // NoAvailableSpaceException; any other error leaves bResult false.
                                if ((e.getErrorCode() == 1105) || (e.getErrorCode() == 9002))
                                {
                                    throw new NoAvailableSpaceException("uploadFile failed",e);
                                }
	                }
                }else
                {
                    bFileExists = true;
                }
	}else
	{
            if (log.isEnabled(DEBUG)){log.debug(DEBUG,":DbMgr:uploadFile:couldnt find the folder:"+sPath);}
	}
	// Only the statement is closed; the connection belongs to the caller.
	closeDbResources("uploadFile",null,psInsertFile,null);
   	if (!bResult)
      	{
                    // Every failure is audited before it is thrown, including an existing file.
                    auditUploadFailed(sUser,sFileName);
            if(bFileExists)
                throw new FileExistException("File already exist with path:"+sPath+" :Overwrite="+bOverwrite);
            else
                throw new FileException("Unable to upload file: " + sPath);
      	}else
        {
            auditUploadSuccess(sUser,sFileName);
        }
		
	}
        
         /**
          * Creates a new audit provider on each call; any failure is only logged, so auditing
          * never changes the upload outcome.
          */
         private void auditUploadSuccess(String userName, String fileName){
            try {
               AuditLogProvider auditLogProvider = new AuditLogProvider("UCCX Script Editor");
               auditLogProvider.auditUploadSuccess(userName, getClientHostIp(), fileName);
               log.debug("file upload success operation is logged successfully");
            }catch(Exception e) {
                log.debug("Exception while audit log the file upload success "+ e);
            }
            
        }
        
        /**
         * Same handling as the success audit, but records a failed upload.
         */
        private void auditUploadFailed(String userName, String fileName){
            try {
               AuditLogProvider auditLogProvider = new AuditLogProvider("UCCX Script Editor");
               auditLogProvider.auditUploadFailure(userName, getClientHostIp(), fileName);
               log.debug("file upload failed operation is logged successfully");
            }catch(Exception e) {
                log.debug("Exception while audit log the file upload failure "+ e);
            }
            
        }

        public String getClientHostIp() {
            return clientHostIp;
        }

        public void setClientHostIp(String clientHostIp) {
            // Set on the shared manager, so concurrent callers see whichever value was set last.
            this.clientHostIp = clientHostIp;
        }

        /**
         * Downloads the file or folder at <i>sPath</i> into <i>toFile</i>, or into memory when <i>toFile</i> is null.
         * @param clazz
         * @param sPath
         * @param nType - 1 downloads a folder as a zip archive, otherwise a single file
         * @param sParentId
         * @param toFile
         * @param bCPURelinquish
         * @throws FileException 
         */
	public Document download(Class<?> clazz, String sPath, int nType, String sParentId, File toFile, boolean bCPURelinquish) throws FileException 
        {   OutputStream outputStream = null;
            // A null toFile collects the bytes in memory for a CachedDocument; otherwise they are
            // written to toFile and a FileDocumentImpl refers to that file.
            try
            {
                if(toFile == null)
                {   
                    outputStream = new ByteArrayOutputStream();
                    downloadToOutputStream(clazz, sPath, nType, sParentId, outputStream, bCPURelinquish);
                    // The bytes are copied before the finally block runs; closing a
                    // ByteArrayOutputStream has no effect on them.
                    return new CachedDocument(((ByteArrayOutputStream)outputStream).toByteArray(),"application/octet-stream", sPath);
                }
                else
                {   
                    outputStream = new FileOutputStream(toFile);
                    downloadToOutputStream(clazz, sPath, nType, sParentId, outputStream, bCPURelinquish);
                    return new FileDocumentImpl(toFile, "application/octet-stream");
                }
            }catch(java.io.FileNotFoundException e)
            {throw new FileException("Failed to create OutputStream for file "+toFile+", Message=" + e.getMessage());
            }finally
            {
                if(outputStream != null)
                {try
                 {outputStream.close(); outputStream = null;
                 }catch(java.io.IOException e)
                 {throw new FileException("Failed to close stream" + e.getMessage());
                 }
                }
            }
        }
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	private void downloadToOutputStream(Class<?> clazz, String sPath, int nType, String sParentId, OutputStream outputStream, boolean bCPURelinquish) throws FileException 
	{   
            boolean bResult = false;java.sql.ResultSet rs = null;java.sql.Statement st = null;java.sql.Connection con=null;
            String sStmt = "";
            java.sql.PreparedStatement psSubFolders=null,psSubFiles=null;
            FileException ee = null;java.util.zip.ZipOutputStream zout = null;
            java.io.InputStream in=null;
            try
            {
                if (log.isEnabled(DEBUG)){log.debug(DEBUG,":DbManager:download:Class:"+clazz.getName()+':'+sPath);}
                if(!isInitialized())
                {
                        throw new FileException(":DbMgr:download:Class(" + clazz.getName() + ")Path="+sPath+ "is not initialized");
                }
                DbObject dbObject = null;
                dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
                if(null != dbObject)
                {
                    con = getConnection(clazz);
                    if(con != null)
                    {
                        psSubFolders = con.prepareStatement(getStatementString(clazz, 8, null), java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_UPDATABLE);
                        psSubFiles = con.prepareStatement(getStatementString(clazz, 23, null), java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_UPDATABLE);
                        if(nType == 1)
                        {   
                            // Best compression trades CPU time for a smaller archive.
                            zout = new java.util.zip.ZipOutputStream(outputStream);
                            zout.setLevel( java.util.zip.Deflater.BEST_COMPRESSION );
                            if (log.isEnabled(XDEBUG4)){log.debug(XDEBUG4,":download:folder");}
                            // An empty parent id means the folder was not found, so nothing is
                            // written.
                            if(!"".equals(sParentId))
                            {
                                boolean zipFileUpdated = zipSubFolderFiles(clazz, sPath, sPath, con, dbObject, psSubFolders, psSubFiles, sParentId, zout);
                                // finish and close run only when this level wrote an entry;
                                // otherwise the finally block closes the zip stream.
                                if(zipFileUpdated)
                                {
                                        zout.finish();
                                    zout.close(); zout=null;
                                }
                                bResult = true;
                            }
                            else
                            {                            
                                if (log.isEnabled(DEBUG)){log.debug(DEBUG,":download:folder not found:"+sPath);}
                                throw new FileException(":download:folder not found:"+sPath);
                           }
                        }/*nType == 1*/else
                        {                            
                        if (log.isEnabled(XDEBUG4)){log.debug(XDEBUG4,":download:file");}
                        int nIndex =  sPath.lastIndexOf(File.separator);
                        if(nIndex != -1)
                        {
                        String sFileName = sPath.substring(nIndex+1,sPath.length()),sDirPath = sPath.substring(0,nIndex+1);
                        if (log.isEnabled(XDEBUG))
                        {
                            log.debug(XDEBUG,":file parent directory is "+sDirPath);
                        }
                            if(!"".equals(sDirPath))
                            {
                                String[] sParams = new String[2];
                                // The name and parent digest are passed unquoted, because
                                // statement 7 places them inside quotes itself.
                                sParams[0] = sFileName;sParams[1] = this.GenerateMessageDigest(sDirPath);
                                sStmt = getStatementString(clazz, 7,sParams);
                                int retryCount = 0;
                        if(!"".equals(sStmt))
                        {   
                            st = con.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_UPDATABLE);
                            // A missing row is retried after 30 seconds, up to 10 tries; with no
                            // row after the tenth, bResult stays false, ee stays null and the
                            // method returns without writing.
                            while (retryCount < 10) {
                               // Re-executing the statement closes the previous try's result set,
                               // as JDBC requires.
                               rs = st.executeQuery(sStmt);
                             if (log.isEnabled(XDEBUG5)) {
                                 log.debug(XDEBUG5, "Before rs.next in DbManager.download()");
                             }
                             if(rs.next()){
                                 log.debug(XDEBUG5, " Retrying Succeeded after ..." + retryCount + " counts !!");
                                 break;
                             } else {
                                 retryCount++;
                                 log.debug(XDEBUG5, "First Try Failed. Retrying ..." + retryCount);
                                 Thread.sleep(30000);
                             }
                            } /**< Retry up to 10 times, 30 seconds apart*/
                            if(retryCount < 10) {
                            long lTimeBefore = System.currentTimeMillis();
                                byte buf[] = new byte[4096];
                                int nResult;
                                in = new java.io.BufferedInputStream(rs.getBinaryStream(dbObject.m_Tables[1].m_Columns[2].name));
                            int nTotalBytesDownloaded = 0;
                            while( ( nResult = in.read(buf, 0, buf.length) ) != -1 ) 
                            { outputStream.write(buf, 0, nResult);nTotalBytesDownloaded += nResult;
                              // buf.length shifted left by 2 is 16384, so the pause happens when
                              // the running total is an exact multiple of 16 KB; with full
                              // 4096-byte reads that is every fourth read.
                              if(bCPURelinquish &&(nTotalBytesDownloaded % (buf.length << 2)) == 0)
                              {
                                  Thread.sleep(m_nUpldDwnldMilliSecSlpVal);/**< relinquishing CPU in between long running byte transfer*/
                              }
                            }
                            long lTimeAfter = System.currentTimeMillis();
                            if (log.isEnabled(DEBUG)){log.debug(DEBUG,"timetaken to get payload using getBytes is "+(lTimeAfter-lTimeBefore)/1000+" secs");}
                            if (log.isEnabled(XDEBUG2))
                            {
                                log.debug(XDEBUG2,":DbMgr:download:Class("+clazz.getName()+"):path="+sPath+ "with parentId="+sParams[1]);
                                log.debug(XDEBUG2,":length of downloaded file="+nTotalBytesDownloaded);
                            }
                            bResult = true;
                            rs.close();
                            rs = null;                            
                            }
                        }/*stmt != ""*/
                        }else
                        {
                            // Recorded but not thrown here; with bResult false the finally block
                            // throws it.
                            ee = new FileException("DbMgr:download:class(" + clazz.getName() + ")Path="+sPath+ "directory found to be invalid.");
                        }
                        }else
                        {
                            ee = new FileException("DbMgr:download:class(" + clazz.getName() + ")Path="+sPath + ":not found");
                        }
                    }/*nType != 1*/
                    }else
                    {
                        throw new FileException(":DbMgr:download:class(" + clazz.getName() + ")Path="+sPath+ "couldnt get db connection");
                    }
                }else
                {
                    if (log.isEnabled(DEBUG)){log.debug(DEBUG,":DbMgr:download:Class("+clazz.getName()+"):dbObject couldnt be found");}
                    throw new FileException(":DbMgr:download:Class(" + clazz.getName() + ")Path="+sPath+ "dbObjec couldnt be found");
                }
	}catch(java.sql.SQLException e)
	{   	traceSQLException(":DbMgr:download: failed"+sPath,e);
                bResult = false;
                ee = new FileException(":DbMgr:download:failed for :"+sPath,e);
	}catch(Exception e)
	{   if (log.isEnabled(DEBUG)){log.debug(DEBUG,":DbMgr:download:failed for:"+sPath,e);}
            bResult = false;
            if(!e.getClass().equals(com.cisco.file.FileException.class))
            {
                ee = new FileException("DbMgr:download:failed for "+sPath,e);
            }
	}finally
	{
            try
            {
                if (in != null)
                    in.close();
            } catch (java.io.IOException ioe)
            {
                if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG, "download: ignore IOException when closing stream ", ioe);}
            }
            // The result set is closed with psSubFiles, the plain statement separately, and the
            // connection last together with psSubFolders.
            closeDbResources("download:", rs, psSubFiles, null);
            closeDbResources("download:", null, st, null);
            closeDbResources("download:", null, psSubFolders, con);
            if (!bResult && ee != null)
                throw ee;
            try
            {
                if (zout != null)
                {
                zout.close();
            } 
            }catch(Exception e)
            {if (log.isEnabled(XDEBUG2)){log.debug(XDEBUG2,"download:"+sPath+":warning:ZipOutpuStream found but couldn't close");}
            }
	}
	}

    /**
     * Subfolder id and its zip entry path, kept for the recursive zipping pass.
     */
    class FolderEntry {

        /**
         * Zip entry path of a child folder, still including the original root path; it is stripped
         * when entries are named.
         */
        private String sPath;
        private String sFolderId;

        /**
         * The id comes first in the parameter list while the fields are assigned path first.
         */
        public FolderEntry(String sFolderId, String sPath) {
            this.sPath = sPath;
            this.sFolderId = sFolderId;
        }

        public String getPath() {
            return sPath;
        }

        public String getFolderId() {
            return sFolderId;
        }
    }

    /**
     * Writes a directory entry for each child folder of sParentId, then an entry with the payload
     * for each file, and then recurses into the children. Entry names are paths with sOrigPath
     * removed and separators turned into /: with sOrigPath /d/, child folder a gives a/ and its
     * file x.wav gives a/x.wav. Returns true when this level wrote any entry.
     */
    private boolean zipSubFolderFiles(
            Class<?> clazz,
            String sOrigPath,
            String sPath,
            Connection con,
            DbObject dbObject,
            PreparedStatement psSubFolders,
            PreparedStatement psSubFiles,
            String sParentId,
            ZipOutputStream zout) throws SQLException, Exception {
        ResultSet rs = null;
        ZipEntry ze = null;
        List<FolderEntry> al = new ArrayList<FolderEntry>();
        InputStream in = null;
        if (log.isEnabled(XDEBUG4)) {
            log.debug(XDEBUG4, ":DbManager:zipSubFolderFiles:Class:"
                    + clazz.getName()
                    + ':'
                    + sPath + "parent Id = " + sParentId);
        }
        if (null != con) {
            psSubFolders.setString(1, sParentId);
            rs = psSubFolders.executeQuery();
            String sZipEntryName = "";

            while (rs.next()) {
                String sSubFolderId = rs.getString(dbObject.m_Tables[0].m_Columns[0].name);
                String sFolderName = rs.getString(dbObject.m_Tables[0].m_Columns[1].name);
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":subfolder:" + sFolderName);
                }

                // Stored stamps are GMT; they are shifted to the cluster's primary time zone for
                // the entry times.
                Timestamp ts = new Timestamp(getPrimaryTimeZoneDate(rs.
                        getTimestamp(dbObject.m_Tables[0].m_Columns[3].name).
                        getTime()).getTime());

                // At the root the entry name is built as separator, name, separator; elsewhere
                // sPath already ends with a separator.
                if (("".equals(sPath)) || (File.separator.equals(sPath))) {
                    sZipEntryName = File.separator + sFolderName + File.separator;
                } else {
                    sZipEntryName = sPath + sFolderName + File.separatorChar;
                }
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":ZipEntryName is " + sZipEntryName);
                }
                String zeStr = sZipEntryName.substring(sOrigPath.length());
                // Replace the file separator "\" with "/"
                zeStr = ScriptManagerImpl.replaceSlashes(zeStr);
                ze = new ZipEntry(zeStr);
                // Create the directory entry
                zout.putNextEntry(ze);
                // Complete the entry
                ze.setTime(ts.getTime());
                zout.closeEntry();
                FolderEntry fe = new FolderEntry(sSubFolderId, sZipEntryName);
                al.add(fe);
            }
            // The folder result set is closed before the file query runs on the same connection.
            closeDbResources("donwload:folder got", rs, null, null);
            rs = null;
            psSubFiles.setString(1, sParentId);
            rs = psSubFiles.executeQuery();
            while (rs.next()) {
                String sFileName = rs.getString(dbObject.m_Tables[1].m_Columns[0].name);
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":FileName:" + sFileName);
                }
                sZipEntryName = sPath + sFileName;

                // Strip the original root path from the entry name
                String zeStr = sZipEntryName.substring(sOrigPath.length());
                // Replace the file separator "\" with "/"
                zeStr = ScriptManagerImpl.replaceSlashes(zeStr);

                ze = new ZipEntry(zeStr);

                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":ZipEntryName(FILE):" + zeStr);
                    log.debug(DEBUG, ":payload:");
                }
                byte[] buf = new byte[4096];
                int i;
                long lTimeBefore = System.currentTimeMillis();
                // Create the file entry
                zout.putNextEntry(ze);

                // Transfer bytes from the stored payload to the ZIP file
                Exception ee = null;
                int count = 0;
                try {
                    in = new BufferedInputStream(rs.getBinaryStream(dbObject.m_Tables[1].m_Columns[2].name));
                    while ((i = in.read(buf, 0, buf.length)) != -1) {
                        zout.write(buf, 0, i);
                        // Pause for the configured time after every 16 KB written
                        count += i;
                        // The pause comes only when the running count lands exactly on a multiple
                        // of 16 KB.
                        if (count % 16384 == 0) {
                            Thread.sleep(m_nUpldDwnldMilliSecSlpVal);
                        }
                    }
                } catch (IOException ioe) {
                    ee = ioe;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ioe) {
                        if (log.isEnabled(XDEBUG5)) {
                            log.debug(XDEBUG5, "zipSubFolderFiles: ignore IOException when closing stream ", ioe);
                        }
                    }
                }
                // The stream is closed first, then the read error is rethrown.
                if (ee != null) {
                    throw ee;
                }
                if (log.isEnabled(DEBUG)) {
                    long lTimeAfter = System.currentTimeMillis();
                    log.debug(DEBUG,
                            "timetaken to get payload using getBinaryStream is "
                            + (lTimeAfter - lTimeBefore) / 1000 + " secs");
                }
                // Complete the entry
                Timestamp ts = new Timestamp(getPrimaryTimeZoneDate(rs.getTimestamp(
                        dbObject.m_Tables[0].m_Columns[3].name).getTime()).getTime());
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":Timestamp:" + ts.toString());
                }
                // count equals the bytes written, so the check closeEntry makes against a set size
                // succeeds.
                ze.setSize(count);
                ze.setTime(ts.getTime());
                zout.closeEntry();
            }
            closeDbResources("donwload:file got", rs, null, null);
            // Recursion starts only after the file result set is closed, because every level
            // reuses both statements.
            if (!al.isEmpty()) {
                for (int i = 0; i < al.size(); i++) {
                    FolderEntry fe = al.get(i);
                    zipSubFolderFiles(clazz,
                            sOrigPath, fe.getPath(), con, dbObject, psSubFolders, psSubFiles, fe.getFolderId(), zout);
                }
            }
            // Refers only to entries written at this level; the recursive calls' results are not
            // used.
            return ze != null;

        } else {
            throw new Exception("donwload:folder:Connection found to be null");
        }
    }

    /**
     * Loads the subfolders and files of a folder from the database.
     *
     * <p><B>Parameters:</B></p>
     * <DL COMPACT>
     * <DT>Class<?></DT>
     * <DD> To find out the corresponding management zone</DD>
     * <DT>SyncFolder</DT>
     * <DD> The folder for which subfolders and files are required</DD>
     * <DT>boolean</DT>
     * <DD>True if recursive needed, false if not</DD>
     * </DL>
     */
    public void getSyncFolderFiles(Class<?> clazz,
            SyncFolder sfParent,
            String sPath,
            boolean bRecursive,
            boolean bModifyProperties) throws DbManagerException, Exception {

        // Fills sfParent with its subfolders and files on a connection of its own, recursively
        // when bRecursive is set. In modify mode it first refreshes the parent's stamp and loads
        // the children only when the folder row was found.
        Connection con = null;
        PreparedStatement psDownloadFolder = null;
        PreparedStatement psDownloadFile = null;

        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "DbManager:getSyncFolderFiles");
            }
            if (!isInitialized()) {
                throw new DbManagerException("getSyncFolderFiles:Class("
                        + clazz.getName()
                        + ")Path="
                        + sPath
                        + ":Access to RDS not available");
            }
            DbObject dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);

            if (null == dbObject) {
                if (log.isEnabled(XDEBUG2)) {
                    log.debug(XDEBUG2, ":DbMgr:getSyncFolderFiles:Class("
                            + clazz.getName()
                            + "):dbObject couldnt be found");
                }
                throw new DbManagerException(":DbMgr:getSyncFolderFiles:Class("
                        + clazz.getName()
                        + ")Path="
                        + sPath
                        + "db access object found to be NULL");
            }
            con = getConnection(clazz);
            if (con == null) {
                throw new DbManagerException(":DbMgr:getSyncFolderFiles:connection found to be null");
            }
            // Getting the folders
            String sStmt;
            if (psDownloadFolder == null) {
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":preparing download folders statement");
                }
                sStmt = getStatementString(clazz, 8, null);
                // Read-only cursors suffice, because this path never updates rows.
                psDownloadFolder = con.prepareStatement(sStmt,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
                // The timeout is only logged; nothing changes it here.
                int nTimeout = psDownloadFolder.getQueryTimeout();
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":getQueryTimeout=" + nTimeout);
                }
            }
            if (psDownloadFile == null) {
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":preparing download files statement");
                }
                sStmt = getStatementString(clazz, 9, null);
                psDownloadFile = con.prepareStatement(sStmt,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
                int nTimeout = psDownloadFile.getQueryTimeout();
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":getQueryTimeout=" + nTimeout);
                }
            }
            if (!bModifyProperties) {
                getSyncFolderFiles(clazz,
                        sfParent,
                        con,
                        dbObject,
                        psDownloadFolder,
                        psDownloadFile,
                        bRecursive);
            } else { // its a modify so only the update stamp on the folder needs to be read
                if (log.isEnabled(XDEBUG2)) {
                    log.debug(XDEBUG2, ":getSyncFolderFiles: its an update for folder:" + sPath);
                }
                String[] sParam = new String[1];
                // Statement 6 splices the id without quotes, so they are added here.
                sParam[0] = '\'' + sfParent.getId() + '\'';
                String stmt = getStatementString(clazz, 6, sParam);
                if (!"".equals(stmt)) {
                    boolean bTimestamp = false;
                    Timestamp ts = null;
                    Statement st = con.createStatement(
                            ResultSet.TYPE_FORWARD_ONLY,
                            ResultSet.CONCUR_READ_ONLY);
                    ResultSet rs = st.executeQuery(stmt);
                    while (rs.next()) {
                        // The stored GMT stamp is shifted to the primary time zone before it
                        // becomes the folder's stamp.
                        ts = new Timestamp(getPrimaryTimeZoneDate(rs.getTimestamp(
                                dbObject.m_Tables[0].m_Columns[3].name).getTime()).getTime());
                        sfParent.setModifyStamp(ts);
                        bTimestamp = true;
                    }
                    if (bTimestamp) {
                        rs.close();
                        rs = null;
                    }
                    st.close();
                    st = null;
                    // A folder with no row is not loaded, so a deleted folder yields no children.
                    if (bTimestamp) {
                        getSyncFolderFiles(clazz,
                                sfParent,
                                con,
                                dbObject,
                                psDownloadFolder,
                                psDownloadFile,
                                bRecursive);
                    }
                }
            }
        } finally {
            // Both statements prepared above are closed, the connection together with the second.
            closeDbResources("getSyncFolderFiles", null, psDownloadFile, null);
            closeDbResources("getSyncFolderFiles", null, psDownloadFolder, con);
        }
    }

    /**
     * Adds the subfolders and files of sfParent, descending into the subfolders
     * when bRecursive is set.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void getSyncFolderFiles(Class<?> clazz,
            SyncFolder sfParent,
            Connection con,
            DbObject dbObject,
            PreparedStatement psFolder,
            PreparedStatement psFile,
            boolean bRecursive) throws DbManagerException {
        // Uses the caller's statements, or prepares its own when they are null; the result set is
        // its own.
        PreparedStatement psDownloadFolder = psFolder;
        PreparedStatement psDownloadFile = psFile;
        ResultSet rs = null;
        String iKey;

        try {
            // The folder's path is the base for each child path, separator and child name
            // appended.
            File file = new File(sfParent.getName());
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, ":initializing folder:" + sfParent.getName() + "...");
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":initializing folder details:");
                    sfParent.print(XDEBUG4);
                }
            }
            // Always check for the connection
            if (con == null) {
                throw new DbManagerException(":connection found to be null");
            }
            // Getting the folders
            String sStmt;
            if (psDownloadFolder == null) {
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":preparing download folders statement");
                }
                sStmt = getStatementString(clazz, 8, null);
                psDownloadFolder = con.prepareStatement(sStmt,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
            }
            // Getting the files
            if (psDownloadFile == null) {
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":preparing download files statement");
                }
                sStmt = getStatementString(clazz, 9, null);
                psDownloadFile = con.prepareStatement(sStmt,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
            }
            // Subfolders are keyed by id, and the recursion below visits them in the map's order,
            // not in query order.
            Map<String, SyncFolder> htSubFolders = new HashMap<>();
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, ":parentId is "
                        + sfParent.getId());
            }
            psDownloadFolder.setString(1, sfParent.getId());
            try {
                rs = psDownloadFolder.executeQuery();
                while (rs.next()) {
                    String sId = rs.getString(dbObject.m_Tables[0].m_Columns[0].name);
                    String sFolderName = rs.getString(dbObject.m_Tables[0].m_Columns[1].name);
                    java.sql.Timestamp ts = rs.getTimestamp(dbObject.m_Tables[0].m_Columns[3].name);
                    if (log.isEnabled(XDEBUG2)) {
                        log.debug(XDEBUG2, ":folderId" + sId);
                        log.debug(XDEBUG2, ':' + sFolderName);
                        log.debug(XDEBUG2, ':' + ts.toString());
                    }
                    // The child gets the stored stamp unconverted and its folder id, which later
                    // becomes its parent key.
                    SyncFolder sfSubFolder = new SyncFolder(clazz, file.getPath() + File.separatorChar + sFolderName, sfParent, ts, sId);
                    if (null != sfSubFolder) {
                        sfParent.addFolder(sfSubFolder);
                    }
                    htSubFolders.put(sfSubFolder.getId(), sfSubFolder);
                }
                closeDbResources("getSyncFolderFiles:after getting subfolders", rs, null, null);
                rs = null;
            } catch (SQLException eSQL) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":getSyncFolderFiles:failed to get subfolders of"
                            + sfParent.getName(), eSQL);
                }
                traceSQLException(":getSyncFolderFiles:" + sfParent.getName(), eSQL);
                throw (new DbManagerException("getSyncFolderFiles:while getting subfolders for"
                        + sfParent.getName(), eSQL));
            }
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, ":NumOfSubFolders:" + htSubFolders.size());
            }

            // Get any files
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, ": get any files");
            }

            try {
                int nNumOfFilesFound = 0;
                psDownloadFile.setString(1, sfParent.getId());
                rs = psDownloadFile.executeQuery();
                while (rs.next()) {
                    nNumOfFilesFound++;
                    String sFileName = rs.getString(dbObject.m_Tables[1].m_Columns[0].name);
                    java.sql.Timestamp ts = rs.getTimestamp(dbObject.m_Tables[1].m_Columns[3].name);
                    if (log.isEnabled(XDEBUG2)) {
                        log.debug(XDEBUG2, ":fileId:" + sFileName);
                        log.debug(XDEBUG2, ":ParentId:" + sfParent.getId());
                        log.debug(XDEBUG2, ":FileName:" + sFileName);
                        log.debug(XDEBUG2, ":Timestamp:" + ts.toString());
                    }
                    // The file name is passed both in the path and as the last argument.
                    SyncFile sfSubFile = new SyncFile(clazz, file.getPath() + File.separatorChar + sFileName, sfParent, ts, sFileName);
                    sfParent.addFile(sfSubFile);
                }
                closeDbResources("getSyncFolderFiles:after getting files", rs, null, null);
                rs = null;
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, ":getSyncFolderFiles:numOfFiles found ="
                            + nNumOfFilesFound);
                }
            } catch (SQLException e1) {
                traceSQLException(":getSyncFolderFiles:failed while getting files "
                        + sfParent.getName(), e1);
                throw new DbManagerException("getSyncFolderFiles:SQLException:while getting files for folder:"
                        + sfParent.getName(), e1);
            }

            Set<Map.Entry<String, SyncFolder>> entrySet = htSubFolders.entrySet();
            // Recursion starts only after both result sets are closed, because every level
            // re-executes the same two statements.
            for (Map.Entry<String, SyncFolder> entry : entrySet) {
                iKey = entry.getKey();
                SyncFolder sfSubParentFolder = entry.getValue();
                if (log.isEnabled(XDEBUG2)) {
                    log.debug(XDEBUG2, "getSyncFolderFiles:ParentId:" + iKey);
                }

                psDownloadFile.setString(1, iKey);
                // Continue the recursive process with the subfolder as the parent
                if (bRecursive) {
                    getSyncFolderFiles(clazz,
                            sfSubParentFolder,
                            con,
                            dbObject,
                            psDownloadFolder,
                            psDownloadFile,
                            bRecursive);
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, ":getSyncFolderFiles:failed", e);
            }
            throw new DbManagerException("getSyncFolderFiles:failed",
                    e);

        } finally {
            // The statements belong to the caller; only the result set is closed here.
            closeDbResources("getSyncFolderFiles", rs, null, null);
        }
    }

    /**
     * Refreshes the cached space figures when the record is invalid or a replication sync is newer
     * than the last refresh, by running stored call 26 on its own connection.
     */
    void populateRepositoryStatRec(Class<?> clazz) throws FileException {
        CallableStatement cs = null;
        Connection con = null;
        FileException exToThrow = null;
        ResultSet rs = null;
        try {
            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "populateRepositoryStatRec:m_RepStatisticsRec time "
                        + m_RepStatisticsRec.getLastUpdate().toString());
                log.debug(XDEBUG5, "Check Repository Statistics Recored status:isValid? "
                        + (m_RepStatisticsRec.isValid()));
            }

            // Thanks to short-circuiting, the replication query runs only while the cache is still
            // valid.
            if (!m_RepStatisticsRec.isValid() || m_RepStatisticsRec.isReplLastSyncTimeStampUpdated()) {
                log.debug("RepositoryStatisticRecord is not valid.Their might be an update that happenned");
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":DbMgr:populateDBSpaceStatistics:for db" + clazz.getName());
                }
                con = getConnection(clazz);
                if (con != null) {
                    cs = con.prepareCall(
                            getStatementString(clazz, 26, null));
                    rs = cs.executeQuery();
                    // Only the first row is read; columns 2 to 4 hold total, used and free space,
                    // as the trailing comments show.
                    if (rs.next()) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("GET_DB_SPACE_STATISTICS returned the following");
                        }
                        m_RepStatisticsRec.setTotalSpace((long) rs.getFloat(2)); //retTotalSpace
                        m_RepStatisticsRec.setUsedSpace((long) rs.getFloat(3)); //retUsedSpace
                        m_RepStatisticsRec.setFreeSpace((long) rs.getFloat(4)); //retFreeSpace
                        // The refresh time is set before the record is marked valid, so the timed
                        // expiry in isValid starts from here.
                        m_RepStatisticsRec.setLastUpdate(new java.sql.Timestamp(System.currentTimeMillis()));
                        m_RepStatisticsRec.updateValidStatus(true);
                    }
                } else {
                    exToThrow = new FileException("Repository Statistics RecordPopulation: connection found to be null");
                }
            }
        } catch (DbManagerException e) {
            // Failures are recorded in exToThrow and the method returns normally, so the cache
            // keeps its previous values.
            exToThrow = new FileException("On population repository statistics record", e);
            return;
        } catch (SQLException e) {
            traceSQLException("DbManager:populateRepositoryStatRec", e);
            exToThrow = new FileException("On population of repository statistics record", e);
            return;
        } catch (Exception e) {
            exToThrow = new FileException("On population repository statistics record", e);
            return;
        } finally {
            // Closes the call, its result set and the connection whether or not the refresh ran.
            closeDbResources("DbManager:populateRepositoryStatRec", rs, cs, con);
            if (log.isEnabled(XDEBUG5)) {
                m_RepStatisticsRec.log();
            }
        }
    }

    public void setUploadDownladSleepValue(int nMilliSecSlpVal) {
        // This method is called with the value of sleep to be done
        // during upload and download
        m_nUpldDwnldMilliSecSlpVal = nMilliSecSlpVal;

    }

    void markRDSStatisticsRecInvalid() {
        // The next space query then re-runs the stored call.
        m_RepStatisticsRec.updateValidStatus(false);
    }

    long getFreeSpace(Class<?> clazz) throws FileException {
        // If the refresh fails, the previous cached value is returned, which is 0 before any
        // refresh has succeeded.
        populateRepositoryStatRec(clazz);
        return m_RepStatisticsRec.getFreeSpace();

    }

    long getUsedSpace(Class<?> clazz) throws FileException {
        // Same refresh-then-read pattern as getFreeSpace.
        populateRepositoryStatRec(clazz);
        return m_RepStatisticsRec.getUsedSpace();
    }

	

	long getTotalSpace(Class<?> clazz)
        throws FileException {
	
        // Same refresh-then-read pattern as getFreeSpace.
        populateRepositoryStatRec(clazz);

        return m_RepStatisticsRec.getTotalSpace();
	                                   
    }
	
	
	public boolean isMasterChanged(Class<?> clazz) throws DbManagerException {
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5,":DbMgr:isMasterChanged:for db"+clazz.getName());
		}

		DbObject dbObject =  null;

		dbObject = m_repDbSuppRqmt.getFileTypeDbObject(clazz);
		if (null == dbObject) {
			if (log.isEnabled(DEBUG)){
					log.debug(DEBUG,":DbMgr:isMasterChanged:dbObject not available for class:"+clazz.getName());
			}
			throw new DbManagerException("isMasterChanged:class"+clazz.getName()+"couldnt get dbObject");
		}
		
		// Looks up the DbAccess that register stored under the class's database name.
		DbAccess dbAccess = hmDbNameToDbAccess.get(dbObject.getDbName());
		if (dbAccess != null) {
			
			//Call isMaster changed.
			dbAccess.isMasterChanged();
			
			if (log.isEnabled(XDEBUG5)) {
				log.debug(XDEBUG5,":DbMgr:isMasterChanged:for db"+clazz.getName()+" done");
			}
			
			// The result of DbAccess.isMasterChanged is not used; true only reports that the call
			// was made.
			return true;
		} else {
			throw new DbManagerException("isMasterChanged:class"+clazz.getName()+"dbAcces found to be null");
		}
	}	                                   
							   
							   
							   
							   
    /* Parse the input string and concatenate resulting tokens
     * Input
     *		sPath - contains the path in string.
     * Output
     *		sResult contains the string from which all the tokenized
     *		values are striped.
     * Input: 
     *		sPath		= binmgmt//cfg/hello//fileManager.cfg
     *		sToken		= /
     * Output
     * 		Result		= binmgmtcfghellofileManager.cfg
     */                          
	private String parseAndConcatenatePath(String sPath, String sToken) {
		
		String sResult = "";
		// Runs of delimiters collapse because StringTokenizer drops empty tokens.
		StringTokenizer st = new StringTokenizer(sPath, sToken);
		
		int i = 0;
		if (log.isEnabled(XDEBUG5)){
			log.debug(XDEBUG5,":DbMgrImp:parseAndConcatenatePath" + sPath);
		}
		while (st.hasMoreTokens()) {
			
			sResult += st.nextToken();
			i++;
		}
		
		if (log.isEnabled(XDEBUG5)) {
			log.debug(XDEBUG5, "parseAndConcatenatePath:" + "Result" + " = " + sResult);
		}
		return sResult;
	}



	/*
     * Generates a message digest from the supplied string using the MD5 algorithm
     *	    
     * Input
	 *		sPath = relative file path from repository root	
     *	    
     * Returns
     *      hexstring		= get hex string of 128 bit digest
     */
    String GenerateMessageDigest(String sPath) {
    
		boolean bDigestSucc = false;
		byte[] digest = null;
		StringBuffer hexString = new StringBuffer(32);
	
		try {
			
			// Separators are stripped first, so the key depends only on the concatenated names.
			String sConcatenatedPath = parseAndConcatenatePath(sPath, java.io.File.separator);
			
			// Create a message digest object with MD5 algorithm
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			
			// Reset the digest for the given byte
			algorithm.reset();

			// Use the algorithm to get the byte from the string
			// step 1:
			// complete the string; convert into characters, then to bytes.
			algorithm.update(sConcatenatedPath.toUpperCase().getBytes()); // complete the byte
			// step 2:
			// implement the algorithm; get the digest of the string.
			digest = algorithm.digest();	// get the 128 bit digest of the string

			// Print the digest in Hexadecimal
			// step 1:
			// strips of sign; converts it to unsigned
			for (int i = 0; i < digest.length; i++) {
			    // No zero padding is added, so the byte 0x0a becomes a and a key can be shorter
			    // than 32 characters; stored ids use this exact form, so changing it would stop
			    // existing rows from being found.
			    hexString.append(Integer.toHexString(0xFF & digest[i]));
			} // get the hex value of digest array

			if (log.isEnabled(DEBUG)) {
				log.debug(DEBUG, sConcatenatedPath.toUpperCase() + "'s" + " digest = " + hexString.toString());
			}
			
			bDigestSucc = true;
			
		} catch (NoSuchAlgorithmException e){
			if (log.isEnabled(DEBUG)){
				log.debug(DEBUG, "MD5 algorithm not supported", e);
			}
			bDigestSucc = false;
		}
		
		if (bDigestSucc) {
			return hexString.toString();
		}
		else {
			return "";
		}
    } // end of GenerateMessageDigest	 
 
 
 
/**
 * Cached repository space figures with the time of their last refresh, the latest replication sync
 * time and the number of repository datastore components.
 */
class RepositoryStatisticsRecord {
       
      
	    
	    private long m_lUsedSpace;
	    private long m_lFreeSpace;
	    private long m_lTotalSpace;
	    private Timestamp  m_tsLastUpdated;
		private Timestamp  m_tsLastReplnSync;
		
		private int m_nRDSComponentCount;
		private boolean m_bValid;
		
	   RepositoryStatisticsRecord() {
		
	        m_bValid = false;
			m_lUsedSpace = 0;
			m_lFreeSpace = 0;
			m_lTotalSpace = 0;
			// The record starts invalid, so the first space query always runs the stored call.
			m_tsLastUpdated = new Timestamp(System.currentTimeMillis());
			m_tsLastReplnSync = null;
			m_nRDSComponentCount = 0;
			//enumerate repository datastores that are in service as soon as possible
			updateRDSCount();

	    }
	 
		
		/**
		 * Recounts the datastore components on each call and attaches a listener so that later
		 * enable or disable events trigger another recount.
		 */
		public void updateRDSCount() {
			try {
				Cluster cluster = null;
				cluster = Cluster.getCluster();  
				Iterator it = null;
				it = cluster.getComponents("CRS Repository Datastore");
				DatastoreComponent dscomp = null;
				// recount from scratch on every update
				m_nRDSComponentCount = 0;
				while(it.hasNext()) {
                       dscomp = (DatastoreComponent) it.next();
                       m_nRDSComponentCount++;
                }
				
				// The adapter is attached to the last component the iterator returned, and only
				// when at least one exists.
				if ((m_nRDSComponentCount > 0) && (dscomp != null)){
						dscomp.addComponentListener(new RDSComponentAdapter());
				}
			
			}catch (Exception e){
				// A cluster failure leaves the count at 0, so isReplLastSyncTimeStampUpdated then
				// skips its query.
				if (log.isEnabled(LogLevels.DEBUG)) {
					log.debug("RepositoryStatisticsRecord:init failed", e);
				}
			}
		
		}
		
		
		/**
		 * Read by isReplLastSyncTimeStampUpdated to decide whether a replication sync time exists
		 * to check.
		 */
		private int getRDSComponentCount() {
			
			return m_nRDSComponentCount;
			
		}
		
		
        //get the used space of repository datastore within the repository    
        public long getUsedSpace() {
	
                // Getters return the values of the last successful refresh without any check of
                // validity.
                if (log.isEnabled(LogLevels.DEBUG)){
                       	log.debug("getUsedSpace:" + "m_lUsedSpace" +" in bytes:" + m_lUsedSpace);
			}
		
	            return m_lUsedSpace;
        }

	    //get the free space of the repository
        public long getFreeSpace() {
	
	             if (log.isEnabled(LogLevels.DEBUG)){
                       	log.debug("getFreeSpace:" + "m_lFreeSpace" + ":" + m_lFreeSpace);
				}
	    
	    
		        return m_lFreeSpace;
        }

		
		//get the total space of the repository
        public long getTotalSpace() {

         if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("getTotalSpace:" + "m_lTotalSpace" + ":" + m_lTotalSpace);
        		}

       		     return m_lTotalSpace;
        } 
		
		//get the last update of repository statistics
        public  synchronized Timestamp getLastUpdate() {

             // Synchronized like setLastUpdate, so the stamp reference is published to other
             // threads.
             if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("getLastUpdate:" + "the time last updated" + ":" + m_tsLastUpdated.toString());
         		}
					return m_tsLastUpdated;
       }
        
		// set the used space avail in the repository
		 public void setUsedSpace(long lUsedSpace) {
         
         		 m_lUsedSpace = lUsedSpace; 
         
			if (log.isEnabled(LogLevels.DEBUG)) {
                     	log.debug("RepositoryStatisticsRecord:"+"setUsedSpace" + ":" + m_lUsedSpace);
       		}
        
       }
       
	   	//set the free space avail in the repository
		 public void setFreeSpace(long lFreeSpace) {
			
					 m_lFreeSpace = lFreeSpace;
                        
			if (log.isEnabled(LogLevels.DEBUG)) {
                      	log.debug("RepositoryStatisticsRecord:"+"setFreeSpace" + ":" + m_lFreeSpace);
                        }
       }
  
	    	//set the total space avail in the repository
        public void setTotalSpace(long lTotalSpace) {
			
					 m_lTotalSpace = lTotalSpace;
                         
			if (log.isEnabled(LogLevels.DEBUG)) {
                      	log.debug("RepositoryStatisticsRecord:"+"setTotalSpace" + ":" + m_lTotalSpace);
                       }
        }
	    
		public synchronized void setLastUpdate(Timestamp tsUpdate) {
			
					 m_tsLastUpdated = tsUpdate;
                         
			if (log.isEnabled(LogLevels.DEBUG)) {
                         	log.debug("RepositoryStatisticsRecord:"+"setLastUpdate" + ":" + m_tsLastUpdated.toString());
        			}
      }
		
		
		
		
		public synchronized void updateValidStatus(boolean bValid) {
			
			m_bValid = bValid;
			
		
		}
		
		
		
		
		//isVaild - check for validity for given statistics record
		//For MADM the record Last update time is checked with current time and
		//validity is invalidated after 30 seconds
		//for non-MADM Configuration it is valid when updateValidStatus set it to true
		public synchronized boolean isValid() {
			
			
            // Timed expiry applies only under that default log facility: a record refreshed at t
            // and checked at t plus 31 seconds is marked invalid.
            if( (m_bValid) &&  ("MADM".equals(Log.getDefaultFacility())) ) {
				Timestamp tsCurrent = new Timestamp(System.currentTimeMillis());
				
				if ( (tsCurrent.getTime() - getLastUpdate().getTime()) > 30000) {
					if (log.isEnabled(LogLevels.XDEBUG5)) {
						log.debug(LogLevels.XDEBUG5, ">30secs invalidate repository statistics cache");
					}
					m_bValid = false;
				}
			
			}
			
			// Elsewhere the record stays valid until updateValidStatus or
			// markRDSStatisticsRecInvalid clears it.
			return m_bValid;
		}          
		
		
		/**
		 * With two or more datastore components, reads the latest replication sync time and
		 * reports true when it is later than the last refresh; any failure is logged and gives
		 * false.
		 */
		boolean isReplLastSyncTimeStampUpdated() {
			boolean bResult = false; 
			
			Statement st = null; 
			Connection con = null; 
			ResultSet rs = null;
			try {
				if (getRDSComponentCount() <= 1) {  
					if (log.isEnabled(LogLevels.XDEBUG5)) {
							log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated: number of RDS are 0 or 1");              
					}

					//since we are not yet changed to our bool variable returning false
					return bResult;
				}
				 
				// getConnection ignores its class argument, so the repository connection is used
				// whichever class is passed.
				con = getConnection(UserPrompt.class);
			   
				if (null != con) {
					st = con.createStatement();
					if (null != st) {
						rs = st.executeQuery("Select DateSynched from LatestSynchedTime");
						boolean bResultGot = false;
						// When several rows come back, the last one's stamp is kept.
						while (rs.next()) {
							bResultGot = true;
							m_tsLastReplnSync = rs.getTimestamp(1);
							if (log.isEnabled(LogLevels.XDEBUG5)) {
									log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated:could get the last sync timestamp ");
							}
				
						} // while
						
						// The found check ensures a sync stamp was read before it is compared.
						if ( (bResultGot) &&
							(m_tsLastReplnSync.after(m_tsLastUpdated)) ) { //lastsync timestamp got changed

							if (log.isEnabled(LogLevels.XDEBUG5)) {
									log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated:lastSynctimestamp got changed");
							}
							
							bResult = true;
							
						}
					}
				}
		   
			}  catch (SQLException e) {
			// Trace this exception
				
				traceSQLException("isReplLastSynchedTimeUpated", e);
				log.log("LAST_SYNC_TIME_CHECK_FAILED", new Object[]{e});
			}catch (Exception e) {
			log.log("LAST_SYNC_TIME_CHECK_FAILED", new Object[]{e});
			}finally {
			// Close all the database resources
				closeDbResources("isReplyLastSynchedTimeUpdated",rs, st, con);
			}  
			
			if (log.isEnabled(LogLevels.XDEBUG5)) {
					log.debug(LogLevels.XDEBUG5, "isReplLastSyncTimeStampUpdated:returned:"+bResult);
			}
			
			return bResult;	
			
		}
		
		
       public void log() {
                 
                 // Prints the whole record when debug logging is on; populateRepositoryStatRec
                 // calls it after each refresh attempt.
                 if (log.isEnabled(LogLevels.DEBUG)) {
                       	log.debug("RepositoryStatisticsRecord_begin:lastUpdated:" + m_tsLastUpdated.toString());
                       	log.debug("FreeSpace:" + m_lFreeSpace);
                       	log.debug("UsedSpace:" + m_lUsedSpace);
                       	log.debug("TotalSpace:" + m_lTotalSpace);
                       	log.debug("Record Valid:" + m_bValid);
                       	log.debug("RepositoryStatisticsRecord_end");
                }
       }
  };
  
  
  /**
   * Keeps the component count current as datastores are enabled or disabled.
   */
  class RDSComponentAdapter  extends ComponentAdapter  {
     
		public void componentDisabled(ComponentEvent event) {
			if (log.isEnabled(LogLevels.XDEBUG5)) {
					log.debug(LogLevels.XDEBUG5, "ComponentDisabled:");
                                        
            }
           // A disabled component triggers a full recount.
           m_RepStatisticsRec.updateRDSCount();
            
        
        }
                        
        public void componentEnabled(ComponentEvent event)  {
			// An enabled component triggers the same recount.
			m_RepStatisticsRec.updateRDSCount();
                        
        
        }
  }
  
  

/**
 * Convert Local time to GMT
 * @param date java.util.Date date to be converted
 * @return java.sql.Date  converted date 
 */
 Date getGMT(java.util.Date date){
    // Converts local time to GMT by subtracting the zone's raw offset, then the DST savings when
    // both shifted times fall in daylight time. For a zone at one hour ahead with one hour of DST,
    // 12:00 local summer time becomes 11:00 and then 10:00, which is the GMT time.
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:getGMT for date:" + date);}
    TimeZone tz   = TimeZone.getDefault();
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:geGMT input date is" + date);}
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:getGMT - local time zone is" + tz.getDisplayName());}
    // Convert to GMT
    Date gmtDate = new Date( date.getTime() - tz.getRawOffset());
    if (log.isEnabled(XDEBUG5)){log.debug(XDEBUG5,"DbManager:getGMT - converted to GMT " + new Timestamp(gmtDate.getTime()));}
    // The second check keeps times near a DST switch from being shifted twice.
    if (tz.inDaylightTime(gmtDate)){
        Date dstDate = new Date( gmtDate.getTime() - tz.getDSTSavings());
        if (tz.inDaylightTime(dstDate)) {
            gmtDate = dstDate;
        }
    }
    return gmtDate;
}

     /**
      * The inverse of getGMT for the cluster's primary time zone: the raw offset is added, then
      * the DST savings when both shifted times fall in daylight time; 10:00 GMT becomes 11:00 and
      * then 12:00 in that summer zone.
      */
     Date getPrimaryTimeZoneDate(long time) {
    		ClusterTimeZone ctz = new ClusterTimeZone();
	        TimeZone tz = ctz.getPrimaryTimezone();
	        Date ptzDate = new Date(time + tz.getRawOffset());
	        if (tz.inDaylightTime(ptzDate)){
	            Date dstDate = new Date(ptzDate.getTime() + tz.getDSTSavings());
	            if (tz.inDaylightTime(dstDate)){
	                ptzDate = dstDate;
	            }
	        }	
	        return ptzDate;
	 }
}   // DbManager
