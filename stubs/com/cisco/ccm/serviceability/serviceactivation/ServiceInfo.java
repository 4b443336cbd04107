package com.cisco.ccm.serviceability.serviceactivation;

import java.util.Vector;

/**
 * Stand-in for the platform service manager's service status: the name, the status (0 started,
 * 1 stopped, 2 stopping, 3 starting), the reason code (-1068 deactivated) and the modules.
 */
public class ServiceInfo {

    private final String serviceName;
    private final int serviceStatus;
    private final int reasonCode;
    private final Vector moduleList;

    public ServiceInfo(String serviceName, int serviceStatus, int reasonCode, Vector moduleList) {
        this.serviceName = serviceName;
        this.serviceStatus = serviceStatus;
        this.reasonCode = reasonCode;
        this.moduleList = moduleList;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public Vector getModuleList() {
        return moduleList;
    }
}
