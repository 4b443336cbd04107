/*
 * Installs the JTAPI client on the local node from a given CallManager host, then records and
 * publishes the installed version. The constructor accepts only requests targeted at the local
 * node. installJtapiInSeparateThread runs run on a worker thread. run installs and reads the
 * version, saves it in the node's cluster-dependent config, adds it as a node property, notifies
 * all, and finally answers the request. The version and the first error met travel through these
 * steps.
 */
package com.cisco.cluster.impl.cvd.controller;

import com.cisco.cluster.impl.api.cmd.NodeControllerInstallJtapiRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeUpdatePropertyCmdImpl;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.config.Config;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.jtapiclient.JtapiClientInstall;

import java.io.File;
import java.net.InetAddress;

public class InstallJtapiController implements Runnable {
	private final ClusterViewManager manager;
	private final NodeControllerInstallJtapiRequestCmdImpl request;
	private final InetAddress callManagerAddress;
	
	protected InstallJtapiController() {
		throw new IllegalStateException("invalid constructor");
	}
	
	/**
	 * Property key, read from application.MCVD.properties, that names the directory passed to the
	 * install and version calls.
	 */
	private static final String JTAPI_DIR_PROPERTY_NAME = "com.cisco.cluster.impl.cvd.jtapi.rootDir";
	
	public InstallJtapiController(ClusterViewManager manager, NodeControllerInstallJtapiRequestCmdImpl request) {
		if(manager == null) {
			throw new NullPointerException("illegal null manager");
		}
		this.manager = manager;
		
		if(request == null) {
			throw new NullPointerException("illegal null request");
		}
		this.request = request;
		
		callManagerAddress = request.getHost();
		if(callManagerAddress == null) {
			throw new NullPointerException("illegal null call manager");
		}
		int localNodeId = manager.getCluster().getLocalNode().getId();
		// Rejects requests meant for another node, so run always acts on the local node.
		if(request.getTargetNodeId() != localNodeId) {
			throw new IllegalArgumentException("Illegal Node id: request.targetNodeId=" + request.getTargetNodeId()
					+ ", localNodeId=" + localNodeId);
		}

	}
	
	public void installJtapiInSeparateThread() {
    	com.cisco.executor.Thread thread = new com.cisco.executor.Thread(getClass().getName(), "WORKING_THREAD", 
				"CVD", this);
    	thread.start();
	}
	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public void run() {
		if(Log.isEnabled(Log.DEBUG)) Log.debug("InstallJtapiController: try to install Jtapi from CallManager " 
				+ callManagerAddress.getHostAddress() + " on local node " + manager.getCluster().getLocalNode().getId());
		
		Exception ex = null;
		String jtapiVersion = null;
		int localNodeId = manager.getCluster().getLocalNode().getId();
		
		//JRE is under WFAVVID/java
		try {
			NodeConfig nc = NodeConfig.getNodeConfig(localNodeId);
			String wfavvidDir = nc.getInstallPath();
			String javaExeDir = wfavvidDir + "java" + File.separator + "current" + File.separator + "bin" + File.separator;
			
			String winntDir = Config.getProperties("application.MCVD.properties").getProperty(JTAPI_DIR_PROPERTY_NAME);
			if(Log.isEnabled(Log.DEBUG)) Log.debug("InstallJtapiController: Try to execute JtapiClientInstall.installJtapiClient " 
				+ "from CallManager " + callManagerAddress.getHostAddress()
				+ " wfavvidDir=" + wfavvidDir + ", javaExeDir=" + javaExeDir+ ", winntDir=" + winntDir);
			JtapiClientInstall.installJtapiClient(wfavvidDir, callManagerAddress, winntDir, javaExeDir);
			if(Log.isEnabled(Log.DEBUG)) 
				Log.debug("InstallJtapiController: JtapiTool.installJtapi from CallManager " 
					+ callManagerAddress.getHostAddress() + " completed");
			jtapiVersion = JtapiClientInstall.getLocalJtapiClientVersion(winntDir, javaExeDir);
		    if(Log.isEnabled(Log.DEBUG)) 
		    	Log.debug("InstallJtapiController: JtapiClientInstall.getLocalJtapiClientVersion=" + jtapiVersion);
		} catch(Exception e) {
			ex = e;
			Log.getLog().log("INSTALL_JTAPI_ERROR", new Object[]{e});
			// On any install or version failure the version is reported as "unknown" and the error
			// is kept.
			jtapiVersion = "unknown";
		}
		try {
			ClusterDependentConfig cdf = ClusterDependentConfig.getClusterDependentConfig(localNodeId);
			cdf.setJtapiVer(jtapiVersion);
			cdf.replace();
			if(Log.isEnabled(Log.DEBUG)) 
				Log.debug("InstallJtapiController: successfuly replace jtapiVersion=" + jtapiVersion + " in " + cdf);
	    } catch(Exception e) {
			Log.getLog().log("INSTALL_JTAPI_ERROR", new Object[]{e});
			// A config failure is logged but only recorded when the install succeeded, so the
			// first error is the one reported.
			if(ex == null) {
				ex = e;
			}
	    }
        // These steps run even after failures, so the node property and the notification carry
        // "unknown" in that case.
        CVDNode node = manager.getCluster().getLocalNode();
        node.addProperty("jtapi.version", jtapiVersion);
        NodeUpdatePropertyCmdImpl cmd = new NodeUpdatePropertyCmdImpl(localNodeId, "jtapi.version" , jtapiVersion);
        manager.notifyAll(cmd);
        
        // The response carries the version string and the first error, or null when every step
        // succeeded.
        manager.sendResponse(request, jtapiVersion, ex);
	}
}
