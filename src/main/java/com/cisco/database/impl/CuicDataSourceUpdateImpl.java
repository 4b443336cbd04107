/*
 * Keeps a remote datasource's database connection settings in step with the cluster's database
 * state by pushing the serving database host, instance name and connection limit through
 * CuicDataSourceRestClient. addUccxDbStateListener registers element, convergence, node and config
 * listeners, and each of them leads to updateCuicDatasource, either at once or after a two-second
 * delay. updateCuicDatasource submits an UpdateCuicDataSourceJob to the shared
 * ResilientExecutionContext, with a retry strategy and listener chosen by whether the local node
 * is the publisher. On other nodes the job first targets the publisher's host, and if that job
 * fails, a second job runs with the default client. updateCuicDSMaxPoolSize separately refreshes
 * only the pool size on an existing datasource and on any configured standalone server.
 */
package com.cisco.database.impl;

import com.cisco.ccbu.cuic.rest.beans.datasource.DBConnectionParams;
import com.cisco.ccbu.cuic.rest.beans.datasource.DataSource;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.ConvergenceAdapter;
import com.cisco.cluster.ConvergenceEvent;
import com.cisco.cluster.ConvergenceListener;
import com.cisco.cluster.ElementAdapter;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Node;
import com.cisco.cluster.NodeAdapter;
import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.NodeListener;
import com.cisco.cluster.Service;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.crs.cluster.config.HRConfig;
import com.cisco.crs.standalonecuic.StandAloneCuicConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.uccx.rest.client.CuicDataSourceRestClient;
import com.cisco.uccx.rest.client.RestClientException;
import com.cisco.uccx.rest.util.common.CommonRestUtil;
import com.cisco.util.ResilienceStrategy;
import com.cisco.util.ResilientExecutionContext;
import com.cisco.util.ResilientJobExecutionListener;
import com.cisco.util.system.Logger;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Update CUIC datasource List Is responsible for updating CUIC datasources for
 * all the events/convergence received from Cluster and local CDS changes Update
 * will be done when (1) Local CDS is changed (2) Cluster convergence completed
 * - DB Master is changed - Publisher stopped gracefully - Publisher reboot (3)
 * We need a retry mechanism if CUIC is not up or Publisher is not up.
 */
public class CuicDataSourceUpdateImpl implements LogLevels {

    /**
     * Assigned in the constructor from DatabaseManagerImpl and used by every inner class and
     * listener, so nothing here may run before construction finishes.
     */
    private Log log = null;

    /* Initial delay in seconds for the update job after cluster convergence */
    public final int SLEEP_TIME_TILL_CONVERGENCE_PROPOGATED = 2;

    /**
     * A single instance is shared by the database service of every node. It is assigned in
     * addUccxDbStateListener before the node listener is registered, so nodeJoining and nodeAdded
     * attach this same instance.
     */
    private ElementListener dbElementListener = null;

    /*
     * Context to submit the job for updating CUIC datasource.
     */
    private ResilientExecutionContext context = null;

    /**
     * Terminal listener that only logs each stage. It is used on the publisher and for the
     * fallback job, so a failure reported here leads to no further submission.
     */
    private class UpdateDsOnLocalCuicListener implements ResilientJobExecutionListener<Boolean> {

        @Override
        public void jobExecutionStarted(int attemptCount) {

            log.debug("CuicDataSourceUpdateImpl update-cuic-datasource job execution started, Attempt #" + attemptCount);
        }

        @Override
        public void jobExecutionFailed(int attemptCount, Throwable th) {

            log.debug("CuicDataSourceUpdateImpl update-cuic-datasource job execution failed, Attempt #"
                    + attemptCount, th);
        }

        @Override
        public void jobExecutionCompleted(boolean isSuccess, Boolean jobResultOrNull, int attemptCount) {
            log.debug("CuicDataSourceUpdateImpl update-cuic-datasource job execution completed, Attempt #"
                    + attemptCount + " with Result - " + isSuccess);
        }
    }

    /**
     * Used only when the local node is not the publisher, so that a failed attempt to update
     * through the publisher's host falls back to a job run from this node.
     */
    private class UpdateDsOnRemoteCuicListener extends UpdateDsOnLocalCuicListener {

        /*
         * Called when the job against the publisher completes. On failure, a
         * new job is submitted to execute the datasource update locally on
         * this subscriber node.
         */
        @Override
        public void jobExecutionCompleted(boolean jobSuccess, Boolean jobResultOrNull, int attemptCount) {

            try {
                log.debug("CuicDataSourceUpdateImpl update-cuic-datasource job execution completed, Attempt #"
                        + attemptCount + " with Result - " + jobSuccess);
                // An unsuccessful publisher-targeted job causes a new job with an absent host,
                // which makes invokeCuicDataSourceUpdateRest use the no-argument client
                // constructor. That job has no initial delay, a 30-second retry interval, and
                // keeps retrying while the attempt number is below 60.
                if (!jobSuccess) {
                    log.debug("CuicDataSourceUpdateImpl -- Resubmitting the update-cuic-datasource job to execute the datasource rest api on subscriber node");
                    context.submitJob(
                            "update-cuic-datasource",
                            new UpdateCuicDataSourceJob(Optional.<String> absent()),
                            new LocalRetryStrategy(0),
                            new UpdateDsOnLocalCuicListener());
                }
            } catch (Exception e) {
                // A failure to submit the fallback job is only logged, so the update is then left
                // undone until the next cluster or config event.
                log.debug("CuicDataSourceUpdateImpl -- Failed to submit the job on subscriber node", e);
            }
        }
    }

    /**
     * Fixed-interval retry policy. With the one-argument constructor the first attempt waits
     * initialDelay seconds, every later attempt waits 30 seconds, and retrying stops once the
     * attempt number reaches 60. On resubmission it asks for REINIT and adds 10 seconds to the
     * initial delay.
     */
    private static class LocalRetryStrategy implements ResilienceStrategy {

        static final int resubmissionInitialDelay = 10; // seconds
        int initialDelay = 0; // seconds
        int retryDelay = 30; // seconds
        int retries = 60;

        public LocalRetryStrategy(int initialDelay) {

            this.initialDelay = initialDelay;
        }

        /**
         * Lets subclasses set the retry interval and the retry limit; RemotePublisherRetryStrategy
         * uses it.
         */
        protected LocalRetryStrategy(int initialDelay, int retryDelay, int retries) {
            this.initialDelay = initialDelay;
            this.retryDelay = retryDelay;
            this.retries = retries;
        }

        @Override
        public int initialDelayInSeconds() {

            return initialDelay;
        }

        @Override
        public int nextRetryDelayInSeconds(int currentDelay) {

            // The current delay is ignored, so the interval never grows: every retry is 30 seconds
            // apart with the default values.
            return retryDelay;
        }

        @Override
        public boolean shouldRetry(int attemptNumber) {

            // Strict comparison: with retries = 60, attempt 59 still retries and attempt 60 does
            // not.
            return attemptNumber < retries;
        }

        @Override
        public ResilienceStrategy.Resubmit onResubmit() {

            return ResilienceStrategy.Resubmit.REINIT;
        }

        @Override
        public int additionalInitialDelayInSecondsForResubmit() {

            return resubmissionInitialDelay;
        }
    }

    /**
     * Same 30-second interval as the local policy, but retrying stops once the attempt number
     * reaches 10. A publisher that stays unreachable therefore hands over to the local fallback
     * after about ten intervals instead of sixty.
     */
    private static class RemotePublisherRetryStrategy extends LocalRetryStrategy {

        public RemotePublisherRetryStrategy(int initialDelay) {

            super(initialDelay, 30, 10);
        }
    }

    /**
     * Decides which node's database should serve as the datasource and pushes it from that node.
     * call returns true whenever no exception escapes, including when it decides not to update, so
     * problems are reported only by the rethrow in its catch block.
     */
    private class UpdateCuicDataSourceJob implements Callable<Boolean> {

        /**
         * Host whose REST API is called. Absent selects the client's default constructor; present
         * is the publisher FQDN passed by updateCuicDatasource.
         */
        Optional<String> updateDsApiOnHost = Optional.<String> absent();

        public UpdateCuicDataSourceJob(Optional<String> updateDsApiOnHost) {
            this.updateDsApiOnHost = updateDsApiOnHost;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                // Decision table. If no valid slave exists and this node is master, this node
                // updates. If a valid slave exists and this node is slave, this node updates.
                // Otherwise nothing happens. For example, with a healthy slave a master node does
                // nothing, so only one node pushes its own address.
                Node localNode = Cluster.getCluster().getLocalNode();
                Node slaveNode = getValidDBSlaveNode();
                if (slaveNode == null && amIDBMasterNode(localNode)) {
                    log.debug("CuicDataSourceUpdateImpl.updateCuicDatasource() - Only single node, or slave DB is down. I am master and  Updating datasource here");
                    // The local node's id and address are passed as the datasource server, so
                    // whichever node passes the check names itself as the database host.
                    invokeCuicDataSourceUpdateRest(localNode.getId(), localNode.getAddress().getHostAddress(), updateDsApiOnHost);
                } else if (slaveNode != null && amIDBSlaveNode(localNode)) {
                    log.debug("CuicDataSourceUpdateImpl.updateCuicDatasource() - I am slave, DB is up.  CDS/HDS is enabled . Updating datasource here");
                    invokeCuicDataSourceUpdateRest(localNode.getId(), localNode.getAddress().getHostAddress(), updateDsApiOnHost);
                } else
                    log.debug("CuicDataSourceUpdateImpl.updateCuicDatasource() -  Not updating datasource, as No functional DS is found");
            } catch (Exception ex) {
                log.debug("CuicDataSourceUpdateImpl.updateCuicDatasource() - failed ", ex);
                // Rethrown after logging so the failure reaches the execution context as this
                // attempt's Throwable.
                throw ex;
            }
            return true;
        }

        private boolean amIDBSlaveNode(Node localNode) {
            // A node whose database service is not registered yet counts as neither slave nor
            // master, so a job running there updates nothing.
            Service dbService = localNode.getService("Cisco Unified CCX Database");

            if (dbService == null) {
                log.debug("CuicDataSourceUpdateImpl.amIDBSlaveNode() - Didn't find DB Service yet in local node");
                return false;
            }
            return !dbService.isMaster();

        }

        private boolean amIDBMasterNode(Node localNode) {
            Service dbService = localNode.getService("Cisco Unified CCX Database");

            if (dbService == null) {
                log.debug("CuicDataSourceUpdateImpl.amIDBMasterNode() - Didn't find DB Service yet in local node");
                return false;
            }
            return dbService.isMaster();

        }

        private Node getValidDBSlaveNode() {
            // Returns the first qualifying node in the cluster's iteration order. The node only
            // needs to exist somewhere in the cluster; it does not have to be the local one.
            Iterator it = Cluster.getCluster().getNodes();
            while (it.hasNext()) {
                Node node = (Node) it.next();
                Service dbService = node.getService("Cisco Unified CCX Database");
                if (dbService != null) {
                    // All three must hold: the service is not master, its state is one of the two
                    // running values, and the config datastore component is enabled on that node.
                    if (!dbService.isMaster() && isServiceRunning(dbService) && isCDSHDSEnabledOnNode(node)) {
                        return node;
                    }
                }
            }
            log.debug("CuicDataSourceUpdateImpl.getValidDBSlaveNode() - could not find valid slave node");
            return null;
        }

        /*
         * Checks whether the config datastore component is enabled on the node
         */
        private boolean isCDSHDSEnabledOnNode(Node node) {
            Component configDsComp = node.getComponent("CRS Config Datastore");
            // A node without the component is treated as disabled and so cannot be the slave.
            return (configDsComp != null && configDsComp.isEnabled());
        }

        /**
         * Reads the state twice, so a state change between the two reads can affect the result.
         */
        private boolean isServiceRunning(Service dbService) {
            // states 2 and 6 are treated as running
            return (2 == dbService.getState() || 6 == dbService.getState());
        }

    }

    /**
     * Requires DatabaseManagerImpl to be initialised, because its log is taken here. One execution
     * context is created per instance, and all jobs are submitted to it.
     */
    public CuicDataSourceUpdateImpl() {

        log = DatabaseManagerImpl.instance().getLog();

        // Adapter that routes the execution context's own messages, with or without a throwable,
        // to this class's log at debug level.
        context = ResilientExecutionContext.withLogger(new Logger() {

            @Override
            public void log(final String message, final Throwable throwable) {

                log.debug(message, throwable);
            }

            @Override
            public void debug(final String message) {

                log.debug(message);
            }
        });
    }

    /**
     * Add a listener for UCCX DB state change
     */
    public void addUccxDbStateListener() {
        // Registration order matters. Database element listeners and the convergence listener come
        // first, then an immediate update, then node and config listeners. Each call registers
        // another full set of listeners and submits another update.
        log.debug("CuicDataSourceUpdateImpl.addUccxDbStateListener() - invoked");
        // Add an element listener for all UCCX DB service, for knowing its
        // state changes
        dbElementListener = getElementListener();
        Cluster cluster = Cluster.getCluster();
        Iterator it = cluster.getNodes();
        while (it.hasNext()) {
            Node node = (Node) it.next();
            // The same shared listener is attached to the database service of every node present
            // now; later nodes are covered by the node listener.
            Service dbService = node.getService("Cisco Unified CCX Database");
            dbService.addElementListener(dbElementListener);
        }

        // Add a convergence listener on UCCX DB master service, for cluster
        // convergence event
        cluster.getMaster("Cisco Unified CCX Database").addConvergenceListener(getConvergenceListener());

        // Update Cuic out of datasources at service start
        updateCuicDatasource();

        // Add Listener for node events, and for
        // CRS Config Datastore CRUD events
        Node.addAllNodeListener(getNodeListener());
        try {
            // Failure here is only logged; the listeners already added stay active, but config
            // changes will then trigger no update.
            DBComponentConfig.addConfigListener(getCdsListener());

        } catch (ConfigException e) {
            log.debug("CuicDataSourceUpdateImpl.addUccxDbStateListener() - failed to add CDS listener", e);
        }
    }

    /**
     * Used for element and node events, where the update job starts without waiting.
     */
    private void handleDbStateChange() {
        updateCuicDatasource(); // no delay
    }

    /**
     * Used for convergence and config events; the job waits SLEEP_TIME_TILL_CONVERGENCE_PROPOGATED
     * (2) seconds before its first attempt.
     */
    private void handleDbConvergence() {
        updateCuicDatasource(SLEEP_TIME_TILL_CONVERGENCE_PROPOGATED);
    }

    /**
     * Update CUIC internal database connections.
     */
    public synchronized boolean updateCuicDSMaxPoolSize() {
        // Synchronized on the same monitor as updateCuicDatasource. It returns false when the
        // datasource is missing or any step throws, and true once the main update is sent, even if
        // the standalone update fails, because that method swallows its own exceptions.
        try {
            CuicDataSourceRestClient cuicDsClient = new CuicDataSourceRestClient();

            /*
             * fetch UCCX DS from the CUIC by its UUID
             */
            DataSource dsBean = cuicDsClient.getDataSource("D7D7E1A610000132363635BD3F57F543");
            // The datasource is looked up by a fixed identifier; null means it does not exist on
            // the server, and nothing is changed.
            if (dsBean == null) {
                log.debug("CuicDataSourceUpdateImpl.updateCuicDSMaxPoolSize() UCCX DS doesn't exist in CUIC");
                return false;
            }

            log.debug("CuicDataSourceUpdateImpl.updateCuicDSMaxPoolSize() update max pool size on cores" + "-CUIC");
            // Changes only the maximum pool size; the host and the other connection settings come
            // back unchanged from the fetched bean.
            updateDBConnectionParamsOnCuic(dsBean, cuicDsClient);

            // update DB Connection params on stand alone CUIC also
            updateDBConnectionParamsOnStandaloneCuic();

            return true;
        } catch (Exception e) {
            log.debug("CuicDataSourceUpdateImpl.updateCuicDSMaxPoolSize() - failed", e);
        }

        return false;
    }

    public boolean updateCuicDatasource() {
        // Shorthand for an immediate submission.
        int NO_DELAY = 0;
        return updateCuicDatasource(NO_DELAY);
    }

    /**
     * The lock covers only choosing and submitting the job. The job runs later in the context, so
     * true means submitted, not updated.
     */
    public synchronized boolean updateCuicDatasource(int initialDelay) {
        try {
            log.debug("CuicDataSourceUpdateImpl.updateCuicDatasource() - submitting update-cuic-datasource job to execute the datasource rest api on publisher node");
            // Example: on the publisher the job uses LocalRetryStrategy and the plain listener. On
            // any other node it uses RemotePublisherRetryStrategy with the fallback listener.
            boolean isLocalNodePub = Cluster.getCluster().getLocalNode().isVosPublisherNode();

            ResilienceStrategy resilienceStrategy = (isLocalNodePub) ? new LocalRetryStrategy(initialDelay) : new RemotePublisherRetryStrategy(
                    initialDelay);

            ResilientJobExecutionListener<Boolean> jobListener = (isLocalNodePub) ? new UpdateDsOnLocalCuicListener() : new UpdateDsOnRemoteCuicListener();

            // fromNullable turns a null publisher FQDN into absent, so the job then calls the
            // default client instead of failing.
            context.submitJob(
                    "update-cuic-datasource", new UpdateCuicDataSourceJob(
                            Optional.<String> fromNullable(CommonRestUtil.getPublisherFQDN())),
                    resilienceStrategy, jobListener);
            return true;
        } catch (Exception e) {
            log.debug("CuicDataSourceUpdateImpl.updateCuicDatasource() - failed", e);
        }

        return false;
    }

    private void invokeCuicDataSourceUpdateRest(int dsServerNodeId,
            String dataSourceServer, Optional<String> updateDsApiOnHost) throws Exception {

        try {
            CuicDataSourceRestClient cuicDsClient;
            // Present: the client is bound to that host. Absent: the client's default target is
            // used.
            if (updateDsApiOnHost.isPresent()) {
                cuicDsClient = new CuicDataSourceRestClient(updateDsApiOnHost.get());
            } else {
                cuicDsClient = new CuicDataSourceRestClient();
            }

            // Instance name and connection limit are read for the node that will serve as the
            // database, not for the node running the job, although in call they are the same node.
            DBComponentConfig dbConfig = DBComponentConfig.getDBComponentConfig(dsServerNodeId, "CRS Config Datastore");
            String dbInstanceName = dbConfig.getInstanceName();
            log.debug("CuicDataSourceUpdateImpl.invokeCuicDataSourceUpdateRest() -  dbInstanceName: " + dbInstanceName);
            HRConfig hRPropertiesConfig = HRConfig.getHRConfig(dsServerNodeId);
            int maxDbConn = hRPropertiesConfig.getDBConn();
            log.debug("CuicDataSourceUpdateImpl.invokeCuicDataSourceUpdateRest() - dsServerNodeId: " +
                    dsServerNodeId + " maxDbConn: " + maxDbConn);

            // Update the datasource connections on Platform CUIC
            cuicDsClient.updateCuicDataSource(dataSourceServer, dbInstanceName, maxDbConn);
            // update data source connection on standalone CUIC
            updateStandaloneCuicDataSource(dataSourceServer, dbInstanceName, maxDbConn);
        } catch (RestClientException re) {
            // Both branches log and rethrow, so every failure reaches UpdateCuicDataSourceJob.call
            // unchanged.
            log.debug("CuicDataSourceUpdateImpl.invokeCuicDataSourceUpdateRest() - RestClientException occured:", re);
            throw re;
        } catch (Exception e) {
            log.debug("CuicDataSourceUpdateImpl.invokeCuicDataSourceUpdateRest() - ConfigException occured:", e);
            throw e;
        }
    }

    /**
     * Resolves the node behind the datasource's first connection host and sets the maximum pool
     * size from that node's HRConfig. If no node matches, it returns without changing anything.
     * The bean passed in is modified in place.
     */
    private void updateDBConnectionParamsOnCuic(DataSource datasource, CuicDataSourceRestClient cuicDataSourceRestClient) throws ClassNotFoundException,
            ConfigException, IOException, RestClientException {
        log.debug("CuicDataSourceUpdateImpl.updateDBConnectionParamsOnCuic() - DS Id: " + datasource.getId() +
                " DS name: " + datasource.getName());

        // Precondition: the datasource has at least one connection parameter, and the first one is
        // a DBConnectionParams.
        DBConnectionParams dsConnParams = (DBConnectionParams) datasource.getConnectionParams().get(0);
        String dsHost = dsConnParams.getHost();

        // A null node means the host is not recognised as a cluster node; the datasource is then
        // left untouched.
        Node ccxDSNode = cuicDataSourceRestClient.getCCXDSNode(dsHost);
        if (ccxDSNode == null) {
            log.debug("CuicDataSourceUpdateImpl.updateDBConnectionParamsOnCuic() no CCX host found for: " + dsHost);
            return;
        }
        // update maximum DB Connections
        HRConfig hRPropertiesConfig = HRConfig.getHRConfig(ccxDSNode.getId());
        int maxPoolSize = hRPropertiesConfig.getDBConn();
        dsConnParams.setMaxPoolSize(maxPoolSize);
        log.debug("CuicDataSourceUpdateImpl.updateDBConnectionParamsOnCuic() -  max pool size: "
                + maxPoolSize);

        // UCCX data source ID
        String datasourceId = datasource.getId();

        // The id was saved just above so it can still address the update after these fields are
        // cleared. Because the caller's bean is changed, it no longer carries its name, id or
        // owner after this call.
        datasource.setName(null);
        datasource.setId(null);
        datasource.setOwnerId(null);
        // update the data source on CUIC
        cuicDataSourceRestClient.updateDatasource(datasource, datasourceId);
    }

    /**
     * Best-effort pool-size refresh on a standalone server: every exception is logged and
     * swallowed, so callers never see a failure from here.
     */
    private void updateDBConnectionParamsOnStandaloneCuic() {
        try {
            StandAloneCuicConfig cuicConfig = StandAloneCuicConfig.getStandAloneCuicConfig();
            if (cuicConfig != null) {
                String cuicHostName = cuicConfig.getHostname();
                String dataSourceName = cuicConfig.getDatasourceName();
                if (dataSourceName != null) {
                    log.debug("CuicDataSourceUpdateImpl.updateStandaloneCuicDataSource() -  Datasource name is " + dataSourceName + " Host: " + cuicHostName);
                    String CUIC_DOMAIN = "CUIC\\";
                    // The configured user name is prefixed with the domain string and one
                    // backslash; for example, user admin becomes that domain, a backslash, then
                    // admin.
                    String restUser = CUIC_DOMAIN + cuicConfig.getUserName();
                    CuicDataSourceRestClient cuicDataSourceRestClient = new CuicDataSourceRestClient(
                            cuicHostName, restUser, cuicConfig.getPassword());

                    List<DataSource> datasources = cuicDataSourceRestClient.getDatasources();
                    // Names are compared case-insensitively, and only the first match is updated
                    // before returning. If nothing matches, the loop ends silently without a log
                    // entry.
                    for (DataSource ds : datasources) {
                        if (dataSourceName.equalsIgnoreCase(ds.getName())) {
                            // The full bean is fetched again by id, and that copy is what gets
                            // modified and sent back.
                            DataSource dsBean = cuicDataSourceRestClient.getDataSource(ds.getId());
                            updateDBConnectionParamsOnCuic(dsBean, cuicDataSourceRestClient);
                            return;
                        }
                    }
                }
                else {
                    log.debug("CuicDataSourceUpdateImpl.updateDBConnectionParamsOnStandaloneCuic() -  Failed to get Datasource name from standalone CUIC: " + cuicHostName);
                }
            } else {
                log.debug("CuicDataSourceUpdateImpl.updateDBConnectionParamsOnStandaloneCuic() -  No standalone CUIC" +
                        " is configured");
            }
        } catch (Exception ex) {
            log.debug("CuicDataSourceUpdateImpl.updateDBConnectionParamsOnStandaloneCuic() -  Failed", ex);
        }

    }

    /**
     * Unlike updateDBConnectionParamsOnStandaloneCuic, this method lets its exceptions propagate.
     * A standalone failure therefore fails the job attempt after the main update has already been
     * sent.
     */
    private void updateStandaloneCuicDataSource(String dataSourceServer,
            String dbInstanceName, int maxDbConn) throws ConfigException, IOException,
            ClassNotFoundException, ConfigNotFoundException, RestClientException {

        StandAloneCuicConfig cuicConfig = StandAloneCuicConfig.getStandAloneCuicConfig();
        String dataSourceName = null;
        // The assignment inside the condition both reads the name and skips the update when no
        // standalone config exists or no datasource name is set.
        if (cuicConfig != null && (dataSourceName = cuicConfig.getDatasourceName()) != null) {
            log.debug("CuicDataSourceUpdateImpl.updateStandaloneCuicDataSource() -  Datasource name is "
                    + dataSourceName);
            String CUIC_DOMAIN = "CUIC\\";
            String restUser = CUIC_DOMAIN + cuicConfig.getUserName();

            CuicDataSourceRestClient cuicDataSourceRestClient = new CuicDataSourceRestClient(
                    cuicConfig.getHostname(), restUser, cuicConfig.getPassword());
            // Sends the host, instance name and connection limit computed for the main update, so
            // both servers end up pointing at the same database.
            cuicDataSourceRestClient.updateStandaloneCuicDataSource(dataSourceName,
                    dataSourceServer, dbInstanceName, maxDbConn);
        } else {
            log.debug("CuicDataSourceUpdateImpl.updateStandaloneCuicDataSource() -  No standalone CUIC is configured");
        }

    }

    /**
     * Each completed convergence schedules a delayed update through handleDbConvergence.
     */
    private ConvergenceListener getConvergenceListener() {
        return new ConvergenceAdapter() {

            /**
             * Cluster convergence received; the CUIC datasource is updated
             * after a short delay.
             */
            @Override
            public void convergenceCompleted(ConvergenceEvent event) {
                log.debug("CuicDataSourceUpdateImpl.getConvergenceListener() - convergenceCompleted");
                handleDbConvergence();
            }
        };
    }

    /**
     * Shuttingdown, shutdown, removed, out-of-service, in-service and disabled all trigger an
     * immediate update; element events not overridden here are ignored.
     */
    private ElementListener getElementListener() {
        return new ElementAdapter() {

            @Override
            public void elementShuttingDown(ElementEvent event) {
                handleElementEvent(event);
            }

            @Override
            public void elementShutdown(ElementEvent event) {
                handleElementEvent(event);
            }

            @Override
            public void elementRemoved(ElementEvent event) {
                handleElementEvent(event);
            }

            @Override
            public void elementOutOfService(ElementEvent event) {
                handleElementEvent(event);
            }

            @Override
            public void elementInService(ElementEvent event) {
                handleElementEvent(event);
            }

            @Override
            public void elementDisabled(ElementEvent event) {
                handleElementEvent(event);
            }

            private void handleElementEvent(ElementEvent event) {

                // The element is cast to Service, which holds because this listener is attached
                // only to database services.
                Service service = (Service) event.getElement();
                log.debug("CuicDataSourceUpdateImpl.handleElementEvent() - received ElementEvent for " +
                        service.getName() + " service on Node " + service.getNode().getId());

                handleDbStateChange();
            }
        };
    }

    /**
     * Node removal and departure trigger an immediate update. Joining and added nodes also get the
     * shared element listener on their database service, so their later state changes are
     * followed.
     */
    private NodeListener getNodeListener() {
        return new NodeAdapter() {

            @Override
            public void nodeRemoved(NodeEvent event) {
                log.debug("CuicDataSourceUpdateImpl.nodeRemoved() - invoked for Node " + event.getNode().getId());
                handleDbStateChange();
            }

            @Override
            public void nodeLeaving(NodeEvent event) {
                Node node = event.getNode();
                log.debug("CuicDataSourceUpdateImpl.nodeLeaving() -  invoked for Node " + node.getId());

                handleDbStateChange();
            }

            @Override
            public void nodeJoining(NodeEvent event) {
                Node node = event.getNode();

                log.debug("CuicDataSourceUpdateImpl.nodeJoining() -  invoked for Node " + node.getId());
                // A node can be reported as both joining and added, and in that case the shared
                // listener is attached once per event.
                Service dbService = node.getService("Cisco Unified CCX Database");
                dbService.addElementListener(dbElementListener);

                handleDbStateChange();
            }

            @Override
            public void nodeAdded(NodeEvent event) {
                Node node = event.getNode();

                log.debug("CuicDataSourceUpdateImpl.nodeAdded() -  invoked for Node " + node.getId());
                Service dbService = node.getService("Cisco Unified CCX Database");
                dbService.addElementListener(dbElementListener);

                handleDbStateChange();
            }
        };
    }

    /**
     * Reacts to delete, modify and refresh of component configs, but only when the config's name
     * is the config datastore's. A matching event leads to a delayed update.
     */
    private ConfigListener getCdsListener() {
        return new ConfigAdapter() {

            @Override
            public void configDeleted(ConfigEvent event) {

                handleConfigEvent(event);
            }

            @Override
            public void configModified(ConfigEvent event) {

                handleConfigEvent(event);
            }

            @Override
            public void configRefresh(ConfigEvent event) {

                handleConfigEvent(event);
            }

            public void handleConfigEvent(ConfigEvent event) {
                DBComponentConfig cfg = null;

                try {
                    // The cast goes through Object. If retrieving or casting the config throws,
                    // cfg stays null and the event is ignored after logging.
                    cfg = (DBComponentConfig) (Object) event.getConfig();
                } catch (Exception ex) {
                    log.debug("CuicDataSourceUpdateImpl.handleConfigEvent() -  unable to retrieve config", ex);
                }

                // The literal comes first, so a config with a null name simply fails the match.
                if (cfg != null && "CRS Config Datastore".equals(cfg.getName())) {
                    log.debug("CuicDataSourceUpdateImpl.handleConfigEvent() -  invoked for CDS config, event = " + event.toString());
                    handleDbConvergence();
                }
            }
        };
    }
}
