/*
 * Gives the bootstrap configuration manager one shared repository accessor that forwards each call
 * to a current delegate. The delegate starts as an initialized XMLAccessor and can be switched to
 * a BSAccessor by resetCurrAccessor, which reads the accessor type from the manager configuration.
 * Registered as a bootstrap listener, it blocks each read or write call on this object's monitor
 * between synchronizeStart and synchronizeComplete. getState, getInstanceType and destroy forward
 * without waiting.
 */
package com.cisco.config.impl.bsaccessor;

import com.cisco.bootstrap.BootstrapListener;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
* This class is used by the Boot strap ConfigManager.
* It delegates all repository access to the current
* accessor, which is either an XMLAccessor or a BSAccessor
* depending on the manager configuration, and blocks
* accesses while a repository synchronization is running.
* 
*/
public class BootstrapAccessor extends RepositoryAccessor 
        implements BootstrapListener, LogLevels, Mnemonics
{       
    /**
     * Accepted values of the accessor type property, compared exactly with equals.
     */
    private static final String ACCESSOR_XMLACCESSOR = "xmlaccessor";

    private static final String ACCESSOR_BSACCESSOR = "bsaccessor";

    /**
     * Manager configuration property that resetCurrAccessor reads to choose the delegate.
     */
    private static final String BOOTSTRAP_ACCESSOR_TYPE = "com.cisco.config.impl.bootstrapaccessor";

    protected static final Log log = Log.getLog("CFG_MGR");
    
    
    /**
     * Created lazily under the class lock by getInstance. Construction needs ConfigManagerImpl's
     * manager container to hold a BootstrapManager.
     */
    private static BootstrapAccessor instance = null; 
    /**
     * Replaced only under this object's lock, but the forwarding methods read it without that
     * lock.
     */
    private RepositoryAccessor      currAccessor = null;
    /**
     * Guarded by this object's monitor; true only between synchronizeStart and
     * synchronizeComplete.
     */
    private boolean                 bRepositorySynching = false;  

    public static synchronized RepositoryAccessor  getInstance() {
        if (instance == null) {
            instance = new BootstrapAccessor();
        }
        return instance;
    }
    
    /**
     * When a BSAccessor is the delegate, that same live object is returned and shared. Otherwise
     * each call builds a fresh XMLAccessor that, unlike the constructor's one, is given no bridge
     * and is not initialized here.
     */
    public synchronized RepositoryAccessor newInstance() {
        // return the current BSAccessor if one is in use, otherwise a new XMLAccessor
        if (currAccessor instanceof BSAccessor) {
            return currAccessor;
        }
        
        try {
            return new XMLAccessor();
        } catch (ConfigException e) {
            throw new com.cisco.lang.IllegalStateException(
                    "BootstrapAccessor - could not instantiate XMLAccessor.",
                    e);
        }
    }
    
    protected BootstrapAccessor() {
        // register the BootstrapAccessor to BootstrapManager
        ManagerContainer container = ConfigManagerImpl.instance().getManagerContainer();
        BootstrapManager bootstrapMgr = (BootstrapManager) container.getManager(BootstrapManager.class);
        // Without a BootstrapManager, no sync callbacks could arrive, so construction fails.
        if (bootstrapMgr == null) {
            throw new com.cisco.lang.IllegalStateException(
                    "BootstrapAccessor - unable to register the bootstrap listener: BootstrapManager is NULL.");
        }
        bootstrapMgr.addListener(this);
        try {
            // define the initial repository accessor as XMLAccessor
            RepositoryAccessor accessor = new XMLAccessor();
            accessor.setConfigBridge(ConfigManagerImpl.instance().getConfigBridge());
            accessor.init();
            currAccessor = accessor;
            log.debug("BootstrapAccessor.init() - XMLAccessor set as the RepositoryAccessor");
        } catch (ConfigException e) {
            throw new com.cisco.lang.IllegalStateException(
                    "BootstrapAccessor - could not instantiate XMLAccessor.",
                    e);
        }
    }
    
    /**
     * Switches the current repository accessor to the type
     * named by the bootstrap accessor property of the manager
     * configuration (xmlaccessor when unset). Nothing changes
     * if the current accessor is already of that type.
     */
    public synchronized void resetCurrAccessor(){
        log.debug("BootstrapAccessor.resetCurrAccessor() - reset RepositoryAccessor");
        ManagerContainer container = ConfigManagerImpl.instance().getManagerContainer();
        String accessorType = 
                container.getConfig().getProperty(BOOTSTRAP_ACCESSOR_TYPE);
        // An unset property defaults to xmlaccessor. A value matching neither name enters no
        // branch and leaves the delegate unchanged.
        if (accessorType == null) {
            accessorType = ACCESSOR_XMLACCESSOR;  
        }
        
        boolean accessorChanged = false;
        RepositoryAccessor accessor = null;
        if (ACCESSOR_XMLACCESSOR.equals(accessorType)) {
            if ((currAccessor == null) || !(currAccessor instanceof XMLAccessor)) {
                BSAccessor.debug(LogLevels.DEBUG, 
                                 "BootstrapAccessor -> XMLAccessor nominated as the repository accessor.", null);
                try {
                    accessor = new XMLAccessor();
                    accessorChanged = true;
                } catch (ConfigException e) {
                    throw new com.cisco.lang.IllegalStateException(
                            "BootstrapAccessor - could not instantiate the XMLAccessor.",
                            e);
                }
            }
        } 
        else if (ACCESSOR_BSACCESSOR.equals(accessorType)) {
            if ((currAccessor == null) || !(currAccessor instanceof BSAccessor)) {
                BSAccessor.debug(LogLevels.DEBUG, 
                                 "BootstrapAccessor -> BSAccessor nominated as the repository accessor.", null);
                accessor = new BSAccessor();
                accessorChanged = true;
            }
        }
        // The new delegate gets the bridge and is initialized before it is installed; for a
        // BSAccessor, init passes the bridge on to BSTxnManager. The old delegate is replaced
        // without destroy being called.
        if (accessorChanged) {
            accessor.setConfigBridge(ConfigManagerImpl.instance().getConfigBridge());
            accessor.init();
            currAccessor = accessor;
        }
    }
    
    /*
     * Marks the repository as synchronizing; repository accesses wait
     * until synchronizeComplete is called.
     * @see com.cisco.bootstrap.BootstrapListener#synchronizeStart()
     */
    public synchronized void synchronizeStart() {
        // Only calls that start their wait after this point block; calls already running in the
        // delegate go on.
        bRepositorySynching = true;
        BSAccessor.debug(LogLevels.DEBUG, 
                         "BootstrapAccessor.synchronizeStart->respository synchronization starting ...", null);
    }

    /*
     * Ends the repository synchronization and wakes up the waiting accesses.
     * @see com.cisco.bootstrap.BootstrapListener#synchronizeComplete(int)
     */
    public synchronized void synchronizeComplete(int status) {
        BSAccessor.debug(LogLevels.DEBUG, 
                         "BootstrapAccessor.synchronizeComplete->respository synchronization completed", null);
        bRepositorySynching = false;
        // notifyAll wakes every waiting caller, and each rechecks the flag before proceeding.
        this.notifyAll();
    }

    /*
     * Only logs the shutdown of the repository.
     * @see com.cisco.bootstrap.BootstrapListener#repositoryShutdown(String)
     */
    public void repositoryShutdown(String svcHost) {
        BSAccessor.debug(LogLevels.DEBUG, 
                         "BootstrapAccessor.repositoryShutdown->with IP address " + svcHost, null);
    }
    
    private synchronized void waitWhileRepositorySynching() {
        // The loop rechecks the flag after every wakeup, so neither a spurious wakeup nor an
        // interrupt lets a caller through while sync is on. wait releases the monitor, so
        // synchronizeComplete can still enter.
        while (bRepositorySynching) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#getState()
     */
    public int getState() {
        // No wait here, so state can be read during synchronization.
        return currAccessor.getState();
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#getAllSchemas()
     */
    public Iterator getAllSchemas() throws ConfigException {
        // The wait ends before the delegate call, which runs outside this object's lock, so a sync
        // that starts in between does not stop the call.
        waitWhileRepositorySynching();
        return currAccessor.getAllSchemas();
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#getProfileName()
     */
    public String getProfileName() throws ConfigException {
        waitWhileRepositorySynching();
        return currAccessor.getProfileName();
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#getInstanceType()
     */
    public int getInstanceType() {
        return currAccessor.getInstanceType();
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#destroy()
     */
    public void destroy() {
        // Only the current delegate is destroyed, and without waiting for synchronization.
        currAccessor.destroy();
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#get(com.cisco.config.ConfigQuery[])
     */
    public ConfigImportRecord[] get(ConfigQuery[] query) throws ConfigException {
        waitWhileRepositorySynching();
        return currAccessor.get(query);
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#get(com.cisco.config.ConfigRecordHeader)
     */
    public Date get(ConfigRecordHeader crh) throws ConfigException {
        waitWhileRepositorySynching();
        return currAccessor.get(crh);
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#create(com.cisco.config.ConfigExportRecord)
     */
    public void create(ConfigExportRecord cer) throws IOException,
            ConfigException {
        // Writes wait like reads, then go to whichever delegate is current at that moment.
        waitWhileRepositorySynching();
        currAccessor.create(cer);
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#delete(com.cisco.config.ConfigQuery[])
     */
    public void delete(ConfigQuery[] query) throws ConfigException {
        waitWhileRepositorySynching();
        currAccessor.delete(query);
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#delete(com.cisco.config.ConfigRecord, com.cisco.config.ConfigExportRecord)
     */
    public void delete(ConfigRecord baseRecord, ConfigExportRecord cer)
            throws ConfigException {
        waitWhileRepositorySynching();
        currAccessor.delete(baseRecord, cer);
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#replace(com.cisco.config.ConfigRecord, com.cisco.config.ConfigExportRecord)
     */
    public void replace(ConfigRecord baseRecord, ConfigExportRecord cer)
            throws ConfigException, IOException {
        waitWhileRepositorySynching();
        currAccessor.replace(baseRecord, cer);
    }

    /* (non-Javadoc)
     * @see com.cisco.config.impl.RepositoryAccessor#store(com.cisco.config.ConfigRecord, com.cisco.config.ConfigExportRecord)
     */
    public void store(ConfigRecord baseRecord, ConfigExportRecord cer)
            throws IOException, ClassNotFoundException, ConfigException {
        waitWhileRepositorySynching();
        currAccessor.store(baseRecord, cer);
    }
}
