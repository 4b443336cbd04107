package com.cisco.file.impl;
import com.cisco.file.FileException;
import com.cisco.file.NoAvailableSpaceException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.media.CodecUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class DbManager implements FileManagerConstants,LogLevels,Mnemonics {
    private DbConnSupptRqmtImpl m_repDbSuppRqmt = new DbConnSupptRqmtImpl();

    Log log = FileManagerImpl.log;

    // Pause in milliseconds between entries while uploading
    private long m_nUpldDwnldMilliSecSlpVal = 1;

    public synchronized void upload(Class<?> clazz, String sPath, com.cisco.doc.Document content, boolean bOverwrite,
                                    int nType, String sUser, String sFilterDir, String sRootID, String sTempDirPath)
            throws FileException {
        boolean bResult = false;
        Connection con = null;
        ResultSet rs = null;
        long lTime = System.currentTimeMillis();
        // One timestamp, converted to GMT, is shared by every directory and file created in this
        // upload.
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
                con.setAutoCommit(true);
            }

            if(log.isEnabled(XDEBUG5))
                log.debug(XDEBUG5,"DbMgr:uploadType:"+nType);

            // Type 1: the content is a zip archive
            if(nType == 1){
                InputStream is = content.getInputStream();
                // Byte-array and buffered streams are used as they are. Any other stream is
                // wrapped in a buffer before the zip reader uses it.
                if(!(is instanceof BufferedInputStream) && !(is instanceof ByteArrayInputStream) ) {
                  is = new BufferedInputStream(is);
                }
                zin = new ZipInputStream(is);
                ZipEntry ze = null;

                com.cisco.file.File currFile = new com.cisco.file.File(((Class<?>) clazz), sPath);

                while(((ze = zin.getNextEntry()) != null)){
                    // This sleep runs once per entry, and again for every ancestor while walking
                    // directories, which throttles large archives. An interrupt here ends up in
                    // the generic Exception handler and rolls the upload back.
                    Thread.sleep(m_nUpldDwnldMilliSecSlpVal);
                    String sZipFileDirName = ze.getName();
                    if(log.isEnabled(DEBUG)){
                        log.debug(DEBUG,":ZipFileDirName:"+sZipFileDirName);
                    }
                    String sFormatName ;

                    if(bFilterDir) {
                        // Entries outside the filter directory are skipped. For matching entries
                        // the filter prefix is stripped before sPath is prepended. With filter
                        // "x/", entry "x/y.wav" and path "/p/", the stored name is "/p/y.wav".
                        if (!sZipFileDirName.startsWith(sFilterDir)) {
                            continue;
                        } else {
                            sFormatName = sZipFileDirName.substring(sFilterDir.length());
                        }
                    } else {
                        sFormatName = sZipFileDirName;
                    }

                    sFormatName = sPath + sFormatName;
                    // Backslashes in entry names are turned into the platform separator, so
                    // archives built on either kind of system map to the same path.
                    sFormatName = sFormatName.replace('\\', File.separatorChar);

                    if(log.isEnabled(DEBUG)){
                        log.debug("DbManager : upload : sPath " + sPath );
                        log.debug("DbManager : upload : sFormatName" + sFormatName);
                    }

                    com.cisco.file.File checkFile = null;

                    try {
                        // Entry names containing a ".." segment, split on either slash or
                        // backslash, are rejected here before a file object is built from them.
                        // The rejection is logged and the entry is skipped, so one bad name does
                        // not fail the whole archive.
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
             if(!checkFile.isRoot()){
                 al.add(checkFile);
             }
                         com.cisco.file.File parentFile = checkFile.getParentFile();
             while(parentFile != null && !parentFile.isRoot()){
                  al.add(parentFile);
                  parentFile = parentFile.getParentFile();
                  Thread.sleep(m_nUpldDwnldMilliSecSlpVal);
              }

              // The list holds the deepest directory first, so walking it backwards creates
              // ancestors before children. The topmost directory (i == size) gets sRootID as its
              // parent id. Every lower one gets a digest of its parent path. For a/b/c the list is
              // [c, b, a], and mkdir runs for a, then b, then c.
              for(int i= al.size();i>0;i--){
                   com.cisco.file.File file;
                   if(i == al.size()){
                        file = al.get(i-1);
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
                          // A failed mkdir does not stop the upload. ee is kept, but bResult is
                          // still set to true below, so the transaction can still commit.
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
                        // The whole entry is read into memory, because the prompt conversion below
                        // can change its length. The length from the zip header is therefore
                        // replaced with the real byte count.
                        byte [] bPayLoad = IOUtils.toByteArray(zin);

                        // Only payloads for the class named here are checked for A-law audio and
                        // converted to u-law.
                        if (clazz.getName().equals("com.cisco.prompt.UserPrompt")) {
                          bPayLoad = checkForPromptFileAndConvertCodecFileToUlaw(bPayLoad, ze.getName());
                        }

                        zipEntryIS = new ByteArrayInputStream(bPayLoad);
                        nFileLength = (long) bPayLoad.length;
                        uploadFile(clazz, sFormatName, con, ts, zipEntryIS, nFileLength,
                                   bOverwrite, sUser,sRootID);

                        bAtleastOneValidFile = true;

                    }//try
                    catch (FileException e) {
                        log.log("UNABLE_UPLOAD_FILE", new Object[] { clazz, currFile.getDomain(),
                                                                  currFile.getDirectory(), sFormatName, e});
                        // On a space error the stream is closed and nulled at once and the same
                        // exception is propagated. Any other FileException is replaced by a
                        // generic one naming the entry path.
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
                            throw new FileException("Unable to upload file with path: "+sFormatName);
                        }

                    }//catch
                    zin.closeEntry();

                // bAtleastOneValidFile is set only after a successful uploadFile, and a failed
                // file upload throws instead of reaching this point. The check therefore holds
                // only before any file entry has been stored.
                if(!bAtleastOneValidFile){
                    ee = new FileException("Upload:failed:invalid files");
                    bResult = false;
                    continue;
                }
                // bResult stays true once a file has been uploaded, even if later entries are
                // skipped by the filter or by the name check.
                bResult = true;
                }//end else
                }//end while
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
                    byte[] bPayLoad = IOUtils.toByteArray(content.getInputStream());
                    if (clazz.getName().equals("com.cisco.prompt.UserPrompt")) {
                      bPayLoad = checkForPromptFileAndConvertCodecFileToUlaw(bPayLoad,
                                                                             content.getName());
                    }
                    is = new ByteArrayInputStream(bPayLoad);
                    long docLength = 0;
                    // getInputStream is called again here only to test the stream type. For a
                    // SequenceInputStream the length is treated as unknown, which forces the
                    // temp-file path.
                    if (content.getInputStream() instanceof java.io.SequenceInputStream) {
                        docLength = -1;
                    }
                    else {
                        docLength = bPayLoad.length;
                    }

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
                        // mkdirs returns false when the directory already exists, so failure is
                        // reported only if it still does not exist afterwards. In that case
                        // nothing is uploaded and bResult stays false, so the transaction rolls
                        // back.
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
                            tempFile = java.io.File.createTempFile("tempDoc", "", tempFileDir);
                            // The bytes are spooled to disk so that the file length can serve as
                            // the content length. The temp file is deleted in the finally below.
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
                    // When checkFile was built, the failure is rethrown at once. When the path
                    // itself was rejected, the error is only kept in ee and surfaces from the
                    // outer finally.
                    if (checkFile != null) {
                        log.log("UNABLE_UPLOAD_FILE", new Object[]
                                { clazz, checkFile.getDomain(), checkFile.getDirectory(),
                                  checkFile.getFile(), e});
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
            log.log("UNABLE_UPLOAD_FILE",new Object[] {clazz, "", "", sPath, e});
            bResult = false;
            throw new FileException("Unable to upload file with path: "+sPath);
        }
        catch(java.sql.SQLException e){
            traceSQLException(":DbMgr:upload: failed:"+sPath,e);
            bResult = false;
            // These two vendor error codes are the only SQL failures reported as
            // NoAvailableSpaceException. The exception is thrown straight out of the catch, so the
            // finally block still rolls back and closes the connection. Any other SQL error is
            // kept in ee and rethrown from finally.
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
                // The commit or rollback is decided only by bResult, not by whether an exception
                // was caught. Any path that leaves bResult true commits the whole transaction.
                // With a filter directory each statement has already auto-committed, so nothing is
                // committed or rolled back here.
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
            closeDbResources("DbMgr:upload:",rs,null,con);
            try{
              if (zin != null) {
                zin.close();
              }
            }catch (Exception e) {
                if (log.isEnabled(DEBUG))
                  log.debug("DbMgr:upload:"+((Class<?>)clazz).getName()+":ZipInputStream:close", e);
            }//end catch
            // When ee is null the new exception is built with ee as its cause, which is then null.
            // When ee is set, that exception is rethrown as is.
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
        // An empty temp directory path is passed on. It is used only when the content length is
        // unknown.
        upload(clazz, sPath, content, bOverwrite, nType,sUser,sFilterDir,sRootID, "");
    }//end of upload

    public void uploadArchive(Class<?> clazz, String sPath, com.cisco.doc.Document content, boolean bOverwrite, int nType, String sUser,String sPathToSearch, String sRootID)
        throws FileException {
        upload(clazz, sPath, content,bOverwrite,nType, sUser, sPathToSearch, sRootID);
    }//end of upload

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

    /**
     * This returns true when any segment between forward or back slashes is exactly "..". Names
     * such as "a..b" are not matched.
     */
    private static boolean hasParentSegment(String sName) {
        for (String sSegment : sName.split("[/\\\\]")) {
            if ("..".equals(sSegment)) {
                return true;
            }
        }
        return false;
    }

    private void writeToTempFile (java.io.File f, InputStream is) throws Exception {
        try {
            // Any existing file at the target is replaced. The input stream is always closed
            // afterwards, even when the copy fails.
            Files.copy(is, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.FileNotFoundException fnfEx) {
            throw fnfEx;
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            // Ignore
            }
            is = null;
        }
    }
}
