package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

/**
 * Stand-in for the platform service manager's answer to a status query: a list of ServiceInfo.
 */
public class ServMResponse {

    private final Vector serviceInfoList;

    public ServMResponse(Vector serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }

    public Vector getServiceInfoList() {
        return serviceInfoList;
    }
}
