package com.cisco.ccbu.smartagentmanager.config;

import java.util.Properties;

/**
 * Stand-in for the smart agent manager's product configuration, read from its properties.
 */
public class ProductConfig {

    private final Properties properties;

    public ProductConfig(Properties properties) {
        this.properties = properties;
    }

    public String toString() {
        return "ProductConfig " + properties;
    }
}
