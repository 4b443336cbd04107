package com.cisco.file.impl;

import com.cisco.file.FileException;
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
   class SubFolderEntry {
       private String sOldPath;
       private String sOldFolderId;
       private String sNewPath;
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
                   
                   psUpdateFiles.setString(1, sNewParentID);
                   psUpdateFiles.setString(2, sOldParentID);
                   int nResult = psUpdateFiles.executeUpdate();
                    if (log.isEnabled(DEBUG))
                        log.debug("updateSubFolderForRename: renamed "+nResult+" files for newID: "+sNewParentID+" with oldID "+sOldParentID);                   
                   //step 1: find all the subdirectories & update the FolderID and ParentID
                   psGetSubFolders.setString(1, sOldParentID);
                   rs = psGetSubFolders.executeQuery();
                   while (rs.next()) {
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
           throw new FileException("updateSubFolderForRename:" + sOldPath + " -> " + sNewPath, e);
       }
   }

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
                   ts = new java.sql.Timestamp(getGMT(dt).getTime());
                   con = getConnection(clazz);
                   con.setAutoCommit(false);
               } else {
                   ts = tsPassed;
               }
               if (con != null) {
                    String sFileToCheck = "";
                   int nStrLen = sDirPath.length();
                    if (sDirPath.endsWith(File.separator))
                       sFileToCheck = sDirPath.substring(0,nStrLen -1);
                    else
                       sFileToCheck = sDirPath;
                   if (!"".equals(checkFileExists(clazz, sFileToCheck, false, con, null)))
                       throw new FileException("Directory with path: " + sDirPath + " already exists.");
                   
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
                   
                   if ("".equals(sResult)) {
                        if (log.isEnabled(DEBUG))
                            log.debug("DbMgr:mkdir:Class(" + clazz.getName() + "):" + sDirPath + " didn't find " + sID);
                       psCreateFolder = con.prepareStatement(getStatementString(clazz, 16, null), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                       String[] s = parsePath(sDirPath, File.separator);
                       int nLen = s.length;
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
               throw new FileException("Unable to create directory for path : " + sDirPath, e1);
           }
       }
   }
   
   public void setLastModified(Class<?> clazz, String sPath, long lTime, int nType, String sUser) throws FileException {
       boolean bResult = false;
       String sStmt = "";
       Connection con = null;
       Statement st = null;
       ResultSet rs = null;
       String sID = "";
       int nStmtID = -1;
       RuntimeException e = null;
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
                               bResult = true;
                           } else {
                                if (log.isEnabled(XDEBUG4))
                                   log.debug(XDEBUG4, ":DbMgr:setLastModified:sStmt is empty");
                           }
                       } else {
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
            if (!bResult) {
                if (e == null)
                    throw new FileException("Unable to set last modified time for path: " + sPath);
                throw e;
            }
            if (bCommitFail)
                throw new FileException("Unable to set last modified time for path: " + sPath);
        }
   }
}
