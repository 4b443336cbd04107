/*
 * Creates one CVDComponent from a ComponentConfiguration, attaches it to its node and, if given,
 * to a parent component, then builds each top-level service through ServiceBuilder in array order.
 * The primary and invalid-database flags come only from a DBComponentConfiguration and are false
 * for any other configuration.
 */
package com.cisco.cluster.impl.cvd.build;

import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.DBComponentConfiguration;

public class ComponentFactory {

    private final byte controllerType;
    private final String[] topLevelServices;
    private final int maxEnabled;

    protected ComponentFactory()
    {
        throw new IllegalStateException("invalid constructor");
    }

    ComponentFactory(byte controllerType, String[] topLevelServices, int maxEnabled)
    {
        this.controllerType = controllerType;
        // An empty array is accepted and gives a component with no services.
        if (topLevelServices==null) {
            throw new NullPointerException("illegal null topLevelServices");
        }
        this.topLevelServices = topLevelServices;
        this.maxEnabled = maxEnabled;
    }

    CVDComponent buildComponent(ComponentConfiguration conf, CVDNode node, CVDComponent parent)
    {
        // 0 when enabled, 4096 (disabled state) otherwise
        int state = conf.isEnabled() ? 0 : 4096;
        DBComponentConfiguration dbConf = null;
        if(conf instanceof DBComponentConfiguration) {
            dbConf = (DBComponentConfiguration)conf;
        }
        CVDComponent component =
            new CVDComponent(conf.getType(), node, parent, state,
                conf.getInstallTime(), conf.getUpgradeTime(),
                node.getVersion(),controllerType,
                dbConf!=null ? dbConf.isPrimary() : false, maxEnabled,
                conf.getRootDir(),dbConf!=null ? dbConf.isInvalidDatabase() : false, conf.getActivationTime());
        node.addComponent(component);
        if (parent!=null) {
            parent.addChild(component);
        }
        // The component is registered on the node before its services are built, and each service
        // is built with that component as its owner.
        for (int i = 0; i < topLevelServices.length; i++) {
            ServiceBuilder.buildService(topLevelServices[i],node, component);
        }
        return component;
    }

    String[] getTopLevelServices()
    {
        return topLevelServices;
    }
}
