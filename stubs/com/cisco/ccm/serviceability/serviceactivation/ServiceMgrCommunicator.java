package com.cisco.ccm.serviceability.serviceactivation;

import com.cisco.uccx.util.servm.comm.ServmCommunicator;

import java.util.Vector;

/**
 * Stand-in for the client of the platform service manager: reports the status of every service
 * of the group asked for, as kept by the ServmCommunicator stand-in.
 */
public class ServiceMgrCommunicator {

    public ServiceMgrCommunicator() {
    }

    /**
     * @param query the query made by ServmCommunicator.createServiceInfoVector
     */
    public ServMResponse getServiceStatus(Vector query) {
        Vector result = new Vector();
        String[] names = ServmCommunicator.getServiceNames();
        for (int i = 0; i < names.length; i++) {
            result.add(ServmCommunicator.getServiceInfo(names[i]));
        }
        return new ServMResponse(result);
    }
}
