/*
 * Adds, through its Controller, operations on the virtual machine that runs the service: thread
 * and memory dumps, virtual machine parameters, a control break and making it primary; each of
 * these may throw ClusterException.
 */
package com.cisco.cluster;

import java.util.Map;

/**
 * A service that runs in its own Java virtual machine.
 */
public abstract class JavaService extends Service {

    public interface Controller extends Service.Controller {
        JavaService getJavaService();

        void dumpThreads() throws ClusterException;

        void dumpMemory() throws ClusterException;

        void setVmParams(Map<String, String> vmParams) throws ClusterException;

        void sendControlBreakToJVM() throws ClusterException;

        void setPrimary() throws ClusterException;
    }

    protected JavaService() {
    }

    protected JavaService(String name, String type, ClusterManager manager) {
        super(name, type, manager);
    }
}
