/*
 * Copies pending temp files back over their original paths on a background thread, retries failed
 * deletes on a daily schedule, and empties temp directories. start registers a node listener, sets
 * the first run to the configured hour in the primary time zone, schedules CleanupTask daily and
 * starts the copy thread. stop shuts the schedule down, sets m_bShutdown, wakes the copy thread,
 * empties every registered class's temp root and removes the listener. FileManagerImpl owns the
 * old-to-new map and the delete map. A temp file that can't be deleted after its copy moves into
 * the delete map for the daily run. tempFileCreatedNotification wakes the copy thread, and a
 * change of primary time zone reschedules through stop then start.
 */
package com.cisco.file.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.NodeAdapter;
import com.cisco.cluster.NodeEvent;
import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;

public class FolderFileCleanup implements LogLevels, Mnemonics, FileManagerConstants {
	private final Log log = FileManagerImpl.log;
	
	private int m_nDuration = 10000;
	/**
	 * Read by the copy thread's loops and written by start and stop under this object's lock;
	 * volatile lets the copy thread see the write without taking that lock.
	 */
	private volatile boolean m_bShutdown = false;
	Timer m_timerNHour;
	private CleanupTask m_cleanupTask = null;
	/**
	 * Set by start to the first run time, in the primary time zone or the default zone when there
	 * is none.
	 */
	private Calendar m_cal = null;
	private FileManagerImpl m_fmImpl;
	/**
	 * Runs CleanupTask daily; stop shuts it down and sets it to null.
	 */
	ClockDaemon m_cdCleanupTask = null;
	CopyTempFileThread m_copyThread = null;
	/**
	 * Zone captured at start; the node listener compares the current primary zone against it to
	 * decide whether to reschedule.
	 */
	private TimeZone currentPrimaryTimeZone = null;
	NodeAdapter cleanupNodeListener = null;
	
	public FolderFileCleanup(FileManagerImpl fmImpl) throws InstantiationException {
		m_fmImpl = fmImpl;
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	private void copyTempFiles() {
		try {
			Iterator itOldToNewFile = m_fmImpl.getOldToNewPathMapIterator();

			if (itOldToNewFile != null) {
				while (!m_bShutdown && itOldToNewFile.hasNext()) {
					Map.Entry currentEntry = (Map.Entry)itOldToNewFile.next();
					String sKey = (String)currentEntry.getKey();
					SyncFile sfToCopy = (SyncFile)currentEntry.getValue();
					sfToCopy.print(XDEBUG3);
					String sFilePathInTempDir = sfToCopy.getTempPath();
					FileInputStream fis = null;
					FileOutputStream fos = null;
					try {
						File tempFile = new File(sFilePathInTempDir);
						if (tempFile.exists()) {
							// The input stream is opened before the original is checked; when the
							// original is missing it stays open here and the finally block closes
							// it.
							fis = new FileInputStream(tempFile);
							File actualFile = new File(sKey);
							if (actualFile.exists()) {
								if (log.isEnabled(XDEBUG3))
									log.debug(XDEBUG3, "copying temp file:" + sFilePathInTempDir + ":->:" + sKey + "...");
								// Opening the stream truncates the original, so an exception
								// during the copy leaves it partly written.
								fos = new FileOutputStream(actualFile);
								synchronized (fis) {
									synchronized (fos) {
										int nNumRead = -1;
										byte[] buffer = new byte[1024];
										// Copies in 1024-byte chunks until read returns -1; a
										// 2500-byte file goes as 1024, 1024, then 452.
										while ((nNumRead = fis.read(buffer)) != -1)
											fos.write(buffer, 0, nNumRead);
									}
								}
								fis.close();
								fos.close();
								// Nulled after closing so the finally block does not close them a
								// second time.
								fis = null;
								fos = null;
							}
							else {
								log.log("ORIGINAL_FILE_NOT_FOUND", new Object[]{actualFile.getPath()});								
								if (log.isEnabled(XDEBUG3))
									log.debug(XDEBUG3, "copyTempFiles:not found actual file:" + actualFile.getPath());
							}
						}
						else {
							if (log.isEnabled(XDEBUG3))
								log.debug(XDEBUG3, "copyTempFiles:not found temp dir file:" + tempFile.getPath());
							log.log("NEW_VERSION_FILE_NOT_FOUND", new Object[]{tempFile.getPath()});
						}							
						// Reached when the copy finished or either file was missing, so a missing
						// file is not retried; an exception during the copy skips this line and
						// the entry stays for the next pass.
						m_fmImpl.removeFromOldToNewPathMap(sKey);
						if (!tempFile.exists()) {
							if (log.isEnabled(DEBUG))
								log.debug("temp file doesn't exists.here the temp directories are not deleted");
							continue;
						}
						if (tempFile.delete()) {
							if (log.isEnabled(XDEBUG3))
								log.debug(XDEBUG3, "deleting parent dirs of the tempFile:" + tempFile.getPath());
							// The class's temp root bounds the upward walk below by exact path
							// string match.
							String sRoot = m_fmImpl.getTempDirPath(sfToCopy.getClassType());
							if (sRoot != null) {
								if (log.isEnabled(XDEBUG3))
									log.debug(XDEBUG3, "copyTempFiles:getTempDirPath:returned " + sRoot);
							}
							File parentFile = tempFile.getParentFile();
							// Climbs one level per deleted folder; delete fails on a folder that
							// still holds files, which breaks the walk. With root /t and temp file
							// /t/a/b/f, /t/a/b then /t/a are removed and the walk stops at /t.
							while (!parentFile.getPath().equals(sRoot)) {
								try {
									if (log.isEnabled(XDEBUG3))
										log.debug(XDEBUG3, "deleting parent file:" + parentFile.getPath());
									if(parentFile.delete()) {
										if (log.isEnabled(XDEBUG3))
											log.debug(XDEBUG3,"parent file:" + parentFile.getPath() + ":deleted");
										parentFile = parentFile.getParentFile();
									}
									else {
										if (log.isEnabled(XDEBUG3)) {
											log.debug(XDEBUG3, "couldnt delete parent file:" + parentFile.getPath());
											log.debug(XDEBUG3, "this may happen if other files are present in this directory");
										}
										break;
									}
								}	
								catch (Exception e) {
									if (log.isEnabled(XDEBUG3))
										log.debug(XDEBUG3, "deleting parent dirs of:failed, ignore  since other temp files may be present :" + tempFile.getPath(), e);
								}
							}									
						}
						else {
							if (log.isEnabled(XDEBUG3))
								log.debug(XDEBUG3, "copying temp file:" + sFilePathInTempDir + ":done but delete failed.Add to tmDeleteFilePath.");
							// The temp file is handed to the delete map so the daily CleanupTask
							// retries its delete.
							m_fmImpl.addToDeleteFilePathMap(sFilePathInTempDir, sfToCopy);
						}						
					}	
					catch (Exception e) {
						if (log.isEnabled(XDEBUG3))
							log.debug(XDEBUG3, "couldnt copy:" + sFilePathInTempDir + " to " + sfToCopy.getName());
						if (log.isEnabled(XDEBUG3))
							log.debug(XDEBUG3, "copyTempFiles:exceptoin", e);
					}
					finally {
						// Closes any stream an exception or the missing-original branch left open.
						if (fis != null) {
							try {
								fis.close();
								fis = null;
							}
							catch (IOException ioe) {
								if (log.isEnabled(XDEBUG5))
									log.debug( XDEBUG5, "copyTempFiles synchronous: ignore IOException when closing stream ",ioe);
							}
						}
						if (fos != null) {
							try {
								fos.close();
								fos = null;
							}
							catch (IOException ioe) {
								log.log("COPY_FILES_TO_ORIG_LOCATION", new Object[]{ioe});
							}
						}						
					}
				}
			}
			else {
				if (log.isEnabled(XDEBUG3))
					log.debug(XDEBUG3, "no temp files to copy");
			}
		}	
		catch (Exception e) {
			log.log("COPY_FILES_TO_ORIG_LOCATION", new Object[]{e});
			if (log.isEnabled(XDEBUG3))
				log.debug(XDEBUG3, "copyTempFiles:", e);
		}
	}
	
	/**
	 * Registers the listener first, then computes the first run time, schedules the daily task and
	 * starts the copy thread; synchronized with stop so a restart from the listener can't
	 * interleave with them.
	 */
	synchronized void start() {
		if (log.isEnabled(DEBUG)) 
			log.debug(DEBUG, "FolderFileCleanup:Start:called");
		cleanupNodeListener = new CleanupNodeListener();
		Cluster.getCluster().getLocalNode().addNodeListener(cleanupNodeListener);
		currentPrimaryTimeZone = m_fmImpl.getPrimaryTimeZone();
		m_cal = currentPrimaryTimeZone==null ? Calendar.getInstance(): Calendar.getInstance(currentPrimaryTimeZone);
		if (log.isEnabled(XDEBUG3)) 
			log.debug(XDEBUG3, "FolderFileCleanup time:" + m_cal.getTime().toString());
		m_cleanupTask = new CleanupTask();
		int nHourToSet = m_fmImpl.nCleanupTaskHour;
		int nCurrHour = m_cal.get(Calendar.HOUR_OF_DAY);
		if (log.isEnabled(XDEBUG3))
			log.debug(XDEBUG3, "FolderFileCleanup:CleanupTask:current hour is :" + nCurrHour + ":to execute at:" + nHourToSet);
		// Moves the calendar to HH:00:00 of today at the configured hour; seconds and minutes are
		// zeroed.
		m_cal.set(Calendar.HOUR_OF_DAY,nHourToSet);
		m_cal.set(Calendar.MINUTE,0);
		m_cal.set(Calendar.SECOND,0);		
		// Only a strictly later current hour pushes the run to tomorrow: configured hour 2 at
		// 14:xx gives tomorrow 02:00:00, while at 02:xx the date is kept at today's 02:00:00.
		if (nCurrHour > nHourToSet){
			m_cal.add(Calendar.DATE,1);    
		}    
		// Used only to log how many minutes remain before the first run.
		long lCurrentTime = System.currentTimeMillis();
		if (log.isEnabled(XDEBUG3)) {
			long lAtTime = m_cal.getTime().getTime();
			long nDiff;    
			log.debug(XDEBUG3, "execute at date & time:" + m_cal.getTime().toString() + ":millisecs:" + lAtTime);
			log.debug(XDEBUG3, "current date & time:" + (new Date(lCurrentTime)).toString() + ":millisecs:" + lCurrentTime);
			nDiff = lAtTime - lCurrentTime;
			long nMinsLeft = (nDiff/1000)/60;
			log.debug(XDEBUG3, "duration left to execute first time is in minutes:" + nMinsLeft);
		}
		m_cdCleanupTask = new ClockDaemon("CLEANUP", log);
		// The first run is at the computed time, repeating daily, with CleanupTask retrying the
		// delete map.
		m_cdCleanupTask.executeDaily("cleanupFailedToDeleteFileFolder", m_cal.getTime(), m_cleanupTask, false);
		m_copyThread = new CopyTempFileThread();
		m_copyThread.start();
		m_bShutdown = false;
	}
	
	/**
	 * Called when a temp file is queued for copying; does nothing before start has created the
	 * copy thread.
	 */
	void tempFileCreatedNotification() {
		if (m_copyThread != null)
			m_copyThread.onAdd();
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public synchronized void stop() {
		try {
			if (log.isEnabled(DEBUG)) 
				log.debug(DEBUG, "FolderFileCleanup:Stop:called");
			com.cisco.executor.Thread t = m_cdCleanupTask.getThread();
			m_cdCleanupTask.shutDown();
			m_cdCleanupTask = null;
			t.join();
			// Setting the flag and notifying the copy thread's own monitor wakes it from either
			// wait, so it sees the flag and leaves.
			m_bShutdown = true;
			synchronized (m_copyThread) {
				m_copyThread.notifyAll();
			}
			// Deletes the contents of each registered class's temp root while keeping the roots
			// themselves.
			cleanupTempDirsOnDestroy();
			Cluster.getCluster().getLocalNode().removeNodeListener(cleanupNodeListener);
		}
		catch (Exception e) {
			if (log.isEnabled(DEBUG)) 
				log.debug(DEBUG, "FolderFileCleanup:stop exception", e);
		}
	}

	/**
	 * Empties one class's temp root, keeping the root; a missing root is only logged. A null path
	 * makes new File throw NullPointerException, which the catch logs with the class name.
	 */
	public void cleanupTempDirsOnRegister(Class clazz) {
		try {
			if (log.isEnabled(XDEBUG3))
				log.debug(XDEBUG3, "FolderFileCleanup:cleanupTempDirsOnRegister");
			String sTempDirRoot = m_fmImpl.getTempDirPath(clazz);
			if (log.isEnabled(XDEBUG3))
				log.debug(XDEBUG3, "cleanupTempDirsOnRegister:getTempDirPath:returned " + sTempDirRoot);
			File tempDir = new File(sTempDirRoot);
			if (tempDir.exists()) {
				cleanupTempDirs(sTempDirRoot, true);
			}
			else {
				if (log.isEnabled(DEBUG)) 
					log.debug("MAJOR:cleanupTempDirsOnRegister:couldn't find the temp directory");
			}
		}
		catch (Exception e) {
			if (log.isEnabled(DEBUG)) 
				log.debug(DEBUG, "cleanupTempDirsOnRegister:failed:" + clazz.getName(), e);
		}
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public void cleanupTempDirsOnDestroy() {
		try {
			Date dt = new Date();
			if (log.isEnabled(DEBUG)) 
				log.debug(DEBUG, "cleanupTempDirsOnDestroy called at" + dt.toString());
			Iterator it = m_fmImpl.getRegisteredClasses();
			if (it != null) {
				while (it.hasNext() ) {
					Class clazz = (Class)it.next();
					if (log.isEnabled(XDEBUG3)) 
						log.debug(XDEBUG3, "cleanupTempDirsOnDestroy-registered classes:" + clazz.getName());
					String sTempDirRoot = m_fmImpl.getTempDirPath(clazz);
					if (log.isEnabled(XDEBUG3))
						log.debug(XDEBUG3, "cleanupTempDirsOnDestroy:getTempDirPath:returned " + sTempDirRoot);
					cleanupTempDirs(sTempDirRoot, true);
				}		
			}
			else {
				if (log.isEnabled(DEBUG)) 
					log.debug("cleanupTempDirsOnDestroy:could not get registered classes of files!!!");
			}
		}
		catch (Exception e) {
			if (log.isEnabled(DEBUG)) 
				log.debug(DEBUG, ":start-generated exception", e);
		}
	}
	
	/**
	 * Recursively deletes the contents of sPath: files are deleted, subfolders are recursed into
	 * with bIsRoot false so each is deleted after its contents, and the root itself is kept. A
	 * plain file at sPath is deleted whatever bIsRoot says.
	 */
	private void cleanupTempDirs(String sPath, boolean bIsRoot) {
		try {
			Date dt = new Date();
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG, "cleanupTempDirs:called@" + dt.toString() + ":path=" + sPath);
			File file = new File(sPath);
			if (file.isDirectory()) {
				// If list returns null the loop throws NullPointerException, which the outermost
				// catch logs, ending this call.
				String[] sFiles = file.list();
				for (int i=0; i<sFiles.length; i++) {
					// Each entry has its own handler so one failing file does not stop the rest of
					// the folder.
					try {
						File tempFile = new File(file.getPath() + File.separator + sFiles[i]);
						if (tempFile.isDirectory()) {	
							cleanupTempDirs(tempFile.getPath(), false);
						}	
						else if (tempFile.isFile()) {
							try {
								if (log.isEnabled(DEBUG)) 
									log.debug(DEBUG, "cleanupTempDirs:deleting file:" + tempFile.getPath());
								if (!tempFile.delete()) 
									if (log.isEnabled(DEBUG)) 
										log.debug(DEBUG, "cleanupTempDirs:couldnt delete:" + tempFile.getPath());
							}
							catch (Exception e) {
								if (log.isEnabled(DEBUG))
									log.debug(DEBUG, "cleanupTempDirs:deleting file:" + tempFile.getPath() + "failed", e);	
							}
						}
					}
					catch (Exception e) {
						if (log.isEnabled(DEBUG))
							log.debug(DEBUG, "cleanupTempDirs:while deleting files-folder:" + file.getPath(), e);
					}
				}
				try {
					if (!bIsRoot) {
						if (log.isEnabled(DEBUG)) 
							log.debug(DEBUG, "cleanupTempDirs:deleting folder:" + file.getPath());
						if (!file.delete()) {
							if (log.isEnabled(DEBUG))
								log.debug(DEBUG, "cleanupTempDirs:couldnt delete" + file.getPath());
						}
					}
				}	
				catch (Exception e) {
					if (log.isEnabled(DEBUG)) 
						log.debug(DEBUG, "cleanupTempDirs:deleting folder:" + file.getPath() + "failed", e);
				}
			}
			else {
				try {
					if (log.isEnabled(DEBUG)) 
						log.debug(DEBUG, "cleanupTempDirs:deleting file:" + file.getPath());
					if (!file.delete()) {
						if (log.isEnabled(DEBUG))
							log.debug(DEBUG, "cleanupTempDirs:couldnt delete" + file.getPath());
					}
				}   
				catch (Exception e) {
					if (log.isEnabled(DEBUG)) 
						log.debug(DEBUG, "cleanupTempDirs:deleting file:" + file.getPath() + "failed", e);
				}
			}
		}
		catch (Exception e) {
			if (log.isEnabled(DEBUG))
				log.debug(DEBUG, "cleanupTempDirs:Exception occurred", e);
		}	
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	void cleanupToDeleteFiles() {
		try {
			if (log.isEnabled(XDEBUG3))
				log.debug(XDEBUG3, "CouldNotDeleteFolderFileCleanup:started @" + (new Date()).toString());
			Iterator itToDelete = m_fmImpl.getDeleteFilePathMapIterator();
			if (null != itToDelete) {
				int nPASS = 1;
				// Two passes over the map: the first is meant for files, the second for
				// folders, so a folder is emptied before it is deleted. The second pass takes a
				// fresh iterator.
				while (nPASS <= 2) {
					try {
						if (log.isEnabled(XDEBUG5))
							log.debug(XDEBUG5, "Cleanup:Pass:" + nPASS);
						// The second pass needs a fresh iterator because the first one is
						// exhausted.
						if (nPASS > 1)
							itToDelete = m_fmImpl.getDeleteFilePathMapIterator();
						while (itToDelete != null && itToDelete.hasNext()) {
							Map.Entry entry = (Map.Entry)itToDelete.next();
							String sKey = (String)entry.getKey();	
							if (log.isEnabled(XDEBUG3))
								log.debug(XDEBUG3, "to delete:" + sKey);
							Object fileFolderToDelete = (Object)entry.getValue();
							// first time we will delete file
							// second time we will delete folder 
							if (nPASS == 1) {
								// Matching is by exact class, so a subclass of SyncFile or
								// SyncFolder is skipped in both passes.
								if (!fileFolderToDelete.getClass().equals(SyncFile.class))
									continue;
								if (log.isEnabled(XDEBUG3)) {
									SyncFile sfFileToDelete = (SyncFile)fileFolderToDelete;
									sfFileToDelete.print(XDEBUG3);
								}
							}
							else {
								if (!fileFolderToDelete.getClass().equals(SyncFolder.class))
									continue;
								if (log.isEnabled(XDEBUG3)) {
									SyncFolder sfFolderToDelete = (SyncFolder) fileFolderToDelete;
									sfFolderToDelete.print(XDEBUG3);								
								}
							}
							try {
								if (log.isEnabled(XDEBUG3))
									log.debug(XDEBUG3, "Deleting on disk.Check exists?:" + sKey);
								File fToDelete = new File(sKey);
								if (fToDelete.exists()) {
									if (log.isEnabled(XDEBUG3))
										log.debug(DEBUG, sKey + ":exists on local disk");
									if (fToDelete.delete()) {
										if (log.isEnabled(XDEBUG3))
											log.debug(XDEBUG3, sKey + ":deleted");
										m_fmImpl.removeFromDeleteFilePathMap(sKey);
									}
									else {
										if (log.isEnabled(XDEBUG3)) 
											log.debug(XDEBUG3, "Could not delete(will be retried on next run):" + sKey);
									}
								}
								else {
									if (log.isEnabled(XDEBUG3))
										log.debug(XDEBUG3, "doesn't exists" + sKey);
									// A path already gone from disk counts as done, so its entry
									// is dropped.
									m_fmImpl.removeFromDeleteFilePathMap(sKey);
								}							
							}
							catch (Exception e) {
								if (log != null)
									log.log("DELETED_FOLDER_FILE_CLEANUP_TASK_RUN_FAILED", new Object[]{e});
							}
						}
					}				
					catch (Exception e) {
						if (log != null)
							log.log("DELETED_FOLDER_FILE_CLEANUP_TASK_RUN_FAILED", new Object[]{e});
					}
					finally {
						// Incremented in finally so an exception still advances to the next pass,
						// bounding the loop to two passes.
						nPASS++;
					}
				}
			}
			else {
				log.log("NO_FOLDER_FILE_TO_DELETE_BY_CLEANUP_TASK_RUN");
			}
		}
		catch (Exception e) {
			if (log != null)
				log.log("DELETED_FOLDER_FILE_CLEANUP_TASK_RUN_FAILED", new Object[]{e});
		}
	}
	
	/**
	 * Runnable handed to the ClockDaemon for the daily retry of the delete map.
	 */
	class CleanupTask implements Runnable {
		public void run() {
			cleanupToDeleteFiles();
		}
	}

	/**
	 * Loops until m_bShutdown: waits while the old-to-new map is empty, copies, then pauses up to
	 * 10 seconds on its own monitor; onAdd or stop's notifyAll cuts the pause short.
	 */
	class CopyTempFileThread extends com.cisco.executor.Thread {
		/**
		 * Counts entries into run, used only in the log message.
		 */
		private int attempts = 0;

		public CopyTempFileThread() {
			super("CP_TEMP_FILE_TO_ORG_THREAD", "COPY_THREAD", log, 5);
		}

		@Override
		public void run() {
			if (log.isEnabled(XDEBUG3))
				log.debug(XDEBUG3, "CP_TEMP_FILE_TO_ORG_THREAD:is run:" + ++attempts + " times");
			while (!m_bShutdown) {
				waitOldToNewPathMapEmpty();	
				copyTempFiles();
				synchronized (this) {	
					try {
						this.wait(10000L); // just trying to prevent for zero sleep between addition of temp files to be copied
					}
					catch (InterruptedException ie) {
						if (log.isEnabled(XDEBUG3))
							log.debug(XDEBUG3, "CP_TEMP_FILE_TO_ORG_THREAD:errored out to wait retrying copy of temp files", ie);
					}
				}				
			}
		}

		/**
		 * The emptiness check and wait happen under this thread's monitor, as does onAdd's notify,
		 * so a notify after the check can't be lost. The wait has no timeout; only a notify or
		 * interrupt ends it, after which copyTempFiles handles an empty map as a no-op.
		 */
		synchronized void waitOldToNewPathMapEmpty() {
			try {		
				if (!m_bShutdown && m_fmImpl.isEmptyOldPathToNewPathMap()) {
					this.wait();
				}
			}
			catch (InterruptedException  ie) {
				if (log.isEnabled(DEBUG))
					log.debug("CP_TEMP_FILE_TO_ORG_THREAD:waitOldToNewPathMapEmpty errored out while checking any temp files",ie);
			}
		}

		/**
		 * notify wakes a single waiter; the copy thread is the one that waits on this monitor.
		 */
		synchronized void onAdd() {
			this.notify();
		}
	}
	
	/**
	 * Reschedules only when both the stored and the new primary zones are non-null and differ; a
	 * null on either side leaves the schedule unchanged.
	 */
	class CleanupNodeListener extends NodeAdapter {
		public void nodeConfigurationChanged(NodeEvent event) {
			if (log.isEnabled(XDEBUG3))
				log.debug(XDEBUG3, "nodeConfigurationChangedEvent:Called-check if cleanup time needs to be reset.");
			TimeZone newPTZone = m_fmImpl.getPrimaryTimeZone();
			if (newPTZone != null && currentPrimaryTimeZone != null && !currentPrimaryTimeZone.equals(newPTZone)) {		
	      if (log.isEnabled(DEBUG))
					log.debug(DEBUG, "nodeConfigurationChangedEvent:Need to update the cleanup task time based on timezone:" + newPTZone.getID());
	      if (log.isEnabled(DEBUG))
				  log.debug(DEBUG, "currentPTZ=" + currentPrimaryTimeZone.getID());
				// stop then start builds a new daemon and copy thread, and the first run time is
				// recomputed in the new zone.
				stop();
				start();
			}
		  else {
		  	if (log.isEnabled(DEBUG)) {
				  log.debug(DEBUG, "nodeConfigurationChangedEvent: no update required new=" + (newPTZone != null ? newPTZone.getID() : "null") + " current=");
				  if (null != currentPrimaryTimeZone)
		  			log.debug(DEBUG, "currentPTZ=" + currentPrimaryTimeZone.getID());
		  		else
		  			log.debug(DEBUG,  "currentPTZ is null");
		  	}			  	
		  }
		}
	}
}
