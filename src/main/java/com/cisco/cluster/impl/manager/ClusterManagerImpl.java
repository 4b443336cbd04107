package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.impl.api.cmd.CreateServiceRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateUpdate;
import com.cisco.cluster.impl.api.rmi.RemoteClusterManagerPublisher;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.services.Services;
import com.cisco.wfapi.subsystem.WFSubsystemAdapter;
import com.cisco.wfapi.subsystem.WFSubsystemStateEvent;
import com.cisco.wfframework.engine.core.ServiceCreator;
import com.cisco.wfframework.engine.core.SubsystemManager;

import java.rmi.registry.Registry;

public class ClusterManagerImpl extends AbstractClusterManager {
    /* The ServiceCreator creates one or more subsystems for the local
     * service by sending a create-service request and waiting for the
     * response. The creation of subsystems occurs when the create() method
     * of ServiceCreator is invoked.
     */
    class ServiceCreatorImpl implements ServiceCreator {
        // The number of milliseconds to wait for subsystem creation.
        public static final int WAIT_RESPONSE_TIME = 600000;

        /**
         * An empty array returns without sending anything; otherwise this blocks up to
         * WAIT_RESPONSE_TIME (600000 ms, ten minutes) for the response.
         */
        public void create(final NameTypePair[] services)
            throws ClusterException {
            if (services == null) {
                throw new NullPointerException("illegal null services");
            }
            if (services.length == 0) {
                return;
            }
            // Copies into the cmd-package pair type that the request carries, keeping the order of
            // the input.
            final com.cisco.cluster.impl.api.cmd.NameTypePair[] subsystems =
                new com.cisco.cluster.impl.api.cmd.NameTypePair[services.length];
            for (int i = 0; i < services.length; i++) {
                subsystems[i] =
                    new com.cisco.cluster.impl.api.cmd.NameTypePair(
                        services[i].getName(),
                        services[i].getType());
            }

            // getLocalNode() waits until the cluster is ready, so creation cannot start before
            // that.
            final CreateServiceRequestCmdImpl request =
                new CreateServiceRequestCmdImpl(getLocalServiceName(),
                                                getCluster().getLocalNode().
                                                getId(), subsystems);
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("ServiceCreatorImpl try to sendAndWiat(): " +
                          request);
            }
            // Send the request and wait for its response.
            sendAndWait(request, WAIT_RESPONSE_TIME, "ServiceCreatorImpl.create()");
        }
    }

    class ClusterManagerSubsystemAdapterImpl
        extends WFSubsystemAdapter {
        public void ssStateSnapshot(final WFSubsystemStateEvent event) {
            if (Log.isEnabled(Log.DEBUG2)) {
                Log.debug2("SubsystemAdapter receives " + event +
                           ", subsystem=" + event.getSubsystem().getInfo());
            }
        }

        public void ssStateChanged(final WFSubsystemStateEvent event) {
            // State changes are ignored once the manager is shut down.
            if (isShutdown())
                return;
            if (Log.isEnabled(Log.DEBUG2)) {
                Log.debug2("SubsystemAdapter receives " + event +
                           ", subsystem=" + event.getSubsystem().getInfo());
            }
            // Report the subsystem state change.
            final ServiceStateUpdate update =
                new ServiceStateUpdate(getLocalServiceName(),
                                       event.getSubsystem().getInfo(),
                                       "Subsystem",
                                       event.getSubsystem().getState());
            updateState(update);
        }

    }

    // overrides the init() method of the super class.
    protected void init(ManagerContainer container)
        throws ManagerException {
        super.init(container);
        // The service creator and subsystem listener are installed only when the local service has
        // this exact name; other services skip both.
        if ("Cisco Unified CCX Engine".equals(getLocalServiceName())) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("register Creator & Listener for Cisco Unified CCX Engine");
            }
            final ServiceCreator serviceCreator = new ServiceCreatorImpl();
            // Set statically on SubsystemManager, so it applies process-wide.
            SubsystemManager.setServiceCreator(serviceCreator);

            // Add the cluster manager subsystem listener, which reports
            // subsystem state changes.
            final WFSubsystemAdapter subsystemListener =
                new ClusterManagerSubsystemAdapterImpl();
            getEventQueue().addEventListener(subsystemListener,
                                             WFSubsystemStateEvent.class);
        }
    }

    // Creates the publisher and looks up the CVD RMI publisher for it.
    Publisher createPublisher(final Services services) throws Exception {
        final PublisherImpl publisher = new PublisherImpl(this, services);
        // The RMI lookup happens right after construction, so a lookup failure makes
        // createPublisher throw.
        publisher.initRMI();
        return publisher;
    }

    // Class that publishes events and operations on CVD RMI objects.
    public class PublisherImpl extends Publisher {
        private final Services services;

        // The PublisherImpl requires access to the local RMI registry
        // through the services object.
        PublisherImpl(final AbstractClusterManager manager,
                          final Services services) {
            super(manager);
            if (services == null) {
                throw new NullPointerException("illegal null service");
            }
            this.services = services;
        }

        // Retrieves a reference to the CVD RMI publisher and assigns it to
        // cvdPublisher.
        void initRMI() throws Exception {
            final Registry registry = services.getLocalRMIRegistry();

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("try to get " + RemoteClusterManagerPublisher.NAME +
                          " from local registry " + registry);
            }
            // Without a local registry cvdPublisher stays unset and the process cannot talk to
            // CVD; this is only logged.
            if (registry == null) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(
                        "registry == null, process can not communicate with CVD");
                }
                return;
            }
            cvdPublisher =
                (RemoteClusterManagerPublisher)registry.lookup(RemoteClusterManagerPublisher.
                NAME);
        }
    }
}
