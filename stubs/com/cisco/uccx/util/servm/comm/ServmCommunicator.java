package com.cisco.uccx.util.servm.comm;

import com.cisco.ccm.serviceability.serviceactivation.ModuleInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the platform service manager (which activates, starts and stops the services of
 * the node): keeps in this process, for each service name, whether it is activated and since
 * when it runs. Every service of the product group is known once named to it.
 */
public class ServmCommunicator {

    private static final Map<String, long[]> services = new LinkedHashMap<String, long[]>();

    private static int nextPid = 1000;

    public ServmCommunicator() {
    }

    /** [activated 0/1, start time in ms or -1, pid] of a service, created deactivated. */
    private static long[] entry(String name) {
        long[] e = services.get(name);
        if (e == null) {
            e = new long[] { 0, -1, -1 };
            services.put(name, e);
        }
        return e;
    }

    public static synchronized boolean isServiceActivated(String name) {
        return entry(name)[0] == 1;
    }

    /**
     * @param operation "start", "stop" or "restart"
     */
    public synchronized void doServiceControl(String name, String operation, boolean wait)
        throws SvcCtrlRqstFailureException {
        long[] e = entry(name);
        if (e[0] != 1) {
            throw new SvcCtrlRqstFailureException("service " + name + " is not activated");
        }
        if ("stop".equals(operation)) {
            e[1] = -1;
            e[2] = -1;
        }
        else if ("start".equals(operation) && e[1] >= 0) {
            // already running: a start leaves it as it is
        }
        else if ("start".equals(operation) || "restart".equals(operation)) {
            e[1] = System.currentTimeMillis();
            e[2] = nextPid++;
        }
        else {
            throw new SvcCtrlRqstFailureException("unknown operation " + operation);
        }
    }

    public synchronized void doServiceActivation(String name, boolean activate, boolean wait)
        throws SvcCtrlRqstFailureException {
        long[] e = entry(name);
        e[0] = activate ? 1 : 0;
        if (!activate) {
            e[1] = -1;
            e[2] = -1;
        }
    }

    /**
     * The query for the status of the services of a product group; this stand-in has one group.
     */
    public static Vector createServiceInfoVector(String group) {
        Vector v = new Vector();
        v.add(new ServiceInfo(group, 0, 0, new Vector()));
        return v;
    }

    /** The names of every service known to this stand-in. */
    public static synchronized String[] getServiceNames() {
        return services.keySet().toArray(new String[services.size()]);
    }

    /**
     * The status of a service: started (0) with its up time and pid, stopped (1), or
     * deactivated (1 with reason -1068).
     */
    public static synchronized ServiceInfo getServiceInfo(String name) {
        long[] e = entry(name);
        Vector modules = new Vector();
        if (e[1] >= 0) {
            modules.add(new ModuleInfo((int) (System.currentTimeMillis() - e[1]), (int) e[2]));
            return new ServiceInfo(name, 0, 0, modules);
        }
        modules.add(new ModuleInfo(-1, -1));
        return new ServiceInfo(name, 1, e[0] == 1 ? 0 : -1068, modules);
    }
}
