/*
 * Runs the local side of a two-step datastore enable. startOnLocalNode enables and starts the
 * component's top-level services, publishes the node update only to the named daemon subscriber,
 * waits for the database service, and returns the tick taken before the change. completeEnable
 * takes that tick and the outcome, and either enables the component in configuration or stops and
 * disables its services. It then sends an update from the base tick to the remote publishers and
 * the other subscribers, and one from the current tick to the named subscriber.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentActivationTimeCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.build.ComponentBuilder;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceController;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.NodeException;

public
class LocalDatastorePolicyImpl
    extends LocalPolicyImpl
    implements DatastorePolicy
{
    protected
    LocalDatastorePolicyImpl() {
        throw new IllegalStateException("invalid constructor");
    }


    public
    LocalDatastorePolicyImpl(ClusterViewManager manager,
                             CVDComponent component)
    {
        // The prefix names the component type and node id, and it starts every debug message of
        // this policy.
        super(manager,
              component,
              "Local Datastore Policy for " +
              component.getType() +
              " on node " +
              component.getNodeId() +
              ' ');
    }


    /**
     * Start the datastore on the local node.
     *
     * returns the baseTick as referenced by the Dispatcher
     */
    @Override
    public int
    startOnLocalNode()
    {
        /*
         * Enables the top level services under the cluster lock,
         * publishes the local node update and then starts the services.
         */
        CVDCluster cluster = super.manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();

        int baseTick;
        CmdImpl updateCmd;

        synchronized (cluster) {
            // Only services are enabled here. The component's own configuration and state are left
            // for completeEnable.
            baseTick = localNode.getCurrentTick();
            this.enableAllServices();
            localNode.aggregateState();
            cluster.aggregateState();
            updateCmd =
                super.manager.getDispatcher().
                    createNodeUpdateCmd(localNode,
                                        baseTick,
                                        false);
        } // end of synchronized

        // Only the named daemon subscriber receives this update now. The others get an update from
        // this same base tick in completeEnable.
        super.manager.getRemoteClusterManagerPublisherImpl().
            notifyOne("Cisco Unified CCX Cluster View Daemon", updateCmd);

        this.startAllAfterEnable();

        // Wait up to 10 seconds for the database service to run
        int count = 0;

        // Polls once a second, up to 10 times, so the method returns after about 10 seconds even
        // if the database never reports running. The returned tick does not show which case
        // occurred. An interrupt only cuts one sleep short, and the count still advances.
        while (count < 10) {
            CVDService db = localNode.getTopLevelService("Cisco Unified CCX Database");
            if (db.isRunning()) {
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // do nothing
            }
            count++;
        }

        return baseTick;
    }


    @Override
    public void
    completeEnable(int baseTick, boolean success)
        throws ClusterConfigurationException
    {
        CVDCluster cluster = super.manager.getCluster();
        CVDNode localNode = cluster.getLocalNode();

        CmdImpl updateCmd;
        CmdImpl currentTickUpdateCmd;
        ComponentActivationTimeCmdImpl activationTimeCmd = null;
        ClusterConfigurationException ex = null;

        synchronized (cluster) {
            // currentTick is taken inside the lock before this method's changes, while baseTick
            // comes from startOnLocalNode. This is why two update commands are built below from
            // different starting ticks.
            final int currentTick = localNode.getCurrentTick();

            if (success) {
                // A configuration failure is caught and kept, so that state aggregation and every
                // notification still happen. It is rethrown at the end.
                try {
                    enableAllComponents();
                    activationTimeCmd = new ComponentActivationTimeCmdImpl(localNode.getId(),
                                                                           this.component.getType(),
                                                                           this.component.
                                                                               getActivationTime());
                } catch (ClusterConfigurationException cce) {
                    Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[]{cce});
                    ex = cce;
                }
            }
            else {
                // Start failed on the local node: stop and disable all the services
                this.disableAndStopAllServices();
            }

            localNode.aggregateState();
            cluster.aggregateState();

            updateCmd = super.manager.getDispatcher().createNodeUpdateCmd(localNode,
                                                                          baseTick,
                                                                          false);
            currentTickUpdateCmd = super.manager.getDispatcher().createNodeUpdateCmd(localNode,
                                                                                     currentTick,
                                                                                     false);
        }

        // The command is null when the start failed or when enabling threw, so an activation time
        // is announced only after a successful enable.
        if (activationTimeCmd != null) {
            manager.notifyAll(activationTimeCmd);
        }

        super.manager.getRemoteClusterManagerPublisherImpl().
            notifyOne("Cisco Unified CCX Cluster View Daemon", currentTickUpdateCmd);

        super.manager.getRemoteCVDPublisherImpl().notifyAll(updateCmd);
        super.manager.getRemoteClusterManagerPublisherImpl().
            notifyAllButOne("Cisco Unified CCX Cluster View Daemon", updateCmd);

        // The saved failure is rethrown only after all update commands have been sent.
        if (ex != null) {
            throw ex;
        }
    }


    /**
     * Enables the component's configuration, then marks the component enabled.
     * Called with the cluster lock held.
     */
    private void
    enableAllComponents()
        throws ClusterConfigurationException
    {
        // An already enabled component keeps its activation time and state.
        if (component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "component " +
                          component.getType() + " already enabled");
            }

            return;
        }

        enableLDAP(this.component);

        // Uses the same state code 5 that LocalPolicyImpl.enableAll sets after enableLDAP.
        this.component.updateState(5);
    }


    /**
     * Stops and disables the component's top level services on the
     * local node, one second apart.
     */
    @Override
    void
    disableAndStopAllServices()
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("disableAndStopAllServices() for " +
                      this.component.getType());
        }

        CVDNode localNode = super.manager.getCluster().getLocalNode();

        // Service names come from ComponentBuilder's list for the component type, not from the
        // component's own service list. Each name must exist on the local node, or the thrown
        // NullPointerException ends the loop, and services handled before it stay stopped.
        String[] services = ComponentBuilder.getTopLevelServices(this.component.getType());
        for (int i = 0; i < services.length; i++) {
            CVDService service = localNode.getTopLevelService(services[i]);
            if (service == null) {
                throw new NullPointerException("Service " + services[i] +
                                               " for component " +
                                               this.component.getType() +
                                               " not found on local node " +
                                               localNode.getId());
            }
            CVDServiceController controller =
                super.manager.getServiceController(service);
            try {
                // Calls stopAndDisable rather than the base class's disable. A failure is logged
                // and the loop moves on to the next service.
                controller.stopAndDisable();
            }
            catch (NodeException ne) {
                Log.debug("disableAndStopAllServices(): failed to disable service, name=" + service.getName());
            }

            // There is no pause after the last service, so with three services the method sleeps
            // twice, about 2 seconds.
            if (i != (services.length - 1)) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e) {
                    // nothing
                }
            }
        }
    }
}
