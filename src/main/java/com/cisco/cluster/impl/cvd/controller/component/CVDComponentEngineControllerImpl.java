/*
 * Marks the Engine component active or inactive through the inherited enableImpl and disableImpl,
 * and answers each request through the manager. Before enabling a component that is not yet
 * enabled, on the VOS publisher node, it syncs agent data through DBIAQConfiguration. Validate and
 * invalidate always throw UnsupportedOperationException.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.wf.admin.iaq.DBIAQConfiguration;

public class CVDComponentEngineControllerImpl extends
		CVDComponentSimpleControllerImpl implements
		CVDComponentSynchronousController {
	@SuppressWarnings("unused")
	protected CVDComponentEngineControllerImpl() {
	}

	public CVDComponentEngineControllerImpl(ClusterViewManager manager,
			CVDComponent component) {
		super(manager, component);
	}

	@Override
	public boolean enable(ComponentEnableRequestCmdImpl request) {
			//sync users from CUCM on the publisher node when the component is not yet enabled
			if (!component.isEnabled() && manager.getCluster().getLocalNode().isVosPublisherNode()) {
				// The user sync is best-effort: any exception is logged at debug level and the
				// enable goes ahead.
				try {
					DBIAQConfiguration.getInstance().synchAgentData();
				} catch (Exception ex) { // errors are not fatal
					Log.getLog().debug("Failed to sync users from CUCM to UCCX",ex);
				}
			}
		try {
			// Runs even when the component is already enabled; in that case the user sync is
			// skipped, but enableImpl still runs and success is reported.
			enableImpl();
		} catch (ClusterConfigurationException e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[] { e });
			return manager.sendResponse(request,
					"Failed to mark Engine component as active", e);
		}
		return manager.sendResponse(request,
				"Successfully activated Engine component", null);
	}

	@Override
	public boolean disable(ComponentDisableRequestCmdImpl request) {
		try {
			// A ClusterConfigurationException is answered as a failed deactivation; success is
			// answered with a null exception.
			disableImpl();
		} catch (ClusterConfigurationException e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[] { e });
			return manager.sendResponse(request,
					"Failed to mark Engine component as inactive", e);
		}
		return manager.sendResponse(request,
				"Successfully deactivated Engine component", null);
	}

	@Override
	public boolean invalidate(ComponentInvalidateRequestCmdImpl request) {
		throw new UnsupportedOperationException(
				"invalidate operation not supported");
	}

	@Override
	public boolean validate(ComponentValidateRequestCmdImpl request) {
		throw new UnsupportedOperationException(
				"validate operation not supported");
	}
}
