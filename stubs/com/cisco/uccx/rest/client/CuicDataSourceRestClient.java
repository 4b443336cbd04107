package com.cisco.uccx.rest.client;

import com.cisco.ccbu.cuic.rest.beans.datasource.DataSource;
import com.cisco.cluster.Node;

import java.util.List;

/**
 * Stand-in for the client of the reporting server's (CUIC) data source API. There is no
 * reporting server: every call fails as unavailable (503).
 */
public class CuicDataSourceRestClient {

    public CuicDataSourceRestClient() {
    }

    /** A client of the data source API on the given host. */
    public CuicDataSourceRestClient(String host) {
    }

    /** A client of a standalone reporting server, signing in as the given user. */
    public CuicDataSourceRestClient(String host, String user, String password) {
    }

    public DataSource getDataSource(String id) throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }

    public List<DataSource> getDatasources() throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }

    public void updateCuicDataSource(String server, String instance, int maxConnections)
            throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }

    public void updateStandaloneCuicDataSource(String name, String server, String instance,
            int maxConnections) throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }

    public void updateDatasource(DataSource dataSource, String id) throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }

    /** The node of this cluster whose database the data source at that host reaches. */
    public Node getCCXDSNode(String host) throws RestClientException {
        throw new RestClientException("no reporting server", 503);
    }
}
