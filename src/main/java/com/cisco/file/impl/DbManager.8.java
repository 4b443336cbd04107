package com.cisco.file.impl;
import com.cisco.file.FileException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.script.impl.ScriptManagerImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DbManager implements FileManagerConstants, LogLevels, Mnemonics {

    private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
    Log log = FileManagerImpl.log;

    /**
     * Pause in milliseconds taken during transfers; 1 until setUploadDownladSleepValue replaces
     * it.
     */
    private long m_nUpldDwnldMilliSecSlpVal = 1;
    private RepositoryStatisticsRecord m_RepStatisticsRec = new RepositoryStatisticsRecord();

    /**
     * Subfolder id and its zip entry path, kept for the recursive zipping pass.
     */
    class FolderEntry {

        private String sPath;
        private String sFolderId;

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
     * Writes a directory entry for every subfolder of sParentId and a file entry for every file in
     * it, then recurses into each subfolder. Entry names are paths relative to sOrigPath, so every
     * sPath must begin with sOrigPath. Returns true when this level wrote at least one entry; the
     * results of the recursive calls are not used.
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
        // Subfolders are gathered here and visited only after both result sets are closed. The
        // recursive calls re-execute psSubFolders and psSubFiles, which would end a result set
        // that is still being read.
        List<FolderEntry> al = new ArrayList<FolderEntry>();
        InputStream in = null;
        if (log.isEnabled(XDEBUG4)) {
            log.debug(XDEBUG4, ":DbManager:zipSubFolderFiles:Class:"
                    + clazz.getName()
                    + ':'
                    + sPath + "parent Id = " + sParentId);
        }
        // A null connection is rejected before the statements are used, with a plain Exception.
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

                Timestamp ts = new Timestamp(getPrimaryTimeZoneDate(rs.
                        getTimestamp(dbObject.m_Tables[0].m_Columns[3].name).
                        getTime()).getTime());

                // An empty or root sPath gives a name wrapped in separators; otherwise sPath is
                // expected to end with a separator. With a "/" separator, sPath "/a/" and folder
                // "b" give "/a/b/".
                if (("".equals(sPath)) || (File.separator.equals(sPath))) {
                    sZipEntryName = File.separator + sFolderName + File.separator;
                } else {
                    sZipEntryName = sPath + sFolderName + File.separatorChar;
                }
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, ":ZipEntryName is " + sZipEntryName);
                }
                // Drops the sOrigPath prefix. With sOrigPath "/a/", "/a/b/" becomes "b/". The
                // trailing separator turns it into a directory entry once slashes are replaced.
                String zeStr = sZipEntryName.substring(sOrigPath.length());
                // Replace the file separator "\" with "/"
                zeStr = ScriptManagerImpl.replaceSlashes(zeStr);
                ze = new ZipEntry(zeStr);
                // Create the directory entry
                zout.putNextEntry(ze);
                // Complete the entry
                ze.setTime(ts.getTime());
                zout.closeEntry();
                // The full, unstripped path is kept so that child entries can be built from it.
                FolderEntry fe = new FolderEntry(sSubFolderId, sZipEntryName);
                al.add(fe);
            }
            // Closed before the file query starts, so only one result set from these statements is
            // open at a time.
            closeDbResources("donwload:folder got", rs, null, null);
            rs = null;
            psSubFiles.setString(1, sParentId);
            rs = psSubFiles.executeQuery();
            while (rs.next()) {
                String sFileName = rs.getString(dbObject.m_Tables[1].m_Columns[0].name);
                if (log.isEnabled(XDEBUG4)) {
                    log.debug(XDEBUG4, ":FileName:" + sFileName);
                }
                // File names are appended to sPath with no separator added, so sPath must already
                // end with one.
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
                // The payload is copied in 4096-byte reads.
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
                        // The pause happens only when the running total lands exactly on a
                        // multiple of 16384. Full 4096-byte reads reach this every fourth read. A
                        // short read shifts the total off those multiples.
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
                // The size is known only after the copy, so it is set just before the entry is
                // closed.
                ze.setSize(count);
                ze.setTime(ts.getTime());
                zout.closeEntry();
            }
            closeDbResources("donwload:file got", rs, null, null);
            // The depth-first descent reuses the same two prepared statements at every level.
            if (!al.isEmpty()) {
                for (int i = 0; i < al.size(); i++) {
                    FolderEntry fe = al.get(i);
                    zipSubFolderFiles(clazz,
                            sOrigPath, fe.getPath(), con, dbObject, psSubFolders, psSubFiles, fe.getFolderId(), zout);
                }
            }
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
            // The class picks the table and column layout. With no mapping, the call fails before
            // any connection is taken.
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
            // The locals start out null, so both statements are always prepared here on a new
            // connection.
            if (psDownloadFolder == null) {
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":preparing download folders statement");
                }
                sStmt = getStatementString(clazz, 8, null);
                psDownloadFolder = con.prepareStatement(sStmt,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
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
            // Without bModifyProperties, the listing is loaded directly.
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
                // The id is quoted and placed into the statement text itself, not bound as a
                // parameter.
                String[] sParam = new String[1];
                sParam[0] = '\'' + sfParent.getId() + '\'';
                String stmt = getStatementString(clazz, 6, sParam);
                if (!"".equals(stmt)) {
                    boolean bTimestamp = false;
                    Timestamp ts = null;
                    Statement st = con.createStatement(
                            ResultSet.TYPE_FORWARD_ONLY,
                            ResultSet.CONCUR_READ_ONLY);
                    ResultSet rs = st.executeQuery(stmt);
                    // If several rows come back, the last row's stamp is the one kept.
                    while (rs.next()) {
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
                    // The listing is loaded only when the folder's stamp was found. No row leaves
                    // sfParent unchanged, and no error is raised.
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
            // The statements are closed first and the connection last. The file statement is
            // closed on its own, since the connection is passed only with the second call.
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
        PreparedStatement psDownloadFolder = psFolder;
        PreparedStatement psDownloadFile = psFile;
        ResultSet rs = null;
        String iKey;

        try {
            // Child paths are built from the parent's name: parent name + separator + child name.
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
            // Keyed by folder id, so a repeated id keeps only the last SyncFolder read for it.
            Map<String, SyncFolder> htSubFolders = new HashMap<>();
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, ":parentId is "
                        + sfParent.getId());
            }
            // Subfolders are read and their result set closed before the file query runs.
            // Recursion waits until both are done, because it re-executes the same statements.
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
                    // The child takes the timestamp as read, with no conversion to the primary
                    // time zone. The zip pass converts its timestamps.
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
                // Each row becomes a SyncFile attached to sfParent. Its path is the parent's path
                // + separator + file name.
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

            // Recursion starts only after both result sets are closed. The order of subfolders
            // follows the HashMap, not the query.
            Set<Map.Entry<String, SyncFolder>> entrySet = htSubFolders.entrySet();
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
     * Refreshes the cached space figures from the database. It runs only when the record is
     * invalid or the replication sync stamp has changed; otherwise nothing is queried.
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

            // A valid record that has not been updated skips any database access.
            if (!m_RepStatisticsRec.isValid() || m_RepStatisticsRec.isReplLastSyncTimeStampUpdated()) {
                log.debug("RepositoryStatisticRecord is not valid.Their might be an update that happenned");
                if (log.isEnabled(XDEBUG5)) {
                    log.debug(XDEBUG5, ":DbMgr:populateDBSpaceStatistics:for db" + clazz.getName());
                }
                con = getConnection(clazz);
                if (con != null) {
                    // Statement 26 is run as a callable. Only its first row is read.
                    cs = con.prepareCall(
                            getStatementString(clazz, 26, null));
                    rs = cs.executeQuery();
                    // With no row, the record stays invalid, so the next call queries again.
                    if (rs.next()) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("GET_DB_SPACE_STATISTICS returned the following");
                        }
                        // The float values are cast to long, which drops any fraction. For
                        // example, 1023.9 becomes 1023.
                        m_RepStatisticsRec.setTotalSpace((long) rs.getFloat(2)); //retTotalSpace
                        m_RepStatisticsRec.setUsedSpace((long) rs.getFloat(3)); //retUsedSpace
                        m_RepStatisticsRec.setFreeSpace((long) rs.getFloat(4)); //retFreeSpace
                        // The refresh time is the local clock, not a value from the database.
                        m_RepStatisticsRec.setLastUpdate(new java.sql.Timestamp(System.currentTimeMillis()));
                        m_RepStatisticsRec.updateValidStatus(true);
                    }
                } else {
                    exToThrow = new FileException("Repository Statistics RecordPopulation: connection found to be null");
                }
            }
        } catch (DbManagerException e) {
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
            // Runs on every path, including the early returns in the catch blocks. Null resources
            // are handed over as they are.
            closeDbResources("DbManager:populateRepositoryStatRec", rs, cs, con);
            if (log.isEnabled(XDEBUG5)) {
                m_RepStatisticsRec.log();
            }
        }
    }

    /**
     * The value is used for the pause after every 16 KB written in zipSubFolderFiles.
     */
    public void setUploadDownladSleepValue(int nMilliSecSlpVal) {
        // This method is called with the value of sleep to be done
        // during upload and download
        m_nUpldDwnldMilliSecSlpVal = nMilliSecSlpVal;

    }

    /**
     * Forces the next getFreeSpace or getUsedSpace call to query the database again.
     */
    void markRDSStatisticsRecInvalid() {
        m_RepStatisticsRec.updateValidStatus(false);
    }

    /**
     * May query the database first; otherwise returns the cached value.
     */
    long getFreeSpace(Class<?> clazz) throws FileException {
        populateRepositoryStatRec(clazz);
        return m_RepStatisticsRec.getFreeSpace();

    }

    /**
     * Same refresh rule as getFreeSpace.
     */
    long getUsedSpace(Class<?> clazz) throws FileException {
        populateRepositoryStatRec(clazz);
        return m_RepStatisticsRec.getUsedSpace();
    }
}
