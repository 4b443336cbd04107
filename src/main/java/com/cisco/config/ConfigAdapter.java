package com.cisco.config;

/**
 * A config listener that ignores every change; subclasses override the ones they need.
 */
public class ConfigAdapter implements ConfigListener {

    public void configCreated(ConfigEvent event) {
    }

    public void configModified(ConfigEvent event) {
    }

    public void configDeleted(ConfigEvent event) {
    }

    public void configRefresh(ConfigEvent event) {
    }

    public void configRefreshAll(ConfigEvent event) {
    }
}
