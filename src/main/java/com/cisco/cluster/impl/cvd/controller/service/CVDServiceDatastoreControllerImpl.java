/*
 * Controller of type 3 for the database services on the local node. The names array lists these
 * services, four entries on Windows and one elsewhere, and start and stop walk it in order. start
 * tries each listed service with bounded retries. On Windows it then also starts the SQL agent
 * service, but only when that agent is the controlled service. restart stops everything at once
 * and posts delayed start commands through the dispatcher, re-posting the agent only if it was
 * active before. stopAndDisable refuses while any component using the service is enabled.
 */
package com.cisco.cluster.impl.cvd.controller.service;

import com.cisco.cluster.impl.api.cmd.ServiceStartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.node.Node;
import com.cisco.node.NodeException;

import java.util.Iterator;

public class CVDServiceDatastoreControllerImpl extends CVDServiceControllerImpl {

    /** A list of services that are controlled */
    private String names[] = null;
    /**
     * Retry bound. Since retryCount starts at 0, a start that keeps failing is tried 11 times in
     * all, at counts 0 through 10, before the exception propagates.
     */
    private static int START_RETRY_MAX_COUNT = 10;
    /**
     * Milliseconds passed to Thread.sleep between attempts. With 10 waits, a service that fails
     * every attempt holds the caller for at least 100 seconds.
     */
    private static int START_RETRY_DELAY = 10000;

    protected CVDServiceDatastoreControllerImpl() {
        throw new IllegalStateException("invalid constructor");
    }
    
    public CVDServiceDatastoreControllerImpl(final ClusterViewManager manager, 
            final CVDService service) {
        super(manager, service, 3);
        int i = 0;
        // On Windows the array holds four entries, otherwise one. start and stop make one call per
        // entry.
        if(Platform.isWindows()) {
            names = new String [4];
            names[i++] = "Cisco Unified CCX Database";
            names[i++] = "Cisco Unified CCX Database";
            names[i++] = "Cisco Unified CCX Database";
            names[i] = "Cisco Unified CCX Database";
        }
        else {
            names = new String [1];
            names[i] = "Cisco Unified CCX Database";
        }
    }

    public void enable() throws NodeException {
        super.enable();
    }
    
    /**
     * Each failure waits START_RETRY_DELAY and then calls this method again with retryCount+1,
     * until the bound is hit and the last exception is rethrown. A disabled service makes start()
     * return false instead of throwing, so it is never retried.
     */
    private void retryServiceStart(final CVDService service, final int retryCount ) throws NodeException {
        try {
        	start(service, "start");
        } catch (Exception e) {
        	// retry
        	
    	    if ( retryCount >= START_RETRY_MAX_COUNT) {
    	    	// exhausted max retries
    	    	
    	    	Log.debug("CVDServiceDataStoreControllerImpl:retryServiceStart - Exhausted all attempts to start service " + service.getName());
    	    	throw e;
    	    }
    	    
        	try {
                Thread.sleep(START_RETRY_DELAY);
            } catch (InterruptedException e1) {
            }

        	retryServiceStart(service, retryCount+1 );
        }
    }    
    
    public void start() throws NodeException {
		final CVDNode localNode = manager.getCluster().getLocalNode();
        // Listed names missing from the local node are skipped. The first service that exhausts
        // its retries throws, which leaves later names unstarted.
        for(String svcName : names) {
        	final CVDService cvdSvc = localNode.getTopLevelService(svcName);
        	if (null != cvdSvc) {
        		retryServiceStart(cvdSvc, 0);
        	}
        }
        // The agent is started here only when it is the controlled service itself, and only once,
        // with no retries.
        if(Platform.isWindows()) {
            if(!service.getName().equals("Microsoft SQL Agent")) {
                return;
            }
            final CVDService s = 
                localNode.getTopLevelService("Microsoft SQL Agent");
            if(s == null) {
                if(Log.isEnabled(Log.DEBUG)) Log.debug("Controller can not start Microsoft SQL Agent" + 
                        ": service not found on local node " + service.getNodeId());
                return;
            }
            start(s, "start");
        }
    }

    public void stop() throws NodeException {
        // On Windows the agent is stopped first. When the agent is the controlled service, the
        // database services are left running.
        if(Platform.isWindows()) {
            stop("Microsoft SQL Agent");
            if(service.getName().equals("Microsoft SQL Agent")) {
                return;
            }
        }
        for(String svcName : names) {
            stop(svcName);
        }
    }
    
    /**
     * Returns false without any call when the name is not a top-level service on the local node.
     */
    private boolean stop(final String name) throws NodeException {
        if(name == null) {
            throw new NullPointerException("illegal null name");
        }
        final CVDNode localNode = manager.getCluster().getLocalNode();
		final CVDService s = localNode.getTopLevelService(name);
		if(s == null) {
		    return false;
		}
		if(Log.isEnabled(Log.DEBUG)) Log.debug("Try to stop service " + s.getName());
		Node.stop(s.getName());
		return true;
    }

    public void restart() throws NodeException {
        if(Log.isEnabled(Log.DEBUG)) Log.debug("Try to restart service " + service.getName());

        // To save previous state of SQL Agent on this node
        boolean restartSQLAgent = false;
        CVDService sqlAgent = null;
        // The agent's earlier activity is recorded only when it exists and is not the service
        // being restarted, compared by unique id. Otherwise restartSQLAgent stays false.
        if(Platform.isWindows()) {
		    final CVDNode localNode = manager.getCluster().getLocalNode();
		    sqlAgent = localNode.getTopLevelService("Microsoft SQL Agent");
		    if(sqlAgent != null && sqlAgent.getUniqueId() != service.getUniqueId()) {
		        // it is not the very service being restarted by controller
		        restartSQLAgent = sqlAgent.isActive();
		    }
		}
        
        // On Windows stop() also stops the agent, which is why its earlier state was saved first.
        stop();
        
        ServiceStartControllerOperationCmdImpl startCmd = 
            new ServiceStartControllerOperationCmdImpl(service.getNodeId(), service.getUniqueId(), service.getName());
        // The start is posted to the dispatcher with a delay of 30000 rather than done inline. The
        // agent's start uses 35000, so it is posted to run after the service's own start.
        manager.getDispatcher().postDelayedCmd(startCmd, 30000L);
        
        if(Platform.isWindows() && restartSQLAgent) {
            startCmd = new ServiceStartControllerOperationCmdImpl(sqlAgent.getNodeId(), 
                sqlAgent.getUniqueId(), sqlAgent.getName());
            manager.getDispatcher().postDelayedCmd(startCmd, 35000L);
        }
    }
    
    /* 
     * Starts the service if it is enabled.
     */
    public boolean startAfterEnable() throws NodeException {
        // No retries here; returns false when the service is disabled.
        return start(service, "startAfterEnable");
    }

    private boolean start(final CVDService service, String msg) throws NodeException {
        if(service == null) {
            throw new NullPointerException("illegal null service");
        }
        if(msg == null) {
            msg = "";
        }
        if(!service.isEnabled()) {
            if(Log.isEnabled(Log.DEBUG)) Log.debug("Do not " + msg + " Service " + service.getName() +
                " because service is disabled");
            return false;
        }
        if(Log.isEnabled(Log.DEBUG1)) Log.debug1("Try to " + msg + " service " + service.getName());
        Node.start(service.getName());
        return true;
    }

    public boolean stopAndDisable() throws NodeException {
        // 4096 is the disabled state
        if(service.getState() == 4096) {
            if(Log.isEnabled(Log.DEBUG)) Log.debug("Service " + service.getName() + " is already in DISABLED state");
            return true;
        }
        // Component's current state is a criteria
        for(Iterator ic = service.getComponents(); ic.hasNext(); ) {
            final CVDComponent c = (CVDComponent) ic.next();
            if(c.isEnabled()) {
                if(Log.isEnabled(Log.DEBUG)) Log.debug("Can not disable service " + service.getName() +
                    " because component " + c.getType() + " is enabled");
                return false;
            }
        }
        // Reached only when every component is disabled. Unlike stop(), this stops only the
        // controlled service by name, not the listed names, and then disables its tree.
        manager.getRemoteClusterManagerPublisherImpl().setConnected(service.getName(), false);
        Node.stop(service.getName());
        disable(service);
        return true;
    }
}
