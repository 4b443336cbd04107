/*
 * Sets the cluster's NTP server in two stages. On the first pass, setNTPAddress validates the
 * request and hands the slow work to a worker thread running run. That thread writes the address
 * into the cluster-specific config, sets it on the local node, and then sends a second-pass
 * request to each other node in a running state. On a second pass, setNTPAddress only sets the
 * local NTP server and replies at once. Both paths report through manager.sendResponse. The
 * request and ntpAddress fields are the state that setNTPAddress hands to run.
 */
package com.cisco.cluster.impl.cvd.controller;

import com.cisco.cluster.impl.api.cmd.ClusterControllerSetNTPAddressRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.cluster.impl.manager.AbstractClusterManager;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.util.ntp.NTPManager;

import java.net.InetAddress;
import java.util.Iterator;

public class CVDClusterControllerImpl implements Runnable {
	private final ClusterViewManager manager;
	/**
	 * Set by setNTPAddress before the worker starts; run reads it to send the final response.
	 */
	private ClusterControllerSetNTPAddressRequestCmdImpl request = null;
    private InetAddress ntpAddress = null;
    
    /**
     * Passed as the wait limit to sendAndWait for each remote node.
     */
    public final static long SET_NTP_ADDR_TIMEOUT = 120000;
    
	protected CVDClusterControllerImpl() {
		throw new IllegalStateException("invalid constructor");
	}
	
	public CVDClusterControllerImpl(ClusterViewManager manager) {
		if(manager == null) {
			throw new NullPointerException("illegal null manager");
		}
		this.manager = manager;
	}
	
	public boolean setNTPAddress(ClusterControllerSetNTPAddressRequestCmdImpl request) {
		if(request == null) {
			throw new NullPointerException("illegal null request");
		}
		this.request = request;
		
		ntpAddress = request.getServerAddress();
		if(ntpAddress == null) {
			throw new NullPointerException("illegal null NTP server address");
		}
		if(Log.isEnabled(Log.DEBUG)) Log.debug("ClusterController: try execute setNTPAddress " + ntpAddress.getHostAddress()
				+ "; local nodeId=" + manager.getCluster().getLocalNode().getId() + ", fistPass=" + request.isFirstPass());
		
		// Only Windows is supported; other platforms get an error response and false.
		if(!Platform.isWindows()) {
    		String msg = "setNTPAddress is not supported on " + Platform.getOsName();
    		Exception e = new Exception(msg);
    		Log.getLog().log("SET_NTP_SERVER_ERROR", new Object[]{e});
    		manager.sendResponse(request, msg, e);
    		return false;
    	}
		
		// The first pass returns true as soon as the thread starts. The real outcome is sent later
		// as the response from run, so true here does not mean the server was set.
		if(request.isFirstPass()) {
        	//time consuming operation, let do it in separate thread
        	com.cisco.executor.Thread thread = new com.cisco.executor.Thread(getClass().getName(), "WORKING_THREAD", 
    				"CVD", this);
        	thread.start();
        	return true;
		}
		
		// Second pass: set only the local NTP server. The result is true exactly when setServer
		// threw nothing, and a response is sent either way.
		String msg = "NTPManager.setServer() for " + ntpAddress.getHostAddress();
		if(Log.isEnabled(Log.DEBUG)) Log.debug("ClusterController: try to execute " + msg);
		Exception ex = null;
		try {
		    NTPManager.setServer(ntpAddress);			
		} catch(Exception e) {
			ex = e;
	        Log.getLog().log("SET_NTP_SERVER_ERROR", new Object[]{e});
		}
        manager.sendResponse(request, msg, ex);
        return ex == null;
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public void run() {
		StringBuffer sb = new StringBuffer(512);
		// The buffer gathers a progress summary that becomes the response text. Each stage appends
		// " Error" or " success".
		sb.append("Set NTP server ").append(ntpAddress.getHostAddress()).append(": CSC update ");
		if(Log.isEnabled(Log.DEBUG)) Log.debug("ClusterController.run() started, try to " + sb.toString());
		int localNodeId = manager.getCluster().getLocalNode().getId();
		Exception ex=null;
		try {
			// Stages run in order: config, then local node, then remote nodes. A failure in either
			// of the first two sends the error response and stops, so later stages are never
			// tried.
			ClusterSpecificConfig csc = ClusterSpecificConfig.getClusterSpecificConfig();
			csc.setNTPAddress(ntpAddress.getHostAddress());
		    csc.replace();
		    if(Log.isEnabled(Log.DEBUG)) 
		    	Log.debug("ClusterController: Cluster Specific Config ntp address is now set to=" 
		    		+ ClusterSpecificConfig.getClusterSpecificConfig().getNTPAddress());
		} catch(Exception e) {
			ex = e;
			Log.getLog().log("SET_NTP_SERVER_ERROR", new Object[]{e});
			sb.append(" Error");
		}
		if(ex != null) {
			manager.sendResponse(request, sb.toString(), ex);
    		return;
		}

    	sb.append("successfully, NTPManager.setServer() on: local node " + localNodeId);
		if(Log.isEnabled(Log.DEBUG)) 
			Log.debug("ClusterController: try to execute NTPManager.setServer() on local node " + localNodeId);
		try {
			NTPManager.setServer(request.getServerAddress());	
		} catch(Exception e) {
			ex = e;
	        Log.getLog().log("SET_NTP_SERVER_ERROR", new Object[]{e});
			sb.append(" Error");
		}
		if(ex != null) {
	        manager.sendResponse(request, sb.toString(), ex);
	        return;
		}
		sb.append(" success");

		AbstractClusterManager clusterManager = AbstractClusterManager.getClusterManager();
		// The local node is skipped because it was already set above. Each other node is named in
		// the summary.
		for(Iterator i = manager.getCluster().getNodes(); i.hasNext();) {
			CVDNode node = (CVDNode)i.next();
			if(node.getId() == localNodeId) continue;
			sb.append(", nodeId=" + node.getId());
			// Only nodes with a nonzero state are contacted; nodes in state 0 are logged as not
			// running and skipped.
			if(node.getState() != 0) {
				// This loop-local request shadows the field, so each node gets its own command.
				// The final sendResponse below still answers the original request field.
				ClusterControllerSetNTPAddressRequestCmdImpl request = 
					new ClusterControllerSetNTPAddressRequestCmdImpl( clusterManager.getLocalServiceName(), node.getId(),ntpAddress);
				request.setFirstPass(false);//node will not send set ntp to csc and will not notify other nodes
				if(Log.isEnabled(Log.DEBUG)) Log.debug("ClusterController: try to set NTP server on node " + node.getId());
				try {
					clusterManager.sendAndWait(request, SET_NTP_ADDR_TIMEOUT, "Set NTP address");
					sb.append(" success");
				} catch(Exception e) {
					// A remote failure does not stop the loop. ex holds the last failure seen and
					// is passed to the final response.
					ex = e;
			        Log.getLog().log("SET_NTP_SERVER_ERROR", new Object[]{e});
			        sb.append(" Error");
				}
			} else {
				sb.append("skip");
				if(Log.isEnabled(Log.DEBUG)) 
					Log.debug("ClusterController: SKIP to set NTP server on node " + node.getId() + " because node is not running");
			}
		}//for i
		String s = sb.toString();
		if(Log.isEnabled(Log.DEBUG)) Log.debug("ClusterController: " + s);
		manager.sendResponse(request, s, ex);
	}
}
