/*
 * Holds Smart Call Home connection settings that SmartLicenseManager reads with Gson from the
 * connectionsettings.json license config. It converts them through buildTransportInfo into the
 * agent manager's TransportInfo and passes that to updateTransportSettings. Fields are filled by
 * Gson or by the setters, and buildTransportInfo reads only the mode, URL, proxy address and port.
 */
package com.cisco.smartlicense.bean;

import com.cisco.ccbu.smartagentmanager.config.TransportInfo;
import com.google.common.base.Optional;

import java.io.Serializable;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class SmartLicenseConnectionSettings implements Serializable {

    private static final long serialVersionUID = -2504539726716118499L;

    /**
     * Constant names must also exist in TransportInfo.TransportMode, because buildTransportInfo
     * converts by name with valueOf, which throws IllegalArgumentException for a name it lacks.
     */
    public static enum TransportMode {
        DIRECT,              // Smart Call Home Direct
        @SuppressWarnings("unused")
		TRANSPORT_GATEWAY,   // Smart Call Home Transport Gateway
        PROXY                // Smart Call Home Proxy
    }

    private String transportUrl;

    private TransportMode transportMode;

    private String proxyAddress;

    /**
     * Boxed, so a port missing from the JSON stays null; Optional.of in buildTransportInfo rejects
     * null, so PROXY mode needs both address and port set.
     */
    private Integer proxyPort;

    private String token;

    /**
     * @return the transportUrl
     */
    public String getTransportUrl() {
        return transportUrl;
    }

    /**
     * @param transportUrl
     *            the transportUrl to set
     */
    public void setTransportUrl(String transportUrl) {
        this.transportUrl = transportUrl;
    }

    /**
     * @return the transportMode
     */
    public TransportMode getTransportMode() {
        return transportMode;
    }

    /**
     * @param transportMode
     *            the transportMode to set
     */
    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }

    /**
     * @return the proxyAddress
     */
    public String getProxyAddress() {
        return proxyAddress;
    }

    /**
     * @param proxyAddress
     *            the proxyAddress to set
     */
    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    /**
     * @return the proxyPort
     */
    public Integer getProxyPort() {
        return proxyPort;
    }

    /**
     * @param proxyPort
     *            the proxyPort to set
     */
    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TransportInfo buildTransportInfo() {
        TransportInfo transportInfo = new TransportInfo();
        // Precondition: transportMode is non-null, since its toString is called here. Modes are
        // compared by name, so PROXY with port 8080 yields Optional.of(8080) for the port, with
        // the address wrapped the same way.
        if(TransportMode.PROXY.toString().equals(this
                .getTransportMode().toString())) {
            transportInfo.setProxyAddress(Optional
                    .of(this.getProxyAddress()));
            transportInfo.setProxyPort(Optional
                    .of(this.getProxyPort()));
        } else {
            // Any other mode clears both proxy fields to absent even when they are set, so stored
            // proxy values are not sent with a direct or gateway connection.
            transportInfo.setProxyAddress(Optional.absent());
            transportInfo.setProxyPort(Optional.absent());
        }
        transportInfo.setTransportMode(TransportInfo.TransportMode
                .valueOf(this.getTransportMode().toString()));
        transportInfo.setTransportUrl(this.getTransportUrl());
        return transportInfo;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
