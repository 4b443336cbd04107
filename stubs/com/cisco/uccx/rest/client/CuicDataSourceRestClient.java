package com.cisco.uccx.rest.client;

import com.cisco.ccbu.cuic.rest.beans.datasource.DBConnectionParams;
import com.cisco.ccbu.cuic.rest.beans.datasource.DataSource;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.uccx.rest.util.common.CommonRestUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the client of the reporting server's (CUIC) data source API: it reads and
 * updates the data sources of the reporting server stand-in at its host (ReportingServer), the
 * publisher's by default.
 */
public class CuicDataSourceRestClient {

    private final ReportingServer server;

    public CuicDataSourceRestClient() {
        this(CommonRestUtil.getPublisherFQDN());
    }

    /** A client of the data source API on the given host. */
    public CuicDataSourceRestClient(String host) {
        server = ReportingServer.at(host);
    }

    /** A client of a standalone reporting server, signing in as the given user. */
    public CuicDataSourceRestClient(String host, String user, String password) {
        this(host);
    }

    /** The data source of that id, or null when there is none. */
    public DataSource getDataSource(String id) throws RestClientException {
        return server.getDataSource(id);
    }

    public List<DataSource> getDatasources() throws RestClientException {
        return server.getDataSources();
    }

    /** Points the data source named after the database instance at that server. */
    public void updateCuicDataSource(String server, String instance, int maxConnections)
            throws RestClientException {
        updateStandaloneCuicDataSource(instance, server, instance, maxConnections);
    }

    /** Points the data source of that name at the database instance of that server. */
    public void updateStandaloneCuicDataSource(String name, String server, String instance,
            int maxConnections) throws RestClientException {
        DBConnectionParams params = new DBConnectionParams();
        params.setHost(server);
        params.setInstance(instance);
        params.setMaxPoolSize(maxConnections);
        synchronized (this.server) {
            List connections = this.server.dataSourceNamed(name).getConnectionParams();
            connections.clear();
            connections.add(params);
        }
    }

    /** Sets the connection parameters of the data source of that id to those given. */
    public void updateDatasource(DataSource dataSource, String id) throws RestClientException {
        synchronized (server) {
            DataSource stored = server.getDataSource(id);
            if (stored == null) {
                throw new RestClientException("no data source " + id, 404);
            }
            stored.getConnectionParams().clear();
            stored.getConnectionParams().addAll(dataSource.getConnectionParams());
        }
    }

    /** The node of this cluster whose database the data source at that host reaches. */
    public Node getCCXDSNode(String host) throws RestClientException {
        for (Iterator it = Cluster.getCluster().getNodes(); it.hasNext();) {
            Node node = (Node) it.next();
            if (host.equals(node.getComputerName())
                || (node.getAddress() != null && host.equals(node.getAddress().getHostAddress()))) {
                return node;
            }
        }
        return null;
    }
}
