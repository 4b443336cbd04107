/*
 * Implements the shared enable, disable, remove and validation flows for a component's policy, and
 * leaves the per-node steps to subclasses through abstract hooks. Each state-changing flow reads
 * the node's current tick under the cluster lock, runs a subclass hook, aggregates node state and
 * then cluster state, and builds a node update command from that base tick. The command is
 * broadcast through the manager only after the lock is released. Flows that disable, remove or
 * invalidate the component call dropAllMasters first, and flows that make the database valid again
 * call testMasterChange afterwards. The invalid-database flag is written to the configuration
 * before it is set on the in-memory component.
 */
package com.cisco.cluster.impl.cvd.controller.component.policy;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentActivationTimeCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidationUpdateCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.DBComponentConfiguration;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentAbstractController;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

abstract class AbstractPolicy
    extends CVDComponentAbstractController
{
    /**
     * The no-argument constructor always throws, so every instance must be built with a manager, a
     * component and a message prefix.
     */
    protected
    AbstractPolicy() {
        throw new IllegalStateException("invalid constructor");
    }


    AbstractPolicy(ClusterViewManager manager,
                   CVDComponent component,
                   String msgPrefix)
    {
        super(manager, component, msgPrefix);
    }


    public void
    enable()
        throws ClusterConfigurationException
    {
        // Returning early on an already enabled component means a repeated call sends no commands
        // and starts no services.
        if (component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "enable(): already enabled");
            }

            return;
        }

        CmdImpl updateCmd;

        CVDCluster cluster = manager.getCluster();
        CVDNode node = this.getNode(component);

        synchronized (cluster) {
            // The tick is captured inside the lock before enableAll changes anything, and it
            // becomes the base tick of the update command built below.
            int baseTick = node.getCurrentTick();

            enableAll(node);

            aggregateState(node);
            cluster.aggregateState();

            updateCmd = manager.
                getDispatcher().
                createNodeUpdateCmd(node,
                                    baseTick,
                                    false);
        }

        // Built outside the lock from the activation time that enableAll recorded. It is sent
        // before the node update.
        ComponentActivationTimeCmdImpl
            activationTimeCmd =
            new ComponentActivationTimeCmdImpl(node.getId(),
                                               this.component.getType(),
                                               this.component.
                                                   getActivationTime());

        manager.notifyAll(activationTimeCmd);
        manager.notifyAll(updateCmd);

        // Services are started outside the cluster lock.
        startAllAfterEnable();
    }


    public void
    disable()
        throws ClusterConfigurationException
    {
        // Returning early on an already disabled component means a repeated call drops no masters
        // and broadcasts nothing.
        if (!component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "disable(): already disabled"
                          );
            }

            return;
        }

        // Masters are dropped before the cluster lock is taken and before any service is disabled.
        dropAllMasters();

        CmdImpl updateCmd;

        CVDCluster cluster = manager.getCluster();
        CVDNode node = this.getNode(component);
        synchronized (cluster) {
            int baseTick = node.getCurrentTick();

            disableAndStopAll(node);

            aggregateState(node);
            cluster.aggregateState();

            updateCmd = manager.
                getDispatcher().
                createNodeUpdateCmd(node,
                                    baseTick,
                                    false);
        }
        manager.notifyAll(updateCmd);
    }


    /**
     * Returns true both when the flag was already set and after setting it. A configuration
     * failure surfaces as a ClusterConfigurationException, not as a false result.
     */
    public boolean
    setInvalidDatabase()
        throws ClusterConfigurationException
    {
        if (this.component.isInvalidDatabase()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "setInvalidDatabase(): already invalid");
            }
            return true;
        }

        // Masters are dropped before the flag is stored, so mastership is released even if the
        // configuration write then throws.
        this.dropAllMasters();

        this.updateInvalidDatabase(true);

        CmdImpl updateCmd;

        // The validation update carries the node id, the component type and the new flag value,
        // here true for invalid.
        updateCmd = new ComponentValidationUpdateCmdImpl(
            this.component.getNodeId(),
            this.component.getType(),
            true);

        manager.notifyAll(updateCmd);

        return true;
    }


    /**
     * Mirrors setInvalidDatabase: it clears the flag, broadcasts a validation update with false,
     * and then calls testMasterChange so mastership is re-evaluated once the database is valid
     * again.
     */
    public boolean
    clearInvalidDatabase()
        throws ClusterConfigurationException
    {
        if (!this.component.isInvalidDatabase()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug(msgPrefix + "clearInvalidDatabase(): already valid");
            }
            return true;
        }

        this.updateInvalidDatabase(false);

        CmdImpl updateCmd;

        updateCmd = new ComponentValidationUpdateCmdImpl(
            this.component.getNodeId(),
            this.component.getType(),
            false);

        manager.notifyAll(updateCmd);

        this.testMasterChange();

        return true;
    }


    /*
     * Stores the invalid-database flag in the configuration and
     * then in the component, under the cluster lock.
     */
    private void
    updateInvalidDatabase(boolean value)
        throws ClusterConfigurationException
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + " updateInvalidDatabase=" + value);
        }
        DBComponentConfiguration dbConf =
            this.getDBComponentConfiguration(this.component);
        // The configuration is written first. If it throws, the in-memory flag keeps its old value
        // and the exception reaches the caller.
        dbConf.setInvalidDatabase(value);

        CVDCluster cluster = manager.getCluster();
        // Only the component flag is set under the lock. The configuration write happens outside
        // it.
        synchronized (cluster) {
            this.component.setInvalidDatabase(value);
        }
    }

    /**
     * Hook run under the cluster lock to recompute the node's state after a change.
     * LocalPolicyImpl delegates to the node itself.
     */
    abstract void
    aggregateState(CVDNode node);


    /**
     * Enables the component in its configuration and records the activation time on the component.
     * A null component is rejected before any configuration is touched.
     */
    void
    enableLDAP(CVDComponent component)
        throws ClusterConfigurationException
    {
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }

        ComponentConfiguration conf = this.getComponentConfiguration(component);

        // A single timestamp is used for both the configuration and the component, so the two
        // cannot disagree. If conf.enable throws, the component's time stays unchanged.
        long activationTime = System.currentTimeMillis();
        conf.enable(activationTime);
        component.setActivationTime(activationTime);
    }


    /**
     * Hook run with the cluster lock held, between the base tick read and the state aggregation.
     */
    abstract void
    enableAll(CVDNode node)
        throws ClusterConfigurationException;


    abstract void
    disableAndStopAll(CVDNode node)
        throws ClusterConfigurationException;


    /**
     * Hook run under the lock by remove, before the component leaves the node model.
     */
    abstract void
    stopAllServicesForRemove();


    abstract void
    dropAllMasters();


    /**
     * Drops masters and deletes the database configuration. Then, under the lock, it stops the
     * services, removes the component and any services no other component uses, aggregates state,
     * and broadcasts the node update.
     */
    public void
    remove()
        throws ClusterConfigurationException
    {
        CVDCluster cluster = manager.getCluster();
        CVDNode node = this.getNode(component);

        this.dropAllMasters();

        DBComponentConfiguration dbConf =
            this.getDBComponentConfiguration(this.component);
        // The configuration is deleted before the lock is taken. If this throws, the node model
        // has not been changed yet.
        dbConf.remove();

        CmdImpl updateCmd;

        synchronized (cluster) {
            int baseTick = node.getCurrentTick();

            stopAllServicesForRemove();
            this.removeAll(node);

            aggregateState(node);
            cluster.aggregateState();

            updateCmd = manager.getDispatcher().createNodeUpdateCmd(node,
                                                                    baseTick,
                                                                    false);

        } // end of synchronized
        manager.notifyAll(updateCmd);
    }


    private void
    removeAll(CVDNode node)
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug(msgPrefix + "remove Component");
        }

        // The component is removed from the node first, so that canRemove below only sees the
        // remaining components. Otherwise every one of its own services would still look in use.
        node.removeComponent(component.getUniqueId());

        Iterator i = component.getTopLevelServices();

        while (i.hasNext()) {
            CVDService service = (CVDService) i.next();

            // Only remove services no remaining component still uses
            if (canRemove(node, service.getName())) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug(msgPrefix + "remove Service " + service.getName());
                }

                node.removeService(service.getUniqueId());
            }
        } // end while
    }


    abstract void
    testMasterChange();


    /**
     * Scans each top-level component on the node and returns false at the first one holding a
     * service with this name. A node with no components returns true. For example, if two
     * components both have service X and one is removed, the other still yields X, so X is kept.
     */
    private boolean
    canRemove(CVDNode node,
              String serviceName)
    {

        // All the components on this node
        Iterator ic = node.getTopLevelComponents();
        while (ic.hasNext()) {
            CVDComponent component = (CVDComponent) ic.next();
            CVDService s = component.getService(serviceName);
            if (s != null) {
                // Some components has this service, can not remove
                return false;
            }
        }

        return true;
    }


    abstract void
    startAllAfterEnable();


    /**
     * Request-driven counterpart of clearInvalidDatabase, where errors become a response rather
     * than an exception. An already valid component gets a response with no exception and no
     * broadcast. A configuration failure returns a response carrying that exception, and no update
     * is sent. The result is whatever manager.sendResponse returns.
     */
    public boolean
    validate(
        ComponentValidateRequestCmdImpl request)
    {
        if (request == null) {
            throw new NullPointerException("illegal null request");
        }

        if (!this.component.isInvalidDatabase()) {
            String msg = msgPrefix + "validate(): already valid";
            Log.getLog().log("COMPONENT_ALREADY_VALID",
                             new Object[]{this.component.getType(),
                                          Integer.valueOf(this.component.getNodeId())});
            return manager.sendResponse(request, msg, null);
        }

        try {
            // If this throws, the configuration write failed before the in-memory flag was
            // touched, so the component stays invalid.
            this.updateInvalidDatabase(false);
        }
        catch (Exception e) {
            String msg = msgPrefix + "validate(): Can not access LDAP";
            Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[]{e});
            return manager.sendResponse(request, msg, e);
        }

        CmdImpl updateCmd;

        updateCmd = new ComponentValidationUpdateCmdImpl(
            this.component.getNodeId(),
            this.component.getType(),
            false);

        manager.notifyAll(updateCmd);

        // Mastership is retested only after the validation update has been broadcast.
        this.testMasterChange();

        return manager.sendResponse(request, msgPrefix + " successfully validated", null);
    }


    /**
     * Request-driven counterpart of setInvalidDatabase. An already invalid component gets a
     * response without dropping masters. Otherwise masters are dropped before the flag is written,
     * and they stay dropped even if that write fails.
     */
    public boolean
    invalidate(
        ComponentInvalidateRequestCmdImpl request)
    {
        if (request == null) {
            throw new NullPointerException("illegal null request");
        }

        if (this.component.isInvalidDatabase()) {
            String msg = msgPrefix + "invalidate(): already invalid";
            Log.getLog().log("COMPONENT_ALREADY_INVALID",
                             new Object[]{this.component.getType(),
                                          Integer.valueOf(this.component.getNodeId())});
            return manager.sendResponse(request, msg, null);
        }
        this.dropAllMasters();

        try {
            this.updateInvalidDatabase(true);
        }
        catch (Exception e) {
            String msg = msgPrefix + "invalidate(): Can not access Congig";
            Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[]{e});
            return manager.sendResponse(request, msg, e);
        }

        CmdImpl updateCmd;

        updateCmd = new ComponentValidationUpdateCmdImpl(
            this.component.getNodeId(),
            this.component.getType(),
            true);

        manager.notifyAll(updateCmd);

        return manager.sendResponse(request, msgPrefix + " successfully invalidated", null);
    }
}
