/*
 * Keeps managed files on the local disk, with one FileSupport, and so one local root directory,
 * per accepted file class. The container calls init, start and destroy, which set the construcing,
 * synchronizing and shuttingDown flags; resetState turns those flags into a Manager state and logs
 * each change. register fills the supports map. defineStub looks up the support, verifies the file
 * and caches one FileStubImpl per class and path, so repeated lookups share a stub. Each stub maps
 * its path under the support's root and works on the disk directly: upload writes one file or
 * unpacks a zip into a directory, and download returns a file document or zips a directory tree.
 */
package com.cisco.file.impl;

import com.cisco.doc.Document;
import com.cisco.doc.DriverJar;
import com.cisco.doc.UserDocument;
import com.cisco.doc.UserProfile;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.file.FileBridge;
import com.cisco.file.FileException;
import com.cisco.file.FileExistException;
import com.cisco.file.FileInfo;
import com.cisco.file.FileManager;
import com.cisco.file.FileNotFoundException;
import com.cisco.file.FileStub;
import com.cisco.file.FileSupport;
import com.cisco.file.InvalidFileClassException;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.io.FileSystem;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.prompt.UserPrompt;
import com.cisco.script.UserScript;
import com.cisco.services.Services;
import com.cisco.user.User;
import com.cisco.util.Collections;
import com.cisco.util.SoftHashMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>File Manager that keeps files on the local disk.</p>
 *
 * @see com.cisco.file.FileManager
 * @see com.cisco.file.FileStub
 */
public class DiskFileManagerImpl extends FileManager
  implements Constants, LogLevels, Mnemonics {

  // ---------------------------
  // SERVICES
  // ---------------------------

  /**
   * Reference to Log Service.
   */
  private static Log log         = null;

  /**
   * Current process id, used in module start/stop logs.
   */
  private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

  // ---------------------------
  // MEMBERS
  // ---------------------------

  /**
   * Reference to SFW Services.
   */
  private Services services      = null;

  /**
   * Indicator that we are still being constructed.
   */
  private boolean construcing    = true;

  /**
   * We shutdown when our container shutsdown.
   */
  private boolean shuttingDown   = false;

  /**
   * We synchronize when container tells us to.
   */
  private boolean synchronizing  = true;


  /**
   * The ManagerContainer managing us.
   */
  private ManagerContainer container = null;

  /**
   * Reference to SFW Bridge.
   */
  private FileBridge bridge      = null;

  // ---------------------------
  // maps
  // ---------------------------

  /**
   * Cache of FileStubs.
   */
  private final Map stubs = Collections.synchronizedMap(new SoftHashMap());

  /**
   * Location of supports/roots, etc.
   */
  private final Map supports = new HashMap(12);


  // -----------------------------
  // Manager Methods
  // -----------------------------
  /**
   * First step in Start up.
   *
   * @param container ManagerContainer - interface to container of this Manager
   * @throws ManagerException if there is an operational problem
   */

  protected void init(ManagerContainer container)
    throws ManagerException {
    this.container = container;
    try {
      // The log is fetched before the first resetState because resetState(int) calls log.log
      // without a null check for every real transition. With construcing still true, that first
      // call moves the state to INITIALIZING.
      log = Log.getLog ( "FILE_MGR" );
      resetState();
      initConfig();
      services = Services.getServices();

      // setManager returns the bridge that every FileStubImpl constructor uses to fetch its
      // FileInfo, so stubs can only be built once this line has run.
      bridge = FileManager.setManager(this);
    } finally {
      // Runs even if a step above threw, so the container's state again matches the flags.
      resetState();
    }
  }


  /**
   * Begins the Manager in Service.
   *
   * @throws ManagerException
   *           if there is an operational problem
   */
  protected void start ()
    throws ManagerException
  {
    try {
      // Clearing construcing while synchronizing is still true makes this resetState move
      // INITIALIZING to PARTIAL_SERVICE. Clearing synchronizing afterwards lets the call in
      // finally reach IN_SERVICE.
      construcing = false;
      resetState();
      
      synchronizing = false;
      
    } finally {
      resetState();
    }
  }

  /**
   * Shutdown or offoad the Manager.
   */
  protected void destroy ()
  {
    // The flag is set first so the plain resetState picks SHUTTING_DOWN. The explicit SHUTDOWN
    // request is the only move resetState(int) accepts out of SHUTTING_DOWN, and both moves are
    // logged.
    shuttingDown = true;
    resetState();
    resetState(Manager.State.SHUTDOWN);
  }
  
  /**
   * Hook for extra configuration.
   */
  protected void initConfig()
  { }
  
  /**
   * Sync state to container.
   */
  protected synchronized void resetState()
  {
    // Precedence: shuttingDown first, then an existing SHUTDOWN, which is kept, then construcing,
    // then synchronizing, else IN_SERVICE. For example, after start clears construcing while
    // synchronizing is still true, the result is PARTIAL_SERVICE.
    int old = getState();
    int newState = old;
    if (shuttingDown) {
      newState = Manager.State.SHUTTING_DOWN;
    } else if (old == Manager.State.SHUTDOWN) {
      return;
    } else if (construcing) {
      newState = Manager.State.INITIALIZING;
    } else if (synchronizing) {
      newState = Manager.State.PARTIAL_SERVICE;
    } else {
      newState = Manager.State.IN_SERVICE;
    }
    resetState(newState);
  }

  /**
   * Moves to the given state, logging the transition.
   * @param newState int stateId
   */
  private synchronized void resetState(int newState)
  {
    // SHUTDOWN is final, and SHUTTING_DOWN may only advance to SHUTDOWN. Any other request from
    // those states is dropped without logging.
    int old = getState();
    if ((old == Manager.State.SHUTTING_DOWN && newState != Manager.State.SHUTDOWN)
      || (old == Manager.State.SHUTDOWN)) {
      return;
    }
    // Only a real change is logged and stored, so the repeated resetState calls in init and start
    // are harmless when the state has not moved.
    if (old != newState) {
      if (log !=null && log.isEnabled(DEBUG)) {
        log.debug().append("File Manager: ").append(Manager.State.toString(old))
          .append(" -> ").append(Manager.State.toString(newState)).flush();
      }
      switch (newState) {
        case Manager.State.INITIALIZING: {
          // Start and stop messages carry the manager name joined to the process id with a hyphen,
          // so the two can be paired in the log.
          log.log("ModuleStart", new Object[]{getName() + '-' + procId});
          log.log("MGR_INITIALIZING");
          break;
        }
        case Manager.State.IN_SERVICE: {
          log.log("MGR_IN_SERVICE");
          break;
        }
        case Manager.State.OUT_OF_SERVICE: {
          log.log("MGR_OUT_OF_SERVICE");
          break;
        }
        case Manager.State.SHUTTING_DOWN: {
          log.log("MGR_SHUTTING_DOWN");
          break;
        }
        case Manager.State.SHUTDOWN: {
          log.log("MGR_SHUTDOWN");
          log.log("ModuleStop", new Object[]{getName() + '-' + procId});
          break;
        }
        case Manager.State.PARTIAL_SERVICE: {
          log.log("MGR_PARTIAL_SERVICE");
          break;
        }
      }
      // The new state is stored only after its message has been logged.
      super.setState(newState);
    }
  }

  /**
   * Pretty name for this service manager.
   * @return name the name of this manager
   */
  public final String getName()
  { return "File Manager"; }

  /**
   * Passes silently when a support is registered for the class, and otherwise throws
   * InvalidFileClassException.
   */
  public synchronized void supports(Class clazz)
    throws InvalidFileClassException
  {
    if ( !supports.containsKey(clazz)) {
      throw new InvalidFileClassException("unsupported class: "
        + clazz.getName ());
    }
  }

  /**
   * Returns null for a class that has no registered support.
   */
  public synchronized FileSupport getSupportFor(Class clazz)
  {
    return (FileSupport)supports.get(clazz);
  }

  public synchronized void register(Class clazz, FileSupport support)
    throws FileException
  {
    Object old = supports.get(clazz);
    // Registering the same support instance again is accepted, because the check compares
    // identity. A different support for an already registered class is logged and rejected with
    // SecurityException.
    if (old != null && old != support) {
      SecurityException e = new SecurityException(
        "duplicate file support: " + clazz.getName());
      log.log("DUPLICATE_FILE_SUPPORT", new Object[]{clazz, e});
      throw e;
    }
    // Only these seven classes can be registered. Any other class is logged and refused, even when
    // its support is valid.
    if (clazz.equals(UserScript.class) == false
      && clazz.equals(UserPrompt.class) == false
      && clazz.equals(UserGrammar.class) == false
      && clazz.equals(SystemGrammar.class) == false
      && clazz.equals(UserDocument.class) == false
      && clazz.equals(UserProfile.class) == false
      && clazz.equals(DriverJar.class) == false) {
      InvalidFileClassException e = new InvalidFileClassException(
        "unsupported class: " + clazz.getName());
      log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
      throw e;
    }
    // The support is stored before the "default" directory is created, and the mkdirs result is
    // not checked, so registration stands even if the directory cannot be made.
    supports.put(clazz, support);
    (new File(support.getLocalRoot().getPath()+File.separator+"default"+File.separator)).mkdirs();
  }


  /**
   * Walks the class's tree breadth first from the root path "\\", collecting directory plus file
   * name for each file and dropping the leading backslash. For example, "\\default\\a.vxml"
   * becomes "default\\a.vxml". A directory whose listing is null is skipped. The result comes from
   * a HashSet, so it has no duplicates and no set order.
   */
  public String[] listPathnames(Class clazz)
    throws FileException {
    FileSupport support = (FileSupport)supports.get(clazz);
    // Unlike supports(), an unknown class here raises IllegalArgumentException after logging
    // INVALID_FILE_CLASS.
    if (support == null) {
      IllegalArgumentException e = new IllegalArgumentException(
        "unsupported class: " + clazz.getName());
      log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
      throw e;
    }
    Set set =new HashSet();

    LinkedList files = new LinkedList();
    files.add(new com.cisco.file.File(clazz, "\\"));
    while (files.isEmpty() == false) {
      com.cisco.file.File file = (com.cisco.file.File)files.removeFirst();
      if (file.isFile()) {
        String name = file.getDirectory()+file.getFile();
        if (name.startsWith("\\")) name = name.substring(1);
        set.add(name);
      }
      else {
        com.cisco.file.File[] fs = file.listFiles();
        if (fs != null) {
          for (int i=0; i<fs.length; i++) {
            files.add(fs[i]);
          }
        }
      }
    }
    return (String[])set.toArray(new String[set.size()]);
  }

  public long getFreeSpace(Class clazz)
    throws FileException {
    FileSupport support = (FileSupport)supports.get(clazz);
    // An unregistered class is logged and rejected with IllegalArgumentException before anything
    // else.
    if (support == null) {
      IllegalArgumentException e = new IllegalArgumentException(
        "unsupported class: " + clazz.getName());
      log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
      throw e;
    }
    else {
    throw new FileException(" Not yet Implemented!!");
    }
  }

  public long getUsedSpace(Class clazz)
    throws FileException {
    FileSupport support = (FileSupport)supports.get(clazz);
    // An unregistered class is logged and rejected with IllegalArgumentException before anything
    // else.
    if (support == null) {
      IllegalArgumentException e = new IllegalArgumentException(
        "unsupported class: " + clazz.getName());
      log.log("INVALID_FILE_CLASS", new Object[]{clazz, e});
      throw e;
    }
    else {
    throw new FileException(" Not yet Implemented!!");
    }
  }

  public FileStub defineStub(com.cisco.file.File file) {
    // The cache key joins Class.toString() with the path, e.g. "class com.cisco.script.UserScript"
    // followed by "\\default\\a", so the same path under two classes gets two stubs. Because the
    // map is a SoftHashMap, a stub may be dropped under memory pressure and rebuilt on a later
    // call.
    String sname = file.getFileClass() + file.getPath();
    FileStub stub = (FileStub)stubs.get(sname);
    if (stub == null) {
      final FileSupport support = (FileSupport)supports.get(file.getFileClass());
      if (support == null) {
        IllegalArgumentException e = new IllegalArgumentException(
          "unsupported class: " + file.getFileClass ().getName ());
        log.log("INVALID_FILE_CLASS", new Object[]{file.getFileClass(), e});
        throw e;
      }
      try {
        // verify rejects a file that does not fit its support. The failure is logged with class,
        // domain, directory and file, then rethrown unchanged.
        support.verify(file);
      } catch (IllegalArgumentException e) {
        log.log("INVALID_FILE", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getFile(), e});
        throw e;
      }

      // Even with a registered support, only the same seven classes that register accepts get a
      // stub; others raise IllegalStateException.
      if (file.getFileClass().equals(UserScript.class) == false
        && file.getFileClass().equals(UserPrompt.class) == false
        && file.getFileClass().equals(UserGrammar.class) == false
        && file.getFileClass().equals(SystemGrammar.class) == false
        && file.getFileClass().equals(UserDocument.class) == false
        && file.getFileClass().equals(UserProfile.class) == false
        && file.getFileClass().equals(DriverJar.class) == false) {
        throw new IllegalStateException("not yet supported");
      }
      stub = new FileStubImpl(file, support);
      // Two threads may both miss the cache and build stubs. If the put displaces an earlier stub,
      // that earlier stub is put back and returned, so every caller ends up with the first stub
      // stored.
      synchronized (stubs) {
        FileStub old = (FileStub)stubs.put(sname, stub);
        if (old != null) {
          stubs.put(sname, old);
          stub = old;
        }
      }
    }
    return stub;
  }

    public void uploadArchive(Document content,  User  user)
    throws IOException, FileException

    {
        throw new FileException("uploadArchive-not implemented in DiskFileManagerImpl");
    }

  // ---------------------------
  // inner classes
  // ---------------------------

  /**
   * File stub backed by the local disk.
   */
  class FileStubImpl implements FileStub {

    // ---------------------------
    // MEMBERS
    // ---------------------------

    /**
     * Our File/entry to work with..
     */
    final com.cisco.file.File file;

    /**
     * Info for this entry.
     */
    final FileInfo info;

    /**
     * The support for the file's class.
     */
    final FileSupport support;

    // ---------------------------
    // Constructor
    // ---------------------------

    FileStubImpl(com.cisco.file.File file, FileSupport support) {
      this.file = file;
      // Info is fetched once, when the stub is built, through the bridge set in init.
      this.info = DiskFileManagerImpl.this.bridge.getInfo(file);
      this.support = support;
    }

    // ---------------------------
    // real methods (FileStub)
    // ---------------------------

    private File getLocalFile0() {
      // Converts both separator styles to the platform separator and appends the path straight
      // onto the root path, so the path is expected to start with a separator. For example, root
      // "/srv/script" and "\\default\\a.vxml" give "/srv/script/default/a.vxml" on a '/' platform.
      String path = file.getPath();
      if (File.separatorChar == '/') {
        path = path.replace('\\', File.separatorChar);
      }
      else {
        path = path.replace('/', File.separatorChar);
      }
      return new File(support.getLocalRoot().getPath() + path);
    }

    /**
     * Fetches the local file image, if any.
     *
     * @return java.io.File - local file; null if not found
     */
    public File getLocalFile() {
      File f = getLocalFile0();
      // Returns null when absent, whereas the private helper always returns a File.
      return f.exists() ? f : null;
    }

    /**
     * Indicates if this file already exists.
     *
     * @return boolean - true if the file exists
     */
    public boolean exists() {
      return getLocalFile0().exists();
    }

    public long lastModified() {
      // java.io.File reports 0 for a missing file, so an absent file reads as time 0 here and
      // length 0 below.
      return getLocalFile0().lastModified();
    }

    public String lastModifiedUser() {
      return FileSystem.getLastModifiedUser(getLocalFile0());
    }


    public long length() {
      return getLocalFile0().length();
    }

    public com.cisco.file.File[] listFiles()
    throws FileException {
      // Returns null for a file path, and also when the local directory is missing or cannot be
      // listed.
      if (file.isFile()) return null;
      File[] fs = getLocalFile0().listFiles();
      if (fs == null) return null;
      ArrayList files = new ArrayList(fs.length);
      for (int i=0; i<fs.length; i++) {
        try {
          if (fs[i].isDirectory()) {
            // Directory names get a trailing backslash so the child is addressed as a directory
            // path. Names the File constructor rejects with IllegalArgumentException are left out
            // of the result without notice.
            files.add(new com.cisco.file.File(file, fs[i].getName()+'\\'));
          } else {
             files.add(new com.cisco.file.File(file, fs[i].getName()));
          }
        }
        catch (IllegalArgumentException e) { }
      }
      return (com.cisco.file.File[])files.toArray(new com.cisco.file.File[files.size()]);
    }

    public void delete(User user)
    throws FileException {
      // java.io.File.delete returns false for a missing file or a non-empty directory; either case
      // is logged and raised as FileException.
      if (getLocalFile0().delete() == false) {
        FileException e = new FileException("unable to delete file: " + file);
        log.log("UNABLE_DELETE_FILE", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getName(), e });
        throw e;
      }
    }

    public void renameTo(FileStub dest, User user)
      throws FileException {
      // The destination must be a stub from this manager, since it is cast to FileStubImpl. Its
      // parent directories are created first because File.renameTo does not create them. A false
      // result from renameTo is logged and raised.
      final FileStubImpl dstub = (FileStubImpl)dest;

      File dfile = dstub.getLocalFile0();
      {
        final File pfile = dfile.getParentFile();
        if (pfile != null) {
          pfile.mkdirs();
        }
      }

      if (getLocalFile0().renameTo(dfile) == false) {
        FileException e = new FileException("unable to rename file: " + file);
        log.log("UNABLE_RENAME_FILE", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getName(),
          dstub.file.getDomain(), dstub.file.getDirectory(), dstub.file.getName(),
          e });
        throw e;
      }
    }

    public void mkdir(User user)
      throws FileException {
      // mkdir creates only the last path segment. It fails, and throws, when the parent is missing
      // or the directory already exists.
      if (getLocalFile0().mkdir() == false) {
        FileException e = new FileException("unable to create dir: " + file);
        log.log("UNABLE_MAKE_DIR", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getName(), e });
        throw e;
      }
    }

    public void setLastModified(long time, User user)
      throws FileException {
      if (getLocalFile0().setLastModified(time) == false) {
        FileException e = new FileException("unable to change time: " + file);
        log.log("UNABLE_SET_LAST_MODIFIED", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getName(), e });
        throw e;
      }
    }
    

    /**
     * Nothing is cached to refresh: every query above reads the disk again through getLocalFile0.
     */
    public void refresh()
      throws FileException {
    }

    /**
     * Writes the document to this file or, for a directory, extracts
     * the document as a zip archive into the directory.
     *
     * @param content the service document to be used for the source of the data
     * @param overwrite indicator is to overwrite exitent file; or to fault if it exists
     * @param user the user performing the upload
     * @throws java.io.IOException if reading or writing fails
     * @throws FileException basically a general exception
     */
    public void upload(Document content,  boolean overwrite,  User user)
    throws IOException, FileException {
      try {
        File root = getLocalFile0();

        if (log.isEnabled(XDEBUG)) {
          log.debug(XDEBUG, "Creating " + file + " to " + root);
        }

        // A file path is written straight from the document's stream. A directory path treats the
        // document as a zip archive to unpack under it.
        if (file.isFile()) {
          // create single file
          if (overwrite == false && root.exists()) {
            throw new FileExistException("file already exist on disk: " + root);
          }

          // create new file or overwrite existent file
          FileOutputStream fos = null;
          InputStream is = null;
          try {
            is = content.getInputStream();
            // FileOutputStream truncates an existing file and does not create parent directories,
            // so a missing parent fails here with IOException.
            fos = new FileOutputStream(root);
            byte[] b = new byte[2048];
            int len;
            while ((len = is.read(b)) != -1) {
              fos.write(b, 0, len);
            }
            // Closing inside the try lets a close failure surface as an error. Nulling fos
            // afterwards keeps the finally block from closing it again.
            fos.close();
            fos = null;
          } catch (IOException e) {
            // The IOException is wrapped with the file name, then caught by the outer handler,
            // logged as UNABLE_UPLOAD_FILE and rethrown.
            throw new com.cisco.io.IOException("unable to create file: " + file, e);
          } finally {
            if (is != null) {
              try {
                is.close();
              }
              catch (IOException e) {
              }
            }
            if (fos != null) {
              try {
                fos.close();
              }
              catch (IOException e) {
              }
            }
          }
        }
        else {
          // create sub tree from archive
          ZipInputStream zis = null;
          ZipEntry ze = null;
          try {
            InputStream is = content.getInputStream();
            // Wraps the stream in a buffer unless it is already buffered or held in memory.
            if (!(is instanceof BufferedInputStream) && ! (is instanceof ByteArrayInputStream)) {
              is = new BufferedInputStream(is);
            }
            zis = new ZipInputStream(is);
            // if empty, then ignore
            while ((ze = zis.getNextEntry()) != null) {
              // create all entries under root
              final String zename = ze.getName();
              // rooted name of entry
              final String localName;
              // Entry names are normalized with the same separator rule as getLocalFile0, so
              // archives written with either separator unpack the same way.
              if (File.separatorChar == '/') {
                localName = zename.replace('\\', File.separatorChar);
              }
              else {
                localName = zename.replace('/', File.separatorChar);
              }
              // real entry
              final File zefile = new File(root, localName);
              // reject entries that would land outside the root directory
              String rootPath = root.getCanonicalPath();
              String entryPath = zefile.getCanonicalPath();
              // The entry must resolve to the root or below it. Appending the separator stops a
              // sibling with the same prefix passing. For example, with root "/srv/d", "a/b.txt"
              // is accepted, while "../x" resolves to "/srv/x" and aborts the upload. Entries
              // already unpacked stay on disk.
              if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPath + File.separator)) {
                throw new FileException("invalid archive entry: " + zename);
              }
              // time info given from archived entry
              long zetime = ze.getTime();
              // optional local entry (not used though)
              com.cisco.file.File lfile = new com.cisco.file.File(
                this.file, localName);

              try {

                // optimized create directory if does not
                if (ze.isDirectory()) {
                  if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Unzipping directory "
                      + zename + " to " + zefile);
                  }

                  // create directory, if not exist
                  if (!zefile.exists()) {
                    zefile.mkdirs();
                    // Success is judged by existence rather than by the mkdirs result, so a
                    // directory created in the meantime still counts.
                    if (!zefile.exists()) {
                      throw new FileExistException("unable to create directory: " + zefile);
                    }
                  }
                }
                // create file
                else {
                  if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "Unzipping file "
                      + zename + " to " + zefile);
                  }

                  // Overwrite is checked per entry, so a clash partway through leaves the earlier
                  // entries already written.
                  if (overwrite == false && zefile.exists()) {
                    throw new FileExistException("file already exist on disk: " + zefile);
                  }

                  // create new file or overwrite existent file
                  FileOutputStream fos = null;
                  try {
                    // create parent directories
                    File zeparent = zefile.getParentFile();
                    if (zeparent != null) {
                      // Parents are created for each file entry because archives may list files
                      // without separate directory entries.
                      zeparent.mkdirs();
                      if (!zeparent.exists()) {
                        throw new FileException("unable to create directory: " + zeparent);
                      }
                    }
                    fos = new FileOutputStream(zefile);
                    byte[] b = new byte[2048];
                    int len;
                    // ZipInputStream.read returns only the current entry's data and gives -1 at
                    // the entry's end.
                    while ((len = zis.read(b)) != -1) {
                      fos.write(b, 0, len);
                    }
                    fos.close();
                    fos = null;
                  } catch (IOException e) {
                    throw new com.cisco.io.IOException("unable to create file: " + zefile, e);
                  } finally {
                    if (fos != null) {
                      try {
                        fos.close();
                      }
                      catch (IOException e) {
                      }
                    }
                  }
                }
                // set time, if given
                if (zetime > 0) {
                  // The setLastModified result is not checked, so a failed time change does not
                  // fail the upload.
                  zefile.setLastModified(zetime);
                }
              }
              finally {
                // closeEntry runs even when the entry fails, so the zip stream is left at an entry
                // boundary.
                zis.closeEntry();
              }
            }
          } catch (IOException e) {
            // IOExceptions from the archive are wrapped with this stub's file name.
            // FileExceptions, including the bad-entry and exists cases, pass through unchanged.
            throw new com.cisco.io.IOException("unable to completely create file: " + file, e);
          } finally {
            if (zis != null) {
              try {
                zis.close();
              }
              catch (Exception e) {
              }
            }
          }
        }
      } catch (IOException e) {
        // Both failure kinds are logged with the file's class, domain, directory and name, then
        // rethrown unchanged.
        log.log("UNABLE_UPLOAD_FILE", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getName(), e });
        throw e;
      } catch (FileException e) {
        log.log("UNABLE_UPLOAD_FILE", new Object[]{file.getFileClass(),
          file.getDomain(), file.getDirectory(), file.getName(), e });
        throw e;
      }
    }

    public void upload(Document content, boolean overwrite, User user, boolean bSynchronous) 
    throws IOException, FileException {
      // The flag is not consulted: the work is done before this method returns.
      upload(content, overwrite, user);
    }
  
    
    /**
     * Downloads this file.  A directory is packed as a zip archive
     * written to the given local file.
     *
     * @param toFile the local file receiving the archive of a directory
     * @return com.cisco.doc.Document
     * @throws FileException
     */
    public Document download(File toFile) 
    throws FileException
    {
    // For a directory, the archive is written into toFile and the returned document reads from it.
    return downloadToFile(toFile);
    }

    /**
     * Downloads this file.  A directory is packed as a zip archive
     * held in memory.
     *
     * @return com.cisco.doc.Document
     * @throws FileException
     */
    public Document download()
    throws FileException {
      // A null target makes a directory download build its zip in memory.
      return downloadToFile(null);
    }


  private Document downloadToFile(File toFile)
    throws FileException {
    try {
      File root = getLocalFile0();

      // A missing file raises the package's FileNotFoundException, which the handler below logs as
      // UNABLE_DOWNLOAD_FILE.
      if (root.exists() == false) {
        throw new FileNotFoundException("file not found: " + root);
      }

      if (file.isFile()) {
        // A single file is returned as a document over the disk file itself, and toFile is ignored
        // in this case.
        return new FileDocumentImpl(root);
      } else {
        if (root.isDirectory() == false) {
          throw new FileNotFoundException("file not a directory: " + root);
        }

        OutputStream outputStream = null;

        if (toFile == null) {
          outputStream = new ByteArrayOutputStream(2048);
        }
        else {
          // If toFile cannot be opened, java.io.FileNotFoundException is thrown and converted by
          // the last handler into a FileException without logging.
          outputStream = new FileOutputStream(toFile);
        }
        ZipOutputStream zos = null;
        try {
        zos = new ZipOutputStream(outputStream);
        // Entries are compressed at the highest level, which is slower but gives a smaller
        // archive.
        zos.setLevel(Deflater.BEST_COMPRESSION);

        LinkedList files = new LinkedList();

        // Each entry name is the child's path minus this directory's path, with backslashes turned
        // to '/'. For example, "\\rep\\" and "\\rep\\x\\a.txt" give "x/a.txt". A directory child
        // keeps a trailing '/', which ZipEntry treats as a directory.
        int start = file.getPath().length();

        com.cisco.file.File[] fs = file.listFiles();

        if (fs != null) {
          for (int i = 0; i < fs.length; i++) {
            files.add(fs[i]);
          }

          while (files.isEmpty() == false) {
            // This local variable hides the stub's own file field, so inside the loop getPath,
            // download and listFiles act on the child.
            com.cisco.file.File file = (com.cisco.file.File)files.removeFirst();
            ZipEntry ze = new ZipEntry(file.getPath().substring(start).replace(
              '\\', '/'));
            ze.setTime(file.lastModified());
            zos.putNextEntry(ze);
            if (file.isFile()) {
              // Each child file is downloaded through its own stub and copied into the open entry.
              Document doc = file.download();
              InputStream is = null;
              try {
                is = doc.getInputStream();
                byte[] b = new byte[2048];
                int len;
                while ( (len = is.read(b)) != -1) {
                  zos.write(b, 0, len);
                }
              }
              finally {
                if ( (is != null) && (is != null)) {
                  try {
                    is.close();
                  }
                  catch (IOException e) {}
                }
              }
            }
            else {
              // Subdirectory contents join the end of the queue, so the tree is archived breadth
              // first.
              fs = file.listFiles();
              if (fs != null) {
                for (int i = 0; i < fs.length; i++) {
                  files.add(fs[i]);
                }
              }
            }

            zos.closeEntry();
          }
          // finish writes the zip's central directory. Without it the bytes would not form a
          // readable archive.
          zos.finish();
          zos.close();
          zos = null;
        } //if
       }
        catch (IOException e) {
          // An IOException becomes a FileIOException, a FileException, so the handler below logs
          // it as UNABLE_DOWNLOAD_FILE.
          throw new FileIOException("unable to create " + "file: " +
                                    file, e);
        } finally {
          if (outputStream != null) {
            // Closing a ByteArrayOutputStream has no effect, so its bytes are still read after
            // this close.
            try {outputStream.close();} catch (IOException e) {}
          }
        }


        if (outputStream == null) {
          throw new FileException("unable to download '" + file.getPath()
                                  + "'; returned null");
        } //if
        else {
          // The in-memory case returns the zip bytes as a CachedDocument of type
          // application/octet-stream named after the file. The file case returns a document over
          // toFile.
          if(outputStream instanceof ByteArrayOutputStream)
          {
              CachedDocument cachedDoc = new CachedDocument(((ByteArrayOutputStream)outputStream).toByteArray(),"application/octet-stream",file.getName());
                    return cachedDoc;
          }
          else
          {
            return (Document) new FileDocumentImpl(toFile,"application/octet-stream");
          }
        }
      } //else
    }
    catch (FileException e) {
      log.log("UNABLE_DOWNLOAD_FILE",
              new Object[] {file.getFileClass(), file.getDomain(),
              file.getDirectory(), file.getName(), e});
      throw e;
    }
    catch (java.io.FileNotFoundException e) {
      // Only the failure to open toFile lands here; it becomes a plain FileException carrying the
      // message.
      throw new FileException("Unable to write to the file "+e.getMessage());
    }


  } //downloadToFile
  }

    }
