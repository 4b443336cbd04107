package com.cisco.ccm.serviceability.serviceactivation;

/**
 * Stand-in for the platform service manager's module status: the up time (-1 when down) and
 * pid of one module of a service.
 */
public class ModuleInfo {

    private final int moduleUpTime;
    private final int modulePid;

    public ModuleInfo(int moduleUpTime, int modulePid) {
        this.moduleUpTime = moduleUpTime;
        this.modulePid = modulePid;
    }

    public int getModuleUpTime() {
        return moduleUpTime;
    }

    public int getModulePid() {
        return modulePid;
    }
}
