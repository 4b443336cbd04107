/*
 * Runs the node manager for the local node: it turns start, stop, restart, activate and deactivate
 * requests into ServmCommunicator calls and tracks each service's state by polling. init must run
 * first, since it reads configuration and builds the ClockDaemon. startNode comes next: it fills
 * servicesOnNode, schedules the ServiceMonitor poll, marks the manager ready and schedules the
 * license-driven activation passes. servicesOnNode is shared by the request methods, the poller
 * and the snapshot that addListener returns, and the listeners set also serves as the monitor that
 * addListener waits on until nmReady is set. Each UCCXService compares successive polled uptimes
 * to detect starts, stops and crashes, and pushes changes to every listener through notify.
 */
package com.cisco.node.impl;

import com.cisco.ccm.serviceability.serviceactivation.ModuleInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServMResponse;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;
import com.cisco.cloudconnect.CloudConnectServiceManager;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.cluster.Service;
import com.cisco.cluster.util.SystemUtil;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.node.NodeException;
import com.cisco.node.NodeListener;
import com.cisco.node.NodeManager;
import com.cisco.node.ProcessInfo;
import com.cisco.services.Services;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.cisco.uccx.util.servm.comm.ServmCommunicator;
import com.cisco.uccx.util.servm.comm.SvcCtrlRqstFailureException;
import com.cisco.uccx.webapp.util.ArchiveNotificationUtil;
import com.cisco.util.ConfigProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Node Manager implementation
 */
public class NodeManagerUCOSImpl extends NodeManager
        implements LicenseObserver, LogLevels, Mnemonics,
        com.cisco.manager.impl.Constants {

    /**
     * Shared logger for the outer class and both inner classes; named events such as
     * "ProcessStart" pass their arguments to log.log as an Object array.
     */
    private static Log log =
        Log.getLog("NODE_MGR");

    /**
     * Service name that stopNode hands to stop; it is filled from configuration in init and stays
     * null until then.
     */
    private String cvdServiceName = null;

    // set of node managers listeners
    private final Set<NodeListener> listeners = new HashSet<NodeListener>(25);

    // Map to maintain the collection of services on this node.
    Map<String,UCCXService> servicesOnNode = new HashMap<String,UCCXService>(15);

    /**
     * Milliseconds between ServiceMonitor polls. init replaces the 3000 default with the
     * configured ping period, and startNode reads it once when scheduling, so a later change does
     * not alter the running poll.
     */
    private int servMPollInterval = 3000; // 3 seconds, //default value
    /**
     * Scheduler for the periodic monitor and every delayed activation task. It is built in init
     * and shut down in destroy, so startNode and activateDeactiveUccxServices need init to have
     * run first.
     */
    ClockDaemon clockDaemon = null;

    /**
     * Absolute root path of the container, set in init; the DRF registration thread started by
     * startNode builds its script path from it.
     */
    private String    rootDir  = null;

    /**
     *
     * flag to indicate whether NM is ready to take services registration or not
     *
     */
    private volatile boolean nmReady = false;

    /**
     * default no arguments constructor
     *
     */
    public NodeManagerUCOSImpl() {
    }

    // see superclass
    protected void init(ManagerContainer container) throws ManagerException {

        // State 1 is set before the null check, so a null container leaves the manager at state 1;
        // it never reaches state 2.
        setState(1);
        if (log.isEnabled(DEBUG)) {
            log.debug("NodeManager.init() - Node Manager is in state "
                      + Manager.State.toString(getState()));
        }
        if (container == null) {
            throw new com.cisco.lang.IllegalStateException("Container passed is null");
        }

        // Captured here because the DRF thread that startNode launches later reads rootDir from
        // another thread.
        rootDir  = container.getService().getRoot().getAbsolutePath();

        //Become Singleton
        NodeManager.setManager(this);

        // get CVD service name from config
        ConfigProperties config = container.getConfig();
        cvdServiceName = config.getProperty("com.cisco.node.native.servicename");

        // The configured value is used as the poll period without any bounds check.
        servMPollInterval = config.getIntProperty("com.cisco.node.servMPingPeriod");

        // Created only after the singleton is registered and the configuration is read; state 2 is
        // set only once the daemon exists.
        clockDaemon = new ClockDaemon("CLOCK", log);

        //All our threads should persist indefinitely. That will prevent (somewhat)
        //the need to recreate threads.
        clockDaemon.setKeepAliveTime(-1);

        // set initial state
        setState(2);

        if (log.isEnabled(DEBUG)) {
            log.debug("Node Manager is in state "
                      + Manager.State.toString(getState()));
        }
    }

    // see superclass
    protected void destroy() {
        // The superclass teardown runs first. Shutting down the ClockDaemon then ends the periodic
        // ServiceMonitor and any activation tasks still waiting. The null check covers a destroy
        // after an init that failed before the daemon was built.
        super.destroy();
        if (clockDaemon != null){
            clockDaemon.shutDown();
        }
    }

    public final String getName() {
        return "Node Manager";
    }

    // see class description
    public ProcessInfo[] addListener(NodeListener listener) {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter addListener()");
        }

        // Null is rejected before the lock is taken, so a bad call never blocks on the readiness
        // wait.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        synchronized (listeners) {
            // Uses a loop rather than a single wait, so a spurious wake-up or an interrupt makes
            // it re-check nmReady. The caller blocks until startNode sets the flag, and wait
            // releases the listeners monitor meanwhile, so other threads can still enter.
            while (!nmReady) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(
                            "NM is not ready... addListener waiting for NM to be ready");
                }
                try {
                    listeners.wait();
                } catch (InterruptedException ie) {
                    // The interrupt is only logged, and the loop goes back to waiting.
                    log.debug(
                            "listener waiting for nmReady.. but interrupted",
                            ie);
                }
            }
            // The add is made under the lock taken for the wait.
            listeners.add(listener);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("addListener: successfully added the listener " + listener);
        }
        // The snapshot is built after the lock is released. Because of that, a notify from the
        // monitor thread can reach the new listener before this call returns its initial states.
        return getProcessInfo();
    }

    public void removeListener(NodeListener listener) {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter removeListener()");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (listeners) {
            // Removing a listener that was never added does nothing. A notify already running may
            // still call it, because notify iterates over a copy.
            listeners.remove(listener);
        }
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave removeListener()");
        }
    }

    public void start(String serviceName) throws NodeException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Request received to start the service " + serviceName);
        }

        if (serviceName == null) {
            throw new IllegalArgumentException("service name is null");
        }

        // Looks the name up in the cluster's view of the local node, not in servicesOnNode, so
        // start does not depend on startNode having filled the map.
        Service service = Cluster.getCluster().getLocalNode().getService(serviceName);

        // A missing service and an unlicensed one get the same NodeException, logged as a start
        // error before it is thrown.
        if (service == null || !service.isLicensed()) {
            NodeException ex = new NodeException("The service " + serviceName
                                                  + " is either not licensed/enabled");
            log.log("NODE_MGR_SERVICE_START_ERROR", new Object[]{serviceName, ex});
            throw ex;
        }

        // Uses a new communicator per request. A SvcCtrlRqstFailureException is logged and
        // rethrown as a NodeException carrying the same message and the original as cause.
        ServmCommunicator servmCommunicator = new ServmCommunicator();
        try {
            servmCommunicator.doServiceControl(serviceName, "start", false);
        } catch (SvcCtrlRqstFailureException ex) {
            log.log("NODE_MGR_SERVICE_START_ERROR", new Object[]{serviceName, ex});
            throw new NodeException(ex.getMessage(), ex);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("Start operation successful on service " + serviceName);
        }
    }

    public void stop(String serviceName) throws NodeException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Request received to stop the service " + serviceName);
        }

        if (serviceName == null) {
            throw new IllegalArgumentException("service name is null");
        }

        // Unlike start, stop checks servicesOnNode rather than the cluster and does no license
        // check. A name not in the map, including any call before startNode, ends in
        // IllegalArgumentException; stopNode goes through this path too.
        UCCXService uccxService = servicesOnNode.get(serviceName);
        if (uccxService != null) {
            // The flag is set before the request, so ServiceMonitor logs the next uptime drop as a
            // requested stop and sends no crash notice with state 5. The flag stays set even if
            // the request below fails.
            uccxService.setIsRequestedToStop();

            ServmCommunicator servmCommunicator = new ServmCommunicator();
            try {
                servmCommunicator.doServiceControl(serviceName, "stop", false);
            } catch (SvcCtrlRqstFailureException ex) {
                log.log("NODE_MGR_SERVICE_STOP_ERROR", new Object[]{serviceName, ex});
                throw new NodeException(ex.getMessage(), ex);
            }

            if (log.isEnabled(DEBUG)) {
                log.debug("Stop operation successful on service " + serviceName);
            }
        } else {
            throw new IllegalArgumentException("No such service " + serviceName);
        }
    }

    public void stop(String[] serviceNames) throws NodeException {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter stop() for group of services.");
        }

        // A null array is a silent no-op.
        if (serviceNames == null) {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Leave stop() due to names is null");
            }
            return;
        }

        // Stops services in array order, and the first failure aborts the loop, leaving later
        // names untouched. A null element throws IllegalArgumentException from stop(String).
        for (int i = 0; i < serviceNames.length; i++) {
            stop(serviceNames[i]);
        }

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave stop() for group of services");
        }
    }

    public void restart(String serviceName) throws NodeException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Request received to restart the service " + serviceName);
        }

        if (serviceName == null) {
            throw new IllegalArgumentException("service name is null");
        }

        Service service = Cluster.getCluster().getLocalNode().getService(serviceName);

        // Same license gate as start, so an unlicensed service cannot be restarted through this
        // method.
        if (service == null || !service.isLicensed()) {
            NodeException ex = new NodeException("The service " + serviceName
                                                  + " is either not licensed/enabled");
            log.log("NODE_MGR_SERVICE_RESTART_ERROR", new Object[]{serviceName, ex});
            throw ex;
        }

        // If restart is internally requested, set isRequestedToStop
        // so the service monitor does not report the stop as a crash.
        UCCXService uccxService = servicesOnNode.get(serviceName);
        // An unknown name is not an error here, unlike in stop. The restart request is still sent,
        // and only services tracked in servicesOnNode get the flag.
        if (uccxService != null) {
            uccxService.setIsRequestedToStop();
        }

        ServmCommunicator servmCommunicator = new ServmCommunicator();
        try {
            servmCommunicator.doServiceControl(serviceName, "restart", false);
        } catch (SvcCtrlRqstFailureException ex) {
            log.log("NODE_MGR_SERVICE_RESTART_ERROR", new Object[]{serviceName, ex});
            throw new NodeException(ex.getMessage(), ex);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("Restart operation successful on service " + serviceName);
        }
    }

    public void restart(String[] serviceNames) throws NodeException {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter restart() for group of services.");
        }

        if (serviceNames == null) {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Leave restart() due to names is null");
            }
            return;
        }

        // Same rules as stop(String[]): names are processed one after another, and the first
        // NodeException stops the rest.
        for (int i = 0; i < serviceNames.length; i++) {
            restart(serviceNames[i]);
        }

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave restart() for group of services.");
        }
    }

    /**
     * activate the service.
     */
    public void activate(String serviceName) throws NodeException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Request received to activate the service " + serviceName);
        }

        if (serviceName == null) {
            throw new IllegalArgumentException("service name is null");
        }

        Service service = Cluster.getCluster().getLocalNode().getService(serviceName);

        // Activation is gated on the same license check as start and restart, and
        // performServiceValidation relies on this when it activates silently.
        if (service == null || !service.isLicensed()) {
            NodeException ex = new NodeException("The service " + serviceName
                                                  + " is either not licensed/enabled");
            log.log("NODE_MGR_SERVICE_ACTIVATE_ERROR", new Object[]{serviceName, ex});
            throw ex;
        }

        ServmCommunicator servmCommunicator = new ServmCommunicator();
        try {
            // Sends the activation request with both flags true; deactivate sends the same call
            // with both flags false.
            servmCommunicator.doServiceActivation(serviceName, true, true);
        } catch (SvcCtrlRqstFailureException ex) {
            log.log("NODE_MGR_SERVICE_ACTIVATE_ERROR", new Object[]{serviceName, ex});
            throw new NodeException(ex.getMessage(), ex);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("Activate operation successful on service " + serviceName);
        }
    }

    /**
     * deactivate the service
     */
    public void deactivate(String serviceName) throws NodeException {
        if (log.isEnabled(DEBUG)) {
            log.debug("Request received to deactivate the service " + serviceName);
        }

        // If deactivate is internally requested, set isRequestedToStop
        // so the service monitor does not report the stop as a crash.
        if (serviceName == null) {
            throw new IllegalArgumentException("service name is null");
        }

        // No license check here, so a service that has lost its license can still be deactivated.
        // Only tracked services get the requested-stop flag.
        UCCXService uccxService = servicesOnNode.get(serviceName);
        if (uccxService != null) {
            uccxService.setIsRequestedToStop();
        }

        ServmCommunicator servmCommunicator = new ServmCommunicator();
        try {
            servmCommunicator.doServiceActivation(serviceName, false, false);
        } catch (SvcCtrlRqstFailureException ex) {
            log.log("NODE_MGR_SERVICE_DEACTIVATE_ERROR", new Object[]{serviceName, ex});
            throw new NodeException(ex.getMessage(), ex);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("Deactivate operation successful on service " + serviceName);
        }
    }

    /**
     * Builds one ProcessInfo per servicesOnNode entry from its name and last polled state. The
     * order follows HashMap iteration, and before startNode the map is empty, so the array is too.
     */
    private ProcessInfo[] getProcessInfo() {
        ProcessInfo process = null;

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Getting the list of Services configured on this node and their status");
        }

        ArrayList<ProcessInfo> processes = new ArrayList<ProcessInfo>(15);
        Iterator<UCCXService> i = servicesOnNode.values().iterator();
        while (i.hasNext()) {
            UCCXService service = i.next();
            process = new ProcessInfo(service.getName(), service.getState());
            processes.add(process);
        }

        return (ProcessInfo[])processes.toArray(new ProcessInfo[processes.size()]);
    }

    public void deactivate(boolean permanent) throws NodeException {

        if (log.isEnabled(DEBUG)) {
            log.debug("Enter deactivate() with permanent flag set to " + permanent);
        }

        // Services are deactivated only when permanent is true. Each activated service is tried,
        // and a failure is logged and skipped so the rest are still attempted. The node's own
        // service is then stopped through stopNode in both cases.
        if (permanent) {
            Iterator<UCCXService> i = servicesOnNode.values().iterator();
            while (i.hasNext()) {
                UCCXService service = i.next();
                if (ServmCommunicator.isServiceActivated(service.getName())){
                    try {
                        deactivate(service.getName());
                    } catch (NodeException ex) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug(DEBUG, "Failed to disable the service " + service.getName(), ex);
                        }
                    }
                }
            }
        }

        // Stop the CVD service
        stopNode();

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave deactivate()");
        }
    }

    /**
     * This is the initial call to the node manager after all
     * other managers have been initialized.  The parameter
     * is currently unused.
     *
     */
    public void startNode(String argv[]) throws NodeException {
        if (log.isEnabled(DEBUG)) {
            log.debug("StartNode(): Starting the services");
        }

        // Get the complete list of services configured on this Node.
        Iterator serviceIterator = Cluster.getCluster().getLocalNode().getServices();
        Service service = null;
        while (serviceIterator.hasNext()) {
            service = (Service)serviceIterator.next();
            // Each configured service gets a fresh record with state 0, uptime -1 and pid -1. A
            // second startNode would replace these records and lose their tracked state.
            servicesOnNode.put(service.getName(), new UCCXService(service.getName()));
        }

        // Activate the periodic monitoring of the services.
        ServiceMonitor monitor = new ServiceMonitor();
        // From here the poll runs every servMPollInterval ms on the clock daemon and updates the
        // records just put in the map.
        clockDaemon.executePeriodically("UCCX Service Monitor", servMPollInterval,
                                        monitor, true);

        // Bind the NM_READY flag in the RMI registry.
        try {
            Registry rmiRegistry = Services.getServices().getRegistry();
            // rebind replaces any existing NM_READY binding instead of failing; a RemoteException
            // aborts startNode before nmReady is set.
            rmiRegistry.rebind("NM_READY", rmiRegistry);
        } catch (RemoteException re) {
            throw new NodeException("unable to bind NM_READY flag in RMI Registry", re);
        }

        /*
         * CVD native looks for /tmp/<CVD pid> file to find CVD status
         * so create an empty file in /tmp directory
         * so that CVD native can get notified that service is up
         * This is linux specific.
         */

        int pid = com.cisco.lang.Runtime.getCurrentProcessId();

        // The path is /tmp followed by the current process id, for example /tmp/4321 for pid 4321.
        // An existing file is left untouched.
        File f = new File("/tmp/"+pid);

        if(!f.exists()) {
            try {
                // createNewFile returns false instead of throwing when the file already exists,
                // and that result is not checked.
                f.createNewFile();
            } catch (IOException e) {
                if(log.isEnabled(DEBUG)) {
                    log.debug("Unable to create CVD ready notification file", e);
                    throw new NodeException("Failed to create pid file", e);
                }
            }
        }
        //setting the NM to ready, so others waiting for this to be
        //true can proceed
        synchronized (listeners) {
            // The flag is set and notifyAll is called under the same monitor that addListener
            // waits on, so a waiter cannot miss the change between its check and its wait.
            nmReady = true;
            //notify anybody waiting for this to become true
            listeners.notifyAll();
        }

        /*
         * Kick off the DRF registration script.
         */

        com.cisco.executor.Thread t = new com.cisco.executor.Thread("DRF_REGISTER", "DRF_REGISTER", log) {
            // Runs on its own thread, so the script's run time does not hold up the license
            // registration and activation steps that follow in startNode.
            public void run () {
                String fileSep = System.getProperty("file.separator");
                // Built with the platform separator, for example a root of /opt/app gives
                // /opt/app/drf/backup/register_uccxcomponents.sh.
                String drfRegScript =  rootDir + fileSep + "drf" + fileSep
                                       + "backup" + fileSep + "register_uccxcomponents.sh";

                String sudoExe = fileSep + "usr" + fileSep + "bin" + fileSep + "sudo";
                List<String> commandArgs = new ArrayList<String>(4);
                // The script runs through sudo as user drf. The command is given as four separate
                // arguments, so no shell parses the path.
                commandArgs.add(0, sudoExe);
                commandArgs.add(1, "-u");
                commandArgs.add(2, "drf");
                commandArgs.add(3, drfRegScript);

                log.debug("Invoking DRF registration script : "+drfRegScript);
                BufferedReader drfRegOutput = null;
                try{
                    ProcessBuilder subProc = new ProcessBuilder(commandArgs);
                    // Merging stderr into stdout means reading one stream drains both, and the
                    // child cannot stall writing to an unread error pipe.
                    subProc.redirectErrorStream(true);
                    Process p = subProc.start();

                    drfRegOutput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line = null;

                    // The output is read to end of stream before waitFor, so every line is logged
                    // at debug level and the pipe never fills up while the thread waits.
                    while ((line = drfRegOutput.readLine()) != null) {
                        log.debug(line);
                    }

                    p.waitFor();

                    // Only exit value 0 counts as success, and either way the outcome is only
                    // logged; nothing after this depends on it.
                    if (0 == p.exitValue()){
                        log.debug("Successfully ran the DRF registration script " + drfRegScript);
                    } else {
                        log.debug("Got failure response from DRF registration script " + drfRegScript + "exitCode=" + p.exitValue());
                    }

                } catch (IOException e) {
                    log.debug("Exception while invoking DRF registration script ", e);
                } catch (InterruptedException ex){
                    log.debug("Exception while invoking DRF registration script ", ex);
                } finally {
                    // Closing the reader in finally also covers the IOException and
                    // InterruptedException paths.
                    if (drfRegOutput != null) {
                        try {
                            drfRegOutput.close();
                        } catch (IOException ioe) {
                            log.debug("Exception while closing the stream", ioe);
                        }
                    }
                }

                // Clear the Archive flags if an archive is still marked as in progress
                log.debug("FLAGS SET : "+(ArchiveNotificationUtil.readArchiveInProgress().length() != 0));
                // A non-empty archive-in-progress value triggers clearDRFFlags. The check runs
                // only after the script has finished or failed, and the value is read twice, once
                // for the log line above.
                if(ArchiveNotificationUtil.readArchiveInProgress().length() != 0){
                    clearDRFFlags();
                }
            }
        };
        // startNode continues at once and does not wait for the registration thread.
        t.start();

        // register an observer for licensing activations
        License aLicense = Cluster.getCluster().getLicense();
        try {
            // Registering here means any license change from now on calls update, which schedules
            // another activation pass alongside the ones below.
            aLicense.addObserver((LicenseObserver)this);
        } catch (MonitoringNotSupportedException e) {
            // Throwing here leaves nmReady set, the poll running and the DRF thread started, but
            // no activation passes scheduled.
            throw new NodeException(e.getMessage(), e);
        }

        //Give 20 seconds for licensing to satisfy checkout engine.
        activateDeactiveUccxServices(true, 20*1000);

        //Try to activate/deactivate Cloud Connect services next
        activateDeactivateCloudConnectServices();

        /*
         * If the engine license cannot be checked out yet, repeat the
         * activation/deactivation check every minute for up to 10 minutes.
         */
        if(!aLicense.checkout("Cisco Unified CCX Engine")) {
            // Each call schedules its own one-shot task with its delay measured from now, so the
            // ten checks fire at 1, 2, up to 10 minutes (60000 to 600000 ms). All of them are
            // scheduled at once and none is cancelled if the license arrives early. Each uses
            // isStartup true, so each may also start activated, startable services.
            for(int i=1; i<=10;i++) {
                activateDeactiveUccxServices(true,i*60*1000);
            }
        }

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave startNode()");
        }
    }

    /**
     * Balances the two cloud-connect services against available memory. When SystemUtil reports
     * too little memory, deactivation is requested only if at least one of the two is activated.
     * Otherwise activation is requested on every call, and the log line only marks that one was
     * not yet active. Any exception is logged and swallowed, so startNode carries on.
     */
    private void activateDeactivateCloudConnectServices()
    {
        try{
            if(SystemUtil.isMemInsufficientForCloudServices())
            {
                log.debug("Memory is insufficient to run cloud services. Hence, deactivating the services");

                if(ServmCommunicator.isServiceActivated("Docker Engine") ||
                   ServmCommunicator.isServiceActivated("Cisco Cloud Connect Container Manager"))
                {
                    CloudConnectServiceManager.INSTANCE.deactivateCloudConnectServices();
                }
            }else{
                if(!ServmCommunicator.isServiceActivated("Docker Engine") ||
                   !ServmCommunicator.isServiceActivated("Cisco Cloud Connect Container Manager"))
                {
                    log.debug("Activating Cloud connect services");
                }

                CloudConnectServiceManager.INSTANCE.activateCloudConnectServices();
            }
        } catch (Exception e) {
            log.debug("Exception when trying to deactivate/activate cloud services", e);
        }
    }

    /* Schedules a check, after the given delay, that activates the NETWORK and
     * FEATURE services the system is licensed for and deactivates the rest.
     * Silent activation is only done for NETWORK services.
     */
    private void activateDeactiveUccxServices(final boolean isStartup, long initialDelay) {
        // Each call schedules an independent one-shot task that runs after initialDelay ms.
        // Overlapping tasks from startup, the retry loop and license updates serialize on
        // performServiceValidation, which is synchronized on this instance.
        clockDaemon.executeAfterDelay("UCCX Service Activation Task",
                                      initialDelay, new Runnable() {
            public void run(){

                    // Now activate network services
                    Iterator serviceIterator = Cluster.getCluster().getLocalNode().getNetworkServices();
                    // Network services are handled first and may be deactivated, silently
                    // activated, or started during startup.
                    performServiceValidation(serviceIterator, true /*silentActivationSupported*/, isStartup /*isDuringCVDStartup*/);

                    // Now activate feature services
                    serviceIterator = Cluster.getCluster().getLocalNode().getFeatureServices();
                    // Feature services are never activated here. A startable but inactive feature
                    // service is left as it is, though it can still be deactivated or started.
                    performServiceValidation(serviceIterator, false /*silentActivationSupported*/, isStartup /*isDuringCVDStartup*/);
            }
        });

    }

    // When isDuringCVDStartup is set, services that are startable and already activated are also started
    private synchronized void performServiceValidation(Iterator serviceIterator,
                    boolean silentActivationSupported, boolean isDuringCVDStartup) {
        // op only labels the log lines: "startNode" for startup passes and "licenseRefresh" for
        // passes triggered by license updates.
        String op = isDuringCVDStartup? "startNode" : "licenseRefresh";
        ServmCommunicator servmCommunicator = null;
        while (serviceIterator.hasNext()) {
            Service service = (Service) serviceIterator.next();
            // isStartable is evaluated fresh for each service on every pass, so its engine-license
            // alert can be raised by each scheduled pass.
            boolean isStartable = isStartable(service.getName());
            boolean isServiceActivated = ServmCommunicator
                    .isServiceActivated(service.getName());

            // At most one branch runs per service. For example, a network service that is
            // startable and already activated skips the first two branches; it is started only
            // when isDuringCVDStartup is true and is otherwise left alone.
            if (!isStartable && isServiceActivated) {
                try {
                    // The service is activated but not startable, so deactivate it.
                    if (log.isEnabled(DEBUG)) {
                        log.debug("NodeManagerUCOSImpl:"+op+"::try to deactivate service "+service.getName());
                    }
                    // deactivate sets the requested-stop flag, so the resulting stop is not
                    // reported as a crash. Any exception is logged, and the loop moves on to the
                    // next service.
                    deactivate(service.getName());
                } catch (Exception e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("NodeManagerUCOSImpl:"+op+"::Exception while deactivating service "+service.getName(), e);
                    }
                }
            } else if (isStartable && !isServiceActivated && silentActivationSupported) {
                try {
                    // Need to activate the service. This will have ServM
                    // perform silent activation...
                    if (log.isEnabled(DEBUG)) {
                        log.debug("NodeManagerUCOSImpl:"+op+"::try to activate service "+service.getName());
                    }
                    // activate repeats the license check and throws NodeException if it fails;
                    // that is caught below like any other error.
                    activate(service.getName());
                } catch (Exception e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("NodeManagerUCOSImpl:"+op+"::Exception while activating service "+service.getName(), e);
                    }
                }
            }
            //Start services if they are startable and activated
            //during startup
            else if (isDuringCVDStartup && isStartable && isServiceActivated) {
                try {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("NodeManagerUCOSImpl:"+op+"::try to start service "+service.getName());
                    }
                    // Sends start directly through ServmCommunicator rather than through start(),
                    // so start's license lookup is not repeated; isStartable has just required a
                    // license.
                    servmCommunicator = new ServmCommunicator();
                    servmCommunicator.doServiceControl(service.getName(),
                            "start", false);
                } catch (Exception e) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("NodeManagerUCOSImpl:"+op+"::Exception while starting service "+service.getName(), e);
                    }
                }
            }
        }
    }

    /**
     * Stops only the service named by cvdServiceName, through stop(String). The requested-stop
     * flag is therefore set, and a null name or one missing from servicesOnNode throws
     * IllegalArgumentException.
     */
    public void stopNode() throws NodeException {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter stopNode()");
        }

        // Stop the CVD service.
        stop(cvdServiceName);

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave stopNode()");
        }
    }

    public void restartNode() throws NodeException {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter restartNode()");
        }

        ManagerManagerImpl mgrImpl = ManagerManagerImpl.instance();

        try {
            // Passes true and 1 to the manager-manager shutdown, where shutdown() passes only
            // false. Errors are logged under the stop-node event and not rethrown, so the caller
            // cannot tell failure from success.
            mgrImpl.shutdown(true, 1);
        } catch (Exception e) {
            log.log("NODE_MGR_STOPNODE_ERROR", new Object[]{e});
        }

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave restartNode()");
        }
    }

    /**
     * Returns true only when the service exists on the local node, is licensed and has at least
     * one enabled component; the engine service must also pass SystemUtil.isEngineLicensed. A null
     * or empty name returns false.
     */
    public boolean isStartable(String serviceName) {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter isStartable() for service name " + serviceName);
        }

        if (serviceName == null || serviceName.length() == 0) {
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Leave isStartable() with return value false due to service name is invalid");
            }

            return false;
        }

        Service aService = Cluster.getCluster().getLocalNode().getService(serviceName);

        // If engine service is being tested, we reject right away if the
        // engine is not licensed using SmartLicense.
        if("Cisco Unified CCX Engine".equalsIgnoreCase(serviceName)) {
            // The engine name is matched ignoring case. When the check fails, an alert is raised
            // on every call and the usual license and component checks are skipped.
            if(!SystemUtil.isEngineLicensed()) {
                log.debug(DEBUG, "Engine is not licensed for this node. Hence, not starting");
                SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_HA_LICENSE_UNAVAILABLE_ERROR");
                return false;
            }
        }

        boolean retVal = false;
        if (aService != null) {
            boolean licensed = aService.isLicensed();
            boolean compEnabled = false;
            Component aComp = null;
            Iterator it = aService.getComponents();
            // Stops at the first enabled component. A service with no components leaves
            // compEnabled false and so is never startable.
            while (it.hasNext()) {
                aComp = (Component)it.next();
                if (aComp.isEnabled()) {
                    compEnabled = true;
                    break;
                }
            }
            retVal = licensed && compEnabled;
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "isLicensed()=" + licensed
                          + ", isContainingComponentEnabled()=" + compEnabled);
            }
        }

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave isStartable() with return value "
                      + retVal);
        }

        return retVal;
    }

    // see class description
    public void notify(ProcessInfo pInfo) {
        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Enter notify() with name " + pInfo.getName() + ", new state "
                      + Manager.State.toString(pInfo.getState()));
        }

        List<NodeListener> snapshot;
        synchronized (listeners) {
            // Copies the set under the lock and calls listeners outside it. A listener may
            // therefore add or remove listeners during update without a
            // ConcurrentModificationException, and a slow listener does not block addListener. An
            // exception thrown by update ends the loop, so later listeners miss that change.
            snapshot = new ArrayList<NodeListener>(listeners);
        }
        Iterator<NodeListener> i = snapshot.iterator();
        while (i.hasNext()) {
            NodeListener listener = i.next();
            listener.update(pInfo);
        }

        if (log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "Leave notify()");
        }
    }

   /**
    *
    * @return true     shutdown operation has completed successfully
    *         false    shutdown operation had some errors
    */
    public boolean shutdown() {
        boolean val = true;

        ManagerManagerImpl mgrImpl = ManagerManagerImpl.instance();
        if (log.isEnabled(DEBUG)) {
            log.debug("Manager Manager shutdown() is called from Node Manager");
        }

        try {
            // val becomes false only when the shutdown call throws; the exception is logged and
            // not rethrown.
            mgrImpl.shutdown(false);
        } catch (Exception e) {
            log.log("NODE_MGR_STOPNODE_ERROR", new Object[]{e});
            val = false;
        }

        return val;
    }

    /**
     * Called on license changes. The work goes to a new thread that only schedules an immediate
     * pass with isStartup false, so this path can activate or deactivate services but never starts
     * them.
     */
    public void update(License license) {
        if (log.isEnabled(DEBUG)) {
            log.debug("NodeManagerUCOSImpl:License Observer::try to activate/deactivate services");
        }

        // When a license is obtained, a activate/deactivate attempt is made.
        com.cisco.executor.Thread t = new com.cisco.executor.Thread("LICENSE_UPDATE", "LICENSE_UPDATE", log) {
            public void run () {
                activateDeactiveUccxServices(false, 0);
            }
        };
        t.start();
    }

    public void failure(License license) {
    }

    /**
     * Helper method to convert service state from the ServM State to UCCX State
     */
    private int convertState(int status, int reasonCode) {
        int result;
        // Maps a ServM status and reason code to the state numbers kept in UCCXService and sent to
        // listeners. For example, status 0 gives 2, status 2 gives 4, status 3 gives 1, and an
        // unlisted status such as 7 gives 0.
        switch (status) {
          case 0:
              result =  2;
              break;

          case 1:

              // The reason code matters only for status 1: -1068 gives 4096, and any other code
              // gives 5.
              if (reasonCode == -1068) {
                  result = 4096;
                  break;
              }

              result =  5;
              break;

          case 2:
              result = 4;
              break;

          case 3:
              result = 1;
              break;

          default:
              result = 0;
              break;

        }
        return result;
    }

    /**
     * Periodic task run on the clock daemon; it asks ServM for the status of every service in the
     * group and feeds each answer to the matching UCCXService.
     */
    class ServiceMonitor implements Runnable {
        /**
         * The request vector is built once for the group name and reused on every poll.
         */
        private final Vector servicesVector = ServmCommunicator.createServiceInfoVector(
                "ContactCenterXpress");

        /**
         * Gets the status for UCCX Services. This will execute periodically at every X sec(s).
         */
        public void run() {
            ServiceMgrCommunicator servMCommunicator = new ServiceMgrCommunicator();
            ServMResponse response = servMCommunicator.getServiceStatus(servicesVector);

            // A null response, a null list and null entries are all skipped, and the tracked state
            // stays as it was until a later poll.
            if (response != null) {
                ServiceInfo sInfo = null;
                UCCXService service = null;

                Vector serviceInfos = response.getServiceInfoList();
                int size = serviceInfos == null ? 0 : serviceInfos.size();
                for (int i = 0 ; i < size; i++) {
                    sInfo = (ServiceInfo) serviceInfos.get(i);
                    if (sInfo != null) {
                        // Matching is by service name. Services ServM reports that are not in
                        // servicesOnNode are ignored.
                        service = servicesOnNode.get(sInfo.getServiceName());
                        if (service != null) {
                            service.updateServiceData(sInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-service tracking record. updateServiceData changes it from the monitor thread, and
     * setIsRequestedToStop is called from the request methods.
     */
    class UCCXService {
        private String name = null;
        /**
         * Stays 0 until the first poll that records a change.
         */
        private int state = 0;
        /**
         * -1 until an uptime is recorded. The start branch in updateServiceData fires when this is
         * -1 and a poll reports an uptime above -1.
         */
        private long upTime = -1;
        private int pid = -1;
        /**
         * Set by stop, restart and deactivate before their request. It is cleared only once an
         * uptime drop has been seen, so one drop consumes one request.
         */
        private boolean isRequestedToStop = false;

        public UCCXService(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setState(int i) {
            this.state = i;
        }

        public int getState() {
            return this.state;
        }

        public void setUpTime(long i) {
            this.upTime = i;
        }

        public long getUpTime() {
            return this.upTime;
        }

        public void setPid(int i) {
            this.pid = i;
        }

        public int getPid() {
            return this.pid;
        }

        public void setIsRequestedToStop() {
            this.isRequestedToStop = true;
        }

        public void updateServiceData(ServiceInfo sInfo) {
            // Only the first module of the service is examined; Vector.elementAt(0) throws if the
            // module list is empty.
            ModuleInfo mInfo = (ModuleInfo)sInfo.getModuleList().elementAt(0);
            int curUpTime = mInfo.getModuleUpTime();
            int curState = convertState(sInfo.getServiceStatus(), sInfo.getReasonCode());
            int curPid = mInfo.getModulePid();

            boolean stateChanged = false;

            /*
             * Panic Detection:
             * 1. If Last Updated upTime is > curUpTime, then process crashed/service shutdown
             *    by service manager using CLI.
             * 2. If current Uptime > -1 and the last updated uptime=-1, this edge signals
             *    the transition from shutdown state to start state.
             */
            if (upTime > curUpTime) {
                // Panic detected using CLI or Crash
                if (!isRequestedToStop) {
                    // Unexpectedly service crashed or
                    // shutdown using CLI tool like utils service command (or) utils system shutdown
                    log.debug("NodeManagerUCOSImpl:: noticed " + this.name + " Service crash/shutdown using CLI. new PID= " + curPid);

                    // The crash notice carries state 5, pid -1 and start time -1. Because
                    // stateChanged is then set, listeners get a second notify with the polled
                    // state right after. Example: a stored uptime of 90000 and a polled 400 take
                    // this path.
                    ProcessInfo pInfo = new ProcessInfo(this.name, 5, -1 , -1L);
                    NodeManagerUCOSImpl.this.notify(pInfo);
                } else {
                    // The stop was requested through this node manager.
                    log.debug("UCCXServiceMonitor:: noticed " + this.name + " Service stop. curState=" + Element.State.toString(curState));
                }

                // Both process events use the pid from the previous poll, since setPid runs only
                // afterwards. With a polled uptime of -1 only ProcessStop is logged; with 400,
                // ProcessStart follows it.
                log.log("ProcessStop", new Object[]{Integer.valueOf(this.pid), this.name});
                if (curUpTime > -1) {
                    log.log("ProcessStart", new Object[]{Integer.valueOf(this.pid), this.name});
                }

                // Clearing the flag here means a later unexpected drop is again reported as a
                // crash.
                this.isRequestedToStop = false;
                stateChanged = true;
            } else if (this.upTime == -1 && curUpTime > -1) {
                // Service started...
                long startTime = (new Date()).getTime() - curUpTime;
                if (log.isEnabled(DEBUG)) {
                    log.debug("UCCXServiceMonitor:: noticed " + this.name + " Service start. new pid=" + curPid + ", startTime=" + new Date(startTime));
                }
                // Logs the stored pid, which is still -1 on the very first start after startNode.
                log.log("ProcessStart", new Object[]{Integer.valueOf(this.pid), this.name});
                stateChanged = true;
            } else if (this.state != curState) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("UCCXServiceMonitor::" + this.name + " Service State changed:: OldState=" + Element.State.toString(this.state) + ", newState=" + Element.State.toString(curState));
                }
                // This covers a pure state change, without an uptime drop or a start edge, for
                // example a status moving from 0 to 1 while the uptime keeps growing.
                stateChanged = true;
            }

            if (stateChanged) {
                // The start time is the current time minus the polled uptime. For example, a
                // current time of 1000000 and an uptime of 400 give 999600.
                long startTime = (new Date()).getTime() - curUpTime;
                this.setPid(curPid);
                this.setState(curState);
                ProcessInfo pInfo = new ProcessInfo(this.name, curState, this.pid , startTime);
                NodeManagerUCOSImpl.this.notify(pInfo);
            }
            // The uptime is stored on every poll, changed or not, so the next comparison is always
            // against the latest reading.
            this.setUpTime(curUpTime);

            if (log.isEnabled(XDEBUG5)) {
                log.debug(XDEBUG5, "UCCX Service Monitor --> Service State update:: " + this.toString());
            }

        }

        /**
         * Produces text such as "Service name: X, State: 2, Pid: 812, UpTime: 400" for the XDEBUG5
         * trace.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder(30);
            sb.append("Service name: " + this.name).
            append(", State: " + this.state +
                   ", Pid: " + this.pid +
                   ", UpTime: " + this.upTime);
            return sb.toString();
        }
    }

    //Clear the DRF Archive flags
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private void clearDRFFlags(){

        // Empties the archive id, request and user info, sets the time to null, then calls
        // replace() to write them back. Any failure is only logged, so the DRF thread that calls
        // this never learns of it.
        try {
            ClusterSpecificConfig csc = ClusterSpecificConfig.getClusterSpecificConfig();
            csc.setArchiveId("");
            csc.setArchiveRequest("");
            csc.setArchiveTime(null);
            csc.setArchiveUserInfo("");
            csc.replace();
            log.debug("clearDRFFlags(): Resetting of Archive flags is successful.");
        } catch (Exception e) {
            log.debug("clearDRFFlags(): ReSetting of Archive flags has failed: "+e);
        }
    }
}
