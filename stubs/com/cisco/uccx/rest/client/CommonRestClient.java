package com.cisco.uccx.rest.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

/**
 * Stand-in for the REST client library of the engine's web services: a plain Jersey client for
 * the address it is given (http or https, host, port and path), signing in with the user and
 * password given when there is a user.
 */
public class CommonRestClient {

    private final String url;

    private final String user;

    private final String password;

    public CommonRestClient(boolean secure, String host, String port, String path, String user,
        String password) {
        this.url = (secure ? "https://" : "http://") + host + ":" + port + path;
        this.user = user;
        this.password = password;
    }

    public WebResource getWebResource() {
        Client client = Client.create();
        if (user != null && user.length() > 0) {
            client.addFilter(new HTTPBasicAuthFilter(user, password));
        }
        return client.resource(url);
    }
}
