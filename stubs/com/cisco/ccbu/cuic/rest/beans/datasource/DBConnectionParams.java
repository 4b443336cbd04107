package com.cisco.ccbu.cuic.rest.beans.datasource;

/**
 * Stand-in for the connection parameters bean of a reporting server (CUIC) data source.
 */
public class DBConnectionParams {

    private String host;

    private String instance;

    private int maxPoolSize;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }
}
