package com.cisco.wf.admin.cloudconnect.service;

import com.google.common.base.Optional;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import javax.ws.rs.core.MediaType;

/**
 * The client of the node's cloud connect service (data streamer and proxy settings), over HTTP at
 * the address of the system property com.cisco.cloudconnect.url.
 */
public enum CloudConnectService {

    /**
     * One instance, so one Jersey Client is shared by all calls.
     */
    INSTANCE;

    public static final String URL_PROPERTY = "com.cisco.cloudconnect.url";

    private static final String DEFAULT_URL = "http://127.0.0.1:8443/cloudconnect";

    private final Client client = Client.create();

    private String url(String path) {
        // The property is read on each call. Without it, a service on this host's loopback address
        // is used.
        return System.getProperty(URL_PROPERTY, DEFAULT_URL) + path;
    }

    /** Sends the HTTP proxy the cloud services must use. */
    public ClientResponse updateProxy(String proxyHost, String proxyPort) {
        // Host and port go as query parameters. The response is returned unchecked, so the caller
        // must test its status.
        return client.resource(url("/proxy")).queryParam("host", proxyHost)
            .queryParam("port", proxyPort).type(MediaType.APPLICATION_JSON_TYPE)
            .put(ClientResponse.class);
    }

    /** Whether the data streamer of the publisher is on; absent when the service does not say. */
    public Optional<Boolean> isStreamingEnabledInPublisher() {
        ClientResponse r = client.resource(url("/streamer")).get(ClientResponse.class);
        // Any status but 200 gives absent.
        if (r.getStatus() != ClientResponse.Status.OK.getStatusCode()) {
            return Optional.absent();
        }
        // Boolean.valueOf is true only for "true" in any case, so " TRUE\n" gives true and any
        // other text false.
        return Optional.of(Boolean.valueOf(r.getEntity(String.class).trim()));
    }

    /** Turns the data streamer on or off. */
    public void updateStreamerConfig(boolean enabled) {
        ClientResponse r = client.resource(url("/streamer"))
            .type(MediaType.TEXT_PLAIN_TYPE).put(ClientResponse.class, String.valueOf(enabled));
        if (r.getStatus() != ClientResponse.Status.OK.getStatusCode()) {
            // Any status but 200 is raised as IllegalStateException.
            throw new IllegalStateException("streamer update refused: " + r.getStatus());
        }
    }
}
