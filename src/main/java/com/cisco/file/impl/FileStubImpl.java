/*
 * Carries out file and folder operations for one repository entry against a data store. Each
 * method first asks the owning FileManagerImpl for the DbManager registered for the entry's file
 * class, then calls it with the entry's repository path and a type flag, 0 for a file and 1 for a
 * folder. Changing operations report to FileManagerImpl.notifyForSync once the store call
 * succeeds. Upload and download run the store call on a separate executor thread and join it while
 * holding this stub's monitor and the manager's shared upload/download lock, with results passed
 * back through m_uploadDownloadResults. exists, lastModified, length, lastModifiedUser and
 * getLocalFile turn failures into false, 0 or null, while the other operations throw
 * FileException; OutOfMemoryError, StackOverflowError and ThreadDeath are rethrown unchanged
 * everywhere.
 */
package com.cisco.file.impl;

import com.cisco.doc.Document;
import com.cisco.file.File;
import com.cisco.file.FileException;
import com.cisco.file.FileExistException;
import com.cisco.file.FileNotFoundException;
import com.cisco.file.FileStub;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;

import java.io.IOException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each instance is bound to a single File for its lifetime; the absolute path and file class are
 * fixed at construction, and later renames in the store do not update them.
 */
public class FileStubImpl implements FileStub, FileManagerConstants, LogLevels, Mnemonics
{
    /**
     * Owning manager, used for DbManager lookup, the deleted-list and new-path checks, sync
     * notifications, temp directory lookup and the shared upload/download lock.
     */
    private FileManagerImpl     m_FileManager = null;
    /**
     * The repository entry this stub works on; its isFile and isRoot flags choose the type code
     * and the special handling of the root in every operation.
     */
    private File                m_fileAssociated = null;
    /**
     * Root directory prefix; its message digest serves as the parent id for the root in listFiles,
     * mkdir, upload and download.
     */
    private String              sRootDir;
    /**
     * Built by plain string concatenation of sRootDir and the entry path, with no separator
     * inserted; read by getLocalFile and getFullPath.
     */
    private String              sAbsPath;
    /**
     * File class taken from the associated File; it is the key for getDbManager and the first
     * argument to every store call.
     */
    private Class               m_clazz = null;
    private String              m_sClassName = null;
    /**
     * Points at the manager's static logger, so it is the same object that m_FileManager.log
     * reaches in the methods below.
     */
    private Log                 log = FileManagerImpl.log;

    /**
     * Carries a worker thread's outcome back to the thread that started it: the worker writes the
     * fields, and the caller reads them only after join returns.
     */
    class UploadDownloadResults
    {
        /**
         * Set true by the upload worker only when the store upload returns normally; the download
         * path does not use it.
         */
        private boolean               result = false;
        /**
         * Holds the FileException raised inside a worker; it is reset to null before each upload
         * or download.
         */
        private FileException      exp = null;
        /**
         * Document produced by the download worker; a null value after join is taken as failure.
         */
        private Document doc = null;
    }

    /**
     * One holder per stub, reused by every upload and download; it is reset inside the locks, so
     * concurrent transfers on the same stub cannot overwrite each other's results.
     */
    UploadDownloadResults m_uploadDownloadResults = new UploadDownloadResults();

    public FileStubImpl(FileManagerImpl fm, File file, String sRootDir)
    {
        // The manager reference is stored first because the debug logging below reaches the logger
        // through it.
        this.m_FileManager = fm;
        this.m_fileAssociated = file;
        this.sRootDir = sRootDir;
        // Example: with sRootDir "/data" and a path of "/dom/a.txt", sAbsPath becomes
        // "/data/dom/a.txt"; no separator is added between the two parts.
        sAbsPath = sRootDir + file.getPath();
        if(this.m_FileManager.log.isEnabled(DEBUG))
        {
            this.m_FileManager.log.debug("FileStubImpl: created:"+sAbsPath);
        }

        // Caching the class here keeps each store lookup from having to go back to the File
        // object.
        m_clazz = file.getFileClass();
        m_sClassName = "FileStubImpl:"+this.sAbsPath;
    }

/* ------------------------------------------------------------------------*/
/*                           Methods exported                              */
/* ------------------------------------------------------------------------*/

    public java.io.File getLocalFile()
    {
        // Resolves the local java.io.File for this entry. It returns null when the manager lists
        // sAbsPath as pending deletion, the renamed location when getNewPath reports one, and
        // otherwise sAbsPath itself.
        String sNewPath = null;
        java.io.File file = null;
        try
        {
            if (log.isEnabled(DEBUG)) log.debug(DEBUG, "FileStubImpl:getLocalFile:"+sAbsPath);

            // The deletion check runs first, so an entry that is both marked for deletion and
            // renamed still yields null.
            if(false == m_FileManager.checkFileInDeletedList(sAbsPath))
            {
                // A non-null result means the file still exists but now lives under a different
                // path; that path replaces sAbsPath.
                sNewPath = m_FileManager.getNewPath(sAbsPath);

                if(null != sNewPath)
                {
                    file = new java.io.File(sNewPath);
                    if (log.isEnabled(DEBUG))
                        m_FileManager.log.debug(DEBUG, "FILE_EXISTS_BUT_CHANGED:old:" + sAbsPath + "->" + sNewPath);
                }
                else
                {
                    file = new java.io.File(sAbsPath);
                }
            }
            else if (log.isEnabled(DEBUG))
                m_FileManager.log.debug(DEBUG, "FILE_MARK_FOR_DELETION:file:" + sAbsPath );

            // This is still null when the entry was found in the deleted list.
            return file;
        }
        catch (OutOfMemoryError e)
        {
             // Fatal VM errors and thread death pass through; only the final catch-all below turns
             // other failures into a null result.
             throw e;
        }
        catch (StackOverflowError e)
        {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            if (log.isEnabled(DEBUG)) log.debug(DEBUG, "getLocalFile" + t.getMessage());
            // Any other failure is logged at debug level only and reported to the caller as null.
            return null;
        }
    }

    public boolean exists()
    {
        // The root always counts as existing without a store query. For other entries, the file or
        // folder check returns a string, and the empty string means not found.
        String sNewPath = null;
        boolean bFound = false;
        String sResult = "";

        if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "exists:called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        // Without a registered store the check is logged and answers false instead of throwing.
        if(null == dbManager )
        {
            String exp = "Unable to check '"+m_fileAssociated.getPath()+"' exists;Repository Data Store not initialized";
            m_FileManager.log.log("UNABLE_FILE_EXISTS_CHECK",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            return bFound;
         }
        try       {

            // Root handling comes before the path lookup, so the root needs no store record.
            if(m_fileAssociated.isRoot())
            {
                if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "exists:its root directory");
                bFound = true;
            }
            else
            {
                String sPath = m_fileAssociated.getPath();

                if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "existsPath:" + sPath);

                // isFile picks between the file and folder queries; anything that is not a file is
                // checked as a folder.
                if(m_fileAssociated.isFile())
                {
                    sResult = dbManager.checkFileExists(m_clazz, sPath,true,null, null);
                }
                else
                {
                    sResult = dbManager.checkFolderExists(m_clazz, sPath,true,null, null);
                }

                // Any result other than the empty string counts as found, and that includes a null
                // result.
                bFound = !("".equals(sResult));
            }
        }
        catch (OutOfMemoryError e)
        {
             throw e;
        }
        catch (StackOverflowError e)
         {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            // A failed query is treated the same as a missing entry.
            bFound = false;
            if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "exists:"+t.getMessage());
        }

        return bFound;
    }


    public long lastModified()
    {
        // Zero is returned when no store is registered, for the root, and on any failure, so
        // callers cannot tell those cases apart from a timestamp of 0.
        long lResult = 0;

        if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "lastModified:called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            String exp = "Unable to check '"+m_fileAssociated.getPath()+"' lastModified;Repository Data Store not initialized";
            m_FileManager.log.log("UNABLE_GET_FILE_MODIFIED_TIME",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            return lResult;
         }
        try       {

            if(m_fileAssociated.isRoot())
            {
                if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "lastModified:its root directory-ignoring");
                // The root has no stored timestamp, so 0 is returned without a query.
                return lResult;
            }
            else
            {
                String sPath = m_fileAssociated.getPath();

                if(m_fileAssociated.isFile())
                {
                    // The third argument is the type code: 0 here for a file, 1 below for a
                    // folder.
                    lResult = dbManager.lastModified(m_clazz, sPath,0,true,null);
                }
                else
                {
                    lResult = dbManager.lastModified(m_clazz, sPath,1,true,null);
                }

                if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "lastmodified: got from db value in date is:"+new Date(lResult));

                // The raw stored value is passed through the store's primary time zone conversion
                // before it is returned; both values are logged so they can be compared.
                lResult = (dbManager.getPrimaryTimeZoneDate(lResult)).getTime();

                if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "lastmodified: got from db value in date is:"+new Date(lResult));
            }
        }
        catch (OutOfMemoryError e)
        {
             throw e;
        }
        catch (StackOverflowError e)
         {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
             FileException exp = new FileException("Unable to check '"+m_fileAssociated.getPath()+"' lastModified;",t);

            m_FileManager.log.log("UNABLE_GET_FILE_MODIFIED_TIME",
                                                    new Object[] {m_fileAssociated.getFileClass(),
                                                                  m_fileAssociated.getDomain(),
                                                                  m_fileAssociated.getDirectory(),
                                                                  m_fileAssociated.getFile(),exp});
            // The failure is logged with a wrapped FileException but is not thrown; the caller
            // receives 0.
            lResult = 0;
        }

        return lResult;
    }

    public long length()
    {
        // Only files are queried, so folders and the root always report a length of 0.
        long lResult = 0;

        if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "length:called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            String exp = "Unable to get '"+m_fileAssociated.getPath()+"' length;Repository Data Store not initialized";
            m_FileManager.log.log("UNABLE_GET_FILE_LENGTH",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            return lResult;
         }

        try
        {
            String sPath = m_fileAssociated.getPath();

            // A folder skips the query, and lResult keeps its initial 0.
            if(m_fileAssociated.isFile())
            {
                lResult = dbManager.length(m_clazz, sPath);
            }
        }
        catch (OutOfMemoryError e)
        {
             throw e;
        }
        catch (StackOverflowError e)
         {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            FileException exp = new FileException("Unable to get '"+m_fileAssociated.getPath()+"' length;",t);

            m_FileManager.log.log("UNABLE_GET_FILE_LENGTH",
                                            new Object[] {m_fileAssociated.getFileClass(),
                                                          m_fileAssociated.getDomain(),
                                                          m_fileAssociated.getDirectory(),
                                                          m_fileAssociated.getFile(),exp});
            lResult = 0;
        }

        return lResult;
    }

    public String lastModifiedUser()
    {
        // The result stays null for the root, for a missing store, and on any failure.
        String sResult = null;

        if (log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "lastModifiedUser:called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            String exp = "Unable to get '"+m_fileAssociated.getPath()+"' lastModifiedUser;Repository Data Store not initialized";
            m_FileManager.log.log("UNABLE_GET_LAST_MODIFIED_USER",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            return sResult;
         }

        try
        {
            String sPath = m_fileAssociated.getPath();
            int nType = 1;

            // Type 0 for a file and 1 for anything else, matching the codes the other store calls
            // use.
            nType = (m_fileAssociated.isFile())? 0: 1;

           // The root is never queried, so it always yields null.
           if(!m_fileAssociated.isRoot())
            {
                sResult = dbManager.lastModifiedUser(m_clazz, sPath,nType);
            }

        }
        catch (OutOfMemoryError e)
        {
             throw e;
        }
        catch (StackOverflowError e)
         {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            FileException exp = new FileException("Unable to get '"+m_fileAssociated.getPath()+"' length;",t);

            m_FileManager.log.log("UNABLE_GET_FILE_LENGTH",
                                            new Object[] {m_fileAssociated.getFileClass(),
                                                          m_fileAssociated.getDomain(),
                                                          m_fileAssociated.getDirectory(),
                                                          m_fileAssociated.getFile(),exp});
            // On failure the caller gets null; the error goes only to the log.
            sResult = null;
        }

        return sResult;
    }

    public File[] listFiles()throws FileException
    {
        // Collects one File per child name returned by the store; a File built with this entry as
        // parent and the child name as its second argument stands for each child.
        ArrayList               al = null;
        String                  sParentId = "";
        boolean bRoot = false;

        if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "listFiles:called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        // Unlike the query methods above, listing throws when no store is registered.
        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to list files '"+m_fileAssociated.getPath()+"';Repository Data Store not initialized");
            m_FileManager.log.log("UNABLE_LIST_FILES",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
         }

        try
        {
            al = new ArrayList<File>();

            // Listing a plain file returns null rather than an empty array.
            if(m_fileAssociated.isFile())
            {
                if(log.isEnabled(DEBUG)) log.debug(DEBUG,"listFiles is a file");
                return null;
            }
            else
            {
                // The parent id is a message digest: for the root it comes from sRootDir and bRoot
                // is set, and for other folders it comes from the folder's own path.
                if(m_fileAssociated.isRoot())
                {
                    sParentId = dbManager.GenerateMessageDigest(this.sRootDir);
                    bRoot = true;
                }
                else
                {
                    sParentId = dbManager.GenerateMessageDigest(m_fileAssociated.getPath());
                }
            }

            // The store gets both the path and the digest; a null array results in an empty list,
            // which is returned as null below.
            String[] s = dbManager.getFolderFilePaths(m_clazz, m_fileAssociated.getPath(),sParentId,bRoot);

            if(s!=null)
            {
                for (int i =0; i < s.length; i++)
                {
                    if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "listFiles: file:" + s[i]);

                    // Each child File is built relative to this entry, so its path comes from this
                    // folder plus the returned name.
                    al.add(new File(m_fileAssociated,s[i]));
                }
            }
        }
        catch (FileException e)
        {
            if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2,"listFilesException"+e);
            // A FileException is rethrown without the structured log entry that the catch-all
            // adds.
            throw e;
        }
         catch (OutOfMemoryError e)
        {
             throw e;
        }
         catch (StackOverflowError e)
         {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            // Other failures are logged but not thrown; execution falls through and returns
            // whatever children were collected before the failure, or null.
            FileException exp = new FileException("unable to list files '"+m_fileAssociated.getPath()+'\'' ,t);

            m_FileManager.log.log("UNABLE_LIST_FILES",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
        }

        // al is assigned at the start of the try, so it is non-null here; an empty listing becomes
        // null, and callers must check for null instead of expecting an empty array.
        if(al !=null)
        {
            if(al.isEmpty())
            {
                return null;
            }
            else
            {
                // toArray with a zero-length array allocates a File[] sized to the list.
                return (File[])(File[]) al.toArray( new File[0] );
            }
        }
        return null;
    }

    public void delete(User user)throws FileException
    {
        String sPath = null;
        boolean bResult = false;

        if(log.isEnabled(XDEBUG)) log.debug(XDEBUG, "delete;called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to delete '"+m_fileAssociated.getPath()+"';Repository Data Store not initialized");
            m_FileManager.log.log("UNABLE_DELETE_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
         }


        try
        {
            // The request is logged with the user id before the root check, so refused root
            // deletions are recorded as well.
            log.log("DELETE_FILE_FOLDER_REQ_BY_USER",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),user.getId()});
            // Deleting the root is refused with a FileException, which passes through the
            // FileException catch below unchanged.
            if(m_fileAssociated.isRoot())
            {
                if(log.isEnabled(DEBUG)) log.debug(DEBUG,"deletion of root is not allowed");

                sPath = "root";
                FileException exp = new FileException("Unable to delete '"+m_fileAssociated.getPath()+"';Deletion of root not allowed");
                m_FileManager.log.log("UNABLE_DELETE_FILE",
                                                    new Object[] {m_fileAssociated.getFileClass(),
                                                                  m_fileAssociated.getDomain(),
                                                                  m_fileAssociated.getDirectory(),
                                                                  m_fileAssociated.getFile(),exp});
                throw exp;
            }
            else
            {
              sPath = m_fileAssociated.getPath();
              int nType = 1;

              // nType records the type for the sync notification; the store call gets the same
              // code, 0 for a file and 1 for a folder.
              if(m_fileAssociated.isFile())
              {
                  nType = 0;
                  bResult = dbManager.delete(m_clazz, sPath,0);
              }
              else
              {
                  bResult = dbManager.delete(m_clazz, sPath,1);
              }
              // The manager is notified only when the store reports success. A false result ends
              // the method with no exception and no notification.
              if(bResult)
              {
                  // The notification carries the operation code 5, the type, the entry's domain,
                  // directory and file names, and an empty extra argument.
                  m_FileManager.notifyForSync(m_clazz,3,5,nType,m_fileAssociated.getDomain(),
                                                m_fileAssociated.getDirectory(),
                                                m_fileAssociated.getFile(),
                                                "");
                  if(log.isEnabled(XDEBUG)) log.debug(XDEBUG, "delete:file deleted");
              }
            }
        }
        catch (FileException e)
        {
            if(log.isEnabled(DEBUG))  log.debug(DEBUG, "delete:", e);
            throw e;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
        catch (StackOverflowError e)
        {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            // Unexpected failures are wrapped, logged with the entry's coordinates and rethrown,
            // so the caller always sees a FileException.
            FileException exp = new FileException("unable to delete file(s) '"+m_fileAssociated.getPath()+'\'',t);
            m_FileManager.log.log("UNABLE_DELETE_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
        }
    }

    public void renameTo(FileStub dest, User user) throws FileExistException,FileNotFoundException,FileException
    {
        // The destination must be a FileStubImpl. This cast runs outside the try, so any other
        // FileStub raises ClassCastException before the store is looked up.
        FileStubImpl destStub = (FileStubImpl)dest;
        if(log.isEnabled(XDEBUG)) log.debug(XDEBUG, "renameTo called");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to renameTo from '"+m_fileAssociated.getPath()+"' to '"+destStub.m_fileAssociated.getPath()+"';Repository Data Store not initialized");
            m_FileManager.log.log("UNABLE_RENAME_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),
                                                              destStub.m_fileAssociated.getDomain(),
                                                              destStub.m_fileAssociated.getDirectory(),
                                                              destStub.m_fileAssociated.getFile(),exp});
            throw exp;
         }

          // nType starts at 0 and is set to 1 only for a non-root folder; it is sent with the
          // notification.
          int nType = 0;

          // Only the destination File's path is used; the destination stub's root directory is not
          // consulted.
          String sRenamePath = destStub.m_fileAssociated.getPath();
          try
          {
              // A file and a non-root folder differ only in the type code; for the root no store
              // call is made.
              if(m_fileAssociated.isFile())
              {
                 nType = 0;
                 // The acting user's id goes to the store with the rename.
                 dbManager.renameTo(m_clazz,m_fileAssociated.getPath(),sRenamePath,nType,user.getId());
              }
              else if(!m_fileAssociated.isRoot())
              {
                 nType = 1;
                 dbManager.renameTo(m_clazz,m_fileAssociated.getPath(),sRenamePath,nType,user.getId());
              }
              // The root gets neither a rename nor a notification, so renaming the root returns
              // silently.
              if(!m_fileAssociated.isRoot())
              {
                  // The notification uses operation code 6 and carries the new path as its last
                  // argument, so the receiver sees both the old and new locations.
                  m_FileManager.notifyForSync(m_clazz,3,6,nType,m_fileAssociated.getDomain(),
                                                m_fileAssociated.getDirectory(),
                                                m_fileAssociated.getFile(),
                                                sRenamePath);
              }
          }
          catch (FileException e)
          {
              if(log.isEnabled(DEBUG))  log.debug(DEBUG, "renameTo:", e);
              throw e;
          }
          catch (OutOfMemoryError e)
          {
              throw e;
          }
          catch (StackOverflowError e)
          {
            throw e;
          }
          catch (ThreadDeath t)
          {
            throw t;
          }
          catch(Throwable t)
          {
              FileException exp = new FileException("unable to rename '"+m_fileAssociated.getPath()+'\'',t);
              m_FileManager.log.log("UNABLE_RENAME_FILE",
                                                    new Object[] {m_fileAssociated.getFileClass(),
                                                                  m_fileAssociated.getDomain(),
                                                                  m_fileAssociated.getDirectory(),
                                                                  m_fileAssociated.getFile(),
                                                                  destStub.m_fileAssociated.getDomain(),
                                                                  destStub.m_fileAssociated.getDirectory(),
                                                                  destStub.m_fileAssociated.getFile(),exp});
              // The wrapped exception is thrown after logging, with both source and destination
              // coordinates in the log entry.
              throw exp;
          }

    }
    public final void mkdir(User user) throws FileException
    {

        // Creates this folder and every missing non-root ancestor in the store, then sends one
        // notification for the target folder.
        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to create directory '"+m_fileAssociated.getPath()+"';Repository Data Store not initialized");

            m_FileManager.log.log("UNABLE_MAKE_DIR",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
         }

        // A file entry is refused before the try, so this FileException skips the structured log
        // entry the catch-all writes.
        if(m_fileAssociated.isFile())
        {
            throw new FileException(m_fileAssociated.getPath()+
                                    "is not a directory/domain");
        }
        try
        {
            // For the root, mkdir does nothing and sends no notification.
            if(!m_fileAssociated.isRoot())
            {
                /* collect the directory and all its non-root parents, then create them top-down */
                ArrayList al = new ArrayList();
                al.add(m_fileAssociated);
                File parentFile = m_fileAssociated.getParentFile();
                
                // The walk stops at a null parent or at the root, so the root itself is never
                // added to the list.
                while((parentFile != null) && (parentFile.isRoot() == false))
                {
                    al.add(parentFile);
                    parentFile = parentFile.getParentFile();
                }
                
                // Walking from the end of the list handles the topmost ancestor first. Example:
                // for c inside b inside a, where a sits under the root, al is [c, b, a]; i=3
                // creates a, then i=2 creates b, then i=1 creates c.
                for(int i = al.size(); i > 0 ; i--) 
                {
                  File file = null;
                  if(i == al.size())
                  {
                      file = (File)al.get(i-1);
                  
                           // The topmost folder is created with the digest of sRootDir as its
                           // parent id, the same id listFiles uses when it lists the root.
                           dbManager.mkdir(m_clazz, file.getPath(), true, null,null, user.getId(),dbManager.GenerateMessageDigest(this.sRootDir));
                  }
                  else
                  {
                      file = (File)al.get(i-1);
                
                          // Deeper folders use the digest of their parent path string, as
                          // listFiles uses the digest of a folder's path as the parent id when it
                          // lists that folder.
                          dbManager.mkdir(m_clazz, file.getPath(), true, null,null, user.getId(),dbManager.GenerateMessageDigest(file.getParent()));
                  }
                }
                
                // Only the target folder is reported, with operation code 7 and type 1; ancestors
                // created along the way are not reported separately.
                m_FileManager.notifyForSync(m_clazz,3,7,1,m_fileAssociated.getDomain(),m_fileAssociated.getDirectory(),
                                                    m_fileAssociated.getFile(),"");
            }
        }
        catch (FileException e)
        {
            if(log.isEnabled(XDEBUG))  log.debug(XDEBUG, "renameTo", e);
            throw e;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
        catch (StackOverflowError e)
        {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            // Failures other than FileException are wrapped with the folder path and rethrown
            // after logging.
            FileException exp = new FileException("unable to make directory '"+m_fileAssociated.getPath()+'\'',t);
            m_FileManager.log.log("UNABLE_MAKE_DIR",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
        }
    }

    public final void  setLastModified (long time, User user)throws FileException,FileNotFoundException
    {

        if(log.isEnabled(XDEBUG)) log.debug(XDEBUG, "setLastModifiedcalled");

        DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to set last modified time for '"+m_fileAssociated.getPath()+"';Repository Data Store not initialized");

            m_FileManager.log.log("UNABLE_SET_LAST_MODIFIED",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
         }

        try
            {

                // Setting the time on the root is a no-op: no store call and no notification.
                if(m_fileAssociated.isRoot())
                {
                    if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "setLastModified - its root directory");
                }
                else
                {
                    String sPath = m_fileAssociated.getPath();

                    if(log.isEnabled(XDEBUG2)) log.debug(XDEBUG2, "setLastModified:"+sPath);

                    // The time and the acting user's id go to the store with type 0 for a file or
                    // 1 for a folder.
                    if(m_fileAssociated.isFile())
                    {
                        dbManager.setLastModified(m_clazz, sPath,time,0,user.getId());
                    }
                    else
                    {
                        dbManager.setLastModified(m_clazz,sPath,time,1,user.getId());
                    }
                    // The notification is sent only after the store update returns normally; it
                    // uses operation code 10.
                    m_FileManager.notifyForSync(m_clazz,3,10,1,m_fileAssociated.getDomain(),
                                                          m_fileAssociated.getDirectory(),
                                                          m_fileAssociated.getFile(),
                                                          "");

                }
            }
            catch (FileException e)
            {
                if(log.isEnabled(XDEBUG))  log.debug(XDEBUG, "setLastModified:", e);
                throw e;
            }
            catch (OutOfMemoryError e)
            {
                throw e;
            }
            catch (StackOverflowError e)
           {
              throw e;
           }
            catch (ThreadDeath t)
            {
              throw t;
            }
            catch(Throwable t)
            {
                FileException exp = new FileException("unable to set last modified time '"+m_fileAssociated.getPath()+'\'',t);
                m_FileManager.log.log("UNABLE_SET_LAST_MODIFIED",
                                                    new Object[] {m_fileAssociated.getFileClass(),
                                                                  m_fileAssociated.getDomain(),
                                                                  m_fileAssociated.getDirectory(),
                                                                  m_fileAssociated.getFile(),exp});
                // Any other failure is wrapped, logged and rethrown, so the caller gets a
                // FileException.
                throw exp;
            }
    }

    public void refresh() throws FileException,FileNotFoundException {
        // exists answers false also when no store is registered or the check fails, so those cases
        // also end in FileNotFoundException here.
        if(!exists()) {
            throw new FileNotFoundException("Unable to schedule refresh; '"+m_fileAssociated.getPath()+"' not found");
        }
        int nType = 1;
        int nOpnType = 12;
        nType = (m_fileAssociated.isFile()) ? 0 : 1;
        // Only a notification is sent, with operation code 12, the same code an asynchronous
        // upload sends; no store call is made.
        m_FileManager.notifyForSync(m_clazz,3,nOpnType,nType,m_fileAssociated.getDomain(),
                                                   m_fileAssociated.getDirectory(),
                                                   m_fileAssociated.getFile(),
                                                   "");
    }
    public void upload(Document  content, boolean overwrite,User user, boolean synchronous)throws IOException,FileException
    {
        // The operation code starts at 12 and becomes 14 only for a synchronous upload.
        int nOpnType = 12;
        ZipInputStream zin = null;
        String sRootID = "";
        DbManager dbManager = m_FileManager.getDbManager(m_clazz);
        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to upload '"+m_fileAssociated.getPath()+"';Repository Data Store not initialized");
            m_FileManager.log.log("UNABLE_UPLOAD_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
         }
        try
        {
            int nType = 1;
            // The root digest is computed before the transfer and passed to the store upload as
            // sRootIDF.
            sRootID = dbManager.GenerateMessageDigest(this.sRootDir);
            if(m_fileAssociated.isFile())
            {
                nType = 0;
                if(log.isEnabled(XDEBUG)) log.debug(XDEBUG, "uploadits a file");
            }
            else
            {
                nType = 1;
                if(log.isEnabled(XDEBUG)) log.debug(XDEBUG, "FSImpl:upload:its a folder");
            }
            /* synchronize here to allow only one upload or download at a time */
            synchronized(this)
            {
              // Final copies are needed because the anonymous Runnable below can only capture
              // final or effectively final locals.
              final int fType = nType;
              final String sRootIDF = sRootID;
              // This manager-wide lock allows one transfer at a time across every stub of the
              // manager. Download takes the stub monitor and then this lock in the same order.
              synchronized(m_FileManager.syncUploadDownloadObj)
              {
                /* store the client host for this upload */
                dbManager.setClientHostIp(getRemoteHost());
                
                /* clear results of an earlier upload or download */
                m_uploadDownloadResults.result = false;
                // Clearing the exception as well keeps a FileException from an earlier transfer
                // from being thrown again for this upload.
                m_uploadDownloadResults.exp = null;

                // Only FileException is caught inside the worker; any other exception leaves
                // result false, as reset just above.
                com.cisco.executor.Thread uploadThread = new com.cisco.executor.Thread("UPLOAD", "LOW_PRIORITY_UPLD_DOWNLD", log,
                        new Runnable() {
                    
                    // Runs the store upload on the worker thread, using the manager's temp
                    // directory for the file class. result becomes true only if the call returns
                    // normally.
                    public void run() {

                        try {
                            if(log.isEnabled(DEBUG))
                            {
                                log.debug("FileStubImpl: upload: path "+m_fileAssociated.getPath());
                                log.debug("FileStubImpl: upload: sRootID "+sRootIDF);
                                log.debug("FileStubImpl: upload: temp "+m_FileManager.getTempDirPath(m_clazz));
                            }
                            // The empty string argument is passed as it stands; overwrite, the
                            // type code, the user id and the root digest come from the enclosing
                            // call.
                            dbManager.upload(m_clazz, m_fileAssociated.getPath(), content,overwrite, fType,user.getId(),"",sRootIDF, m_FileManager.getTempDirPath(m_clazz));
                            m_uploadDownloadResults.result = true;
                        } catch (FileException e) {
                            // The exception is kept for the caller to rethrow after join, because
                            // it cannot propagate out of run.
                            m_uploadDownloadResults.exp = e;
                            m_uploadDownloadResults.result = false;
                            
                        }
                       
                    }
                });
                
                // start followed at once by join makes the upload blocking for the caller, while
                // the store work itself runs on the executor thread.
                uploadThread.start();
                uploadThread.join();
                // On failure the stored exception is logged and thrown from the calling thread,
                // which still holds both locks until the throw leaves the blocks.
                if(m_uploadDownloadResults.result == false)
                {
                    m_FileManager.log.log("UNABLE_UPLOAD_FILE",
                            new Object[] {m_fileAssociated.getFileClass(),
                                          m_fileAssociated.getDomain(),
                                          m_fileAssociated.getDirectory(),
                                          m_fileAssociated.getFile(),m_uploadDownloadResults.exp});
                    throw m_uploadDownloadResults.exp;
                }
             }
            }
            
            // Both branches notify the manager; the synchronous one also waits through
            // blockIfSyncUpload and, for a folder, handles each entry of the uploaded archive.
            if (synchronous)
            {
                if (log.isEnabled(DEBUG))
                    log.debug("We need to perform synchronous upload");

                nOpnType = 14;

                if(nType == 1)
                {
                    log.debug("found to be a directory. unzip the same");

                    // The folder content is read again from the Document as a ZIP stream to
                    // enumerate what was uploaded.
                    zin = new ZipInputStream(content.getInputStream());
                    ZipEntry ze = null;

                    while((ze = zin.getNextEntry()) != null)
                    {
                        String sZipFileDirName = ze.getName();

                        if(log.isEnabled(DEBUG))
                            log.debug(DEBUG, ":ZipFileDirName:" + sZipFileDirName);

                        // Each entry name is appended to the folder path with no separator added,
                        // then forward slashes become backslashes. Example: a path of "dom\" and
                        // an entry "x/y.txt" give "dom\x\y.txt".
                        String sFormatName = sZipFileDirName;
                        sFormatName = m_fileAssociated.getPath() + sFormatName;
                        sFormatName = sFormatName.replace('/', '\\');

                        File checkFile = null;
                        try {
                            // The File is built from the class and the formatted path; the entry's
                            // domain, directory and file names come from this object.
                            checkFile = new File(m_clazz, sFormatName);
                        } catch (IllegalArgumentException exp) {
                            /* skip entries that do not form a valid path */
                            if(log.isEnabled(DEBUG))
                                log.debug("Upload:IllegalArgumentException:for file"+sFormatName,exp);

                            zin.closeEntry();
                            continue;
                        }

                        if(!ze.isDirectory())
                        {
                            /* this is supposed to be a file.. so just notify the same as a file */
                            m_FileManager.notifyForSync(m_clazz,3,nOpnType,0,checkFile.getDomain(),
                                                          checkFile.getDirectory(),
                                                          checkFile.getFile(),
                                                          "");
                            // For each file entry, the manager is notified with code 14 and type
                            // 0, and blockIfSyncUpload is then called with the same coordinates
                            // before the next entry is read.
                            m_FileManager.blockIfSyncUpload(m_clazz, 0, checkFile.getDomain(),
                                                            checkFile.getDirectory(),checkFile.getFile());
                        }
                        else
                        {
                            /* this is supposed to be a directory.. create the same */
                            m_FileManager.notifyForSync(m_clazz,3,7,1,checkFile.getDomain(),
                                                             checkFile.getDirectory(),
                                                             checkFile.getFile(),
                                                             "");
                        }
                        // Each entry is closed before getNextEntry moves on to the next one.
                        zin.closeEntry();
                    }
                    // The stream is closed here once all entries are read; the finally block below
                    // closes it again, and close failures are logged at XDEBUG5 only.
                    if ( zin != null)
                        try { zin.close(); } catch (IOException io) { if (log.isEnabled(XDEBUG5)) log.debug(XDEBUG5, "Upload:Synchronous:Ignoring IO Exception on close", io);}
                }
                else
                {
                    /* file type upload */
                    m_FileManager.notifyForSync(m_clazz,3,nOpnType,nType,m_fileAssociated.getDomain(),
                                                 m_fileAssociated.getDirectory(),
                                                 m_fileAssociated.getFile(),
                                                 "");
                    // A synchronous file upload sends one notification and then calls
                    // blockIfSyncUpload for that file.
                    m_FileManager.blockIfSyncUpload(m_clazz, 0, m_fileAssociated.getDomain(),
                                                    m_fileAssociated.getDirectory(),m_fileAssociated.getFile());

                }
           }
           else
           {
               // An asynchronous upload sends a single notification with code 12 for the whole
               // entry and returns without waiting.
               m_FileManager.notifyForSync(m_clazz,3,nOpnType,nType,m_fileAssociated.getDomain(),
                                                       m_fileAssociated.getDirectory(),
                                                       m_fileAssociated.getFile(),
                                                       "");
           }
        }
        catch (FileException e)
        {
            if(log.isEnabled(DEBUG))  log.debug(DEBUG, "upload", e);
                throw e;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
        catch (StackOverflowError e)
         {
            throw e;
        }
        catch (ThreadDeath t)
        {
            throw t;
        }
        catch(Throwable t)
        {
            // This message uses the entry's name, unlike the path used in the other messages of
            // this method.
            FileException exp = new FileException("unable to upload '" +(m_fileAssociated.getName())+'\'',t);
            m_FileManager.log.log("UNABLE_UPLOAD_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
        }
        finally
        {
          // The ZIP stream is closed on every exit path, including exceptions thrown while reading
          // entries.
          try
          {
               if ( zin != null) {
                   zin.close();
               }
          }
           catch (IOException ioe)
           {
               if (log.isEnabled(XDEBUG5)) {
               log.debug(XDEBUG5, "upload synchronous: ignore IOException when closing stream ", ioe);
               }
           }
        }
    }

    private String getRemoteHost() {

        // Falls back to a fixed label when the current thread is not serving a remote call.
        String sHost = "UNKNOWN HOST";

        try {
            // RemoteServer.getClientHost throws ServerNotActiveException outside an RMI call.
            // upload calls this method on the calling thread before starting the worker; from the
            // worker it would return the default.
            sHost = RemoteServer.getClientHost();
        } catch (ServerNotActiveException e) {
            /* not called from a remote client; keep the default */
        }
        
        return sHost;
        
    }
     

    
    public Document  download(final java.io.File toFile)throws FileException
    {
        // Delegates with the target file; the store download receives it as its toFile argument.
        return downloadToFile(toFile);
    }

    public Document  download()throws FileException
    {
        // Delegates with a null target, so the store download is called with toFile null.
        return downloadToFile(null);
    }

    private Document  downloadToFile(final java.io.File toFile)throws FileException
    {
        // These locals are final because the anonymous Runnable captures them; each is assigned
        // exactly once in the branches below.
        final int nType;
        Document  doc;
        final String sParentID;

        if (log.isEnabled(DEBUG)) log.debug(DEBUG, "download to file "+toFile);

        final DbManager dbManager = m_FileManager.getDbManager(m_clazz);

        if(null == dbManager )
        {
            FileException exp = new FileException("Unable to download '"+m_fileAssociated.getPath()+"';Repository Data Store not initialized");
            m_FileManager.log.log("UNABLE_DOWNLOAD_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});
            throw exp;
        }

        try
        {
            // The parent id follows the same digest scheme as listFiles: a file uses its parent
            // path, the root uses sRootDir, and another folder uses its own path.
            if(m_fileAssociated.isFile())
            {
                nType = 0;
                sParentID = dbManager.GenerateMessageDigest(m_fileAssociated.getParent());
            }
            else
            {
                if(m_fileAssociated.isRoot())
                {
                    sParentID = dbManager.GenerateMessageDigest(this.sRootDir);
                }
                else
                {
                    sParentID = dbManager.GenerateMessageDigest(m_fileAssociated.getPath());
                }
                nType = 1;
            }

            /* synchronize here to allow only one upload or download at a time */
            synchronized(this)
            {
              // The same two locks, taken in the same order as in upload, so only one transfer
              // runs at a time across the manager.
              synchronized(m_FileManager.syncUploadDownloadObj)
              {
                    /* clear results of an earlier download */
                    m_uploadDownloadResults.doc = null;
                    m_uploadDownloadResults.exp = null;

                    com.cisco.executor.Thread downloadThread = new com.cisco.executor.Thread("DOWNLOAD",
                                                                "LOW_PRIORITY_UPLD_DOWNLD", log,
                                                                new Runnable()       {
                                                            public void run()
                                                            {
                                                                try
                                                                {
                                                                // Runs on the worker thread; the final true is
                                                                // passed as it stands, and only a FileException is
                                                                // recorded.
                                                                m_uploadDownloadResults.doc = dbManager.download(m_clazz, m_fileAssociated.getPath(),nType,sParentID, toFile, true);
                                                                }
                                                                catch(FileException exp)
                                                                {
                                                                    m_uploadDownloadResults.exp = exp;
                                                                }
                                                            }
                                                        });

                    downloadThread.start();
                    downloadThread.join();
                    // A null document counts as failure even when the worker recorded no
                    // exception; in that case the wrapped cause is null.
                    if(null == m_uploadDownloadResults.doc)
                    {
                        m_FileManager.log.log("UNABLE_DOWNLOAD_FILE",
                                new Object[] {m_fileAssociated.getFileClass(),
                                              m_fileAssociated.getDomain(),
                                              m_fileAssociated.getDirectory(),
                                              m_fileAssociated.getFile(), m_uploadDownloadResults.exp});

                        // Unlike upload, a new FileException is thrown here with the worker's
                        // exception as its cause.
                        throw new FileException("Unable to download '"+m_fileAssociated.getPath()+"';returned exception", m_uploadDownloadResults.exp);
                    }
                    // Copied to a local while the lock is held, so a later transfer on this stub
                    // cannot change the returned value.
                    doc = m_uploadDownloadResults.doc;

                }
            }
        }
        catch (FileException e)
        {
            if(log.isEnabled(DEBUG))  log.debug(DEBUG, "download", e);
            throw e;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
        catch (StackOverflowError e)
        {
          throw e;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch(Throwable t)
        {
            // This message uses the entry's file name rather than its full path.
            FileException exp = new FileException("unable to download '"+m_fileAssociated.getFile()+'\'',t);

            m_FileManager.log.log("UNABLE_DOWNLOAD_FILE",
                                                new Object[] {m_fileAssociated.getFileClass(),
                                                              m_fileAssociated.getDomain(),
                                                              m_fileAssociated.getDirectory(),
                                                              m_fileAssociated.getFile(),exp});

            throw exp;
        }

        // Reached only when the worker produced a non-null Document.
        return doc;
    }

    public String getFullPath()
    {
        // Always returns the path computed in the constructor, not the renamed location that
        // getLocalFile may resolve through getNewPath.
        return this.sAbsPath;
    }

}
