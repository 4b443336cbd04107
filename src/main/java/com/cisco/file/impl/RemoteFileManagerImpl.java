/*
 * Serves file operations by forwarding them over RMI to a remote file manager looked up in the
 * service registry, keeping only a per-class table of file supports and a cache of per-file stubs
 * locally. init registers this object with FileManager and decides standalone or collocated mode
 * from the cluster node id. start then unpacks the classpath directory to local disk when
 * standalone, or pings the cluster when collocated, and destroy drives the state to shutdown.
 * Every remote call passes through doRemote, which looks up the remote manager lazily, drops it on
 * RemoteException, recomputes the manager state from the shared flags, and schedules a periodic
 * reconnect ping once its attempts run out. FileStubImpl wraps each file operation in a
 * RemoteAction; refresh0 downloads a document and writes it under the local root, either as one
 * file or by unpacking it as a zip.
 */
package com.cisco.file.impl;

import com.cisco.doc.Document;
import com.cisco.doc.DriverJar;
import com.cisco.doc.EmptyDocument;
import com.cisco.doc.UserDocument;
import com.cisco.doc.UserProfile;
import com.cisco.doc.util.CachedDocument;
import com.cisco.executor.ClockDaemon;
import com.cisco.file.File;
import com.cisco.file.FileBridge;
import com.cisco.file.FileException;
import com.cisco.file.FileInfo;
import com.cisco.file.FileManager;
import com.cisco.file.FileStub;
import com.cisco.file.FileSupport;
import com.cisco.file.InvalidFileClassException;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.prompt.UserPrompt;
import com.cisco.script.UserScript;
import com.cisco.services.Services;
import com.cisco.user.User;
import com.cisco.util.Collections;
import com.cisco.util.SoftHashMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Remote version of the file manager.
 */
public class RemoteFileManagerImpl extends FileManager
implements Constants, LogLevels, Mnemonics {
	/**
	 * Static, so it is shared by every instance; it stays null until init assigns it.
	 */
	static private Log log = null;
	/**
	 * Appended to the manager name in the ModuleStart and ModuleStop log entries.
	 */
	static private Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();
	private Services services = null;
	/**
	 * Cached remote manager: doRemote fills it on a successful lookup and clears it on
	 * RemoteException, and resetState reports out of service (3) while it is null.
	 */
	private RMIIntraFileManager rmgr = null;
	/**
	 * constructing, shuttingDown and synchronizing are the inputs resetState() uses to compute the
	 * manager state.
	 */
	private boolean constructing = true;
	private boolean shuttingDown = false;
	/**
	 * Cleared only after a successful classpath sync on a standalone server, or at once in start
	 * on a collocated one; while it is set and rmgr is present, the state is partial service (6).
	 */
	private boolean synchronizing = true;
	private ManagerContainer container = null;
	private FileBridge bridge = null;
	/**
	 * Keyed by file class plus path; defineStub also locks on this map so that concurrent callers
	 * end up sharing one stub per key.
	 */
	private final Map stubs = Collections.synchronizedMap(new SoftHashMap());
	/**
	 * Filled only by register, which accepts just the seven document classes it names.
	 */
	private final Map supports = new HashMap(12);
	private boolean standalone = false;
	/**
	 * Runs the reconnect job; timerId holds that job's id while it is scheduled and is null
	 * otherwise.
	 */
	private ClockDaemon clockDaemon;
	private Object timerId = null;

	/**
	 * Initialize the manager.
	 */
	protected void init(ManagerContainer container) throws ManagerException {
		this.container = container;
		try {
			// log is assigned before the first resetState, because resetState(int) writes
			// state-change messages through it.
			log = Log.getLog("FILE_MGR");
			// constructing is still true here, so the state becomes initializing (1), and
			// ModuleStart is logged once, since resetState(int) logs only on a change.
			resetState();
			initConfig();
			services = Services.getServices();
			clockDaemon = new ClockDaemon("CLOCK", log);
			// 300000 ms is five minutes.
			clockDaemon.setKeepAliveTime(300000);	//5*60*1000
			// The returned bridge is what stubs use to turn a File into a FileInfo and to obtain
			// stubs.
			bridge = FileManager.setManager(this);
			// A node id of -1 selects standalone mode; any other value means collocated.
			standalone = container.getConfig().getIntProperty("com.cisco.cluster.node.id") == -1;
			log.log(standalone ? "REMOTE_STANDALONE_MODE" : "REMOTE_COLLOCATED_MODE");
		} finally {
			resetState();
		}
	}

	/**
	 * Start the manager.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	protected void start() throws ManagerException {
		try {
			// Clearing constructing first makes resetState derive the state from rmgr and
			// synchronizing; with no remote manager cached yet, that gives out of service (3).
			constructing = false;
			resetState();

			// on a standalone box, after actual start, do a classpath sync
			if(standalone) {
				log.log("CLASSPATH_SYNC_START");
				//Skipping the CLASSPATH_SYNC operation when CCX is offline
				if (ManagerManagerImpl.instance().isOffline()) {
					log.debug(LogLevels.DEBUG, "CCX is currently offline. Skipping the CLASSPATH_SYNC_START operation.");
					// Returning here leaves synchronizing set; the finally block still recomputes
					// the state.
					return;
				}
				try {
					((FileStubImpl)bridge.getStub(new File(UserDocument.class, "default", "\\classpath\\", ""))).refresh0(2, 5000);
					synchronizing = false;
					log.log("CLASSPATH_SYNC_DONE");
				} catch (Exception e) {
					// A failed sync is logged but not thrown, so start completes and the state
					// stays partial or out of service.
					log.log("CLASSPATH_SYNC_FAILED", new Object[]{e});
				}
			} else {
				// Collocated servers skip the sync, so the state can reach in service (2) as soon
				// as the remote manager is found.
				synchronizing = false;
				try {
					// at startup of a collocated server, just ping cluster (don't throw if not present)
					if(log.isEnabled(DEBUG)) {
						log.debug("Pinging cluster at startup");
					}
					// The action does nothing itself; success only proves the registry lookup
					// worked. Failure is swallowed, but by then doRemote has already scheduled the
					// reconnect job.
					doRemote(new RemoteAction() {
						public String toString() {
							return ("ping cluster at startup");
						}
						public Object run(RMIIntraFileManager rmgr)
						throws FileException, RemoteException {
							if(log.isEnabled(DEBUG)) {
								log.debug("Pinging cluster at startup successful");
							}
							return (null);
						}
					});
				} catch (Exception e) {
				}
			}
			// at startup of a collocated server, force a doRemote, but (unfortunately) on error, don't retry
		} finally {
			resetState();
		}
	}

	/**
	 * Stop the manager.
	 */
	protected void destroy() {
		// Set before resetState so it computes shutting down (4); the explicit resetState(5) then
		// makes the one move allowed out of 4.
		shuttingDown = true;
		resetState();
		resetState(5);	// shutdown
	}

	/**
	 * Initialize the configuration.
	 */
	protected void initConfig() {
	}

	/**
	 * Reset the state.
	 */
	protected synchronized void resetState() {
		// The checks run in order: shutting down wins, shutdown is final, then initializing, then
		// out of service with no remote manager, then partial service while syncing, and otherwise
		// in service.
		int old = getState();
		int new_ = old;
		if (shuttingDown) {
			new_ = 4;	// shutting down
		} else if (old == 5) {	// shutdown
			return;
		} else {
			if (constructing) {
				new_ = 1;	// initializing
			} else if (rmgr == null) {
				new_ = 3;	// out of service
			} else if (synchronizing) {
				new_ = 6;	// partial service
			} else {
				new_ = 2;	// in service
			}
		}
		resetState(new_);
	}

	/**
	 * reset to a state.
	 */
	// resetState(new_) is called from
	// (a) resetState sync method, and (b) destroy
	private synchronized void resetState(int new_) {
		int old = getState();
		// 5 is terminal and 4 can only move to 5. For example, after destroy, a doRemote failure
		// calls resetState(), which computes 4 again and changes nothing.
		if ((old == 4 && new_ != 5) ||
				old == 5) {
			return;
		} else if (old != new_) {
			if (log != null && log.isEnabled(DEBUG)) {
				log.debug()
				.append("File Manager: ")
				.append(Manager.State.toString(old))
				.append(" -> ")
				.append(Manager.State.toString(new_))
				.flush();
			}
			// Each state logs its own message once, on entry, because this block runs only when
			// the state changes.
			switch (new_) {
			case 1:	// initializing
				log.log("ModuleStart", new Object[]{this.getName()+'-'+procId});
				log.log("MGR_INITIALIZING");
				break;
			case 2:	// in service
				log.log("MGR_IN_SERVICE");
				break;
			case 3:	// out of service
				log.log("MGR_OUT_OF_SERVICE");
				break;
			case 6:	// partial service
				log.log("MGR_PARTIAL_SERVICE");
				break;
			case 4:	// shutting down
				log.log("MGR_SHUTTING_DOWN");
				break;
			case 5:	// shutdown
				log.log("MGR_SHUTDOWN");
				log.log("ModuleStop", new Object[]{this.getName()+'-'+procId});
				break;
			}
			super.setState(new_);
		}
	}

	/**
	 * run an action... retry if problem encourtered.
	 */
	private Object doRemote(RemoteAction action)
	throws IOException, FileException {
		// One attempt with no delay, so any failure goes straight to the reconnect-timer path.
		return (doRemote(action, 1, 0));
	}
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	private synchronized Object doRemote(RemoteAction action, int attempts, long delay)
	throws IOException, FileException {

		// registry picks the failure message: true when the lookup failed, false when the action
		// failed.
		boolean registry = false;
		Throwable t = null;
		//check if CCX is currently offline
		if (ManagerManagerImpl.instance().isOffline()) {
			log.debug(LogLevels.DEBUG, "CCX is currently offline. Skipping the doRemote() operation.");
			throw new FileRemoteException("CCX is currently offline. Skipping the doRemote() operation.");
		}
		do {
			// A local copy, so the action keeps using the same reference even if a failure clears
			// the field.
			RMIIntraFileManager rmgr = this.rmgr;
			try {
				// get an instance of a remote service
				if (rmgr == null) {
					// lookup service
					try {
						// A successful lookup is cached and the state recomputed, which can move
						// it from out of service (3) to partial (6) or in service (2).
						rmgr = (RMIIntraFileManager)services
						.getRegistry()
						.lookup("com.cisco.file.impl.RMIIntraFileManager");
						this.rmgr = rmgr;
						resetState();
						registry = false;
					} catch (NotBoundException e) {
						registry = true;
						t = e;
						// Rethrown so the outer catches record it; at that point rmgr was already
						// null.
						throw e;
					} catch (RemoteException e) {
						registry = true;
						t = e;
						throw e;
					}
				}
				// connected stays true when the action returns or throws anything but
				// RemoteException, such as a FileException, because the server answered either
				// way.
				boolean connected = true;
				try {
					return (action.run(rmgr));
				} catch (IllegalArgumentException e) {
					// An IllegalArgumentException from the remote side is reported as an
					// unsupported file class.
					throw new InvalidFileClassException(
							"remote server not supporting the specified class of files", e);
				} catch (RemoteException e){
					connected = false;
					throw e;
				} finally {
					// connection works again: stop the reconnect timer
					if (connected && (timerId != null)) {
						Object id = timerId;
						timerId = null;
						if(log.isEnabled(DEBUG)) {
							log.debug("Cancelling timer");
						}
						clockDaemon.cancel(id);
					}
				}
			} catch (NotBoundException e) {
				// don't disconnect
				t = e;
			} catch (RemoteException e) {
				// Dropping the cached manager forces a new lookup on the next attempt and moves
				// the state to out of service (3).
				t = e;
				this.rmgr = null;
				resetState();
			}
			// Counts the tries down. For example, attempts 5 and delay 5000 give up to five tries
			// with four 5-second sleeps between them; an interrupted sleep is ignored.
			if (--attempts > 0) {
				if (delay > 0) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						// nop
					}
				}
			} else {
				// out of attempts: start a periodic job pinging the cluster until it answers again
				if (timerId == null) {
					if(log.isEnabled(DEBUG)) {
						log.debug("Starting timer");
					}
					timerId = clockDaemon.executePeriodically("RECONNECT", 300000L, new Runnable(){
						@edu.umd.cs.findbugs.annotations.SuppressWarnings
						public void run() {
							try{
								if(log.isEnabled(DEBUG)) {
									log.debug("Pinging cluster");
								}
								doRemote(new RemoteAction() {
									public String toString() {
										return ("ping cluster");
									}
									public Object run(RMIIntraFileManager rmgr)
									throws FileException, RemoteException {
										if(log.isEnabled(DEBUG)) {
											log.debug("Pinging cluster successful");
										}
										return (null);
									}
								}, 5, 5000);

							} catch (Exception e) {
							}
						}
					}, false);
				}
				// The message names either the registry or the failed action's toString, and the
				// original cause is kept.
				FileRemoteException fre = new FileRemoteException(
						"unable to " + (registry ? "connect to cluster's registry" : action.toString()), t);
				log.log("CLUSTER_COMM_FAILED", new Object[]{fre});

				throw fre;
			}
		} while (true);
	}

	public final String getName() {
		return "File Manager";
	}

	/**
	 * Indicate file support for file class.
	 */
	public synchronized void supports(Class clazz) throws InvalidFileClassException {
		// Only classes that register has accepted are supported.
		if(!supports.containsKey(clazz)) {
			throw new InvalidFileClassException("unsupported class: " + clazz.getName());
		}
	}

	/**
	 * get the file support for a class.
	 */
	public synchronized FileSupport getSupportFor(Class clazz) {
		return ((FileSupport)supports.get(clazz));
	}

	/**
	 * register support.
	 */
	public synchronized void register(Class clazz, FileSupport support)
	throws FileException {
		// Registering the same support object again is allowed; a different support for a class
		// already registered is refused with a SecurityException.
		Object old = supports.get(clazz);
		if (old != null && old != support) {
			SecurityException e =
				new SecurityException("duplicate file support: " + clazz.getName());
			log.log("DUPLICATE_FILE_SUPPORT", new Object[]{clazz, e});
			throw e;
		}
		// Only these seven classes are accepted, even when the support itself is valid.
		if(!clazz.equals(UserScript.class) &&
				!clazz.equals(UserPrompt.class) &&
				!clazz.equals(UserGrammar.class) &&
				!clazz.equals(SystemGrammar.class) &&
				!clazz.equals(UserDocument.class) &&
				!clazz.equals(UserProfile.class) &&
				!clazz.equals(DriverJar.class)
		) {
			InvalidFileClassException e =
				new InvalidFileClassException("unsupported class: " + clazz.getName());
			log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
			throw e;
		}
		supports.put(clazz, support);
	}

	/**
	 * list pathnames for a file class.
	 */
	public String[] listPathnames(final Class clazz) throws FileException {
		// An unregistered class throws IllegalArgumentException here, not
		// InvalidFileClassException as supports does.
		FileSupport support = (FileSupport)supports.get(clazz);
		if(support == null) {
			IllegalArgumentException e =
				new IllegalArgumentException("unsupported class: " + clazz.getName());
			log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
			throw e;
		}
		try {
			return ((String[])(String[])doRemote(new RemoteAction() {
				public String toString() {
					return ("get the list of pathnames for: " + clazz.getName());
				}
				public Object run(RMIIntraFileManager rmgr)
				throws FileException, RemoteException {
					return (rmgr.listPathnames(clazz));
				}
			}));
		} catch (IOException e) {
			// Any IOException from doRemote, including connection failures, gives an empty array
			// rather than an error.
			return (new String[0]);
		}
	}
	public long getFreeSpace(final Class clazz)
	throws FileException{
		FileSupport support = (FileSupport)supports.get(clazz);
		if(support == null) {
			IllegalArgumentException e =
				new IllegalArgumentException("unsupported class: " + clazz.getName());
			log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
			throw e;
		}
		FileException ee = null;
		try {
			// The remote result is unboxed from a Long; a FileException is rethrown as is, and any
			// other exception is wrapped in a FileException named after the operation.
			return (Long)(doRemote(new RemoteAction() {
				public String toString() {
					return ("get free space of repository storing : " + clazz.getName() + " type of files");
				}
				public Object run(RMIIntraFileManager rmgr)
				throws FileException, RemoteException {
					return (rmgr.getFreeSpace(clazz));
				}
			}));
		} catch (Exception e) {
			if (e instanceof FileException) {
		     	ee = ((FileException)e);
		    } else {
		    	ee = new FileException ("getFreeSpace", e);
		    }
			throw ee;
		}

	}
	public long getUsedSpace(final Class clazz)
	throws FileException{
		FileSupport support = (FileSupport)supports.get(clazz);
		FileException ee = null;
		if(support == null) {
			IllegalArgumentException e =
				new IllegalArgumentException("unsupported class: " + clazz.getName());
			log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
			throw e;
		}
		try {
		// Same flow as getFreeSpace: the Long result is unboxed, and failures other than
		// FileException are wrapped with the operation name.
		return ((Long)doRemote(new RemoteAction() {
			public String toString() {
				return ("get used space of repository storing : " + clazz.getName() + " type of files");
			}
			public Object run(RMIIntraFileManager rmgr)
			throws FileException, RemoteException {
				return (rmgr.getUsedSpace(clazz));
			}
		}));

		} catch (Exception e) {
			if (e instanceof FileException) {
		     	ee = ((FileException)e);
		    } else {
		    	ee = new FileException ("getUsedSpace", e);
		    }
			throw ee;
		}

	}
	/**
	 * get the stub for a file.
	 */
	public FileStub defineStub(File file) {
		// The key joins the Class's string form with the path, so the same path under two file
		// classes gives two stubs.
		String sname = file.getFileClass() + file.getPath();
		FileStub stub = (FileStub)stubs.get(sname);
		if (stub == null) {
			FileSupport support = (FileSupport)supports.get(file.getFileClass());
			if(support == null) {
				IllegalArgumentException e =
					new IllegalArgumentException(
							"unsupported class: " + file.getFileClass().getName());
				log.log("INVALID_FILE_CLASS", new Object[]{file.getFileClass(), e});
				throw e;
			}
			try {				// verify validity
				// The support checks the file before any stub is created; a rejected file is
				// logged with its domain, directory and name and then rethrown.
				support.verify(file);
			} catch (IllegalArgumentException e) {
				log.log("INVALID_FILE", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getFile(), e});
				throw e;
			}
			// only these file classes are implemented
			if(file.getFileClass().equals(UserScript.class)		||
					file.getFileClass().equals(UserPrompt.class)		||
					file.getFileClass().equals(UserGrammar.class)		||
					file.getFileClass().equals(SystemGrammar.class)		||
					file.getFileClass().equals(UserDocument.class)		||
					file.getFileClass().equals(UserProfile.class)		||
					file.getFileClass().equals(DriverJar.class)) {
				// add skeleton
				stub = new FileStubImpl(file, support);
				// Put then restore: if another thread stored a stub under this key in the
				// meantime, the earlier one is put back and returned, so every caller shares one
				// stub per key.
				synchronized (stubs) {
					FileStub old = (FileStub)stubs.put(sname, stub);
					if (old != null) {
						stubs.put(sname, old);
						stub = old;
					}
				}
			}
			else {
				throw new IllegalStateException("not yet supported");
			}
		}
		return (stub);
	}

	/**
	 * UploadArchive method.
	 */
	public void uploadArchive(Document content, User user)
	throws IOException, FileException {
		// Always throws; this manager has no remote archive upload.
		throw new FileException("uploadArchive - cannot be done remotely");
	}

	/**
	 * File stub.
	 */
	class FileStubImpl implements FileStub {
		final File file;
		final FileInfo info;
		final FileSupport support;

		/**
		 * constructor.
		 */
		FileStubImpl(File file, FileSupport support) {
			this.file = file;
			// The FileInfo is computed once, at construction, and passed to every remote call this
			// stub makes.
			this.info = bridge.getInfo(file);
			this.support = support;
		}

		/**
		 * obtain local file without checking if exists.
		 */
		private java.io.File getLocalFile0() {
			// The support's local root path and the file path are joined as plain strings, with no
			// separator added.
			return new java.io.File(support.getLocalRoot().getPath() + file.getPath());
		}

		/**
		 * obtain local file.
		 */
		public java.io.File getLocalFile() {
			java.io.File f = getLocalFile0();
			// Returns null when nothing exists at the local path.
			return (f.exists() ? f : null);
		}

		/**
		 * check for file existence.
		 */
		public boolean exists(){
			//Skipping the Exists operation when CCX is offline
			if (ManagerManagerImpl.instance().isOffline()) {
				log.debug(LogLevels.DEBUG, "CCX is currently offline. Skipping the exists() check at remote.");
				return false;
			}
			try {
				// Every failure is logged and turned into false, so false means either absent or
				// unknown.
				return (((Boolean)doRemote(new RemoteAction() {
					public String toString() {
						return ("check for the existence of: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws RemoteException {
						return (((boolean)rmgr.exists(info)) ? Boolean.TRUE : Boolean.FALSE);
					}
				})).booleanValue());
					 //File Module unable to perform Exists check
			} catch (Exception e) {
				log.log("UNABLE_FILE_EXISTS_CHECK", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				return (false);
			}
		}

		/**
		 * get last modified time of file.
		 */
		public long lastModified(){
			try {
				// Failures are logged and reported as 0; refresh0 relies on this to skip setting
				// the timestamp.
				return (((Long)doRemote(new RemoteAction() {
					public String toString() {
						return ("check for the last modified time of: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws RemoteException {
						return (rmgr.lastModified(info));
					}
				})).longValue());
					 //File Module unable to get file modified time
			} catch (Exception e) {
				log.log("UNABLE_GET_FILE_MODIFIED_TIME", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				return (0);
			}
		}
		public String lastModifiedUser(){
			try {
				// Failures are logged and reported as null.
				return ((String)doRemote(new RemoteAction() {
					public String toString() {
						return ("check for the last modified user of: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws RemoteException {
						return (rmgr.lastModifiedUser(info));
					}
				}));
					//File Module unable to get user who last modified the file
			} catch (Exception e) {
				log.log("UNABLE_GET_LAST_MODIFIED_USER", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				return (null);
			}
		}

		/**
		 * get length of file.
		 */
		public long length(){
			try {
				// Failures are logged and reported as 0.
				return (((Long)doRemote(new RemoteAction() {
					public String toString() {
						return ("check for the length of: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws RemoteException {
						return (rmgr.length(info));
					}
				})).longValue());
					//File Module unable to get the size of file
			} catch (Exception e) {
				log.log("UNABLE_GET_FILE_LENGTH", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				return (0);
			}
		}

		/**
		 * list files of stub.
		 */
		public File[] listFiles()
		throws FileException {
			// A plain file has no listing, so null is returned without a remote call; an
			// IOException also gives null, while a FileException is logged and rethrown.
			if(file.isFile()) {
				return (null);
			}
			try {
				return ((File[])(File[])doRemote(new RemoteAction() {
					public String toString() {
						return ("list files for: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws FileException, RemoteException {
						// The bridge turns the remote listing into File objects.
						return (bridge.getFiles(rmgr.listFiles(info)));
					}
				}));
			} catch (IOException e) {
				return (null);
			} catch (FileException e) {
				log.log("UNABLE_LIST_FILES", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				throw e;
			}
		}

		/*
		 * (non-Javadoc)
		 * @see com.cisco.file.FileStub#delete(com.cisco.user.User)
		 */
		public void delete(final User user)
		throws FileException {
			try {
				doRemote(new RemoteAction() {
					public String toString() {
						return ("delete file: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws FileException, RemoteException {
						rmgr.delete(info, user);
						return (null);
					}
				});
			} catch (IOException e) {
				// Connection failures are wrapped in FileIOException; remote file errors are
				// logged and rethrown unchanged.
				throw new FileIOException("unable to delete file: " + file, e);
			} catch (FileException e) {
				log.log("UNABLE_DELETE_FILE", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				throw e;
			}
		}

		/**
		 * rename this file to another.
		 */
		public void renameTo(FileStub dest, final User user)
		throws FileException {
			// The destination must be a stub made by this manager, since its File is read
			// directly.
			final FileStubImpl dstub = (FileStubImpl)dest;
			try {
				doRemote(new RemoteAction() {
					public String toString() {
						return ("rename file: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws FileException, RemoteException {
						// The destination's FileInfo is looked up through the bridge at call time,
						// not taken from the destination stub.
						rmgr.renameTo(info, bridge.getInfo(dstub.file), user);
						return (null);
					}
				});
			} catch (IOException e) {
				throw new FileIOException("unable to rename file: " + file, e);
			} catch (FileException e) {
				log.log("UNABLE_RENAME_FILE", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(),
					dstub.file.getDomain(), dstub.file.getDirectory(), dstub.file.getName(), e});
					//File Module unable to rename file
				throw e;
			}
		}

		/**
		 * create a directory.
		 */
		public void mkdir(final User user)
		throws FileException {
			try {
				doRemote(new RemoteAction() {
					public String toString() {
						return ("create directory: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws FileException, RemoteException {
						rmgr.mkdir(info, user);
						return (null);
					}
				});
			} catch (IOException e) {
				throw new FileIOException("unable to create directory: " + file, e);
			} catch (FileException e) {
				log.log("UNABLE_MAKE_DIR", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
					//File Module unable to create directory
				throw e;
			}
		}

		/**
		 * set last modified time.
		 */
		public void setLastModified(final long time, final User user)
		throws FileException{
			// An IOException, including a connection failure, is dropped here; only a
			// FileException reaches the caller.
			try {
				doRemote(new RemoteAction() {
					public String toString() {
						return ("set last modified time for: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws FileException, RemoteException {
						rmgr.setLastModified(info, time, user);
						return (null);
					}
				});
			} catch (IOException e) {
			} catch (FileException e) {
				log.log("UNABLE_SET_LAST_MODIFIED", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
					//File Module unable to set last modified time
				throw e;
			}
		}

	    /**
		 * refresh from cluster.
		 */
		public void refresh()
		throws FileException {
			try {
				// Standalone servers reject the public refresh; start calls refresh0 directly for
				// the classpath sync.
				if (standalone) {
					throw new FileException("refresh not supported on stand-alone servers");
				}
				// One download attempt with no delay.
				refresh0(1, 0);
			} catch (FileException e) {
				log.log("REFRESH_FAILED", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
					//File Module unable to refresh file
				throw e;
			}
		}
		private void refreshzip0(java.io.File root, Document doc)
		throws FileException {
			ZipInputStream zis = null;
			ZipEntry ze = null;
			try{
				InputStream is = doc.getInputStream();
				// The stream is wrapped in a buffer unless it is already buffered or in memory.
				if(!(is instanceof BufferedInputStream) &&
						!(is instanceof ByteArrayInputStream)) {
						is = new BufferedInputStream(is);
					}
					zis = new ZipInputStream(is);
					// The canonical root and a prefix ending in a separator bound the unpack. For
					// example, with root /data/cp, the entry "../x" resolves to /data/x and is
					// rejected, and the separator stops /data/cpx from passing the prefix test.
					String rootPath = root.getCanonicalPath();
					String rootPrefix = rootPath.endsWith(java.io.File.separator)
							? rootPath : rootPath + java.io.File.separator;
					while((ze = zis.getNextEntry()) != null) {
						String zename = ze.getName();
						// Zip entry names use '/', so they are converted to the platform separator
						// before being resolved under root.
						String zename2 = zename.replace('/', java.io.File.separatorChar);
						java.io.File zefile = new java.io.File(root, zename2);
						String zepath = zefile.getCanonicalPath();
						if(!zepath.equals(rootPath) && !zepath.startsWith(rootPrefix)) {
							// Throwing aborts the whole unpack; entries already written stay on
							// disk.
							throw new FileException("entry outside of target directory: " + zename);
						}
						// getTime returns -1 when the time is unknown, so only positive times are
						// applied below.
						long zetime = ze.getTime();
						try{
							if(ze.isDirectory()) {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "Unzipping directory " + zename + " to " + zefile);
								}
								    //    Unzipping directory
								if(!zefile.exists()) {
									// The mkdirs result is not relied on; existence is checked
									// again instead.
									zefile.mkdirs();
									if(!zefile.exists()) {
										throw new FileException("unable to create directory: " + zefile);
									}//unable to create directory
								}
							} else {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "Unzipping file " + zename + " to " + zefile);
								} //Unzipping file
								FileOutputStream fos = null;
								try {
									java.io.File zeparent = zefile.getParentFile();
									if(zeparent != null) {
										zeparent.mkdirs();
										if(!zeparent.exists()) {
											throw new FileException("unable to create directory: " + zeparent);
										} //unable to create directory
									}
									fos = new FileOutputStream(zefile);
									byte[] b = new byte[2048];
									int len;
									// read returns -1 at the end of the current entry, not the end
									// of the archive, so each file gets exactly its own bytes in
									// 2048-byte chunks.
									while((len = zis.read(b)) != -1) {
										fos.write(b, 0, len);
									}
									// Set to null after closing so the finally block does not
									// close the stream a second time.
									fos.close();
									fos = null;
								} catch(IOException e) {
									throw new FileIOException(
										"unable to create file: " + zefile, e);
								} finally {
									if(fos != null) {
										try {
											fos.close();
										} catch (IOException e) {
										}
									}
								}
							}
							if(zetime > 0) {
								zefile.setLastModified(zetime);
							}
						} finally {
							// Each entry is closed even when writing it fails.
							zis.closeEntry();
						}
					}
				} catch (IOException e) {
					throw new FileIOException(
						"unable to completely create file: " + file, e);
				} finally {
					if(zis != null) {
						try {
							zis.close();
						} catch (Exception e) {
						}
					}
				}
		}
		void refresh0(int attempt, long delay)
		throws FileException {
			// The local target path is used whether or not anything exists there yet.
			java.io.File root = getLocalFile0();
			//currently, we are using the simple refresh
			Document doc = download0(attempt, delay);
			long time = lastModified();
			if (log.isEnabled(XDEBUG)) {
				log.debug(XDEBUG, "Creating " + file + " to " + root);
			}//    Creating
			// A plain file is copied byte for byte to root; anything else is treated as a zip
			// archive and unpacked under root.
			if(file.isFile()) {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					is = doc.getInputStream();
					fos = new FileOutputStream(root);
					byte[] b = new byte[2048];
					int len;
					while((len = is.read(b)) != -1) {
						fos.write(b, 0, len);
					}
					fos.close();
					fos = null;
				} catch(IOException e) {
					throw new FileIOException(
						"unable to create file: " + file, e);
				} finally {
					if(is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if(fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
			}
			else {
				refreshzip0(root, doc);
			}
			if(time > 0) {
					root.setLastModified(time);
			}
		}
	    /**
		 * upload a document with overwrite.
		 */
		public void upload(final Document content, final boolean overwrite, final User user, final boolean synchronous)
		throws IOException, FileException {
			try {
				doRemote(new RemoteAction() {
					public String toString() {
						return ("sync upload document for: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws IOException, FileException, RemoteException {
						// A document that isn't Serializable is wrapped in a CachedDocument before
						// the RMI call, which passes its arguments by serialization.
						Document doc = content;
						if(!(doc instanceof Serializable)) {
							doc = new CachedDocument(doc, 0);
						}
						rmgr.upload(info, doc, overwrite, synchronous, user);
						return (null);
					}
				});
			} catch (IOException e) {
				    // File Module unable to upload file
				log.log("UNABLE_UPLOAD_FILE", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				// Both kinds of failure are logged with the file's class, domain, directory and
				// name, then rethrown unchanged.
				throw e;
			} catch (FileException e) {
					    //File Module unable to upload file
				log.log("UNABLE_UPLOAD_FILE", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				throw e;
			}
		}

		/**
		 * download file as a document.
		 */
		public Document download()
		throws FileException{
			// One attempt with no delay; start uses refresh0 instead to get retries.
			return (download0(1, 0));
		}

		/**
		 * download the file to a file.
		 */
		public Document download(java.io.File toFile)
		throws FileException {
				// Always throws; downloading to a local file is not offered.
				throw new UnsupportedOperationException();
		}

		private Document download0(int attempts, long delay)
		throws FileException{
			try {
				// attempts and delay are passed straight to doRemote, so the two attempts 5
				// seconds apart that start asks for apply here.
				return ((Document)doRemote(new RemoteAction() {
					public String toString() {
						return ("download: " + file);
					}
					public Object run(RMIIntraFileManager rmgr)
					throws FileException, RemoteException {
						return (rmgr.download(info));
					}
				}, attempts, delay));
			} catch (IOException e) {
				// An I/O failure is reported as an exception, so callers can tell it apart from an
				// empty file.
				throw new FileIOException("unable to download: " + file, e);
			} catch (FileException e) {
					//File Module unable to download file
				log.log("UNABLE_DOWNLOAD_FILE", new Object[]{file.getFileClass(),
						file.getDomain(), file.getDirectory(), file.getName(), e});
				throw e;
			}
		}
	}
}
