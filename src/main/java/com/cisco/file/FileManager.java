package com.cisco.file;

import com.cisco.doc.Document;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerException;
import com.cisco.user.User;

import java.io.IOException;

/**
 * The file manager: keeps the files of the registered classes. The manager
 * that registers last through {@link #setManager} serves every {@link File}.
 */
public abstract class FileManager extends Manager {

    /**
     * Time given to start(long) when the container starts the manager.
     */
    public static final long START_TIMEOUT = 120000;

    /**
     * The manager serving all files. It is read and written only while holding the FileManager
     * class lock.
     */
    private static FileManager manager = null;

    protected FileManager() {
    }

    /**
     * Makes the given manager the one serving all files.
     *
     * @return the bridge the manager uses to convert files and reach stubs
     */
    protected static FileBridge setManager(FileManager mgr) {
        Manager.setManager(mgr);
        synchronized (FileManager.class) {
            manager = mgr;
        }
        // Each call makes a new bridge bound to mgr.
        return new FileBridge(mgr);
    }

    static FileManager getManager() {
        synchronized (FileManager.class) {
            // Fails rather than returning null, so callers need no null check. This happens before
            // any manager registers, or after the current one is destroyed.
            if (manager == null) {
                throw new IllegalStateException("no file manager");
            }
            return manager;
        }
    }

    /**
     * The default start allows START_TIMEOUT, 120000 ms, which is two minutes.
     */
    protected void start() throws ManagerException {
        start(START_TIMEOUT);
    }

    /**
     * Starts the manager, which should be in service within the given time.
     */
    protected void start(long timeout) throws ManagerException {
    }

    protected void destroy() {
        synchronized (FileManager.class) {
            // Clears the field only if this manager is still the current one, so destroying a
            // replaced manager leaves its successor in place.
            if (manager == this) {
                manager = null;
            }
        }
        super.destroy();
    }

    public abstract void supports(Class clazz) throws InvalidFileClassException;

    public abstract FileSupport getSupportFor(Class clazz);

    public abstract void register(Class clazz, FileSupport support) throws FileException;

    public abstract String[] listPathnames(Class clazz) throws FileException;

    public abstract FileStub defineStub(File file);

    public abstract void uploadArchive(Document content, User user) throws IOException, FileException;

    public abstract long getFreeSpace(Class clazz) throws FileException;

    public abstract long getUsedSpace(Class clazz) throws FileException;
}
