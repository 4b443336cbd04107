package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigSchema;

/**
 * Base of the configurations that describe the cluster itself (nodes, components, licences...);
 * the config manager keeps them in its cluster repository and the bootstrap manager
 * synchronizes them between the nodes.
 */
public abstract class ClusterConfig extends Config {

    private static final long serialVersionUID = 1L;

    /**
     * For subclasses that set their schema after construction, as LockConfig does with setSchema.
     */
    protected ClusterConfig() {
        super();
    }

    protected ClusterConfig(ConfigSchema schema) {
        super(schema);
    }
}
