package com.cisco.file.impl;

import com.cisco.audit.AuditLogProvider;
import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.file.FileException;
import com.cisco.file.FileExistException;
import com.cisco.file.NoAvailableSpaceException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database-backed file store: uploads and downloads files and folders,
 * and writes audit log entries for uploads.
 */
public class DbManager implements FileManagerConstants,LogLevels,Mnemonics
{	private DbConnSupptRqmtImpl	m_repDbSuppRqmt = new DbConnSupptRqmtImpl();
	Log log = FileManagerImpl.log;
	
	//This value may have to be tuned as per system capacity/availaibility of resources
	private long m_nUpldDwnldMilliSecSlpVal = 1;
	private String clientHostIp = "";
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
	boolean bResult = false;
	boolean bFileExists = false;
	String sFileName = "";
	String sFolderPath = "";
	String sStmt = "";
	String sParentId = "";
	String sID = "";
	java.sql.PreparedStatement psInsertFile=null;
	if (!"".equals(checkFolderExists(clazz, sPath, false, con, null)))
	{throw new FileException("Unable to upload file: " + sPath);
	}
	
	int nIndex =  sPath.lastIndexOf(File.separator);
	if(nIndex != -1)
	{
		sFileName = sPath.substring(nIndex+1,sPath.length());
		sFolderPath = sPath.substring(0,nIndex+1);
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
                sID = checkFileExists(clazz,sPath,false,con,null);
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
                                psInsertFile.setBinaryStream(3, is, (int) nLen);
                                if (log.isEnabled(XDEBUG))
                                    {log.debug(XDEBUG,":modify_stamp:"+ts.toString());}
                                psInsertFile.setTimestamp(4, ts);
                                if (log.isEnabled(XDEBUG))
                                    {log.debug(XDEBUG,":modify_user:"+sUser);}
                                psInsertFile.setString(5, sUser);psInsertFile.setInt(6, (int) nLen);
                                break;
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
	                	if(!con.isClosed())
	                		sw = con.getWarnings();
	                	traceSQLException("DbMgr:uploadFile:failed: "+ sPath,e,sw);
	                	bResult = false;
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
	closeDbResources("uploadFile",null,psInsertFile,null);
   	if (!bResult)
      	{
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
        
         private void auditUploadSuccess(String userName, String fileName){
            try {
               AuditLogProvider auditLogProvider = new AuditLogProvider("UCCX Script Editor");
               auditLogProvider.auditUploadSuccess(userName, getClientHostIp(), fileName);
               log.debug("file upload success operation is logged successfully");
            }catch(Exception e) {
                log.debug("Exception while audit log the file upload success "+ e);
            }
            
        }
        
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
            try
            {
                if(toFile == null)
                {   
                    outputStream = new ByteArrayOutputStream();
                    downloadToOutputStream(clazz, sPath, nType, sParentId, outputStream, bCPURelinquish);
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
                            zout = new java.util.zip.ZipOutputStream(outputStream);
                            zout.setLevel( java.util.zip.Deflater.BEST_COMPRESSION );
                            if (log.isEnabled(XDEBUG4)){log.debug(XDEBUG4,":download:folder");}
                            if(!"".equals(sParentId))
                            {
                                boolean zipFileUpdated = zipSubFolderFiles(clazz, sPath, sPath, con, dbObject, psSubFolders, psSubFiles, sParentId, zout);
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
                                sParams[0] = sFileName;sParams[1] = this.GenerateMessageDigest(sDirPath);
                                sStmt = getStatementString(clazz, 7,sParams);
                                int retryCount = 0;
                        if(!"".equals(sStmt))
                        {   
                            st = con.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,java.sql.ResultSet.CONCUR_UPDATABLE);
                            while (retryCount < 10) {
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

}
