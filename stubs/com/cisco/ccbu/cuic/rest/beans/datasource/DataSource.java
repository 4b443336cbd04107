package com.cisco.ccbu.cuic.rest.beans.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data source bean of the reporting server's (CUIC) REST API: its id, name,
 * owner and connection parameters.
 */
public class DataSource {

    private String id;

    private String name;

    private String ownerId;

    private List connectionParams = new ArrayList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /** The connection parameters (DBConnectionParams), in order. */
    public List getConnectionParams() {
        return connectionParams;
    }
}
