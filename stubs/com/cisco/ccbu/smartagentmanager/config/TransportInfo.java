package com.cisco.ccbu.smartagentmanager.config;

import com.google.common.base.Optional;

/**
 * Stand-in for the smart agent manager's transport settings: how the agent reaches the licensing
 * cloud.
 */
public class TransportInfo {

    public enum TransportMode {
        DIRECT, TRANSPORT_GATEWAY, PROXY
    }

    private TransportMode transportMode;

    private String transportUrl;

    private Optional<String> proxyAddress = Optional.absent();

    private Optional<Integer> proxyPort = Optional.absent();

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }

    public void setTransportUrl(String transportUrl) {
        this.transportUrl = transportUrl;
    }

    public void setProxyAddress(Optional<String> proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public void setProxyPort(Optional<Integer> proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String toString() {
        return transportMode + " " + transportUrl + " " + proxyAddress + ":" + proxyPort;
    }
}
