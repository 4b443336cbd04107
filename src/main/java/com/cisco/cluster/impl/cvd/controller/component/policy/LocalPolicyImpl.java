/*
 * Applies component policy to the local node. Each hook acts on the component's top-level services
 * through service controllers looked up from the manager. Enabling writes the configuration, sets
 * state code 5 and enables licensed services. Starting runs separately after a short pause.
 * Disabling and removal set state code 4096 and disable the enabled services. Service failures are
 * logged at debug level and do not stop the loops. Mastership is handled by dropping each
 * service's master and by asking the component's master, if there is one, to retest.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.CVDMasterImpl;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceController;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.NodeException;

import java.util.Iterator;

public
class LocalPolicyImpl
    extends AbstractPolicy
    implements Policy
{
    protected
    LocalPolicyImpl() {
        throw new IllegalStateException("invalid constructor");
    }


    public
    LocalPolicyImpl(ClusterViewManager manager,
                    CVDComponent component)
    {
        super (manager,
               component,
               "Local policy for " +
               component.getType() +
               " on node " +
               component.getNodeId() +
               ' ');
    }


    /**
     * Lets subclasses supply their own message prefix, as LocalDatastorePolicyImpl does.
     */
    LocalPolicyImpl(ClusterViewManager manager,
                    CVDComponent component,
                    String msgPrefix)
    {
        super (manager, component, msgPrefix);
    }


    @Override
    void
    enableAll(CVDNode node)
        throws ClusterConfigurationException
    {
        if (node == null) {
            throw new NullPointerException("illegal null node");
        }

        CVDNode localNode =
            super.manager.getCluster().getLocalNode();
        // Compares object identity, so the argument must be the cluster's own local node instance.
        if (node != localNode) {
            throw new IllegalArgumentException(msgPrefix +
                                               " can not execute enableAll()" +
                                               "because local node " +
                                               localNode.getId());
        }

        // When the component is already enabled, its services are not re-enabled either.
        if (component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "enableAll(): already enabled");
            }

            return;
        }

        enableLDAP(component);
        component.updateState(5);

        this.enableAllServices();
    }


    /*
     * Enables each disabled top level service whose license can be
     * checked out and which does not support activation.
     */
    void
    enableAllServices()
    {
        License license = Cluster.getCluster().getLicense();
        Iterator i = this.component.getTopLevelServices();

        while (i.hasNext()) {
            CVDService service = (CVDService) i.next();
            CVDServiceController controller = super.manager.getServiceController(service);

            try {
                // With short-circuit evaluation, a license is checked out only for services that
                // are still disabled. A service that supports activation is not enabled here even
                // after a successful checkout.
                if (!service.isEnabled() &&
                    license.checkout(service.getName())) {
                    /* if license is ok
                     **/
                    if (!service.isActivationSupported()) {
                        controller.enable();
                    }
                }
            }
            catch (NodeException ne) {
                Log.debug("enableAllServices(): Service Activation failed, service="
                          + service.getName());
            }
        }
    }


    @Override
    void
    aggregateState(CVDNode node)
    {
        node.aggregateState();
    }


    @Override
    void
    startAllAfterEnable()
    {
        // short pause before starting the services
        try {
            // The pause runs outside the cluster lock, before any service is started.
            Thread.sleep(250);
        }
        catch (InterruptedException e) {
            //nothing
        }

        Iterator i = this.component.getTopLevelServices();

        while (i.hasNext()) {
            CVDService service = (CVDService) i.next();
            CVDServiceController controller = super.manager.getServiceController(service);
            try {
                // Only services that are enabled and not yet running are started, so calling this
                // again skips services that are already up.
                if (service.isEnabled() &&
                    !service.isRunning()) {
                    controller.startAfterEnable();
                }
            }
            catch (NodeException ne) {
                Log.debug("startAllAfterEnable(): service start failed, service="
                          + service.getName());
            }
        }
    }


    @Override
    void
    dropAllMasters()
    {
        Iterator is = this.component.getTopLevelServices();

        while (is.hasNext()) {
            CVDService service = (CVDService) is.next();

            CVDServiceController controller =
                super.manager.getServiceController(service);

            // Every top-level service gets a dropMaster call for this component, whether or not it
            // currently holds a master.
            controller.dropMaster(component);
        }
    }


    @Override
    void
    testMasterChange()
    {
        // A component without a master is skipped silently.
        CVDMasterImpl master = super.manager.getMaster(component);
        if (master != null) {
            master.testMasterChange();
        }
    }


    /**
     * Call this only if we have the cluster lock -- we are disabling
     * our own node
     */
    @Override
    void
    disableAndStopAll(CVDNode node)
        throws ClusterConfigurationException
    {
        if (!component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "disableAndStopAll(): already disabled");
            }

            return;
        }

        // The configuration is disabled first. If that throws, the state code and the services are
        // left unchanged.
        ComponentConfiguration conf = this.getComponentConfiguration(component);
        conf.disable();
        component.updateState(4096);
        this.disableAndStopAllServices();
    }


    /*
     * Disables every enabled top level service of the component.
     */
    void
    disableAndStopAllServices()
    {
        Iterator is = this.component.getTopLevelServices();
        while (is.hasNext()) {
            CVDService service = (CVDService) is.next();

            CVDServiceController controller =
                super.manager.getServiceController(service);

            try {
                if (service.isEnabled()) {
                    // Services that are already disabled are skipped.
                    controller.disable();
                }
            }
            catch (NodeException ne) {
                Log.debug("disableAndStopAllServices(): service disable failed, service=" + service.getName());
            }
        }
    }


    @Override
    void stopAllServicesForRemove()
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + " try to stopAllServicesForRemove()");
        }
        // Sets the disabled state code without touching the configuration, unlike
        // disableAndStopAll, because remove deletes the configuration itself.
        this.component.updateState(4096);

        this.disableAndStopAllServices();
    }
}
