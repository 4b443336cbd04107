package com.cisco.file.impl;

import com.cisco.file.FileException;
import com.cisco.file.FileExistException;
import com.cisco.file.FileNotFoundException;
import com.cisco.file.NoAvailableSpaceException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DbManager implements FileManagerConstants, LogLevels, Mnemonics {

    private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();

    Log log = FileManagerImpl.log;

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

                deleteSubFolders(clazz, dbObject, sFolderID, con, psGetSubFolderIds, psDeleteSubFolders, psDeleteFolder, psDeleteFiles, true);

                psGetSubFolderIds.close(); psGetSubFolderIds = null;
                psDeleteFiles.close(); psDeleteFiles = null;
                psDeleteSubFolders.close(); psDeleteSubFolders = null;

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
            if (!e.getClass().equals(FileException.class)) {
                ee = new FileException(":DbMgr:delete:file:" + sPath, e);
            } else {
                ee = (FileException) e;
            }
        } finally {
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
                    closeDbResources("DbMgr:delete", null, null, con);
                    ee = new FileException(":DbMgr:delete:SQL Exception while commit/rollback" + sPath);
                }
            }

            closeDbResources("DbMgr:delete", null, null, con);

        }


        if (null != ee) {
            throw ee;
        }

        return bResult;
    }

    private void deleteSubFolders(Class<?> clazz, DbObject dbObject, String sParentId, Connection con, PreparedStatement psGetSubFolderIds, PreparedStatement psDeleteSubfolder, PreparedStatement psDeleteFolder, PreparedStatement psDeleteFiles, boolean bRecursive) throws Exception {

        List<String> al = new ArrayList<String>();

        if (con != null) {

            if (log.isEnabled(DEBUG)) {
                log.debug(":deleteSubFolders:" + clazz.getName() + "with parentId being:" + sParentId);
            }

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

            psDeleteFiles.setString(1, sParentId);
            int nRowsAffected = psDeleteFiles.executeUpdate();

            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, ":dbMgr:delete:Number of files deleted:" + nRowsAffected + "parentID:" + sParentId);
            }

            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, ":number of subfolders with parentId" + sParentId);
            }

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

            if (nCount > 0) {
                rs.close(); rs = null;
            }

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
                        deleteSubFolders(clazz, dbObject, sId, con, psGetSubFolderIds, psDeleteSubfolder, psDeleteFolder, psDeleteFiles, bRecursive);
                        psDeleteFolder.setString(1, sId);
                        psDeleteFolder.executeUpdate();
                    }
                }
            }
        }
    }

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

                    bResult = false;
                    String sNewID;
                    if (nType == 1) {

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

                        con.setAutoCommit(false);

                        con.createStatement().execute("SET CONSTRAINTS ALL DEFERRED");

                        if (nType == 1) {

                            String[] sParams = new String[5];

                            sNewID = GenerateMessageDigest(sToPath);
                            sParams[0] = sNewID;
                            sParams[1] = escapeSqlLiteral(sNewFolderNames[i]);

                            java.util.Date dt = getGMT(new Date(System.currentTimeMillis()));
                            if (log.isEnabled(DEBUG)) {
                                log.debug(DEBUG, ":DbMgr:renameTo:@ time:" + dt.toString());
                            }
                            Timestamp ts = new Timestamp(dt.getTime());
                            sParams[2] = ts.toString();

                            sParams[3] = escapeSqlLiteral(sUser);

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

            if (bCommitFail) {
                throw new FileException("Failed to rename file/folder of path :" + sFromPath);
            }
        }
    }

    private static String escapeSqlLiteral(String sValue) {
        return sValue == null ? null : sValue.replace("'", "''");
    }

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
}
