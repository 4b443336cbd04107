/*
 * Enables or disables one component by publishing a command through the manager's publisher, after
 * checking that the operation is allowed and, for enable, that the cluster license leaves room. If
 * the component is already in the requested state, the method returns without sending anything.
 * The license check counts enabled components of the same type on every node of the cluster
 * obtained from Cluster.getCluster().
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.ClusterLicenseException;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.InstalledElement;
import com.cisco.cluster.License;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentDisableControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableControllerOperationCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;

import java.util.Iterator;

class ComponentControllerImpl implements Component.Controller {
    protected final AbstractClusterManager manager;
    protected final GeneralComponent component;

    /**
     * Both arguments are required; a null manager is rejected before the component is checked.
     */
    ComponentControllerImpl(final AbstractClusterManager manager,
                            final GeneralComponent component) {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        if (component == null) {
            throw new NullPointerException("illegal null component");
        }
        this.component = component;
    }


    public Element getElement() {
        return component.asComponent();
    }

    /**
     * Returns false for any exception from verifyOperation, including a null name or a controller
     * type that refuses every operation.
     */
    public boolean supports(final String name) {
        try {
            verifyOperation(name);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public InstalledElement getInstalledElement() {
        return component.asComponent();
    }

    public Component getComponent() {
        return component.asComponent();
    }

    /**
     * Order matters: the already-enabled check returns first, then the operation and license
     * checks run, and only when both pass is the enable command sent through notifyOne.
     */
    public void enable() throws ClusterException {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to enable() component " + component.getType() +
                      " on node " + component.getNode().getId() +
                      " isEnabled=" + component.isEnabled());
        }

        if (component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("component " + component.getType() +
                " already enabled");
            }
            return;
        }
        verifyOperation("enable");
        checkLicenseCount();
        final CmdImpl cmd = new ComponentEnableControllerOperationCmdImpl(component.
            getNode().getId(),
            component.
                         getType());
        manager.getPublisher().notifyOne(cmd);
    }

    /**
     * Mirrors enable, but it never consults the license before sending the disable command.
     */
    public void disable() throws ClusterException {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to disable() component " + component.getType() +
                      " on node " + component.getNode().getId() +
                      " isEnabled=" + component.isEnabled());
        }

        if (!component.isEnabled()) {
            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("component " + component.getType() +
                " already disabled");
            }
            return;
        }
        verifyOperation("disable");
        final CmdImpl cmd = new ComponentDisableControllerOperationCmdImpl(component.
            getNode().getId(),
            component.
                         getType());
        manager.getPublisher().notifyOne(cmd);
    }

    /**
     * A controller type of 10 rejects every operation name with UnsupportedOperationException;
     * otherwise only "enable" and "disable" pass, and any other name throws
     * IllegalArgumentException.
     */
    void verifyOperation(final String name) throws ClusterException {
        if (name == null) {
            throw new NullPointerException("illegal null name");
        }


        final String msgPrefix = "Component " + component.getType() +
            " on node " + component.getNode().getId() + ' ';
        if (component.getControllerType() == 10) {
            throw new UnsupportedOperationException(msgPrefix +
                "doesn't support operation " +
                name);
        }

        if (name.equals("disable")) {
            return;
        }

        if (name.equals("enable")) {
            return;
        }
        throw new IllegalArgumentException("illegal operation " + name +
                                           " for " + msgPrefix);
    }

    /**
     * Reads the licensed count for this component type from the cluster-wide license; a negative
     * or zero count refuses the enable outright.
     */
    private void checkLicenseCount() throws ClusterException {
        final Cluster cluster = Cluster.getCluster();
        final License license = cluster.getLicense();
        final int licenseCnt = license.get(component.getType());
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("ComponentController for " + component.getType() +
                      ", license.get()=" + licenseCnt);
        }

        // Compare the license count to the number of components that are enabled.
        if (licenseCnt < 0) {
            throw new ClusterLicenseException("Component " +
                component.getType() +
                " is not licensed");
        }
        if (licenseCnt == 0) {
            throw new ClusterLicenseException("Component " +
                component.getType() +
                " is not licensed, licenseCnt=" +
                licenseCnt);
        }
        // Counts the components of this type already enabled across all nodes; the component being
        // enabled is not among them, because enable returns early if it already is.
        int cnt = 0;
        for (Iterator i = cluster.getNodes(); i.hasNext(); ) {
            final Node node = (Node)i.next();
            final Component c = node.getComponent(component.getType());
            if (c == null) {
                continue;
            }
            if (c.isEnabled()) {
                if (Log.isEnabled(Log.DEBUG)) {
                    Log.debug("Component " + component.getType() +
                              " on node " + node.getId() +
                              " already enabled.");
                }
                ++cnt;
            }
        }
        // Chooses the plural for the message: a count of 1 gives "component", and any other count
        // gives "components".
        final String postfix = (licenseCnt == 1) ? "" : "s";
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("checkLicenseCount for Component " + component.getType() +
                      " on node " + component.getNode().getId() +
                      " licenseCnt=" + licenseCnt + ", cnt=" + cnt);
        }
        // Refuses once the enabled count reaches the limit. With a count of 2 and two nodes
        // already enabled, cnt is 2 and the message reads "permits only 2 components". With a
        // count of 1 and none enabled, cnt is 0 and enabling proceeds.
        if (cnt >= licenseCnt) {
            throw new ClusterLicenseException("Component " +
                component.getType() +
                " can not be activated, because License permits only " +
                licenseCnt + " component" + postfix);
        }
    }


}
