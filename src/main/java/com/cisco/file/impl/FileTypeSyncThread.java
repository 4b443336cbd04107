/*
 * Keeps one local directory tree in step with a database-backed store, running as a background
 * worker for one FileSupport class. Requests are queued by addSyncElement into listSyncOpn and
 * taken one at a time by getSyncElement inside run. Each request becomes entries in six path-keyed
 * TreeMaps: folders to create, refresh and delete, and files to create, refresh and delete.
 * Entries are added either directly or by building in-memory trees with initLocalSyncFolder and
 * initRemoteSyncFolder and comparing them in syncFoldersFiles and syncFiles. performSync then
 * applies the maps in a fixed order, and a failure requeues the request. The FileSupport
 * synchronized flag is cleared while a request is worked on, and callers can block on queued
 * opcode 14 requests through lookSyncElementSyncStatus until the worker marks them done.
 */
package com.cisco.file.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Primary;
import com.cisco.doc.util.CachedDocument;
import com.cisco.executor.Executor;
import com.cisco.file.FileException;
import com.cisco.file.FileSupport;
import com.cisco.grammar.SystemGrammar;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.script.UserScript;
import com.cisco.util.SerializableIterator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance serves one FileSupport class, held in m_clazz. The instance whose type name is
 * CUSTOM_CLASSPATH_SYNCZR works in a different mode: it returns from run as soon as its queue is
 * empty instead of waiting, and it reports its outcome through m_fmImpl.bClasspathSyncDone and a
 * success or failure log when it exits.
 */
class FileTypeSyncThread extends com.cisco.executor.Thread implements LogLevels, Mnemonics, FileManagerConstants, Constants
{
	
	private FileManagerImpl m_fmImpl; 
	/**
	 * Pending requests in arrival order; index 0 is taken next, and failed full-sync or classpath
	 * requests are pushed back at index 0 so they run before anything else. A CopyOnWriteArrayList
	 * lets lookSyncElementSyncStatus and releaseUpdateWaiters iterate without holding the thread's
	 * monitor, because each iterator works on a snapshot that concurrent adds and removes do not
	 * disturb.
	 */
	private List listSyncOpn = new CopyOnWriteArrayList();
	/**
	 * The six TreeMaps below are keyed by absolute local path and are cleared at the start of
	 * every request. Each performSync step removes the entries it handles and counts as successful
	 * only if its map is empty afterwards. Because a path sorts before any path it prefixes, a
	 * parent such as "a" is visited before "a\b".
	 */
	private TreeMap tmFilesToDelete = new TreeMap();
	private TreeMap tmFilesToCreate = new TreeMap();
	private TreeMap tmFilesToRefresh = new TreeMap();
	private TreeMap tmCreateFolder = new TreeMap();
	private TreeMap tmDeleteFolder = new TreeMap();
	private TreeMap tmRefreshFolder = new TreeMap();
	/**
	 * Local root of the FileSupport, set when run starts. Each request path is appended to its
	 * path, and ids are digests of paths taken relative to it.
	 */
	private File fRoot;
	private Executor m_syncThread = null;
	/**
	 * Volatile so that the run loop sees the value written by stopSync on another thread without
	 * taking the monitor.
	 */
	private volatile boolean m_bShutdown = false; 
	/**
	 * Set by startSync so that the first pass of the loop skips the elapsed-time log, since no
	 * request has been timed yet.
	 */
	private boolean bFirstRun = false;
	private long lStartTime=0, lEndTime=0;
	private String m_sRepDbIP = null;
	private long m_nCounter=0;
    /**
     * The request run is handling now. Other threads read it in lookSyncElementSyncStatus to block
     * on an in-flight opcode 14 request, and run marks it synchronized at the top of the following
     * pass.
     */
    private SyncElement m_currSeToSync=null;
    private boolean m_bCustomClassPathThrd=false;
	/**
	 * Most recent failure of the classpath thread, reported by the finally block of run when the
	 * classpath sync did not complete.
	 */
	private Exception m_eClasspathSyncException = null;
	private long nTotalRetriesTime=3000L;
	/**
	 * Passed as the last argument of dbManager.download. It starts true and is set to false by an
	 * opcode 1 request and by an opcode 12 request on the classpath thread; no shown code sets it
	 * back to true.
	 */
	private boolean m_bDownloadFileCPURelinq = true;

	String m_sName = null;
	Class m_clazz;
	private boolean m_bIsSynchronizing = false; 
	private boolean m_bSyncReqd = false;
	/**
	 * Fetched at the start of run, so it is null before the thread starts. flagFileSupport
	 * therefore does nothing until then.
	 */
	private FileSupport m_FileSupport=null;
	private Log log = FileManagerImpl.log;
	
    /**
     * Records the type name, the FileSupport class and the manager. The name
     * CUSTOM_CLASSPATH_SYNCZR switches the instance into classpath mode.
     */
    public FileTypeSyncThread(Class p_clazz, String p_sTypeName, FileManagerImpl p_fmImpl)
    {
    	super("FileTypeSyncThread", p_sTypeName, "FILE_MGR");
        m_sName = p_sTypeName;
        m_clazz = p_clazz;
		m_fmImpl = p_fmImpl;
		if("CUSTOM_CLASSPATH_SYNCZR".equals(m_sName))
		{
			m_bCustomClassPathThrd = true;
			nTotalRetriesTime = System.currentTimeMillis() + 3000L;
		}
    }


/**
 * Worker loop. It takes one request per pass, turns it into entries in the sync maps for its
 * opcode, and applies them with performSync. A failure requeues the request and sleeps before the
 * next pass. The loop ends on shutdown, when the classpath thread runs out of requests, or when an
 * exception escapes to the outer catch. The finally block always restores the FileSupport flag,
 * wakes opcode 14 waiters and empties the queue.
 */
@Override
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public void run()
{
	// Start time of the current request. The next pass uses it for the elapsed-time log, and
	// several log messages append it.
	Timestamp tsId = null;
	try
	{
		if (log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "call count:" + (++m_nCounter));

		// Without a registered FileSupport the loop is skipped and the thread ends; the finally
		// block still runs.
		m_FileSupport = m_fmImpl.getFileSupport(m_clazz);
		if (m_FileSupport != null)
		{			
			fRoot = m_FileSupport.getLocalRoot();
			SyncElement se = null; 
			m_currSeToSync = null;
	
			// The label lets the classpath checks inside the inner while(true) loop abandon the
			// current request and go straight on to the next one.
			syncLoop:
			while (!m_bShutdown)
			{
							
				// On the first pass after startSync the flag is only cleared. On later passes that
				// follow a timed request, the elapsed time is logged; for example, a tsId of
				// 10:00:00.000 and a current time of 10:00:02.500 log "Completed in:2500".
				if (!bFirstRun)
				{
					if (tsId != null)
					{
						lStartTime = tsId.getTime();
						lEndTime = System.currentTimeMillis();
						if (log.isEnabled(DEBUG))
							log.debug(DEBUG, "Completed in:" + (lEndTime - lStartTime) + "milli secs");
					}
				}
				else
					bFirstRun = false;
				// The previous opcode 14 request is marked synchronized only here, at the top of
				// the next pass. A caller blocked on it is therefore released after performSync
				// and all handling of that request have finished, whether it succeeded or failed
				// and was continued.
				if(m_currSeToSync != null)
				{
					if(m_currSeToSync.getOpnCode() == 14)
					{
						m_currSeToSync.setSynchronized();
					}
				}
				
	            if (log.isEnabled(XDEBUG4))
	            	log.debug(XDEBUG4, getName()+"FileTypeSyncThread:getSyncElement...");

	            // getSyncElement may block until a request arrives. The result is stored in
	            // m_currSeToSync as well, so that other threads can see it. For the classpath
	            // thread, null means the queue is empty, and returning lets the finally block
	            // report the outcome.
	            m_currSeToSync = se = getSyncElement();
	            if((se == null) && m_bCustomClassPathThrd ) // the custom classpath thread stops once its list is empty
	            {	
	            	return; 
	            }
	            
				// stopSync sets the flag and notifies, so a thread woken from getSyncElement
				// leaves here instead of handling a request.
				if(m_bShutdown)
					break;
				// A normal thread gets null when getSyncElement fails internally; it simply polls
				// again.
				if(se == null)
					continue;
				se.print(XDEBUG4);
				tsId = new Timestamp(System.currentTimeMillis());
                log.log( "SYNC_OPERATION_STARTED", new Object[]
                {
                	m_clazz, 
                	tsId.toString() + ":Synching"
                });
				// Maps are cleared per request because a step of performSync that throws leaves
				// its own map and the later maps partly filled, and those entries must not carry
				// over to the next request.
				tmCreateFolder.clear();
				tmDeleteFolder.clear();
				tmRefreshFolder.clear();
				tmFilesToRefresh.clear();	
				tmFilesToDelete.clear();
				tmFilesToCreate.clear();
				int nOpnCode = se.getOpnCode();
				
				// May be null while database access is not yet initialized. Each opcode branch
				// below handles null in its own way.
				DbManager dbManager = m_fmImpl.getDbManager(m_clazz);
				
				// Full sync for opcodes 1 and 13 (SYNC_ON_START or SYNC_ON_MASTER_CHANGE). The
				// manager's old-to-new temp mappings and pending deletes under fRoot are dropped,
				// because the whole tree is compared from scratch.
				if ((nOpnCode == 1) || (nOpnCode == 13)) //purge the entire old map of files and folders since it is going to be sync from start
                {
					if (nOpnCode == 1)
						m_bDownloadFileCPURelinq = false;
					if(log.isEnabled(XDEBUG4))
	        			log.debug(XDEBUG4, getName() + ":FULL_SYNC:removing files from temp mappings" );
	                m_fmImpl.removeAllOldToNewPathMap(m_clazz, fRoot);
	                if(log.isEnabled(XDEBUG4))
	        			log.debug(XDEBUG4, ":FULL_SYNC:removing cached to-be-deleted file-folders mappings" );
	                m_fmImpl.removeAllFromDeleteFilePathMap(fRoot);
	                // Marks the FileSupport not synchronized while files change. Every failure
	                // path below sets it true again before continuing, and so does the finally
	                // block.
	                flagFileSupport(false);
					if (log.isEnabled(DEBUG))
						log.debug(DEBUG, getName() + ":Full Synchronization start:" + tsId.toString());
					SyncFolder syncDestinationRoot = null;
					SyncFolder syncSourceRoot = null;
					// Without database access the request goes back to the head of the queue and
					// the thread sleeps 40 s. This path has no retry limit, so a full sync keeps
					// retrying until access appears.
					if(dbManager == null)
	            	{
						if (log.isEnabled(DEBUG))
	                		log.debug("dbManager found to be null");
	            		
	                    listSyncOpn.add( 0, se);
	                    log.log( "SYNC_INVALID_STATE", new Object[] 
	                    {
	                    	m_clazz,
	                    	":SYNC_ON_START or SYNC_ON_MASTER_CHANGE- failed as dbManager is not yet initialized:" + tsId.toString()
	                    });
	                    Thread.sleep(40000);
	            		continue; 
	            	}
					// Both trees get the same root path and the digest of the root path as id, so
					// syncFoldersFiles compares matching roots. The opcode 12 branch uses the same
					// digest for a root path of "\\" or "".
					String sRootID = dbManager.GenerateMessageDigest(fRoot.getPath());
					try
					{
						// Builds the local tree from disk, recursing into every subfolder.
						syncDestinationRoot = new SyncFolder(m_clazz, fRoot.getPath(), new Timestamp(fRoot.lastModified()), sRootID);
						if (log.isEnabled(DEBUG))
	                		log.debug(DEBUG,getName()+":load local store:"+syncDestinationRoot.getName());
						initLocalSyncFolder(syncDestinationRoot, true);
					} 
					catch (Exception e)
					{
                        log.log( "SYNC_CANNOT_INITIALIZE_LOCAL_STORE", new Object[] 
                        {
                        	m_clazz, 
                        	e
                        });
                        // A failed local scan requeues at the head with no retry limit, restores
                        // the flag and waits 10 s.
                        listSyncOpn.add( 0, se);
                        flagFileSupport(true);
                        log.log( "SYNC_INVALID_STATE", new Object[] 
                        {
                        	m_clazz, 
                        	":FULL_SYNCH:Failed:cannot intialize local store" + tsId.toString()
                        });
                        Thread.sleep(10000);
                        continue;
                    }//end catch-initLocalStore
					try
					{
						// An empty path makes initRemoteSyncFolder fetch the whole store for this
						// type recursively.
						syncSourceRoot = new SyncFolder(m_clazz, fRoot.getPath(), new Timestamp(fRoot.lastModified()), sRootID);
						if (log.isEnabled(DEBUG))
	                		log.debug(DEBUG,getName()+":load  remote store:"+syncSourceRoot.getName());
						initRemoteSyncFolder(nOpnCode, syncSourceRoot, "", true);
					} 
					catch (Exception e)
					{
                        log.log( "SYNC_CANNOT_INITIALIZE_DB_STORE", new Object[] 
                        {
                        	m_clazz,
                        	e 
                        });
                        listSyncOpn.add( 0, se);
                        flagFileSupport(true);
                        log.log( "SYNC_INVALID_STATE", new Object[]
                        {
                        	m_clazz,
                        	":FULL_SYNC:failed..cannot initialize remote store." + tsId.toString()
                        });
                        Thread.sleep(10000);
                        continue;
                    }//end catch-initDbStore
					if(log.isEnabled(XDEBUG5))
						displayStores(syncDestinationRoot, syncSourceRoot);
					try
					{
						// Fills the six maps from the two trees. A failure here requeues at the
						// head and waits 10 s, like the two failures above.
						syncFoldersFiles(syncDestinationRoot, syncSourceRoot);
					}
					catch(Exception e)
					{
						log.log( "SYNC_INVALID_STATE", new Object[] 
                        {
							m_clazz, 
							":FULL_SYNC:failed" + tsId.toString() +":while peparing the sync operations maps" 
                        });
                        listSyncOpn.add( 0, se);
                        flagFileSupport(true);
						Thread.sleep(10000);
						continue;
					}
				}//end-fullsync/mastchange/on_start
				else if (nOpnCode == 7)
                {
					if (log.isEnabled(DEBUG))
                		log.debug(DEBUG, ":SYNC_CREATE:" + se.getPath());
					// Request paths may use either separator. On a '/' platform "\a\b" becomes
					// "/a/b", and elsewhere "/a/b" becomes "\a\b". The ported path is appended
					// directly to the root, so it is expected to begin with a separator.
					String portedSyncElemPath;
					if(File.separatorChar == '/')
						portedSyncElemPath = se.getPath().replace('\\', File.separatorChar);
					else
						portedSyncElemPath = se.getPath().replace('/', '\\');
					
					// Any pending-delete entry the manager holds for this folder is dropped before
					// the folder is recreated.
					m_fmImpl.removeFolderFromDeleteFilePathMap(fRoot.getPath()+portedSyncElemPath); 

					flagFileSupport(false);
					File file = new File(fRoot.getPath() + portedSyncElemPath); 
					long lModified;
					// The logging call is guarded by the DEBUG level check. The request is
					// requeued at the tail only while isStillToSync allows, which is once for a
					// fresh element, because MAX_SYNC_RETRIES is 1.
					if(dbManager == null)
	            	{
	            		if (log.isEnabled(DEBUG))
	            			log.log("SYNC_INVALID_STATE", new Object[] 
                            {
								m_clazz,
								getName() + ":SYNC_CREATE:" + se.getPath() + ": could not get Db Access" 
                            });
	            		if(se.isStillToSync())
	                 	{
			       			listSyncOpn.add(se); 	            		
	                 	}
	            		flagFileSupport(true);
	            		Thread.sleep(10000);
	            		continue;
	            	}
					// The argument 1 asks for the folder stamp. A result of 0 means no stamp was
					// obtained, and the else branch then uses dbManager.getGMT of the current time
					// instead.
					lModified = dbManager.lastModified(m_clazz, se.getPath(), 1, true, null);
	                if (0 != lModified)
	                {
	                	// createFolders later creates the folder with mkdirs and sets this stamp
	                	// on it, or only sets the stamp if the folder already exists.
	                	SyncFolder sf = new SyncFolder(m_clazz, file.getPath(), null, new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getPath()));
	                	tmCreateFolder.put(file.getPath(), sf); 
	                }
	                else
	                {
	                	if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName()+":SYNC_CREATE:" + se.getPath() + ":could not get lastmodified stamp"); 
	                	if (log.isEnabled(XDEBUG))
	                	{
	                		log.debug(XDEBUG, "Server timezone is: "+TimeZone.getDefault().getDisplayName());
	                		log.debug(XDEBUG, "Primary timezone is: "+m_fmImpl.getPrimaryTimeZone().getDisplayName());
	                	}
	                	SyncFolder sf = new SyncFolder(m_clazz, file.getPath(), null, new Timestamp(dbManager.getGMT(new Date(System.currentTimeMillis())).getTime()), dbManager.GenerateMessageDigest(se.getPath()));
	                	tmCreateFolder.put(file.getPath(), sf); 
	                }
                }
				else if (nOpnCode == 5)
				{
					if (log.isEnabled(DEBUG))
                		log.debug(DEBUG, "SYNC_DELETE:" + se.getPath());

					String portedSyncElemPath;
					if(File.separatorChar == '/')
						portedSyncElemPath = se.getPath().replace('\\', File.separatorChar);
					else
						portedSyncElemPath = se.getPath().replace('/', '\\');
					
					//checking existence of delete file path in list of deleted file which are not freed by client's 

					if(m_fmImpl.checkFileInDeletedList(fRoot.getPath()+portedSyncElemPath))
					{
						if (log.isEnabled(DEBUG))
							log.debug(':' + se.getPath() + ":already marked for deletion" );
						
						log.log( "SYNC_OPERATION_COMPLETED", new Object[] 
                        {
							m_clazz,
							":SYNC_DELETE:" + se.getPath() + ':' + tsId.toString()
                        });
						flagFileSupport(true);// enable class access
						continue;
					}
					
					flagFileSupport(false);

					// Type 1 is handled as a folder. deleteFolders later removes its contents
					// recursively and then the folder itself.
					if(se.getType()==1)
					{
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName() + ":Opn:deleteFolder:" + se.getPath());
						File file = new File(fRoot.getPath() + portedSyncElemPath);
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, ":Opn:deleteFolder:absPath:" + file.getPath());
						if( file.exists())
						{
							// Without a DbManager the id is left empty, as a delete needs only
							// the path.
							SyncFolder sf = new SyncFolder(m_clazz, file.getPath(), new Timestamp(file.lastModified()), (dbManager != null) ? dbManager.GenerateMessageDigest(se.getPath()) : "");
							tmDeleteFolder.put(sf.getName(), sf);
						}
						else
						{
							if (log.isEnabled(DEBUG))
	                			log.debug(DEBUG, getName() + ":Opn:deleteFolder:" + se.getPath() + "already deleted");
						}
					}
					else
					{
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName() + ":Opn:deleteFile:" + se.getPath());
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName() + ":Opn:deleteFile:check if temp file exists for this file:" + se.getPath());
                        // For a file, any temp copy registered in the manager's old-to-new map for
                        // this path is removed first, before the file itself is queued.
                        m_fmImpl.removeTempFileUsingOldPathNewPathMap( fRoot.getPath()+ portedSyncElemPath, fRoot);
                        File file = new File(fRoot.getPath() + portedSyncElemPath);
                        if (log.isEnabled(XDEBUG))
	            			log.debug(XDEBUG, getName() + ":Opn:deletefile:absPath:" + file.getPath());
						if( file.exists())
						{
							SyncFile sf = new SyncFile(m_clazz, file.getPath(), null, new Timestamp(file.lastModified()), (dbManager != null) ? dbManager.GenerateMessageDigest(se.getPath()) : "" );
							tmFilesToDelete.put(sf.getName(), sf);
						}
						else
						{
							if (log.isEnabled(DEBUG))
	                			log.debug(DEBUG, getName() + ":Opn:deleteFile:" + se.getPath() + "already deleted");
						}
					}
				}//end - sync_delete
				else if(nOpnCode == 14)
				{
					if (log.isEnabled(DEBUG))
                		log.debug(DEBUG, "SYNC_SYNC_UPDATE:" + se.getPath());
					
					String portedSyncElemPath;
					if(File.separatorChar == '/')
						portedSyncElemPath = se.getPath().replace('\\', File.separatorChar);
					else
						portedSyncElemPath = se.getPath().replace('/', '\\');

					flagFileSupport(false);

					// The temp-copy mapping and any pending delete for this file are cleared
					// first, so the fresh download is the only copy the manager tracks.
					if(se.getType()==0)
					{
						m_fmImpl.removeTempFileUsingOldPathNewPathMap( fRoot.getPath()+ portedSyncElemPath, fRoot);
                        m_fmImpl.removeFromDeleteFilePathMap( fRoot.getPath()+ portedSyncElemPath);
                        if(log.isEnabled(XDEBUG))
	                			log.debug(XDEBUG, getName() + ":Opn:updateFile:" + se.getPath());
                        File file = new File(fRoot.getPath() + portedSyncElemPath);
                        if (log.isEnabled(DEBUG))
	            			log.debug(DEBUG, getName() + ":Opn:updatefile:absPath:" + file.getPath());
                        // Without database access the request is requeued once at most and the
                        // thread pauses 10 s.
                        if(dbManager == null)
                        {
                        	requeueAfterPause(se);
                        	continue;
                        }
                        long lModified=0;
                        // lModified stays 0 when no stamp is obtained, so the fallback paths are
                        // taken.
                        if(dbManager != null)
                        	lModified = dbManager.lastModified(m_clazz, se.getPath(), 0, true, null);
					
                        // An existing file is refreshed and a missing one is created;
                        // downloadFiles writes both the same way. Without a store stamp, the
                        // refresh case uses the local current time and the create case uses
                        // dbManager.getGMT of the current time.
                        if( file.exists())
						{
                        	if (log.isEnabled(DEBUG))
                        		log.debug(DEBUG, ":Opn:UpdateFile:found it. refresh existing file:"+se.getPath());
							if (0 != lModified)
	                        {
								SyncFile sf = new SyncFile(m_clazz, file.getPath(), null, new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getPath()));
	                        	tmFilesToRefresh.put(sf.getName(), sf);
	                        }
	                        else
	                        {
	                        	if (log.isEnabled(DEBUG))
	                        		log.debug(DEBUG, getName() + ":SYNC_UPDATE:" + se.getPath() + ":could not get lastmodified stamp");
	                        	SyncFile sf = new SyncFile(m_clazz,file.getPath(), null, new Timestamp(System.currentTimeMillis()), dbManager.GenerateMessageDigest(se.getPath()));
	                			tmFilesToRefresh.put(sf.getName(), sf);
	                        }
                            
                        }//end if file.exists()
                        else
                        {
                        	if (log.isEnabled(DEBUG))
                        		log.debug(DEBUG, ":Opn:UpdateFile:not found.Create it from datastore:"+se.getPath());
                			if (0 != lModified)
                			{
								SyncFile sf = new SyncFile(m_clazz,file.getPath(), null, new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getPath()));
                				tmFilesToCreate.put(sf.getName(), sf);
                			}
                			else
                			{
                				if (log.isEnabled(DEBUG))
                            		log.debug(DEBUG, getName() + ":SYNC_UPDATE:" + se.getPath() + ":could not get lastmodified stamp");
                				SyncFile sf = new SyncFile(m_clazz, file.getPath(), null, new Timestamp(dbManager.getGMT(new Date(System.currentTimeMillis())).getTime()), dbManager.GenerateMessageDigest(se.getPath()));
                				tmFilesToCreate.put(sf.getName(), sf);
                			}
                        } // end else
					}//end if-file
				}//end - sync_sync_update
				else if (nOpnCode == 6)
				{
					if (log.isEnabled(DEBUG))
                		log.debug(DEBUG, ":SYNC_RENAME:" + se.getPath());

					if (log.isEnabled(DEBUG))
                		log.debug(DEBUG, "renameTo: renamePath"+se.getRenamePath());
                	
					String portedSyncElemPath;
					String portedSyncElemRenamePath;
					// Both the old path and the new path are ported to the local separator.
					if(File.separatorChar == '/')
					{
						portedSyncElemPath = se.getPath().replace('\\', File.separatorChar);
						portedSyncElemRenamePath = se.getRenamePath().replace('\\', File.separatorChar);
					}
					else
					{
						portedSyncElemPath = se.getPath().replace('/', '\\');
						portedSyncElemRenamePath = se.getRenamePath().replace('/', '\\');
					}
					
					flagFileSupport(false);
					// Folder rename: the new folder's local tree, if it exists, is compared with
					// the store's tree for the new path, and the old folder is queued for deletion
					// afterwards.
					if(se.getType()==1)
					{
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName()+":Opn:renameFolder:" + se.getPath());
						
						File file = new File(fRoot.getPath() + portedSyncElemPath);
						if (log.isEnabled(DEBUG))
	            			log.debug(DEBUG, ":Opn:renameFolder:Old:absPath:" + file.getPath());
						File newFolder = new File(fRoot.getPath() + portedSyncElemRenamePath);
						if (log.isEnabled(DEBUG))
	            			log.debug(DEBUG, ":Opn:renameFolder:new:absPath:" + newFolder.getPath());
						// Any pending delete for the new folder path is dropped before content is
						// created there.
						m_fmImpl.removeFolderFromDeleteFilePathMap(fRoot.getPath() + portedSyncElemRenamePath);

						SyncFolder sfDestination = null;
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName()+":Opn:renameFolder:" + se.getRenamePath());
						
						try
						{
							if (log.isEnabled(XDEBUG))
	                    		log.debug(XDEBUG, "init local store...");
							
							// When the new folder is not yet on disk, sfDestination stays null,
							// and syncFoldersFiles then queues the whole source tree for creation.
							if (newFolder.exists())
							{
								if (log.isEnabled(DEBUG))
	                        		log.debug(DEBUG, getName()+":Opn:renameFolder:local store folder found");
								 sfDestination =  new SyncFolder(m_clazz, newFolder.getPath(), new Timestamp(newFolder.lastModified()), dbManager.GenerateMessageDigest(se.getRenamePath()));
								 sfDestination.print(XDEBUG4);
	                        	 initLocalSyncFolder(sfDestination, true);
							}
							else
							{
								sfDestination = null;
							}
						} 
						catch (Exception e)
						{
							log.log( "SYNC_CANNOT_INITIALIZE_LOCAL_STORE", new Object[]
                            {
								m_clazz, 
								e
                            });
							if (log.isEnabled(DEBUG))
	                    		log.debug(DEBUG, getName()+"Opn:renameTo:failed while initializing destination store"
	                            		+ se.getRenamePath(), e);
	                        // On failure the request goes to the tail of the queue, once at most,
	                        // and the completion is logged as failed.
	                        if (se.isStillToSync())
	                        {
	                        	listSyncOpn.add(se);
	                        }
	                        flagFileSupport(true);
	                        Thread.sleep(10000);
							log.log("SYNC_OPERATION_COMPLETED", new Object[]
							{
								m_clazz,
								":RENAME_FOLDER:failed" + tsId.toString()
							});
	                        continue;
						}
						
						SyncFolder sfSource = null;
						try
						{
							if (log.isEnabled(XDEBUG))
	                    		log.debug(XDEBUG, getName()+":init remote/db store...");
							if (log.isEnabled(DEBUG))
	                    		log.debug(DEBUG, "prepare folder list of db for:" + newFolder.getPath());
							
							// Remote tree rooted at the new local path, with ids taken from the
							// rename path.
							sfSource = new SyncFolder(m_clazz, newFolder.getPath(), null, dbManager.GenerateMessageDigest(se.getRenamePath()));
							if (log.isEnabled(DEBUG))
                        		log.debug(DEBUG,getName()+":load  remote store:"+sfSource.getName());
							
                            // A rename path that is neither empty nor "\\" makes
                            // initRemoteSyncFolder pass true as its last argument to
                            // getSyncFolderFiles.
                            initRemoteSyncFolder(nOpnCode, sfSource, se.getRenamePath(), true);
						} 
						catch (Exception e)
						{
							log.log( "SYNC_CANNOT_INITIALIZE_DB_STORE", new Object[] 
							{
								m_clazz, 
								e
							});
							if (log.isEnabled(DEBUG))
	                    		log.debug(DEBUG, getName()+":generated exception while initializing destination store"
	                            		+ se.getRenamePath(), e);
	                        if (se.isStillToSync())
	                        {
	                        	listSyncOpn.add(se);
	                        }
	                        flagFileSupport(true);
	                        Thread.sleep(10000);
							log.log("SYNC_OPERATION_COMPLETED", new Object[]
							{
								m_clazz,
								":RENAME_FOLDER:failed" + tsId.toString()
							});
	                        continue;
						}
						if(log.isEnabled(XDEBUG2))
							displayStores(sfDestination, sfSource);
						syncFoldersFiles(sfDestination, sfSource);
						// The old folder is queued for deletion. deleteFolders is the last step of
						// performSync, so it runs only after the new tree has been created and
						// filled.
						if(file.exists())
						{
							SyncFolder sf = new SyncFolder(m_clazz, file.getPath(), new Timestamp(file.lastModified()), dbManager.GenerateMessageDigest(se.getPath()));
							tmDeleteFolder.put(sf.getName(), sf);
						}
						else
						{
							if (log.isEnabled(DEBUG))
	                			log.debug(DEBUG, getName() + ":Opn:renameFolder:" + se.getPath() + "does not exists");
						}//end-else
					}//end-sync_rename on folder
					else
					{//rename on file
						// File rename: the temp copy registered for the old path is removed first.
						m_fmImpl.removeTempFileUsingOldPathNewPathMap( fRoot.getPath()+ se.getPath(), fRoot);
                        if (log.isEnabled(XDEBUG))
	                			log.debug(XDEBUG, getName() + ":Opn:renameToFile:Old Path" + se.getPath());
                        if (log.isEnabled(XDEBUG))
                        	log.debug(XDEBUG, getName() + ":Opn:renameToFile:New Path" + se.getRenamePath());
        				File file = new File(fRoot.getPath() + portedSyncElemPath);
        				if(log.isEnabled(XDEBUG))
	                			log.debug(XDEBUG, ":Opn:renameToFile: refresh new file:" + se.getRenamePath());
						File newFile = new File(fRoot.getPath() + portedSyncElemRenamePath);

						long lModified;
						// With no DbManager only the delete half of the file rename is queued. The
						// delete half then leaves the id empty.
						if(dbManager != null)
						{
							// The new file is always queued for creation, even if it already
							// exists, so its content is written again from the store.
							lModified = dbManager.lastModified(m_clazz, se.getRenamePath(), 0, true, null);
							if (0 != lModified)
                			{
								SyncFile sf = new SyncFile(m_clazz, newFile.getPath(), null, new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getRenamePath()));
                				tmFilesToCreate.put(sf.getName(), sf);
                			}
                			else
                			{
                				if (log.isEnabled(DEBUG))
                            		log.debug(DEBUG, getName() + ":SYNC_RENAME_TO:" + se.getRenamePath() + ":could not get lastmodified stamp");
                				SyncFile sf = new SyncFile(m_clazz, newFile.getPath(), null, new Timestamp(dbManager.getGMT(new Date(System.currentTimeMillis())).getTime()), dbManager.GenerateMessageDigest(se.getRenamePath()));
                				tmFilesToCreate.put(sf.getName(), sf);
                			}
						}
                        if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName()+":Opn:renameToFile:delete old file:" + file.getPath());
                        
                        // The old file is queued for deletion only if it is still on disk. With no
                        // store access the id is left empty.
                        if(file.exists())
    					{
							SyncFile sf = new SyncFile(m_clazz, file.getPath(), null, new Timestamp(file.lastModified()), (dbManager != null) ? dbManager.GenerateMessageDigest(se.getPath()) : "");
							tmFilesToDelete.put(sf.getName(), sf);
    					}
						else
						{
							if (log.isEnabled(DEBUG))
	                			log.debug(DEBUG, getName() + ":Opn:renameToFile:" + se.getPath() + "already deleted");
						}
					}//end else-rename on file.
				}//end-sync_rename
				else if (nOpnCode == 10)
				{
					if (log.isEnabled(DEBUG))
                		log.debug(DEBUG, "SYNC_LAST_MODIFIED:" + se.getPath());
					String portedSyncElemPath;
					if(File.separatorChar == '/')
						portedSyncElemPath = se.getPath().replace('\\', File.separatorChar);
					else
						portedSyncElemPath = se.getPath().replace('/', '\\');
                                          
					flagFileSupport(false);
					if(se.getType()==1)
					{
						if(log.isEnabled(XDEBUG))
                			log.debug(XDEBUG, getName()+":Opn:setLastModifyStamp for Folder:" + se.getPath());
						File file = new File(fRoot.getPath() + portedSyncElemPath);
						if (log.isEnabled(DEBUG))
	            			log.debug(DEBUG, ":Opn:setLastModifyStamp for Folder:absPath:" + file.getPath());
						
						long lModified = 0;
						if(dbManager != null)
							lModified = dbManager.lastModified(m_clazz, se.getPath(), 1, true, null);

						// A folder stamp is applied later by refreshFolders. If no stamp was
						// obtained, or there is no database access, nothing is queued.
						if( 0 != lModified)
						{
							SyncFolder sf = new SyncFolder(m_clazz, file.getPath(), new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getPath()));
							tmRefreshFolder.put(sf.getName(), sf);
						}
						else
						{
							if (log.isEnabled(DEBUG))
	                			log.debug(DEBUG, ":Opn:SYNC_LAST_MODIFY:setLastModify not done:"+se.getPath());
						}
					}
					else
					{
						if(log.isEnabled(XDEBUG))
                			log.debug(XDEBUG, getName()+":Opn:setLastModifyStamp for file:" + se.getPath());
						File file = new File(fRoot.getPath() + portedSyncElemPath);
						if (log.isEnabled(DEBUG))
	            			log.debug(DEBUG, getName()+":Opn:setLastModifyStamp for file:absPath:" + file.getPath());
						
						// For a file, the stamp is set directly here rather than through the maps.
						// A missing file or a zero stamp leaves it untouched.
						if( file.exists())
						{
							long lModified = 0;
							if(dbManager != null)
								lModified = dbManager.lastModified(m_clazz, se.getPath(), 1, true, null);
	
	                        if (lModified != 0)
	                        {
                        		if(log.isEnabled(DEBUG))
	                			{
									log.debug(DEBUG, ":SYNC_LAST_MODIFY:the current timestamp on file" +file.getPath() +":is:"+
											new Timestamp(file.lastModified()).toString());
	                			}
	                            file.setLastModified(lModified);	                            
	                            if(log.isEnabled(DEBUG))
	                			{
	                            	log.debug(DEBUG, ":SYNC_LAST_MODIFY:the new timestamp on file" +file.getPath() +":is:"+
										new Timestamp(file.lastModified()).toString());
	                			}
	                            							
	                            SyncFile sf = null;
                            	// If a temp copy is registered for this file's path, that copy
                            	// gets the same stamp, so both copies carry the store's time.
                            	sf = m_fmImpl.getNewPathSyncFile(file.getPath());

                            	if (sf != null)
                            	{
                            		String sTempPath = sf.getTempFilePath(fRoot.getPath(), m_fmImpl.getTempDirPath( sf.getClassType()));
	                            	File tempFile = new File(sTempPath);
	                            	if (tempFile.exists())
	    	                           {
	                            		if(log.isEnabled(DEBUG))
		                			{
	                            			log.debug(DEBUG, ":SYNC_LAST_MODIFY:the current timestamp on tempFile" + sTempPath +":is:"+
												new Timestamp(tempFile.lastModified()).toString());
		                			}
	                            		
	    	                           	tempFile.setLastModified(lModified);
	    	                           	     			                            	
	    	                           	if(log.isEnabled(DEBUG))
	    	                			{
	                            			log.debug(DEBUG, ":SYNC_LAST_MODIFY:the new timestamp on tempFile" + sTempPath +":is:"+
												new Timestamp(tempFile.lastModified()).toString());
	    	                			}
	    	                           						
	    	                           }
                            	}
	                        }	                          
	                        else
	                        {
	                        	if (log.isEnabled(DEBUG))
                        			log.debug(DEBUG, ":Opn:SYNC_LAST_MODIFY:setLastModify not done for:"+se.getPath());
	                        }
						}// end - file.exists
						else
						{
							if(log.isEnabled(DEBUG))
	                			log.debug(DEBUG, getName() + ":Opn:SYNC_LAST_MODIFY:" + se.getPath() + "doesnt exists on local disk");
						}
					}//end - file - sync_last_modify
				}
                else if (nOpnCode == 12)
                {
                	if(log.isEnabled(DEBUG))
        				log.debug(DEBUG, ":SYNC_UPDATE:" + se.getPath());
                	if(m_bCustomClassPathThrd)
                	{
						m_bDownloadFileCPURelinq = false;
						boolean bAccessToRDS=false;
						boolean bTimeoutValue=false;

						// If the cluster primary named here has no component, the classpath sync
						// is marked not done and the outer loop is left. The thread then ends and
						// the finally block logs the failure.
						Primary primary=Cluster.getCluster().getPrimary("CRS Repository Datastore");
						if(primary.getComponent()==null)
						{
							log.log("SYNC_INVALID_STATE", new Object[]
	                        {
								m_clazz,
								"RDS primary not found to be enabled."
	                        });
							m_fmImpl.bClasspathSyncDone = false;
		    				break;
						}
						if(log.isEnabled(DEBUG))
		    				log.debug(m_clazz + "- Custom Classpath synchronization. RDS primary enabled.");
		
						// wait for RDS access, then check whether the folder has anything to synchronize
						while(true)
						{
							if(dbManager != null)
							{
								bAccessToRDS=true;
							}
							else
							{
								log.log("SYNC_INVALID_STATE", new Object[]
		                        {
									m_clazz,
									"Access to RDS not initialized while synchronizing \\default\\classpath"
		                        });
								log.log("SYNCHRONIZATION_UPDATE", new Object[] 
		                        {
									m_clazz,
									"Custom files-Classpath synchronization failed. Retry after 5 secs"
		                        });
								Thread.sleep(3000);
								if(System.currentTimeMillis() >= m_fmImpl.m_lClasspathSyncTimeout)
								{
									if(log.isEnabled(DEBUG))
				        				log.debug("Classpath synchronization:timeout value reached");
									bTimeoutValue=true;
								}
								else if((dbManager = m_fmImpl.getDbManager(m_clazz)) == null)
									continue;
								else
									bAccessToRDS=true;
							}
						
							if(bAccessToRDS)
							{
								boolean bClasspath=false;
								try
								{
									String[] s = null;
									// A non-null path list means the store holds content under
									// this path, so the folder is synchronized. A null list means
									// there is nothing to synchronize: the sync is marked done,
									// and the next pass finds the queue empty and ends the thread.
									if((s = dbManager.getFolderFilePaths( m_clazz, se.getPath(), dbManager.GenerateMessageDigest(se.getPath()), false)) != null)
									{
										// On a node where both checks hold, the thread pauses 15 s
										// before synchronizing.
										if(!m_fmImpl.isNonCRSEngineBox() && m_fmImpl.m_bAppAdmin)
										{
											if(log.isEnabled(XDEBUG4))
					            			{
												log.debug("Classpath synchronization:Engine+AppAdmin Node");
												log.debug("Classpath synchronization:Within AppAdmin pausing for 15secs");
					            			}
											Thread.sleep(15000);
										}
										break;
									}
									else
									{
										m_fmImpl.bClasspathSyncDone = true;
										continue syncLoop;
									}
								}
								catch(Exception e)
								{
									// A failed lookup requeues the request at the head with no
									// retry limit and waits 10 s.
									if(log.isEnabled(DEBUG))
				                		log.debug(DEBUG, ":generated exception while initializing destination store"+ se.getPath(), e);
				                    m_fmImpl.bClasspathSyncDone = false;
								    m_eClasspathSyncException = e;
		            				log.log("SYNC_INVALID_STATE", new Object[] 
		                                                               {
		            						m_clazz,
		            						"Synchronizing of " +  se.getPath() + " failed. Retrying again."
		                                                               });
			            			listSyncOpn.add(0, se);
			            			Thread.sleep( 10000);
			            			continue syncLoop;
			            		}
							}//end if accessToRDS
							// At the deadline the sync is marked not done and the request is
							// dropped rather than requeued.
							if(bTimeoutValue)
							{
								m_fmImpl.bClasspathSyncDone = false;
								log.log("SYNC_INVALID_STATE", new Object[] 
		                                                       {
									m_clazz,
									"Warning:Custom files-classpath synchronization didn't complete in allocated time." +
									"Will be synchronized later"
		                                                       });
								continue syncLoop;
							}
			            
							// Reached only if none of the cases above applies.
							// The request is not requeued, so the thread normally ends on its next
							// pass.
							m_fmImpl.bClasspathSyncDone = false;
							log.log("SYNC_INVALID_STATE", new Object[] 
			                                               {
								m_clazz,
								"Custom files-classpath synchronization didn't complete due to RDS access failure."
			                                               });
							continue syncLoop;
						} //end - while true
                	}//end - classpath thread
                	
                    // Shared update path for every thread, including the classpath thread once its
                    // precheck passed.
                    flagFileSupport(false);
                    
                    String portedSyncElemPath;
                    if(File.separatorChar == '/')
						portedSyncElemPath = se.getPath().replace('\\', File.separatorChar);
					else
						portedSyncElemPath = se.getPath().replace('/', '\\');
                    
                    // Folder update: the local and store trees of the subtree are compared as in a
                    // full sync, but only under this path.
                    if(se.getType()==1)
					{
                    	m_fmImpl.removeFolderFromDeleteFilePathMap(fRoot.getPath()+portedSyncElemPath); 
                    	SyncFolder sfDestination = null;
						try
						{
							if(log.isEnabled(DEBUG))
		                		log.debug(DEBUG, getName()+"init local store...path="+se.getPath());
							
							String sParentId = dbManager.GenerateMessageDigest(se.getPath());
							// For the root path ("\\" or ""), the id is the digest of the absolute
							// root path, so it matches the root id of a full sync.
							if("\\".equals(se.getPath()) || "".equals(se.getPath()))
							{
								sParentId = dbManager.GenerateMessageDigest(fRoot.getPath());
								if(log.isEnabled(DEBUG))
		            				log.debug(getName()+"SYNC_UPDATE: found the path to be root:rootID="+sParentId );
							}
							File folderToSync = new File(fRoot, portedSyncElemPath);
							
							// A folder missing on disk leaves sfDestination null, so the whole
							// store subtree is queued for creation.
							if (folderToSync.exists())
							{
								if (log.isEnabled(XDEBUG))
			                		log.debug(XDEBUG, getName()+"local store folder found");
								 sfDestination =  new SyncFolder(m_clazz, folderToSync.getPath(), new Timestamp(folderToSync.lastModified()), sParentId);
								 sfDestination.print(XDEBUG4);
	                        	 initLocalSyncFolder(sfDestination, true);
							}
							else
							{
								if(log.isEnabled(XDEBUG))
                    				log.debug(XDEBUG, getName()+"local store folder not found: creating just "+se.getPath());
								sfDestination = null;
							}
						} 
						catch (Exception e)
						{
							log.log( "SYNC_CANNOT_INITIALIZE_LOCAL_STORE", new Object[] 
                            {
								m_clazz,
								e 
                            });
							if (log.isEnabled(DEBUG))
	                    		log.debug(DEBUG, getName()+":generated exception while initializing destination store"+ se.getPath(), e);
	                        
	                        // The classpath thread requeues at the head with no limit, and it
	                        // waits 20 s in total because of the sleep at the end of this block.
	                        // Other threads requeue at the tail once at most, log a failed
	                        // completion and wait 10 s.
	                        flagFileSupport(true);
	                        if(m_bCustomClassPathThrd)
	                        {
	            				m_fmImpl.bClasspathSyncDone = false;
	            				m_eClasspathSyncException = e;
	            				log.log("SYNC_INVALID_STATE", new Object[]
	                                                               {m_clazz, "Synchronizing of "+ se.getPath()+ " failed. Retrying again."});
	            				listSyncOpn.add(0, se);
	            				Thread.sleep(10000);
	            			}
	            			else
	            			{
	            				if (se.isStillToSync())
		                        { 
		                        	listSyncOpn.add(se);
		                        }
	                        	log.log("SYNC_OPERATION_COMPLETED", new Object[] 
                                {
									m_clazz,
									":SYNC_UPDATE:failed" + tsId.toString()
                                });
	            			}//end
							Thread.sleep( 10000);
	                        continue;
						}
						
						SyncFolder sfSource = null;
						try
						{
							
							if (log.isEnabled(DEBUG))
		                		log.debug(DEBUG, getName()+"init remote/db store...path"+se.getPath());
							
							String sParentId = dbManager.GenerateMessageDigest(se.getPath());
							if("\\".equals(se.getPath()) || "".equals(se.getPath()))
							{
								sParentId = dbManager.GenerateMessageDigest(fRoot.getPath());
								if(log.isEnabled(DEBUG))
		            				log.debug(getName()+"SYNC_UPDATE: found the path to be root:rootID="+sParentId );
							}
							String sAbsPath = fRoot.getPath()+portedSyncElemPath;
							// The store tree is rooted at the same absolute path and id as the
							// local tree, so their children line up by name.
							sfSource = new SyncFolder(m_clazz, sAbsPath, null, sParentId);
							if (log.isEnabled(DEBUG))
		                		log.debug(DEBUG,getName()+":load  remote store:"+sfSource.getName());
							
                            initRemoteSyncFolder(nOpnCode, sfSource, se.getPath(), true);
						} 
						catch (Exception e)
						{
							log.log("SYNC_CANNOT_INITIALIZE_DB_STORE", new Object[] 
                            {
								m_clazz,
								e
                            });
							if (log.isEnabled(DEBUG))
	                    		log.debug(DEBUG, getName()+":generated exception while initializing destination store"+ se.getPath(), e);
	                        
	                        flagFileSupport(true);
	                        if(m_bCustomClassPathThrd)
	                        {
	            				m_fmImpl.bClasspathSyncDone = false;
	            				m_eClasspathSyncException = e;
	            				log.log("SYNC_INVALID_STATE", new Object[]
	                                                               {m_clazz, "Synchronizing " + se.getPath()+ " failed. Retrying again."});
	            				listSyncOpn.add(0, se);
	            				Thread.sleep(10000);
	            			}
	            			else
	            			{
	            				if (se.isStillToSync())
		                        { 
		                        	listSyncOpn.add(se);
		                        }
	                        	log.log("SYNC_OPERATION_COMPLETED", new Object[] 
                                {
									m_clazz,
									":SYNC_UPDATE:failed" + tsId.toString()
                                });
	            			}//end
	            			Thread.sleep( 10000);
	                        continue;
						}//end-try-else
						if(FileManagerImpl.log.isEnabled(XDEBUG4))
							displayStores(sfDestination, sfSource);
						
						// When comparing the trees fails, the classpath thread requeues at the
						// head and waits 20 s. Other threads only log and go on to performSync
						// with whatever entries were added before the exception.
						try
						{
							syncFoldersFiles(sfDestination, sfSource);
						}
						catch(Exception e)
						{
			            	if(m_bCustomClassPathThrd)
			            	{
			            		m_fmImpl.bClasspathSyncDone = false;
		        				m_eClasspathSyncException = e;
		        				log.log("SYNC_INVALID_STATE", new Object[]
                                                                   {m_clazz, "Synchronizing classpath"+ se + " failed. Retrying again."});
		        				listSyncOpn.add(0, se);
		        				Thread.sleep(20000);
		        				continue;
			            	}
			            	else
		            		{	 
                                                log.log("SYNC_OPERATION_COMPLETED", new Object[]
                                                                                      { m_clazz, ":SYNC_UPDATE:failed" + tsId.toString() + ":while peparing the sync operations maps" });
		            		}
						}//end-catch
					}//end-folder-update
					else
					{
						// File update: the same handling as the file branch of opcode 14. Here the
						// fallback stamp is dbManager.getGMT of the current time for a refresh and
						// the local current time for a create.
						m_fmImpl.removeTempFileUsingOldPathNewPathMap( fRoot.getPath()+ portedSyncElemPath, fRoot);
						m_fmImpl.removeFromDeleteFilePathMap( fRoot.getPath() + portedSyncElemPath);
						if(log.isEnabled(XDEBUG))
							log.debug(XDEBUG, getName()+":Opn:updateFile:" + se.getPath());
						File file = new File(fRoot.getPath() + portedSyncElemPath);
						if (log.isEnabled(DEBUG))
                			log.debug(DEBUG, getName() + ":Opn:updatefile:absPath:" + file.getPath());


						if(dbManager == null)
						{
							requeueAfterPause(se);
							continue;
						}
						long lModified=0;
						if(dbManager != null)
							lModified = dbManager.lastModified(m_clazz, se.getPath(), 0, true, null);
					
                        if( file.exists())
						{
                        	if (log.isEnabled(DEBUG))
                        		log.debug(DEBUG, ":Opn:UpdateFile:found it. refresh existing file:"+se.getPath());
							if (0 != lModified)
	                        {
								SyncFile sf = new SyncFile(m_clazz, file.getPath(), null, new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getPath()));
	                        	tmFilesToRefresh.put(sf.getName(), sf);
	                        }
	                        else
	                        {
	                        	if (log.isEnabled(DEBUG))
	                        		log.debug(DEBUG, getName() + ":SYNC_UPDATE:" + se.getPath() + ":could not get lastmodified stamp");
	                        	SyncFile sf = new SyncFile(m_clazz,file.getPath(), null, new Timestamp(dbManager.getGMT(new Date(System.currentTimeMillis())).getTime()), dbManager.GenerateMessageDigest(se.getPath()));
	                			tmFilesToRefresh.put(sf.getName(), sf);
	                        }
                            
                        }//end if file.exists()
                        else
                        {
                            //create this file from the datastore
                        	if (log.isEnabled(DEBUG))
                        		log.debug(DEBUG, ":Opn:UpdateFile:not found.Create it from datastore:"+se.getPath());
                			if (0 != lModified)
                			{
								SyncFile sf = new SyncFile(m_clazz,file.getPath(), null, new Timestamp(lModified), dbManager.GenerateMessageDigest(se.getPath()));
                				tmFilesToCreate.put(sf.getName(), sf);
                			}
                			else
                			{
                				if (log.isEnabled(DEBUG))
                            		log.debug(DEBUG, getName() + ":SYNC_UPDATE:" + se.getPath() + ":could not get lastmodified stamp");
                				SyncFile sf = new SyncFile(m_clazz, file.getPath(), null, new Timestamp(System.currentTimeMillis()), dbManager.GenerateMessageDigest(se.getPath()));
                				tmFilesToCreate.put(sf.getName(), sf);
                			}
                        } // end else
					}//end - sync_update for a file
				}//end - sync_update
				// Applies the maps. Any failing step throws SyncFailedException, which the catch
				// below handles by requeueing.
				try
				{
					performSync();
					flagFileSupport(true);
					// Success of an opcode 12 request on the classpath thread marks the classpath
					// sync done. The next pass normally finds the queue empty and ends the thread.
					if(m_bCustomClassPathThrd && (nOpnCode == 12))
					{
						m_fmImpl.bClasspathSyncDone = true;
						continue;
                    }
					else if(((nOpnCode == 1) || (nOpnCode == 13)) && ("TYPE_USERDOCUMENT".equals(m_sName)))
                    {
						if(log.isEnabled(XDEBUG))
	                			log.debug(XDEBUG, "Document synchronization thread. Checking default\\classpath");
						if((!m_fmImpl.bClasspathSyncDone) && (dbManager != null))
						{
							String[] s = null;
							if((s = dbManager.getFolderFilePaths( m_clazz, "\\default\\classpath", dbManager.GenerateMessageDigest("\\default\\classpath"), false)) != null)
							{
								if(m_fmImpl.DirPathInTempPath("\\default\\classpath"))
		    		            	m_fmImpl.bClasspathSyncDone = false;
					                else
		    		            	m_fmImpl.bClasspathSyncDone = true;
							}
							else if((!m_fmImpl.bClasspathSyncDone) && (!m_fmImpl.isNonCRSEngineBox()))
							{									
	                            s = null;
								if((s = dbManager.getFolderFilePaths( m_clazz, "\\default\\webapps", dbManager.GenerateMessageDigest("\\default\\webapps"), false)) != null)
								{
									if(m_fmImpl.DirPathInTempPath("\\default\\webapps"))
			    		            	m_fmImpl.bClasspathSyncDone = false;
					                else
					                	m_fmImpl.bClasspathSyncDone = true;
								}
								else
									m_fmImpl.bClasspathSyncDone = true;
							}
							else
								m_fmImpl.bClasspathSyncDone = true;
						}
					}
                }
				catch(SyncFailedException e)
				{
					
					if(log.isEnabled(DEBUG))
            			log.debug(DEBUG, getName()+"Synchronization failed:", e);
					m_FileSupport.setSynchronized(true);
					if(m_bCustomClassPathThrd)
            		{
        				m_fmImpl.bClasspathSyncDone = false;
        				m_eClasspathSyncException = e;
        				listSyncOpn.add( 0, se);
        				Thread.sleep( 10000);
        			}// end - if classpath sync thread
					else
					{
						if (se.isStillToSync())
	                	{ 
	                		listSyncOpn.add(se);
	                	}
					}
					Thread.sleep(10000);
					log.log("SYNC_NOT_COMPLETE", new Object[]
                                                  {m_clazz, e});
					continue;
				}//end - catch - syncfailed
				Timestamp ts = new Timestamp(System.currentTimeMillis());
				if (log.isEnabled(DEBUG))
               		log.debug(DEBUG, getName()+":Synchronization completed:" + ts.toString());
			
				if (log.isEnabled(DEBUG))
               		log.debug(DEBUG, getName()+":Sync done?=" + !m_bIsSynchronizing);

			} // end of while !m_shutdown

		}// end if file support not null
		else
		{
			if (log.isEnabled(DEBUG))
        		log.debug(DEBUG, "Registered FileSupport found to be NULL");
		} // end else FileSupport null 
	} // end - try 
	catch (Exception e)
	{
		if (log.isEnabled(DEBUG))
    		log.debug(DEBUG, getName()+"Exception occurred:", e);
		if (log.isEnabled(DEBUG))
    		log.debug(DEBUG, getName() + ":Synchronization thread exited at :" + (new Timestamp(	System.currentTimeMillis())).toString());
		if(m_bCustomClassPathThrd)
		{
			m_fmImpl.bClasspathSyncDone = false;
			m_eClasspathSyncException = e;
		}
		log.log("SYNC_NOT_COMPLETE", new Object[]
                                          {m_clazz, e});
	} //end - catch all exceptions
	finally
	{
		// Runs on every exit. It restores the flag, reports the classpath outcome, wakes callers
		// blocked on queued opcode 14 requests and empties the queue, so no request is left for a
		// stopped thread.
		flagFileSupport(true);
		if(m_bCustomClassPathThrd)
		{
			if(!m_fmImpl.bClasspathSyncDone)
			{
            	log.log("CUSTOM_FILES_CLASSPATH_WEB_APPS_SYNC_FAILED", new Object[]
                                                                         { m_clazz, m_eClasspathSyncException } );
			}
			else
            	log.log("CUSTOM_FILES_CLASSPATH_WEB_APPS_SYNC_SUCCEEDED");
		}
		if(m_bShutdown)
		{
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG, getName()+":Synchronization exited - graceful- @:" + (new Timestamp(System.currentTimeMillis())).toString());
		}
		else
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG, getName()+":Synchronization exited -abnormal-@:" + (new Timestamp(System.currentTimeMillis())).toString());
		}
// Iterate thru the list of events list and if there is any "Update" event mark it as synched.
		releaseUpdateWaiters();
		
		// Cleared only after releaseUpdateWaiters, so no caller stays blocked on an element that
		// has been dropped.
		listSyncOpn.clear();
	} //end - finally
} // end - run

	/**
	 * Called from other threads. It blocks the caller while an opcode 14 request for sPath is in
	 * flight or queued, and returns at once otherwise. Matching uses the path alone; nOpnCode and
	 * nType are not consulted.
	 */
	public void lookSyncElementSyncStatus(int nOpnCode, int nType, String sPath)
	{
        SyncElement seOld;
        if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "lookSyncElementStatus for path:" + sPath);
        
        // The in-flight request is checked first. The caller blocks on it until run marks it
        // synchronized at the top of its next pass.
        if((null!=m_currSeToSync) && (m_currSeToSync.getOpnCode() == 14))
        {
        	if(m_currSeToSync.getPath().equals(sPath))
    		{
				if(log.isEnabled(XDEBUG))
					log.debug(XDEBUG, m_currSeToSync.getPath() +" is currently being synchronized");
    			m_currSeToSync.blockIfNotSynchronized();
    			return;
    		}
        	else
        	{
        		if(log.isEnabled(XDEBUG5))
    				log.debug(XDEBUG5, "The current sync element"+ m_currSeToSync.getPath() + "is not equal to" + sPath);
        	}
        }
        Iterator it = null;
        
        // Scans a snapshot of the queue. The first element with the same path and opcode 14 blocks
        // the caller; a same-path element with another opcode does not stop the scan.
        it = new SerializableIterator(listSyncOpn.iterator());
        while (it.hasNext())
        {
            seOld = (SyncElement)it.next();
            if (seOld == null)
				continue;
            if (seOld.getPath().equals(sPath))
			{
				if (log.isEnabled(XDEBUG5))
					log.debug(XDEBUG5, "SyncElement:" + sPath+ " found in sync list. block if SYNC_SYNC_UPDATE ");
				if(seOld.getOpnCode() == 14)
				{
					if (log.isEnabled(XDEBUG5))
						log.debug(XDEBUG5, "SyncElement:SYNC_SYNC_UPDATE, blocking");
					seOld.blockIfNotSynchronized();
					return;
				}
			}//end if compare
        }//end while
	}

	/**
	 * Synchronized on this object, the same monitor getSyncElement waits on, so the final notify
	 * wakes the worker. The request is timestamped now, and its key combines path, rename path,
	 * opcode and type.
	 */
	public synchronized void addSyncElement(int nReqFrom, int nOpnCode, int nType, String sPath, String sRenamePath)
	{
        Date dt = new Date(System.currentTimeMillis());
		SyncElement se = new SyncElement(nOpnCode, nType, sPath, sRenamePath, nReqFrom, new Timestamp(dt.getTime()));
		if (log.isEnabled(XDEBUG5))
		{
			if(!("".equals(se.getPath())) && !"\\".equals(se.getPath()))
				log.debug(XDEBUG5, ":addSyncElement:" + se.getPath());
			else
				log.debug(XDEBUG5, ":addSyncElement:" + se.getPath() + " i.e. root");
		}
		// do not add the new element if an equal one is already queued
        Iterator it ;
        SyncElement seOld;
        it = new SerializableIterator(listSyncOpn.iterator());
        while (it.hasNext())
        {
            seOld = (SyncElement)it.next();
            if (seOld == null)
				continue;

            // Duplicates are found by comparing the hash codes of the keys. For example, path
            // "\a", rename path null, opcode 5 and type 0 give the key "\anull50". An exact repeat
            // of a queued request is therefore skipped, and distinct keys whose String hash codes
            // collide are also treated as duplicates.
            if (seOld.getKeyValue() == se.getKeyValue())
            {
                if (log.isEnabled(DEBUG))
					log.debug("SyncElement:" + se.getKey()+ " already present in sync list, not adding it.");
                return;
            }
            else
            {
                if (log.isEnabled(DEBUG))
					log.debug("SyncElement:" + se.getKey()+ " not present in the list.Adding the same.");
            }
        }//end while
        // A full-sync request replaces everything pending. Opcode 14 waiters are released before
        // the queue is cleared, so none of them stays blocked.
        if((nOpnCode == 1) || (nOpnCode == 13))
        {
            if(log.isEnabled(XDEBUG5))
                displayList();

            if(log.isEnabled(XDEBUG5))
				log.debug(XDEBUG5, getName()+"SYNC_ON_START//SYNC_ON_MASTER_CHANGE request- clearing pending request");

            releaseUpdateWaiters();
            listSyncOpn.clear();
        }//end - fullsync / mastchage

        listSyncOpn.add(se);
        // Opcode 13 also queues a delayed copy due m_fmImpl.nReplicationLatency minutes later.
        // With a latency of 2, for example, it becomes due 120000 ms after creation. The copy is
        // not checked against the duplicate rule.
        if(nOpnCode == 13)
        {
        	// also queue a delayed copy of the element to allow for replication latency
        	SyncElement seForReplicationLatency = new SyncElement(nOpnCode, nType, sPath, sRenamePath, nReqFrom, new Timestamp(dt.getTime()), true, m_fmImpl.nReplicationLatency);
            listSyncOpn.add(seForReplicationLatency);         	
        }//end- replication latency
        displayList();
		notify();
	}


	/**
	 * Debug dump of the queue. The iterator is a snapshot, so the loop is unaffected by concurrent
	 * changes.
	 */
	public void displayList()
	{
		if ( log.isEnabled(XDEBUG4) )
		{
			Iterator it = null;
			synchronized (listSyncOpn)
	        {
	            it = new SerializableIterator(listSyncOpn.iterator());
	        }
            int i = 0;
            while (it.hasNext())
            {
                SyncElement se = (SyncElement)it.next();
                if(se != null)
                {
                	log.debug(XDEBUG4, (getName()+":displayList:SyncElement-"+i++));
                    se.print(XDEBUG4);
                }
            }//end while
		}
	}

	/**
	 * Marks the first run so the timing log is skipped, passes 5 to the executor base's
	 * setMaximumRetries, and starts the thread, which then executes run.
	 */
	public void startSync() throws InterruptedException, Exception
	{
		if(log.isEnabled(XDEBUG4))
            log.debug(XDEBUG4, "Starting the Sync Job");

		bFirstRun = true;
        setMaximumRetries(5);
        start();
	 
	}

	/**
	 * Synchronized, so wait() releases the monitor that addSyncElement and stopSync need in order
	 * to notify. It returns the next request, null for the classpath thread on an empty queue, or
	 * null after shutdown or an internal error. Delayed opcode 13 copies are held back until they
	 * are due.
	 */
	public synchronized SyncElement getSyncElement() throws InterruptedException
	{
		SyncElement se=null;
        SyncElement seNext=null;
		try
		{
			displayList();
			// A normal thread waits once. It is woken by addSyncElement or by stopSync. If the
			// queue is still empty and there is no shutdown, remove(0) throws; the generic catch
			// logs it and null is returned, and run polls again.
			if(listSyncOpn.isEmpty() && !m_bCustomClassPathThrd )
			{
				if (log.isEnabled(DEBUG))
            		log.debug(DEBUG, ":getSyncElement: found empty-wait@"+new Date(System.currentTimeMillis()).toString());
				wait();
				if (log.isEnabled(DEBUG))
            		log.debug(DEBUG, ":getSyncElement: got element@"+new Date(System.currentTimeMillis()).toString());
			}//end if listempty
			else if(listSyncOpn.isEmpty() && m_bCustomClassPathThrd)
			{
				if (log.isEnabled(DEBUG))
            		log.debug(":getSyncElement:no sync element and its Custom classpath thread,return");
				return null;
            }
			if(!m_bShutdown)
			{
				se = (SyncElement)listSyncOpn.remove(0);
                // Only the delayed opcode 13 copy is held back; the immediate copy of opcode 13
                // and every other opcode is returned as it is.
                if(se.getOpnCode() == 13)
                {
                    if(se.isToDelayExecute())
                    {
                        Date dt = new Date(System.currentTimeMillis());
                        Timestamp ts = new Timestamp(dt.getTime());
						// Milliseconds until the copy is due. For example, a copy due at T+120000
						// that is examined at T+30000 has 90000 ms left.
						long lTimeToExecute = (se.getExecuteDelay() - ts.getTime());
						
						if(log.isEnabled(XDEBUG4))
            				log.debug(XDEBUG4, "Time left to execute sync element in secs:"+lTimeToExecute*1000);
                        	
						// While the copy is not yet due, the next request is taken out. If it
						// exists and is not opcode 13, it is handled now and the delayed copy goes
						// back to the head. Otherwise the copy goes back to the head, the thread
						// waits for the remaining time or a notify, and the method is called
						// again.
						if(lTimeToExecute > 0)
                        {
                        	boolean bFound=false;
							if(!(listSyncOpn.isEmpty()))
								seNext = (SyncElement)listSyncOpn.remove(0);
							if(null != seNext)
							if(seNext.getOpnCode() != 13)
							{
							    if(log.isEnabled(XDEBUG4))
							    {
	                				log.debug(XDEBUG4, "Executing next sync element while waiting for SYNC_ON_MASTER_CHANGE timer to expire");
									seNext.print(XDEBUG4);
							    }
								bFound=true;
							}
							if(!bFound) // current sync elements are only of SYNC_ON_MASTER_CHANGE events
							{
							
								listSyncOpn.add(0, se); // bring back the SYNC_ON_MASTER_CHANGE at the beginning 
								wait(lTimeToExecute); //wait
								se = getSyncElement();
							}
							else
							{
								listSyncOpn.add(0, se);
								se = seNext;
							}
						}//end -- lTimeTo Execute > 0
                        else
                        {
                            if(log.isEnabled(XDEBUG4))
	            				log.debug(XDEBUG4, "SYNC_ON_MASTER_CHANGE clear all elements");
                            releaseUpdateWaiters();
                            listSyncOpn.clear();
                        }
					}//end if-SE-to-delay execution
				}//end if SYNC_ON_MASTER_elements
			
			}//end if! shutdown
		}//end try
		catch(InterruptedException iex)
		{
			// Rethrown so that run's outer catch ends the thread. Other exceptions are only
			// logged, and whatever se holds is returned.
			throw iex;
		}
		catch (Exception e)
		{
			if (log.isEnabled(DEBUG))
        		log.debug(DEBUG, "FileMgrSyncThread(" + m_clazz.getName() + "):getSyncElement:Exception", e);
			log.log("ERROR_WHILE_SYNCH", new Object[] 
                                              {
				m_clazz, 
				"getSyncElement", 
				new SyncFailedException("next sync element", e)
                                              });
		}
	    return se;
	}//end get SyncElement

	/**
	 * Puts se back at the end of the queue while it may still be retried, flags the FileSupport
	 * synchronized again and pauses 10 s.
	 */
	private void requeueAfterPause(SyncElement se) throws InterruptedException
	{
		// isStillToSync counts one try per call. Since MAX_SYNC_RETRIES is 1, the first call
		// returns true and later calls return false, so this path requeues a request once at most.
		if(se.isStillToSync())
			listSyncOpn.add(se);
		flagFileSupport(true);
		Thread.sleep(10000);
	}

	private void flagFileSupport(boolean bState)
	{
		// The null guard covers calls made before run has fetched the FileSupport, or when none is
		// registered.
		if (m_FileSupport != null)
		{
			m_FileSupport.setSynchronized(bState);
		}
	}

	/**
	 * Builds the tree for a local folder from disk. Each child gets the digest of its path
	 * relative to fRoot as id; for example, root "/data/docs" and child "/data/docs/a/b.txt" give
	 * the digest of "/a/b.txt". A regular file adds nothing. If list() returns null or an empty
	 * array, the folder is left without children.
	 */
	private void initLocalSyncFolder(SyncFolder sfParent, boolean bRecursive) throws Exception
	{
		if (log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "initLocalSyncFolder:" + sfParent.getName());
		File file = new File(sfParent.getName()); 
        SyncFolder sfSubFolder;
        SyncFile sfFile;
		DbManager dbManager = m_fmImpl.getDbManager(m_clazz);
		if (file.isFile())
		{
			if (log.isEnabled(XDEBUG4))
               log.debug(XDEBUG4, sfParent.getName() + " is a file. initLocalSyncFolder done");
			if (log.isEnabled(DEBUG))
              log.debug(DEBUG, "initLocalSyncFolder:found the input as file");
			return;
		}
		String [] s = file.list();
		if(s != null && s.length != 0)
		{
	        for( int i=0;i<s.length;i++)
	        {
	        	File subFile = new File(file.getPath() + File.separator + s[i]);
	        	String sPath = subFile.getPath();
	        	if( subFile.isDirectory())
	            {
	        		sfSubFolder = new SyncFolder(m_clazz, sPath, sfParent, new Timestamp(subFile.lastModified()), dbManager.GenerateMessageDigest(sPath.substring(fRoot.getPath().length())) );
	                sfParent.addFolder(sfSubFolder);
	                if(bRecursive)
						initLocalSyncFolder(sfSubFolder, bRecursive);
	           }//end if sub folder is directory
			   else
	           {
					sfFile = new SyncFile( m_clazz, sPath, sfParent, new Timestamp(subFile.lastModified()), dbManager.GenerateMessageDigest(sPath.substring(fRoot.getPath().length())) );
					sfParent.addFile(sfFile);
			   }
	        }//end for
		}
        if (log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "initLocalSyncFolder:done.");
	}//end-initLocal

	/**
	 * Fills sfParent from the store through getSyncFolderFiles. Full syncs (opcodes 1 and 13) and
	 * the root paths "" and "\\" pass false as the last argument; every other request passes true.
	 * Without a DbManager it throws SyncFailedException, which each caller catches to requeue.
	 */
	private void initRemoteSyncFolder(int nOpnCode, SyncFolder sfParent, String sPath, boolean bRecursive) throws Exception
	{
		if (log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "initRemoteSyncFolder:" + sfParent.getName());
		DbManager dbManager = m_fmImpl.getDbManager(m_clazz);
		if(null != dbManager)
		{
//list all the subFiles and sub Folders and add into the tree
			if ((nOpnCode == 1) || (nOpnCode == 13) || ("".equals(sPath)) || ("\\".equals(sPath))) 
			{
                if(log.isEnabled(DEBUG))
            		log.debug(DEBUG, getName() + "initRemoteSyncFolder:"+nOpnCode+""+sPath);
				dbManager.getSyncFolderFiles( m_clazz, sfParent, sPath, bRecursive, false);
			}
			else
			{
                if(log.isEnabled(DEBUG))
                	log.debug(DEBUG, getName() + "initRemoteSyncFolder:"+nOpnCode+"update"+sPath);
                dbManager.getSyncFolderFiles( m_clazz, sfParent, sPath, bRecursive, true);
			}
		}
		else
			throw new SyncFailedException("db manager not initialized!");
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "initRemoteSyncFolder:" + sfParent.getName() + ":done");
	}//end initHashtreeFromDb


	//print the tree
	public void displayStores(SyncFolder sfDestination, SyncFolder sfSource)
	{
		SyncFolder sfSubSrc;
		SyncFolder sfSubDest;
		SyncFile sfile;
		int nDestFolderSize = -1;
		int nSourceFolderSize = -1;
		TreeMap tmSourceSubFolders= null;
		TreeMap tmSourceSubFiles = null;
		TreeMap tmDestSubFolders= null;
		TreeMap tmDestSubFiles= null;
		Iterator itDest = null;
		Iterator itSource = null;
		Collection cDest = null;
		Collection cSource = null;
		
        // print out all the folders and files under the source
        if(sfSource != null)
        {
            if(log.isEnabled(XDEBUG4))
        		log.debug(XDEBUG4, "sfSourceFolder:");
            sfSource.print(XDEBUG4);
			tmSourceSubFolders = sfSource.getFolders();
			if(tmSourceSubFolders != null)
			{
				cSource = tmSourceSubFolders.values();
            	itSource = cSource.iterator();
            	nSourceFolderSize = tmSourceSubFolders.size();
				while(itSource.hasNext())
                {
					sfSubSrc = (SyncFolder) itSource.next();
	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "source subFolder:");
	                sfSubSrc.print(XDEBUG4);
                }
			}

			tmSourceSubFiles = sfSource.getFiles();
			if(tmSourceSubFiles != null)
			{
				cSource = tmSourceSubFiles.values();
				itSource = cSource.iterator();
	            while(itSource.hasNext())
	            {
					sfile = (SyncFile) itSource.next();
	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "sfSourceFile:");
	                sfile.print(XDEBUG4);
	            }
			}

        }//end if-sfSource

		// print out all the folders and files under the dest
        if(sfDestination != null)
        {
            if(log.isEnabled(XDEBUG4))
        		log.debug(XDEBUG4, "sfDestinationFolder:");
            sfDestination.print(XDEBUG4);
			tmDestSubFolders = sfDestination.getFolders();
			tmDestSubFiles = sfDestination.getFiles();
			nDestFolderSize = tmDestSubFolders.size();
			if(null != tmDestSubFolders)
			{
				cDest = tmDestSubFolders.values();
				itDest = cDest.iterator();
				while(itDest.hasNext())
	            {
					sfSubDest = (SyncFolder) itDest.next();
	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "destination subFolder:");
	                sfSubDest.print(XDEBUG4);
                }
			}
			if(null != tmDestSubFiles)
			{
				cDest = tmDestSubFiles.values();
	            itDest = cDest.iterator();

				while(itDest.hasNext())
				{
					sfile = (SyncFile) itDest.next();
	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "sfDestinationFile:");
	                sfile.print(XDEBUG4);

				}
			}
        }
		// walk the sub folders of both stores side by side;
		// a store whose folders run out is padded with dummy folders rather than null
		cSource = null;
		itSource = null;
		if(tmSourceSubFolders != null)
		{
			cSource = tmSourceSubFolders.values();
			itSource = cSource.iterator();
		}
		cDest = null;
		itDest = null;
		if(tmDestSubFolders != null)
		{
			cDest = tmDestSubFolders.values();
			itDest = cDest.iterator();
		}

        int nCount;
		// Takes the larger of the two counts, so every subfolder on either side is visited.
		if(nSourceFolderSize >= nDestFolderSize)
			nCount = nSourceFolderSize;
        else
            nCount = nDestFolderSize;

        for(int i=0;i < nCount;i++)
		{
			sfSubSrc = null;
			sfSubDest = null;
			if(itSource !=null)
            {
				if(itSource.hasNext())
					sfSubSrc = (SyncFolder) itSource.next();
                else
					sfSubSrc = new SyncFolder(m_clazz, "not_sync", new Timestamp( System.currentTimeMillis()), ""); // do not use null
            }
			if(itDest != null)
            {
				if(itDest.hasNext())
					sfSubDest = (SyncFolder) itDest.next();
                else
					sfSubDest = new SyncFolder(m_clazz, "not_sync", new Timestamp( System.currentTimeMillis()), "");
            }
			displayStores(sfSubDest, sfSubSrc);
		}
	}//end displayStore

	/**
	 * Compares a store file map with a local one by path. A source file found locally is taken out
	 * of the local map: equal stamps mean no action, and any difference, newer or older, queues a
	 * refresh from the store. A source file missing locally is queued for creation, and local
	 * files left over are queued for deletion. For example, source {a:10, b:20} against local
	 * {a:10, b:15, c:5} refreshes b, deletes c and leaves a alone.
	 */
	private void syncFiles(TreeMap tmDestSubFiles, TreeMap tmSourceSubFiles) throws Exception
	{
        Collection cSource = null;
        Collection cDest = null;
		Iterator itDest = null;
        Iterator itSource = null;
		SyncFile sfSyncWith;
		SyncFile sfToCompare, sfToDelete, sfToCreate;
		Timestamp tsSource;
		Timestamp tsDest;

		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "syncFiles");
		if (tmSourceSubFiles != null && tmDestSubFiles != null) // if there are files under both the source and destination
        {
            cSource = tmSourceSubFiles.values();
			itSource = cSource.iterator();

			for( cDest = tmDestSubFiles.values(), itDest = cDest.iterator(); itSource.hasNext();)
            {
				sfSyncWith = (SyncFile) itSource.next();
				if(sfSyncWith != null)
                {
	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "check file:");
	                sfSyncWith.print(XDEBUG4);

	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "exists on the local disk??");

	            // compare the files

	                if(tmDestSubFiles.containsKey(sfSyncWith.getName()))
	                {
    					// Removing the match from tmDestSubFiles is what leaves only the extra
    					// local files for the deletion pass below.
    					sfToCompare =  (SyncFile)tmDestSubFiles.remove(sfSyncWith.getName());
	   		            if(null != sfToCompare)
                        {
	                        if(log.isEnabled(XDEBUG4))
        	            		log.debug(XDEBUG4, "yes, exists");

	                        sfToCompare.print(XDEBUG4);

	                        if(log.isEnabled(XDEBUG4))
		                		log.debug(XDEBUG4, "compare their timestamps:");

	                        tsSource = sfSyncWith.getModifyStamp();
	                        tsDest = sfToCompare.getModifyStamp();

	                        if (tsDest.compareTo(tsSource) == 0) // they are the same
	                        {
	                            if(log.isEnabled(XDEBUG4))
		                			log.debug(XDEBUG4, "they are synched-not doing anything");

	                            if(log.isEnabled(XDEBUG4))
		                			log.debug(XDEBUG4, "DestId="+sfToCompare.getId());

	                            if(log.isEnabled(XDEBUG4))
		                			log.debug(XDEBUG4, "SourceId="+sfSyncWith.getId());

	                            continue;
                            }//end if dest_ts == src_ts
                            else
                            {
	                            if(tsDest.compareTo(tsSource)>0) // dest is newer than source
                                {
    	                            log.log("SYNC_LOCAL_FILE_LATEST_THAN_IN_REPOSITORY", new Object[] 
                                    {
	                            		m_clazz, 
	                            		sfToCompare.getName(),
	                            		sfSyncWith.getName() 
                                    });
                                }
	                            // The local entry takes the store's id, and the refresh map stores
	                            // the store entry under the local name, so downloadFiles writes
	                            // the store's stamp.
	                            sfToCompare.setId(sfSyncWith.getId()); //setting the id so that the recurring modules can refer the id of latest downloaded file.

	                            tmFilesToRefresh.put(sfToCompare.getName(),sfSyncWith);
                            }//end ts_dest 
                        }//end sf_destination
	                    else
	                    {
	                        log.log("SYNC_INVALID_STATE", new Object[] 
                            {
	                        	m_clazz, 
	                        	"Could not get the local file object to compare with:" + sfSyncWith.getName() 
	                        });
	                        if(log.isEnabled(XDEBUG4))
			                	log.debug(XDEBUG4, ":syncFolderFiles:MAJOR:could not get the file to compare");
	                    }//exists on disk
		            
            	    } // if tmDestSubFiles.containsKey
                    else
                    {
		                if(log.isEnabled(XDEBUG4))
		                	log.debug(XDEBUG4, ":not present on the local disk hence need to create");
                        tmFilesToCreate.put(sfSyncWith.getName(),sfSyncWith); // create the file on local disk
                    }
	            } //end if not null
	            else
	            {
	                log.log("SYNC_INVALID_STATE", new Object[] 
                    {
	                	m_clazz, 
	                	"Could not get the datastore file during synchronization"
                    });
	                if(log.isEnabled(XDEBUG4))
	            		log.debug(XDEBUG4, "syncFoldersFile:MAJOR: could not get the syncWith File");
	            }//end sf_SyncWith
			}// end while compare - not creating the file

            //now check if any files under the destination needs to be deleted
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, ":check if they are any extra files to be deleted on the disk");
            cDest  = tmDestSubFiles.values();
            if (cDest != null)
            {
    			itDest = cDest.iterator();
                while(itDest.hasNext())
                {
                	sfToDelete = (SyncFile)itDest.next();
                	sfToDelete.print(XDEBUG4);
                        // Extra files of the SystemGrammar type are deleted without the
                        // not-in-repository log.
                        if (!(m_clazz.equals(SystemGrammar.class)))
                        {
                        	log.log("SYNC_FOUND_LOCAL_FILE_NOT_IN_REPOSITORY",
                                    new Object[] { sfToDelete.getName() });
                        }
                        tmFilesToDelete.put(sfToDelete.getName(), sfToDelete);
                }
	        }
        }//if source & dest are not null					
        else if( tmSourceSubFiles == null && tmDestSubFiles != null)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, ":the following files are extra on the local disk:");

			cDest = tmDestSubFiles.values();
            itDest = cDest.iterator();
            
            while(itDest.hasNext())
            {
            	sfToDelete = (SyncFile)itDest.next();
                if (!(m_clazz.equals(SystemGrammar.class)))
                {
                	log.log("SYNC_FOUND_LOCAL_FILE_NOT_IN_REPOSITORY",
                            new Object[] { sfToDelete.getName() });
                }
                sfToDelete.print(XDEBUG4);
                tmFilesToDelete.put(sfToDelete.getName(),sfToDelete);
            }
        }//end only dest
        else if(tmSourceSubFiles != null && tmDestSubFiles == null)
        {
			if(log.isEnabled(XDEBUG4))
				log.debug(XDEBUG4, "the following files are to be downloaded:");
			cSource = tmSourceSubFiles.values();
            itSource = cSource.iterator();

			while(itSource.hasNext())
            {
            	sfToCreate = (SyncFile)itSource.next(); // add these files to be created on the local-disk
            	sfToCreate.print(XDEBUG4);
                tmFilesToCreate.put( sfToCreate.getName(), sfToCreate);
            }//end while-only source files
        }//end only source
        else // both of the file lists are null
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4,"no files found under the folders" );
        }
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, getName() + "syncFiles:done");
	}//end syncFiles

	/**
	 * Recursive comparison of a local folder with its store counterpart. Empty file and folder
	 * maps are turned into null, so one of four cases applies: both sides, only local, only store,
	 * or neither. A null local folder queues the store folder itself for creation. Files are
	 * compared first, then subfolders by name, recursing into each pair.
	 */
	private void syncFoldersFiles(SyncFolder sfDestination, SyncFolder sfSource) throws Exception
	{
		SyncFolder sfToCreate;
		SyncFolder sfToDelete;
		SyncFolder sfSyncSource, sfDestToSync;
		int nCompResult; //0-equals, +ve this ts > param, -ve this ts < param
		Timestamp tsSyncSource;
		Timestamp tsDestToSync;
        TreeMap tmSourceSubFiles = null;
        TreeMap tmDestSubFiles = null;
        TreeMap tmSourceSubFolders = null;
        TreeMap tmDestSubFolders = null;
		Iterator itDest = null;
        Iterator itSource = null;
        Collection cDest = null;
        Collection cSource = null;
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "syncFoldersFiles");
        //if there are files to compare then they should be compared and update, create or delete
        //if only source files then create
        //if only dest files then delete

        if(sfSource != null)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, "syncFolderFiles:need to sync folder and files in ");
            if (log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, ":sfSourceFolder"+sfSource.getLevel()+':'+sfSource.getName());
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, ":to folder and files in ");
            tmSourceSubFiles = sfSource.getFiles();
            if(tmSourceSubFiles.isEmpty())
                tmSourceSubFiles = null;
            tmSourceSubFolders = sfSource.getFolders();
            if(tmSourceSubFolders.isEmpty())
                tmSourceSubFolders = null;
        }
        else
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, ":SyncSource Folder found empty ");
        }

        if(sfDestination != null)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, ":sfDestinationFolder"+sfDestination.getLevel()+':'+sfDestination.getName());

            tmDestSubFiles = sfDestination.getFiles();
            if(tmDestSubFiles.isEmpty())
                tmDestSubFiles = null;
            tmDestSubFolders = sfDestination.getFolders();
            if(tmDestSubFolders.isEmpty())
                tmDestSubFolders = null;
        }
        else
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, "SyncDestination folder found to be null. need to create it ");
            // For a folder missing locally, the folder is queued here. When the same folder was
            // already put into tmCreateFolder by the caller, the same key is simply overwritten.
            if(sfSource != null )
                tmCreateFolder.put(sfSource.getName(),sfSource);
        }//end-sfDesitination-null

		//compare the files and set the global flags accordingly
        syncFiles(tmDestSubFiles, tmSourceSubFiles);
		
		// now compare the folders
		if (tmSourceSubFolders != null && tmDestSubFolders != null)
        {
            cSource = tmSourceSubFolders.values();
            itSource = cSource.iterator();
            cDest = tmDestSubFolders.values();
            itDest = cDest.iterator();
            while(itSource.hasNext())
            {
            	sfSyncSource = (SyncFolder)itSource.next();
                if(log.isEnabled(XDEBUG4))
                	log.debug(XDEBUG4, "Compare:"+sfSyncSource.getName());

                sfSyncSource.print(XDEBUG4);

// compare folders using their names
                sfDestToSync = (SyncFolder)tmDestSubFolders.remove(sfSyncSource.getName());
                if(null != sfDestToSync)
                {
                    if(log.isEnabled(XDEBUG4))
                    	log.debug(XDEBUG4, "with:"+sfDestToSync.getName());

                    sfDestToSync.print(XDEBUG4);
                    tsSyncSource = sfSyncSource.getModifyStamp();
                    tsDestToSync = sfDestToSync.getModifyStamp();
                //compare the timestamps
                    nCompResult = tsDestToSync.compareTo(tsSyncSource);
                    if(nCompResult < 0) // that folder on disk is older than in database
                    {
                        if(log.isEnabled(XDEBUG4))
                        	log.debug(XDEBUG4, "folder on disk is older than in database");
                        sfDestToSync.setId(sfSyncSource.getId());
                        tmRefreshFolder.put( sfDestToSync.getName(), sfSyncSource);
                    }
                    else if (nCompResult > 0)
                    {
                        if(log.isEnabled(XDEBUG4))
	                    {
                        	log.debug(XDEBUG4, "syncFolderFiles: folder on disk is latest");
                        	log.debug(XDEBUG4, "revert back to one in database");
	                    }

                        sfDestToSync.setId(sfSyncSource.getId());                        
                        tmRefreshFolder.put(sfDestToSync.getName(), sfSyncSource);
                    }
                    else
                    {
                        if(log.isEnabled(XDEBUG4))
                        	log.debug(XDEBUG4, "they are already synched.try their subFolder/subFiles");
                    }
                //compare their folders/files

                    syncFoldersFiles( sfDestToSync, sfSyncSource);
                }//if not null - try syncing names   
                else
                {
                    if(log.isEnabled(XDEBUG4))
                    	log.debug(XDEBUG4, "sfDestToSync:not found: need to create it");
                    // A store folder missing locally is queued for creation. Recursing with a null
                    // local side then queues all of its files and subfolders too.
                    tmCreateFolder.put(sfSyncSource.getName(), sfSyncSource);
                    syncFoldersFiles( sfDestToSync, sfSyncSource);
                }//end else not null - create name
            }//end while-tmSourceSubFolders
//delete the empty folders too under the local disk
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, "check local disk to see any extra folder that needs to be  deleted");

            cDest = tmDestSubFolders.values();
			itDest = cDest.iterator();

			while(itDest.hasNext())
            {
            	sfToDelete = (SyncFolder)itDest.next();
                // The "default" folder directly under the root of the UserScript type is never
                // queued for deletion. For example, with the root "/data/scripts" that is
                // "/data/scripts/default" on a '/' platform.
                boolean isUserScriptDefaultFolder = m_clazz.equals(UserScript.class) && sfToDelete.getName().equals(fRoot.getPath()+File.separator+"default");
                if (log.isEnabled(XDEBUG4))
                	log.debug(XDEBUG4, "isUserScriptDefaultFolder is  :" + isUserScriptDefaultFolder);
            	if (isUserScriptDefaultFolder)
            	{
    				if (log.isEnabled(XDEBUG4))
    					log.debug(XDEBUG4, "Extra folder not getting deleted as it is User Script Default directory :" + sfToDelete.getName());
            	}//if Extra folder is User Script Default directory
                else
                {
                    if (!(m_clazz.equals(SystemGrammar.class)))
                    {
                    	log.log("SYNC_FOUND_LOCAL_FOLDER_NOT_IN_REPOSITORY",
                                new Object[] {m_clazz, sfToDelete.getName()});
                    }
                    tmDeleteFolder.put(sfToDelete.getName(), sfToDelete);
                    sfToDelete.print(XDEBUG4);
                }//else folder is user script/others
            }//while iterate through local disk

		}//end-both are not null
		else if( tmSourceSubFolders == null && tmDestSubFolders != null)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, "local disk contains folders not in repository:");

			cDest = tmDestSubFolders.values();
			itDest = cDest.iterator();
            
            while(itDest.hasNext())
            {
            	sfToDelete = (SyncFolder)itDest.next();
                sfToDelete.print(XDEBUG4);
                boolean isUserScriptDefaultFolder = m_clazz.equals(UserScript.class) && sfToDelete.getName().equals(fRoot.getPath()+File.separator+"default");
                if (log.isEnabled(XDEBUG4))
                	log.debug(XDEBUG4, "isUserScriptDefaultFolder is  :" + isUserScriptDefaultFolder);
                if (isUserScriptDefaultFolder)
                {
    				if (log.isEnabled(XDEBUG4))
    					log.debug(XDEBUG4, "Extra folder not getting deleted as it is User Script Default directory :" + sfToDelete.getName());
                }//if Extra folder is User Script Default directory
                else
                {
                	if (!(m_clazz.equals(SystemGrammar.class)))
                    {
                		if(log.isEnabled(XDEBUG4))
                			log.debug(XDEBUG4, "Extra folder to be deleted" + sfToDelete.getName());
                    	
                		log.log("SYNC_FOUND_LOCAL_FOLDER_NOT_IN_REPOSITORY",
                                new Object[] {m_clazz, sfToDelete.getName()});
                    }
                	else if(log.isEnabled(XDEBUG4))
                	{
                		log.debug(XDEBUG4, "Extra folder:" + sfToDelete.getName());
                	}
                	tmDeleteFolder.put(sfToDelete.getName(), sfToDelete);
                }// else - Other than User-Script Folder
            }//end-while 
        }//else - sfDestination is extra
		else if( tmDestSubFolders == null && tmSourceSubFolders != null)
        {
            if(log.isEnabled(XDEBUG4))
            	log.debug(XDEBUG4, "disk does not contain the following folders and needs to be created");
            cSource = tmSourceSubFolders.values();
			itSource = cSource.iterator();

			while(itSource.hasNext())
            {
            	sfToCreate = (SyncFolder)itSource.next();
                if (log.isEnabled(XDEBUG4))
                	log.debug(XDEBUG4, sfToCreate.getName());
                sfToCreate.print(XDEBUG4);
                tmCreateFolder.put(sfToCreate.getName(), sfToCreate);
                // Recursing with a null local side queues this folder's whole store subtree for
                // creation.
                syncFoldersFiles( null, sfToCreate);
            }//end while !=null
		}//end else none are null

		if (log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, (getName() + "syncFoldersFiles-done"));
	}//end syncFoldersFiles

	/** Creates, downloads, refreshes and deletes the folders and files collected in the sync maps,
	 *  throwing at the first step that fails. */
	private boolean performSync() throws SyncFailedException
	{
		boolean bSyncSucceed = false;
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "performSync");
        Collection cDest = null;
		Iterator itDest = null;
       	SyncFolder sfToDisplay;

		sfToDisplay = null;
		// The order matters: folders are created before downloads so that files have parents, and
		// files are created, then refreshed. Folder stamps are set after the file writes, because
		// adding files to a folder changes its modification time. Deletions come last, so renames
		// remove the old content only after the new content exists. A step returns true only if it
		// emptied its map, and the first false throws after logging the entries left behind.
		bSyncSucceed = createFolders();
		if(log.isEnabled(DEBUG))
			log.debug(DEBUG, "to create folders...");
		if(bSyncSucceed) //if all the folders are created
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG, "creation of folders succeeded");
			bSyncSucceed = false;
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG, "to create files...");
			bSyncSucceed = downloadFiles(true); //new files
			if (bSyncSucceed)
			{
				if(log.isEnabled(DEBUG))
					log.debug(DEBUG, "creation of files succeeded");
				bSyncSucceed = false;
					if(log.isEnabled(DEBUG))
						log.debug(DEBUG, "refresh files....");
				bSyncSucceed = downloadFiles(false); //modified files
				if (bSyncSucceed)
				{
					if (log.isEnabled(DEBUG))
						log.debug(DEBUG, "refreshing files succeeded");

					bSyncSucceed = true;
					 
					if(log.isEnabled(DEBUG))
						log.debug(DEBUG, "to refresh folder...");
					bSyncSucceed = refreshFolders();
					if(bSyncSucceed)
					{
						if (log.isEnabled(DEBUG))
							log.debug(DEBUG, "refresh of folders succeeded");
 
						bSyncSucceed = false;
						if(log.isEnabled(DEBUG))
							log.debug(DEBUG, "to delete files...");
						bSyncSucceed = deleteFiles();
						if(bSyncSucceed)
						{
							if (log.isEnabled(DEBUG))
								log.debug(DEBUG, "deleting files succeeded");

							bSyncSucceed = true;
							if(log.isEnabled(DEBUG))
								log.debug(DEBUG, "to delete folders...");
							bSyncSucceed = deleteFolders();
							if(bSyncSucceed)
							{
								if (log.isEnabled(DEBUG))
									log.debug(DEBUG, "deletion of folders succeeded");
							}
							else
							{
								displayFolders("deletion of folders failed", tmDeleteFolder);
								throw new SyncFailedException("deletion of folders failed");
							}
						}//end if delete files 
						else
						{
							displayFiles("delete files failed", tmFilesToDelete);
							throw new SyncFailedException("deletion of extra files failed");
						}
					}//end if - refresh folders
					else
					{
						displayFolders("refresh folders failed", tmRefreshFolder);
						throw new SyncFailedException("refresh folders failed");
					}
				}//end of refresh files
				else
				{
					displayFiles("refresh of files failed ", tmFilesToRefresh);
					throw  new SyncFailedException("refresh of files failed");
				}
			}//end if downloadFiles
			else
			{
				displayFiles("creation of files failed", tmFilesToCreate);
				throw new SyncFailedException("creation of files failed");
			}// end else
		}// end if create folders							
		else
		{
			displayFolders("Folders for creation failed", tmCreateFolder);
			throw new SyncFailedException("creation of Folders failed");
		}// end if
		return bSyncSucceed;
	}//end sync body

/**
 * Empties a folder depth first but does not delete the folder itself; deleteFolders does that
 * afterwards. Each entry gets up to six delete attempts with a 5 s sleep after every failure,
 * about 30 s for an entry that stays locked. Entries that remain are handed to the manager's
 * pending-delete map with an empty id.
 */
void deleteLocalFolder( File file) throws Exception
{
	if (log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, "deleteLocalFolder :" + file.getPath());
	
	String [] s = file.list();
	if(s != null)
	{
		for(int i=0;i<s.length;i++)
		{
			File subfile = new File(file.getPath() + File.separator + s[i]);
			if(subfile.isDirectory())
			{
				if(log.isEnabled(DEBUG))
					log.debug(getName() + "delete all files//folder under local folder:" + subfile.getPath());
				deleteLocalFolder(subfile);
				
				boolean bDeleted = false;
				for(int j=0;j<6;j++)
				{
					if(subfile.delete())
					{
						log.log("SYNCHRONIZATION_UPDATE", 
								new Object[] {m_clazz.getName(), subfile.getPath() + " folder is deleted"});
						bDeleted = true;
						break;
					}
					if(log.isEnabled(DEBUG))
						log.debug(getName() + "could not delete folder " + subfile.getPath() + "try=" + (j+1));
					sleep( 5000);
				}
				if(bDeleted == false)
				{
					SyncFolder sf = new SyncFolder(m_clazz, subfile.getPath(), new Timestamp(subfile.lastModified()), "");
					m_fmImpl.addToDeleteFilePathMap(sf.getName(), sf);
				}
			}//end-if dir
			else
			{
				boolean bDeleted = false;
				for(int j=0;j<6;j++)
				{
					if(subfile.delete())
					{
						bDeleted = true;
						log.log("SYNCHRONIZATION_UPDATE", new Object[] {m_clazz, subfile.getPath() + " is deleted"});
						break;
					}
					if(log.isEnabled(DEBUG))
						log.debug(getName() + ":subfile:" + subfile.getPath() + "cannot be deleted.tries=" + j);
					sleep( 5000);
				}
				if(bDeleted == false)
				{
					if(log.isEnabled(DEBUG))
						log.debug("Could not delete " + subfile.getPath() + " after nTries=" + i);
					SyncFile sf = new SyncFile(m_clazz, subfile.getPath(), null, new Timestamp(subfile.lastModified()), "");
					m_fmImpl.addToDeleteFilePathMap(sf.getName(), sf);
				}
			}//end-else
		}//end-for 
	}//end -if length != null
	else
	{
		if(log.isEnabled(DEBUG))
			log.debug(getName() + " no files and folder found under " + file.getPath());
	}
}//end - deletelocalfolder

/**
 * Creates each queued folder with mkdirs and sets its store stamp, or only sets the stamp when the
 * folder already exists. Handled entries are removed. A failed mkdirs or a null entry stays in the
 * map, so the finally check turns the result false; an exception also returns false.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public boolean createFolders()
{
	boolean bResult = false;
	Collection cDest = null;
	Iterator itDest = null;
   	SyncFolder sfToDisplay = null;
	try
	{
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, (getName() + "createFolders"));
		if(!tmCreateFolder.isEmpty())
		{
			cDest = tmCreateFolder.values();
			itDest = cDest.iterator();
			while( itDest.hasNext())
			{
				 if(log.isEnabled(XDEBUG))
					log.debug(XDEBUG, "creating...");
					sfToDisplay = (SyncFolder)itDest.next();
                if(sfToDisplay != null)
                {
                    sfToDisplay.print(XDEBUG4);

                    if(log.isEnabled(XDEBUG))
	        			log.debug(XDEBUG, sfToDisplay.getName());

                    File file = new File( sfToDisplay.getName());
                    if(false == file.exists())
                    {
    					if( file.mkdirs() )
                        {
    	                    if(sfToDisplay.getModifyStamp() != null)
                            {
    	                        file.setLastModified( (sfToDisplay.getModifyStamp().getTime()) );
    	                        log.log("SYNCHRONIZATION_UPDATE", new Object[] {m_clazz, file.getPath() + " folder created."});
                            }
    	                    // Removed after a successful mkdirs even when there is no stamp to
    	                    // apply.
    	                    itDest.remove();
                        }
    					else
    					{
    		    			if(log.isEnabled(DEBUG))
    		                	log.debug(DEBUG,file.getPath() + ":could not be create");
						log.log("SYNC_INVALID_STATE", new Object[] 
		                    {
							m_clazz, 
							"createFolder:" + file.getPath() + ":could not be created"
		                    });
						}//end else
                    }//end if file does not exist
                    else
                    {
                        file.setLastModified(sfToDisplay.getModifyStamp().getTime()); //setting the new modifystamp for already existing folders
                    	log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                             {m_clazz, file.getPath() + " folder exists. Last modified time changed."});
                        itDest.remove();
                    }
                }//end if not null
				else
                	if(log.isEnabled(DEBUG))
                		log.debug(getName() + " :createFolder: folder list returned NULL");
			}//end while
			bResult = true;
		}
		else
		{
			log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                    {m_clazz, "No folders to create."});
			bResult = true;
		}
	}
	catch (Exception e)
	{
		log.log("ERROR_WHILE_SYNCH", new Object[] 
                 {m_clazz, "createFolders errored", e});
		bResult=false;
	}
	finally
	{
		// Success means the map ended empty; a folder left in it makes performSync throw "creation
		// of Folders failed".
		if (bResult)
			bResult=tmCreateFolder.isEmpty();
	}
	if(log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, (getName()) + "createFolders-done:result=" + bResult);
	return bResult;
}

/**
 * Sets each queued folder's modification time to the store stamp and removes the entry. The return
 * value of setLastModified is not checked, so only an exception, which stops the loop and returns
 * false, leaves entries behind.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public boolean refreshFolders()
{
	boolean bResult = false;
	Collection cDest = null;
	Iterator itDest = null;
	SyncFolder sfToDisplay = null;
	try
	{
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, (getName() + "refreshFolders"));
		if(!tmRefreshFolder.isEmpty())
		{
			cDest = tmRefreshFolder.values();
			itDest = cDest.iterator();

			while( itDest.hasNext())
			{
				sfToDisplay = (SyncFolder)itDest.next();
				log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                             {m_clazz, "refreshing folder:" + sfToDisplay.getName()});
			    sfToDisplay.print(XDEBUG4);
				File file = new File( sfToDisplay.getName());
				if(log.isEnabled(XDEBUG4))
				{
					log.debug(XDEBUG4, (sfToDisplay.getName() + "'s lastModified timestamp before refresh"+new Timestamp(file.lastModified()).toString()) );
				}
				file.setLastModified( sfToDisplay.getModifyStamp().getTime());
				if(log.isEnabled(XDEBUG4))
				{
					log.debug(XDEBUG4, (sfToDisplay.getName() + "'s lastModified timestamp after refresh"+new Timestamp(file.lastModified()).toString()) );
				}
				itDest.remove();
			}//end while
			bResult=true;
		}
		else
		{
				log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                        {m_clazz, "No folders to refresh."});
				bResult = true;
		}
	}
	catch(Exception e)
	{
		log.log("ERROR_WHILE_SYNCH", new Object[] 
                 {m_clazz, "refreshFolders errored", e});
		bResult = false;
	}
	finally
	{
		if(bResult)
			bResult = tmRefreshFolder.isEmpty();
	}
	if(log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, (getName()) + "refreshFolders-done:result=" + bResult);
	return bResult;
}

/**
 * Deletes queued folders only when the FileSupport allows cleaning its local root; otherwise each
 * one is skipped as a system folder. The contents go through deleteLocalFolder, then the folder
 * itself gets up to six attempts 5 s apart. Each entry is removed in its finally block, so the map
 * empties unless an exception escapes the loop itself.
 */
boolean deleteFolders()
{
	boolean bResult = false;
	Collection cDest = null;
	Iterator itDest = null;
	SyncFolder sfToDisplay = null;
	try
	{
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, "deleteFolders");
		if(!tmDeleteFolder.isEmpty())
		{
			cDest = tmDeleteFolder.values();
			itDest = cDest.iterator();

			 while(itDest.hasNext())
			 {
                bResult = false;
                sfToDisplay = (SyncFolder)itDest.next();
                sfToDisplay.print(XDEBUG4);
                try
                {
                    if(m_FileSupport.cleanLocalRoot())
                    {
        				File file = new File( sfToDisplay.getName());
        				
                        deleteLocalFolder( file );
                    
                        boolean bDeleted = false;
                        for(int j=0;j<6;j++)
                        {
                			if( file.delete())
                			{
                                log.log("SYNCHRONIZATION_UPDATE", 
                                            new Object[]
                                                       {m_clazz, file.getPath() + " folder is deleted"});
                                bDeleted = true;
                				break;
                			}
            				if(log.isEnabled(DEBUG))
            					log.debug(getName()+
                                "could not delete folder "+file.getPath()+"try="+(j+1));
                			sleep( 5000);
    					}
                    }//end - if clean fileroot true
                    else
                    {
                        if(log.isEnabled(XDEBUG4))
        					log.debug(XDEBUG4, ("NOT DELETING THE FOLDER AS IT IS A SYSTEM FOLDER:"
                            					+ sfToDisplay.getName()));
                        bResult = true;
                    }
                }// end -try
                catch(Exception e)
                {
                	log.log("ERROR_WHILE_SYNCH", new Object[] 
                              {
                                m_clazz, 
                                "deleteFolders errored", 
                                e
                              });
                }//end catch
				finally
				{
					if(!bResult && m_FileSupport.cleanLocalRoot())
						m_fmImpl.addToDeleteFilePathMap(sfToDisplay.getName(), sfToDisplay);
					itDest.remove();    // remove in anycase, cannot recover. so cannot inform the clients
					bResult = true;
				}
		   	}//end while

			
		}//end !empty
		else
		{
			if(log.isEnabled(DEBUG))
              	log.debug(DEBUG, "no folders to deletion"); 
		   	bResult = true;
		}
	}//end try
	catch(Exception e)
	{
		bResult = false;
        if(log.isEnabled(DEBUG))
        	log.debug(DEBUG, "deleteFolders:exception"+e);
    
	}//end catch
	finally
	{
		if(bResult)
			bResult = tmDeleteFolder.isEmpty();
	}
	return bResult;
}

/**
 * Opening a FileOutputStream creates or truncates the target, so an aborted download leaves an
 * empty file behind. This deletes such a zero-length file and ignores any failure.
 */
void downloadCleanup(File file)
{
	try
    {
		if (file.exists() && file.length() == 0)
		{
			if(!file.delete())
			{
				if(log.isEnabled(XDEBUG4)) //ignorable error
					log.debug(XDEBUG4, "could not delete file "+file.getName()+" of zero length");
			}
		}
    }
    catch(Exception e)
    {
		if(log.isEnabled(XDEBUG4))
			log.debug(XDEBUG4, "downloadCleanup:ignorable error", e);
    }
	
}

/**
 * Downloads every entry of the create map (true) or the refresh map (false) from the store. Each
 * entry's content passes through the FileSupport's convert, is written to its path, and gets the
 * store stamp, and then the entry is removed. If the file cannot be opened, the content goes to a
 * temp file path and the write is retried, up to 10 tries. The result is re-derived at the end
 * from whether the map was emptied, so any entry left behind fails the step.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
boolean downloadFiles(boolean bNewFiles)
{
	boolean bFileExists = false;
	boolean bResult = false;
	Collection cDest = null;
	Iterator itDest = null;
	if (log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, getName()+"downloadFiles:newFiles=" + bNewFiles);
	
	if(bNewFiles)
    {
		if(tmFilesToCreate.isEmpty())
        {
			log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                        {m_clazz, "downloadFiles(done):No files to create."});
			return true;
        }
		cDest = tmFilesToCreate.values();
		itDest = cDest.iterator();
	 }
	else
    {
		if(tmFilesToRefresh.isEmpty())
        {
			log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                        {m_clazz, "downloadFiles(done):No files to refresh."});
			return true;
        }
		cDest = tmFilesToRefresh.values();
		itDest = cDest.iterator();
    }

	SyncFile sfFile = null;
	try
	{	
		while(itDest.hasNext())
		{
			if(log.isEnabled(XDEBUG4))
				log.debug(XDEBUG4, "download file:");
			
				sfFile = (SyncFile)itDest.next();
                sfFile.print(XDEBUG4);
			try 
			{
				File file = new File( sfFile.getName());
				if(false == file.exists())
				{ 
					log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                            {m_clazz, "download file:"+sfFile.getName()+ " does not exist on local disk"});
					if ( log.isEnabled(XDEBUG5))
						log.debug(XDEBUG5, ":downloadFiles:create parent folder:");

					String sFolder = file.getPath();
					// Parent folder taken from the last separator; for example,
					// "/data/docs/a/b.txt" gives "/data/docs/a". A parent that cannot be made is
					// only logged here, so opening the file then fails and the temp-file path is
					// tried.
					sFolder = sFolder.substring(0, sFolder.lastIndexOf(File.separatorChar));
					File folder = new File(sFolder);
					try
					{
						if( (!folder.exists()) && (!folder.mkdirs()))
						{
							if(log.isEnabled(DEBUG))
								log.debug(DEBUG, ":download:couldn't create the directories:exist" + folder.getPath() );
							log.log("SYNC_FAILED_TO_MKDIR", new Object[] 
                                    {m_clazz, (getName() + ":Repository Synchronization could not create parent folder:" + folder.getPath())});
							log.log("SYNC_INVALID_STATE", new Object[] 
                                   {m_clazz, getName() + ":Cannot download file " + file.getPath()});
						}// end creating file path;
					}
					catch(Exception e)
					{
						log.log("SYNC_FAILED_TO_CREATE_FILE", new Object[] 
                                {m_clazz, "downloadFiles: creation of file failed.When trying to create parent dirs:file path="+file.getPath(), e});
						itDest.remove();
						continue;
					}
				}//end file does not exist

                boolean bRefreshFile = false;
				boolean bTriedExistingTempFile = false;
				String sTempFilePath = ""; 
                int nRetryCount=0;
                FileOutputStream fos = null;
                File fileToRefresh = null;
                // The original path is kept because fileToRefresh may be switched to a temp file,
                // while the store path must still come from the original.
                File Originalfile = file;
                fileToRefresh = file;	// temp files dont exist
                CachedDocument cachedDoc = null;
                // only a file that cannot be opened for writing is retried, through a temp file
                while((!bRefreshFile) && (nRetryCount < 10))
                {
					
					try
					{	
		               	if(null != fileToRefresh)
		               	{
		               		fos = new FileOutputStream(fileToRefresh);
		               		if(null == fos)
		               		{
			               		 log.log("SYNC_INVALID_STATE",new Object[]
			                                       {m_clazz,"file " + fileToRefresh.getPath() +" cannot create FileOutputStream."});
		               		 	break;
		               		}
						   DbManager dbManager = m_fmImpl.getDbManager(m_clazz);
						   if(null == dbManager)
						   {
							   log.log("SYNC_INVALID_STATE",new Object[]
                                       {m_clazz,"Access to RDS found to be not initialized during synchronization of file"+fileToRefresh.getName()});
							   fos.close();
		                       fos = null;
		                       downloadCleanup(fileToRefresh);
		                       break;
						   }
						   else
						   {
							   File fileRoot = m_FileSupport.getLocalRoot();
							   // The store is addressed by the path relative to the root and by
							   // the digest of its directory part with the trailing separator. For
							   // example, root "/data/docs" and file "/data/docs/a/b.txt" give
							   // "/a/b.txt" and "/a/". A path with no separator is rejected with
							   // FileException.
							   String sFilePath = Originalfile.getPath().substring(fileRoot.getPath().length());
							   int nIndex = sFilePath.lastIndexOf(File.separatorChar);
							   String sDirPath = "";
							   if(nIndex != -1)
							   { 
							      sFilePath.substring( nIndex+1, sFilePath.length() );
							      sDirPath = sFilePath.substring( 0, nIndex+1);
							   }
							   else
							   {
							   	  if(log.isEnabled(DEBUG))
							   		  log.debug(sFilePath + " :found to be invalid when downloadFiles");
							   	  throw new FileException(sFilePath + " :found to be invalid when downloadFiles");
							   }
							   long startTime = 0;
							   long endTime = 0;
							   // The document is fetched once per entry and reused when a retry
							   // writes to a temp file instead of the original.
							   if(cachedDoc == null)
							   	{
								   	if(log.isEnabled(DEBUG))
						            	log.debug("FileTypeSyncThread: sFilePath "+sFilePath+" sDirPath "+sDirPath);
								   	startTime = System.currentTimeMillis();
								   	cachedDoc = (CachedDocument ) dbManager.download(m_clazz, sFilePath, 0, dbManager.GenerateMessageDigest(sDirPath), null, m_bDownloadFileCPURelinq);
							   	}
							   
							   // A null document is logged, and the empty file it would leave is
							   // removed. The entry is still removed and counted as handled, so
							   // the remaining downloads go on.
							   if(cachedDoc !=null)
							   {
								   fos.write(m_FileSupport.convert(sFilePath, cachedDoc.getBuffer() )); 
								   fos.close();
								   fos=null;
								   
								   log.log( "SYNCHRONIZATION_UPDATE", new Object[] 
		                               {m_clazz, "file " + fileToRefresh.getPath() + " downloaded."});
								   if(log.isEnabled(XDEBUG4))
									{
									   log.debug(XDEBUG4,"Current:lastModified:"+new Timestamp(fileToRefresh.lastModified()).toString());
									   log.debug(XDEBUG4,"toUpdate:lastModified:"+sfFile.getModifyStamp().toString());
									}
								   // Setting the store stamp lets the next comparison in syncFiles
								   // find equal timestamps and skip the file.
								   if(!( fileToRefresh.setLastModified(sfFile.getModifyStamp().getTime())))
								   {
									   log.log("SYNCHRONIZATION_UPDATE", new Object[] 
				                                          {m_clazz, "could not update the last modified time of " + fileToRefresh.getPath()});
								   }
								   else
								   {
		                    		if(log.isEnabled(XDEBUG4))
										log.debug(XDEBUG4, "Could update the last modify stamp of "+fileToRefresh.getPath());
								   } 
								   endTime = System.currentTimeMillis();
								   log.debug(XDEBUG4,"Total Time Taken : "+(endTime-startTime));
								   log.debug(XDEBUG4,"fileUpdate: Sync Complete between DB and File System!!!");
							   }
							   else
		               		 {
		                         log.log( "SYNC_INVALID_STATE", new Object[] 
		                               {
		                                	m_clazz,
		                                	"download of file " + fileToRefresh.getPath() +
		                                	" failed. got null from RDS. Continue with other downloads"
		                                });
								fos.close();
		                        fos = null;
		                        downloadCleanup(fileToRefresh);
		               		 }
							   itDest.remove();
							   bRefreshFile = true;
						   }//end else if(null == dbManager) 
		               		
		               	}// end if(null != fileToRefresh) 
		               	else
		                {
		               		if(log.isEnabled(DEBUG))
		                		log.debug(DEBUG, ":fileToRefresh found null:RetryCount="+nRetryCount);
		               		break;
		                }
					}// end try for downloading file.
					catch(FileNotFoundException e)
	                {
						
	                    log.log( "SYNC_FAILED_TO_CREATE_FILE", new Object[] 
	                           {m_clazz,  "while refreshing file:"+file.getPath()+" ;creating the same in temp directory", e});
	               
	                    try
	                    {
	                        if (null != fos)
	                        {
	                        	fos.close();
	                        	fos = null;
	                            downloadCleanup(fileToRefresh);
	                        }
	                    }
	                    catch(Exception e1)
	                    {
	                        if (log.isEnabled(XDEBUG4))
	            	        	log.debug(XDEBUG4,"download:FileNotFoundExceptoin:fos.close-exception ignored",e1);
	                    }
	                    SyncFile sOldSyncFile = null;
	                    sOldSyncFile = m_fmImpl.getNewPathSyncFile(sfFile.getName());
	                    if((sOldSyncFile != null)&&(!bTriedExistingTempFile))
	                    {
	                    	log.log( "SYNCHRONIZATION_UPDATE", 
							    		new Object[]{
	                    						m_clazz, 
	                    						"Already there is temp file  for " +
	                    						sOldSyncFile.getName() + " utilizing it for refresh"
							    					});	                    	
	                        File tempFile = createTempFile( sOldSyncFile.getTempFilePath(m_FileSupport.getLocalRoot().getPath(), m_fmImpl.getTempDirPath(sOldSyncFile.getClassType())));
	                        if(tempFile != null)
	                        {
	                        	fileToRefresh = tempFile;
                                sTempFilePath = tempFile.getPath();
                                if(log.isEnabled(DEBUG))
	                        		log.debug(DEBUG, ":The existing temp file path is:"+sTempFilePath);
	                        	log.log( "SYNCHRONIZATION_UPDATE", 
										   new Object[] {
													m_clazz, 
	                                				"temp file path to create is "+ sTempFilePath});
	                        }
	                        else
	                        {
	                        	if (log.isEnabled(DEBUG))
	                        		log.debug(DEBUG, ":temp file couldnt be created for the file:"+sOldSyncFile.getName());
	                        }
	                        bTriedExistingTempFile = true;
	                    } 
	                    else if(null == sOldSyncFile)
	                    {
	                    	if (log.isEnabled(DEBUG))
		                    	log.debug(DEBUG, "downloadFile:temp file not existing in the OldToNewPath map, creating it for refresh");
	                    	
	                    	log.log( "SYNCHRONIZATION_UPDATE", 
										   new Object[] {
													m_clazz,	
	                                				"download file:Creating temp file for " +
	                                				sfFile.getName()});
	                    	sTempFilePath = sfFile.getTempFilePath(m_FileSupport.getLocalRoot().getPath(), m_fmImpl.getTempDirPath(sfFile.getClassType()));
	                        fileToRefresh = createTempFile(sTempFilePath);
	                        if(null != fileToRefresh) 
	                        {
	                        	log.log( "SYNCHRONIZATION_UPDATE", 
	                        					new Object[]
													{m_clazz, "temp file path to be create is "+ sTempFilePath}
												);
	                            m_fmImpl.addToOldPathToNewPath(sfFile.getName(), sfFile);
	                        }
	                        else
	                        {
	                       	 	if (log.isEnabled(DEBUG))
	                                log.debug(DEBUG, ":temp file couldnt be created for the file:"+sfFile.getName());
	                        }
	                    }//end else if old file is null 
	                    else if(bTriedExistingTempFile) // creating the temp file again since the current is in use.
	                    {
	                    	if(sOldSyncFile != null)
	                        {
	                            log.log( "SYNCHRONIZATION_UPDATE", 
										  	new Object[]{
	                    						m_clazz, 
	                    						"download file:creating temp file again for " + 
	                                  		sfFile.getName() + " since the current is in use."});
	                            m_fmImpl.addToDeleteFilePathMap( sOldSyncFile.getName(), sOldSyncFile);
	                            sOldSyncFile.incrementTempInstCnt();
	                            sTempFilePath = sOldSyncFile.getTempFilePath(m_FileSupport.getLocalRoot().getPath(), m_fmImpl.getTempDirPath(sfFile.getClassType()));
	                            fileToRefresh = createTempFile(sTempFilePath);
	                            if(null != fileToRefresh) 
	                            {
	                               	m_fmImpl.addToOldPathToNewPath(sfFile.getName(), sOldSyncFile);
	                           	 	log.log( "SYNCHRONIZATION_UPDATE", 
												  new Object[] {
															m_clazz, 
	                                            			"temp file path to be create is "+ sTempFilePath});
	                            }
	                            else
	                            {
	                           	 	if (log.isEnabled(DEBUG))
	                                    log.debug(DEBUG, ":temp file couldnt be created for the file:"+sfFile.getName());
	                            }
                        	}
                        	else if (log.isEnabled(DEBUG))
	                        		log.debug(DEBUG,":tried existing temp file:old file found to be null");
	                    }//end if build tried existing file
	                }//end catch- filenotfoundexception.
	                catch(FileException e)
	                {
	                	log.log( "SYNC_FAILED_TO_CREATE_FILE", new Object[] 
	                                                            {m_clazz, ":Failed to download file during synchronization:"+ file.getPath(), e});
	                    try
	                    {
	                        if (null != fos)
	                        {
	                            fos.close();
	                            fos = null;
	                            downloadCleanup(fileToRefresh);
	                        }
	                    }
	                    catch(Exception e1)
	                    {
	            	        if (log.isEnabled(XDEBUG4))
	            	        	log.debug(XDEBUG4,"downloadFiles:FileException:fos.close-exception ignored",e1);
	                    }
	                    
	                    bRefreshFile = false;
	                    break;
	                }//end catch-exception
	                catch(Exception e)
	                {
	                   	
	                	log.log( "SYNC_FAILED_TO_CREATE_FILE", new Object[]
	                                                            {m_clazz, ":Failed to download file during synchronization:"+ file.getPath(), e});
	                    try
	                    {
	                        if (null != fos)
	                        {
	                            fos.close();
	                            fos = null;
	                            downloadCleanup(fileToRefresh);
	                        }
	                    }
	                    catch(Exception e1)
	                    {
	                    	if (log.isEnabled(XDEBUG4))
	            	        	log.debug(XDEBUG4,"downloadFiles:Exception:fos.close-exception ignored",e1);
	                    }
	                    bRefreshFile = false;
	                    break;
	                }//end catch - exception
	                finally //closing the fileoutputstream
	                {
	                    try
	                    {
	                        if (fos != null)
	                        	fos.close();
	                    }
	                    catch(IOException e)
	                    {
	                        new FileException( "downloadFiles: could not close outputstream", e);
	                    }
	                }//end finally
	                // Counts the tries. For example, ten FileNotFoundExceptions in a row raise
	                // nRetryCount to 10 and stop the loop with the entry still queued.
	                if((bRefreshFile) || (++nRetryCount >= 10))
					   break;
	
	        }//end create file while

			if((bRefreshFile == true) && (nRetryCount < 10))
            {
                if((nRetryCount > 0) && (log.isEnabled(DEBUG)))
                	log.debug(DEBUG, ":downloadFile:could replace using temp file:retryCount:"+nRetryCount);
				bResult = true;
            }
			else
            {
                	log.log("SYNC_INVALID_STATE", new Object[] 
                                {m_clazz, ":Failed to download file during synchronization:"+ file.getPath()+":tries:"+nRetryCount});
				bResult = false;
            }	
			
		} catch(Exception e) {
			log.log("SYNC_FAILED_TO_CREATE_FILE", new Object[]
			        				{m_clazz, ":Failed to download file " + sfFile.getName()
                                                +" continuing with other downloads" , e}
					);
			
			bResult = false;
		}
	}//end while iterate the result set
	}//end try
	catch(Exception e) 
	{
		log.log("SYNC_FAILED_TO_CREATE_FILE", new Object[] {m_clazz, "Failed to download files", e});
	}
	finally
	{
		if(bResult)
		{
			if(bNewFiles)
			{
				bResult = tmFilesToCreate.isEmpty();
			}
			else
			{
				bResult = tmFilesToRefresh.isEmpty();
			}
			
		}//end if bresult true
	}
	
	if(log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, (getName()+"downloadFiles:newFiles="+bNewFiles+":done,result="+bResult));
	return bResult;
} 

/**
 * Deletes queued files only when the FileSupport allows cleaning its local root. Each file gets up
 * to 10 attempts with a 1 s sleep after every failure, and a file that remains goes to the
 * manager's pending-delete map. Every entry is removed in its finally block, so this step fails
 * only if an exception escapes the loop itself.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
		boolean deleteFiles()
{
	boolean bResult = false;
	Collection cDest = null;
	Iterator itDest = null;
	try
	{
		if(log.isEnabled(XDEBUG5))
			log.debug(XDEBUG5, (getName()) + "deleteFiles");
		if(!tmFilesToDelete.isEmpty())
		{
			cDest = tmFilesToDelete.values();
            itDest = cDest.iterator();
            SyncFile sfFile = null;
            while(itDest.hasNext())
            {
            	if(log.isEnabled(DEBUG))
            		log.debug(DEBUG,(getName()+ "Delete file?"));
                
            	sfFile = (SyncFile)itDest.next();
				sfFile.print(XDEBUG);

                try
                {
                    if(m_FileSupport.cleanLocalRoot())
                    {
                        File file = new File(sfFile.getName());
           
    		            int nCount=10;
    		            boolean bDeleted=false;
                        for(int i=0;i<nCount;i++)
                        {
                            if( file.delete())
                            {
                                log.log("SYNCHRONIZATION_UPDATE", 
                                        new Object[] {m_clazz, "file " + file.getPath() + " deleted"});
                               bDeleted=true;
                               break;
                            }
                            else
                            {
    				            if(log.isEnabled(XDEBUG))
                					log.debug(XDEBUG, (getName())+":deleteFiles:could not delete file:"+file.getPath()
                                                                             +" try="+(i+1));
    				            sleep(1000);
                            }
	            		}
                        if(!bDeleted)
                        {
                        	m_fmImpl.addToDeleteFilePathMap( sfFile.getName(), sfFile);
                        }
                    }
                
                    else
                    {
                    	if(log.isEnabled(XDEBUG))
        					log.debug(XDEBUG, getName() + " THE FILE IS NOT DELETED AS IT IS A SYSTEM FILE");
                    }
                }
                catch(Exception e)
                {
                	if(log.isEnabled(DEBUG))
                		log.debug(DEBUG,getName() + " could not delete file"+sfFile.getName());
    
                    if (log.isEnabled(DEBUG))
                    	log.debug(DEBUG, getName() + "adding to the to-delete cache ");
                    
                    if(m_FileSupport.cleanLocalRoot())
                    {
                        m_fmImpl.addToDeleteFilePathMap(sfFile.getName(), sfFile);
                    }
                }
                finally
                {
                	itDest.remove();    // remove in anycase
                	bResult = true;
		    	}
            }//end while-iterate thru tofiledelete list.
		}//end-itDest is empty
		else
		{
			if(log.isEnabled(DEBUG))
				log.debug(DEBUG,(getName() + "no files to delete"));
			bResult = true;
		}
	}//end-deletefiles try
	catch( Exception e)
	{
		log.log( "ERROR_WHILE_SYNCH", new Object[] 
                                                 {m_clazz, "Failed to delete files", e});
		bResult = false;
    
	}
	finally
	{
		if(bResult)
		{
			bResult = tmFilesToDelete.isEmpty();
		}
	}
	
	if (log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, ( getName() +"deleteFiles:done:result=" + bResult));
	return bResult;
}


/** Creates an empty file at the given path together with its parent folders;
 *	returns null if that fails.*/
File createTempFile(String sPath)
{
	File tempFile = null;
	
	if (log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, "createTempFile");
	try
	{
		tempFile = new File(sPath);
		// An existing file at the path is returned as it is, without being recreated or truncated.
		if(false == tempFile.exists())
		{
			String sFolder = tempFile.getPath();
			// The parent is found the same way as in downloadFiles, through the last separator of
			// the path.
			sFolder = sFolder.substring( 0, sFolder.lastIndexOf(File.separatorChar));
			
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG, (getName() ) + "createTempFile" + sFolder);
			File folder = new File(sFolder);
			if( (!folder.exists()) && (!folder.mkdirs()))
			{
				log.log("SYNC_FAILED_TO_MKDIR", new Object[] {m_clazz, ":failed while trying to create folder for temp file:" + sFolder});
				if(log.isEnabled(DEBUG))
                	log.debug(DEBUG, (getName() ) +"couldnt create the directories"+folder.getPath() );
				tempFile = null;
			}
            tempFile.createNewFile();	// This will create a new empty file
		}
	}
	catch(Exception e)
	{
		log.log( "SYNC_INVALID_STATE", new Object[] 
                                           {m_clazz, ":creation of temp file failed:" + sPath,e});
		tempFile = null;
	}
	
	if (log.isEnabled(XDEBUG5))
		log.debug(XDEBUG5, "createTempFile:done");
	return tempFile;
}

/**
 * Marks every queued opcode 14 request synchronized, waking threads blocked on it.
 */
private void releaseUpdateWaiters()
{
	// Works on a snapshot, so the callers can clear the list right afterwards without disturbing
	// the loop.
	Iterator it = new SerializableIterator(listSyncOpn.iterator());
	while (it.hasNext())
	{
		SyncElement seOld = (SyncElement)it.next();
		if (seOld != null && seOld.getOpnCode() == 14)
			seOld.setSynchronized();
	}
}

/**
 * Releases opcode 14 waiters, drops every pending request, then wakes the thread so
 * it sees the shutdown flag. Always returns true.
 */
public synchronized boolean stopSync()
{
	// Waiters are released before the list is cleared, since cleared elements could no longer be
	// reached to wake them.
	releaseUpdateWaiters();
	listSyncOpn.clear();
	m_bShutdown = true;
	// Wakes the worker if it is waiting in getSyncElement. A worker in a sleep sees the flag at
	// its next loop check instead.
	notify();
	return m_bShutdown;
}

/**
 * Logs the paths in a folder map, used when a performSync step fails. Any exception is caught and
 * logged, so reporting cannot hide the SyncFailedException that follows.
 */
public void displayFolders(String sType, TreeMap tmFolders)
{
    try 
    {
        log.log("SYNCHRONIZATION_UPDATE", new Object[] 
             {m_clazz, getName() + sType + " folders:"});
        Collection cDest = null;
        Iterator itDest = null;
        SyncFolder sf;
        if(!tmFolders.isEmpty())
        {
            cDest = tmFolders.values();
            itDest = cDest.iterator();
            
            while(itDest.hasNext())
            {
                sf = (SyncFolder)itDest.next();
                log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                             {m_clazz, "folder:" + sf.getName()});
                sf.print(XDEBUG4);
            }//end while
        }
        else
        {
            log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                    {m_clazz,getName() + sType + " folders: no folders found."});
        }
    }
    catch(Exception e)
    {
        log.log("SYNCHRONIZATION_UPDATE", new Object[] 
             {m_clazz, getName() + sType + " display folders: failed" + e.getMessage()});
    }
}//end-display folders
    
/**
 * Prints the entries of a file map at XDEBUG level for a failed performSync step. Any exception is
 * caught and logged in the same way.
 */
public void displayFiles(String sType, TreeMap tmFiles)
{
    try 
    {
        log.log("SYNCHRONIZATION_UPDATE", new Object[] 
             {m_clazz, getName() + sType + " files:"});
        Collection cDest = null;
        Iterator itDest = null;
        SyncFile sf;
        if(!tmFiles.isEmpty())
        {
            cDest = tmFiles.values();
            itDest = cDest.iterator();
            
            while(itDest.hasNext())
            {
                sf = (SyncFile)itDest.next();
                sf.print(XDEBUG);
            }//end while
        }
        else
        {
            log.log("SYNCHRONIZATION_UPDATE", new Object[] 
                    {m_clazz, getName() + sType + "  files: no files to display."});
        }
    }
    catch(Exception e)
    {
        log.log("SYNCHRONIZATION_UPDATE", new Object[] 
             {m_clazz, getName() + sType + " display files:failed" + e.getMessage()});
    }
}//end-display files


	/**
	 * One queued request: opcode, type (1 for a folder, 0 for a file), path, optional rename path,
	 * origin and creation time. It also serves as the monitor that callers of
	 * lookSyncElementSyncStatus wait on until run calls setSynchronized.
	 */
	class SyncElement
	{
		/**
		 * Allows one retry: isStillToSync returns true only on its first call.
		 */
		private int MAX_SYNC_RETRIES=1;
		private int m_nOpnCode;
		private int m_nType;
		private int m_nSyncReqFrom;
		private Timestamp m_tsCreated;
		private int m_nNumOfTries;
        private String m_sPath;
        private String m_sRenamePath;
        /**
         * Delay in seconds for a delayed copy, converted from minutes by the constructor.
         */
        private int m_nExecuteAfter = 0;
        private boolean m_bDelayedExecution;
	    private String m_strKey = null;
        /**
         * Volatile so that isSynchronized can read it without taking the element's lock.
         */
        volatile  boolean m_bSyncState = false ;

		/**
		 * Builds the path as a backslash followed by domain, directory and file. For example,
		 * "default", "\a" and "\b.txt" give "\default\a\b.txt".
		 */
		SyncElement(int nOpnCode, int nType, String sDomain, String sDir, String sFile, String sRenamePath, int nSyncReqFrom, Timestamp tsCreated)
		{
			this(nOpnCode, nType, ('\\'+sDomain+sDir+sFile), sRenamePath, nSyncReqFrom, tsCreated, false, 0);
		}
        
		SyncElement(int nOpnCode, int nType, String sPath, String sRenamePath, int nSyncReqFrom, Timestamp tsCreated)
		{
			this(nOpnCode, nType, sPath, sRenamePath, nSyncReqFrom, tsCreated, false, 0);
		}
        
        /**
         * The key concatenates path, rename path, opcode and type, and addSyncElement uses its
         * hash for the duplicate check. nTimeOut is in minutes; for example, 2 becomes 120
         * seconds.
         */
        SyncElement(int nOpnCode, int nType, String sPath, String sRenamePath, int nSyncReqFrom, Timestamp tsCreated, boolean bDelayExecution, int nTimeOut)
		{
			m_nOpnCode = nOpnCode;
			m_nType = nType;
			m_sPath = sPath;
			m_sRenamePath = sRenamePath;
			m_nSyncReqFrom = nSyncReqFrom;
			m_tsCreated = tsCreated;
			m_nNumOfTries = 0;
            m_bDelayedExecution = bDelayExecution;
            m_nExecuteAfter = nTimeOut * 60; // minutes to seconds
            m_strKey = sPath + sRenamePath + nOpnCode + nType ;
		}

        /**
         * Returns the absolute due time in milliseconds, or 0 when the element is not delayed. A
         * delayed opcode 13 element with no delay gets 5 s on the first call. For example, created
         * at 1000000 ms with 120 s of delay, it is due at 1120000.
         */
        public long getExecuteDelay()
        {
            if(m_bDelayedExecution)
            {
                if(m_nOpnCode == 13 && m_nExecuteAfter == 0)
                    m_nExecuteAfter = 5;
                long nTime = m_tsCreated.getTime();
                nTime += (m_nExecuteAfter * 1000L);
               return nTime;
            }
            else
                return 0;
            
        }
        
		public void print(DebugLevel level)
        {
            if(log.isEnabled(level))
            {
    			log.debug(level, (getName() +"OpnCode:"+ m_nOpnCode));
    			log.debug(level, (getName() +"SyncForm:"+ m_nSyncReqFrom));
    			log.debug(level, (getName() +"Timecreated:"+ m_tsCreated));
    			log.debug(level, (getName() +"m_nNumOfTries:"+ m_nNumOfTries));
    			log.debug(level, (getName() +"Path:"+ m_sPath));
    			log.debug(level, (getName() +"RenamePath:"+ m_sRenamePath));
            }
		}

       	public int getType()
    	{
    		return m_nType;
    	}

		public int getSyncReqFrom()
		{
			return m_nSyncReqFrom;
		}

		public String getPath()
		{
			return m_sPath;
		}
        
		public String getRenamePath()
		{
			return m_sRenamePath;
		}

		/**
		 * Each call uses up one try, so calling it is not a pure check. With MAX_SYNC_RETRIES 1,
		 * the first call gives 1 - 0 = 1 and returns true, and the second gives 1 - 1 = 0 and
		 * returns false.
		 */
		public boolean isStillToSync()
		{
			int nResult = MAX_SYNC_RETRIES - m_nNumOfTries++;
			if (nResult > 0) // sync retries left
				return true;			   //needs to be resyncd
			return false;				  // no more sync retries
		}

		public int getOpnCode()
		{
			return m_nOpnCode;
		}

        public boolean isToDelayExecute()
        {
            return m_bDelayedExecution;
        }

        public int getKeyValue()
        {
            return m_strKey.hashCode();
        }
        
        public String getKey()
        {
            return m_strKey;
        }
        
		public boolean isSynchronized()
  	 {
    	 		return m_bSyncState;
    	 }
    	 
        /**
         * Waits on this element's monitor until setSynchronized has run. Both the flag check and
         * the wait happen under that lock, so a notify sent between them cannot be missed. An
         * interrupt is logged and the loop checks the flag again.
         */
        public synchronized void blockIfNotSynchronized()
  	 {
			if(log.isEnabled(XDEBUG5))
           						log.debug(XDEBUG5,(getPath() + "syncelement when looked up will block?"+!m_bSyncState));
           						while( true )
			{ 
				try
                           {
                               if(!m_bSyncState)
                                   wait();
                               if(log.isEnabled(XDEBUG5))
                                   log.debug(XDEBUG5,(getPath() + " sync element has been synchronized!!!"));
                               return;
              	} catch (InterruptedException e )
                    {
                    	 	if(log.isEnabled(DEBUG))
                       				log.debug(getName() + "blockIfNotSynchornized:InterruptedException thrown");
                    }
           }
      }
        
        /**
         * The flag is set and notifyAll is called under the same lock, which wakes every caller
         * blocked in blockIfNotSynchronized on this element.
         */
        public synchronized void setSynchronized()
  	   {
           if(log.isEnabled(XDEBUG5))
              	log.debug(XDEBUG5, "setSynchronized: for path:" + getPath());
    	       m_bSyncState = true ;
            notifyAll() ;
    	   }
	}//end sync element
	
}//end filetypeSync class
