/*
 * Calls the server's /adminapi REST interface with Jersey, using HTTP Basic credentials over HTTP
 * on port 8080 or HTTPS on port 8443. The constructor checks its inputs and builds a configured
 * Client through getClient. It then fixes baseUrl and the root WebResource wr, which every later
 * request extends with path segments. createProfileInfo fetches the cluster profile, writes
 * selected fields to a properties file and returns the profile's actual id, bracketing IPv6
 * addresses through getFormattedIpv6Address and prepareIP, while getResponseStatus probes the
 * skill resource. getClient calls the static helper isValidIP to pick the hostname verifier.
 */
package com.cisco.manager.impl;

import com.cisco.ccbu.uccx.profile.model.Profile;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.NoopHostnameVerifier;

import sun.net.util.IPAddressUtil;

/**
 * This class will provide the REST APIs needed compare and fetch the Profile
 * file information
 *
 */

public class EditorRestClient {

    /**
     * The base URL is assembled as protocol + host + ':' + port + ADMINAPI, and the port follows
     * the protocol: 8443 with https, 8080 with http.
     */
    private static final String ADMINAPI = "/adminapi";
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";
    private static final String HTTP_PORT = "8080";
    private static final String HTTPS_PORT = "8443";

    /**
     * Path segments appended to wr: profile/cluster for the cluster profile, and skill for the
     * status probe.
     */
    private static final String PROFILE_RESOURCE_NAME = "profile";
    private static final String CLUSTER_RESOURCE_NAME = "cluster";

    // This is only to acess the skill

    private static final String SKILL_RESOURCE_NAME = "skill";

    /**
     * Set once by the constructor, and wr points at baseUrl, so each call builds its request as
     * wr.path(...).
     */
    private String baseUrl;
    private WebResource wr;
    private Client client;

    /**
     *
     * @param bSecureHttp
     * @param server
     * @param userName
     * @param password
     *
     */
    public EditorRestClient(boolean bSecureHttp, String server, String userName, String password)
            throws Exception {
        // Inputs must be non-null because isEmpty is called on each, and an empty server, user
        // name or password fails before any client is built.
        if (server.isEmpty() || userName.isEmpty() || password.isEmpty())
            throw new Exception("Missing input");

        client = getClient(bSecureHttp, server);
        // The filter is attached to the client, and wr is created from this client afterwards, so
        // every request made through wr sends the Basic credentials.
        client.addFilter(new HTTPBasicAuthFilter(userName, password));
        String protocol = (bSecureHttp) ? HTTPS : HTTP;
        String port = (bSecureHttp) ? HTTPS_PORT : HTTP_PORT;
        if (IPAddressUtil.isIPv6LiteralAddress(server)) {
            baseUrl = protocol + "[" + server + "]" + ":" + port + ADMINAPI;
        } else {
            baseUrl = protocol + server + ":" + port + ADMINAPI;
        }
        wr = client.resource(baseUrl);

    }

    private static Client getClient(boolean bSecureHttp, String server) {
        Client client = null;
        ClientConfig config = new DefaultClientConfig();
        // The client follows redirect responses instead of returning them to callers.
        config.getProperties().put(ClientConfig.PROPERTY_FOLLOW_REDIRECTS, true);
        SSLContext sslContext = null;
        if (bSecureHttp) {

            X509TrustManager x509TrustManager = new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    X509Certificate[] x509Certificates = new X509Certificate[0];
                    return x509Certificates;
                }

                @Override
                public void checkServerTrusted(
                        X509Certificate[] chain, String authType)
                        throws CertificateException {
                }

                @Override
                public void checkClientTrusted(
                        X509Certificate[] chain, String authType)
                        throws CertificateException {
                }
            };

            try {
                // to get the specific protocol that supports TLSv1.2
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, new TrustManager[] { x509TrustManager },
                        null);
            } catch (NoSuchAlgorithmException nsae) {
                nsae.printStackTrace();
            } catch (KeyManagementException kme) {
                kme.printStackTrace();
            }
            HostnameVerifier hostnameVerifier = null;
            // Hostname checking uses DefaultHostnameVerifier when server is not an address
            // accepted by isValidIP, and NoopHostnameVerifier when it is.
            boolean verify = !isValidIP(server);

            if (verify) {
                hostnameVerifier = new DefaultHostnameVerifier();
            } else {
                hostnameVerifier = new NoopHostnameVerifier();
            }

            // The verifier and SSL context reach Jersey only through this config property, which
            // is set only on the HTTPS path.
            config.getProperties().put(
                    HTTPSProperties.PROPERTY_HTTPS_PROPERTIES,
                    new HTTPSProperties(hostnameVerifier, sslContext));
        }
        config.getFeatures().put(
                "com.sun.jersey.config.feature.DisableXmlSecurity", false);

        client = Client.create(config);
        return client;
    }

    /**
     * @param host
     * @return true if host is valid ip else false
     **/
    public static boolean isValidIP(String host) {
        // Null or empty input returns false before any lookup.
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        try {
            // getByName parses an address literal directly but resolves a host name, so this call
            // can block on name resolution.
            InetAddress inetAddress = InetAddress.getByName(host);
            if (inetAddress instanceof Inet4Address
                    && inetAddress.getHostAddress().equals(host)) {
                return true;
            } else if (inetAddress instanceof Inet6Address) {
                return true;
            } else {
                return false;
            }

        } catch (UnknownHostException ex) {
            // A host that cannot be resolved is printed to stderr and treated as not an IP.
            ex.printStackTrace(System.err);
        }
        return false;
    }

    /**
     * @param bFile
     * @return Profile Id to be compared between Master and slave
     *
     **/

    public String createProfileInfo(File bFile, String IPAddress) {
        FileOutputStream out = null;
        // The GET runs before the file is opened, so if the request throws, bFile is neither
        // created nor truncated.
        Profile ccxProfile = wr.path(PROFILE_RESOURCE_NAME).path(CLUSTER_RESOURCE_NAME)
                .accept("text/xml").get(Profile.class);
        Properties prop = new Properties();

        try {

            out = new FileOutputStream(bFile);
            // Properties rejects null values, so a null profile field raises a
            // NullPointerException, which the IOException handler below does not catch.
            prop.setProperty("clusterProfile", (String) ccxProfile.getClusterProfile());
            prop.setProperty("port", (String) ccxProfile.getPort());
            prop.setProperty("Completed", (String) ccxProfile.getCompleted());
            prop.setProperty("latestUpdateTimeStamp", (String) ccxProfile
                    .getLatestUpdateTimeStamp());

            // The caller's IPAddress decides which address is written. An IPv6 literal selects the
            // profile's IPv6 field, bracketed by getFormattedIpv6Address, and anything else writes
            // the IPv4 field unchanged.
            if (IPAddressUtil.isIPv6LiteralAddress(IPAddress)) {
                String Ipv6Address = (String) (getFormattedIpv6Address(ccxProfile.getIpv6Address()));
                prop.setProperty("ipAddress", Ipv6Address);
            } else
                prop.setProperty("ipAddress", (String) ccxProfile.getIpAddress());

            prop.store(out, null);

        } catch (IOException ex) {
            // A write failure is only printed, and the method still goes on to return the profile
            // id.
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the id from the fetched profile even when writing the file failed.
        return (String) ccxProfile.getActualId();
    }

    /**
     * @return ResponseStatusGot from skills for specified server
     **/
    int getResponseStatus() {
        // Requesting ClientResponse makes Jersey return the response as is, so an error status
        // comes back as its number instead of being thrown.
        ClientResponse response = wr.path(SKILL_RESOURCE_NAME).accept(
                "text/xml").get(ClientResponse.class);
        return response.getStatus();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /*
     * Returns the address, or the "master;slave" pair, with each address
     * wrapped in [] to follow URL format and a trailing scope id removed
     */
    private String getFormattedIpv6Address(String ip) {
        if (ip.contains(";")) {
            // Only the first two parts are used, so "a;b" becomes "[a];[b]", and a value without
            // ';' is handled as a single address.
            String[] ips = ip.split(";");
            String masterIP = prepareIP(ips[0]);
            String slaveIP = prepareIP(ips[1]);
            ip = masterIP + ";" + slaveIP;
        } else {
            ip = prepareIP(ip);
        }
        return ip;
    }

    /**
     * When '%' is present, the last two characters are dropped before bracketing, so "fe80::1%2"
     * becomes "[fe80::1]". Otherwise the whole value is bracketed, so "fe80::1" also becomes
     * "[fe80::1]".
     */
    private String prepareIP(String uccxIP) {

        // Check for scope id
        if (uccxIP.contains("%"))
            uccxIP = "[" + uccxIP.substring(0, uccxIP.length() - 2) + "]";
        else
            uccxIP = "[" + uccxIP + "]";

        return uccxIP;
    }
}
