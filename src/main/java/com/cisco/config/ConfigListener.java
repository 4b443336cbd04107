package com.cisco.config;

/**
 * Told of the changes of the configurations that match the query it was added with.
 */
public interface ConfigListener extends com.cisco.event.EventListener {

    /**
     * The query given to addConfigListener decides which configurations reach these methods.
     */
    void configCreated(ConfigEvent event);

    void configModified(ConfigEvent event);

    void configDeleted(ConfigEvent event);

    void configRefresh(ConfigEvent event);

    void configRefreshAll(ConfigEvent event);
}
