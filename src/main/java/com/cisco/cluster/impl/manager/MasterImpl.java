package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ConvergenceEvent;
import com.cisco.cluster.MasterEvent;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.ConvergenceObserver;
import com.cisco.cluster.impl.manager.log.Log;

import java.util.Date;

/**
 * Implementation of the {@link com.cisco.cluster.Master} interface.
 * <p>
 * For this type of master, only one service of this master can be elected.
 */
public class MasterImpl extends AbstractMaster implements ConvergenceObserver {

    /**
     * Kept after construction so convergence state is read from and set on the same object that
     * calls back into this observer.
     */
    private final CVDConvergence cvdConvergence;

    /**
     * Constructs the master.
     *
     * @param manager the cluster manager
     * @param cluster the update cluster
     * @param cvdConvergence the convergence for which this is an observer
     */
    protected MasterImpl(AbstractClusterManager manager,
                         ClusterImpl cluster,
                         CVDConvergence cvdConvergence) {

        // The master takes the convergence's name, so both are found under one name.
        super(cvdConvergence.getName(), manager, cluster);

        this.cvdConvergence = cvdConvergence;
        // Registered last, after the field is set, so a callback arriving at once finds
        // cvdConvergence assigned.
        cvdConvergence.setObserver(this);
    }


    // Javadoc inherited.
    @Override
    public boolean isConverging() {
        return cvdConvergence.isConverging();
    }


    // -----------------------------------------------------------------------
    // Implementation of ConvergenceObserver interface
    // -----------------------------------------------------------------------

    // Javadoc inherited.
    @Override
    public void convergenceChanged(boolean oldValue, boolean newValue) {

        // Called by the convergence whenever its converging flag changes value.
        if (Log.isEnabled(Log.DEBUG1)) {
            Log.debug1("Master " + getName() +
                " convergence changed from " + oldValue + " to " + newValue);
        }

        // Raise the converge changed event.
        int id = (newValue ? 1 : 2);
        // Yields so other threads can see the new convergence state before the event is built.
        Thread.yield();
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Post Convergence Event: " + ConvergenceEvent.idToString(id) +
                ", name=" + getName());
        }
        // Events are posted only once the cluster is ready; changes before then are logged but no
        // event is queued or replayed.
        if (manager.isClusterReady()) {
            // The event id is 1 when converging starts and 2 when it ends, and it carries the
            // services as they are at posting time.
            manager.getEventQueue().postEvent(new ConvergenceEvent(
                this, id, getServices(), new Date()));

            Thread.yield();
        }
    }


    // Javadoc inherited.
    @Override
    public void elected(Service service) {

        if (service == null) {
            throw new NullPointerException("illegal null service");
        }

        if (!service.isMaster()) {
            throw new IllegalArgumentException("Service " + service.getName() +
                " is not master");
        }

        // Check if the service is already master.
        if (this.masterService == service) {

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Master " + getName() +
                    " Service " + service.getName() +
                    " on node " + service.getNode().getId() +
                    " already is the master");
            }

            return;
        }

        // Only one master at a time.
        if (this.masterService != null) {

            Log.getLog().log("MASTER_ELECTION_ERROR", new Object [] {
                "elected", getName(),
                Integer.valueOf(service.getNode().getId()),
                Integer.valueOf(this.masterService.getNode().getId()),
                "old master is not dropped"
            });

            // Fatal internal error. Restart the cluster manager.
            manager.restart("Master " + getName() + " too many masters");
            return;
        }

        // Check if already converging.
        if (!cvdConvergence.isConverging()) {

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Master " + getName() +
                    " elected " + service + " but not converging");
            }

            // Start the converging process.
            cvdConvergence.setConverging(true);
        }

        // Mark the service as elected.
        this.masterService = service;
        Thread.yield();

        // If cluster is ready, send a master elected event.
        if (manager.isClusterReady()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Post Master Event: MASTER_ELECTED" +
                    ", name=" + getName() +
                    ", node=" + service.getNode().getId());
            }
            // Id 2 marks an election; getService() is expected to return the service just stored.
            manager.getEventQueue().postEvent(new MasterEvent(
                this, 2, getService(), new Date()));
            Thread.yield();
        }

        return;
    }


    // Javadoc inherited.
    @Override
    public void dropped(Service service) {

        if (service == null) {
            throw new NullPointerException("illegal null service");
        }

        // Verify that the service is already master.
        if (this.masterService != service) {

            Log.getLog().log("MASTER_ELECTION_ERROR", new Object [] {
                "dropped", getName(),
                Integer.valueOf(service.getNode().getId()),
                (this.masterService != null
                    ? Integer.valueOf(this.masterService.getNode().getId()) : null),
                "old master is not dropped"
            });

            return;
        }

        // Check if already converging.
        if (!cvdConvergence.isConverging()) {

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("Master " + getName() +
                    " dropped " + service + " but not converging");
            }

            // Start the converging process.
            cvdConvergence.setConverging(true);
        }

        // Update the master.
        this.masterService = null;
        Thread.yield();

        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Post Master Event: MASTER_DROPPED" +
                ", name=" + getName() +
                ", node=" + service.getNode().getId());
        }

        // If cluster is active then send a master dropped event.
        if (manager.isClusterReady()) {
            // Id 1 marks a drop; the event names the dropped service because masterService is
            // already null.
            manager.getEventQueue().postEvent(new MasterEvent(
                this, 1, service, new Date()));
            Thread.yield();
        }

        return;
    }
}
