/*
 * Marks the CUIC component active or inactive through the inherited enableImpl and disableImpl,
 * and answers each request through the manager, passing the configuration exception on failure. A
 * successful enable also starts a background thread that calls CuicSyncHandler's syncAllToCuic.
 * Validate and invalidate are not supported and always throw UnsupportedOperationException.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.CuicSyncHandler;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.log.Log;

public class CVDComponentCuicControllerImpl extends
		CVDComponentSimpleControllerImpl implements
		CVDComponentSynchronousController {
	@SuppressWarnings("unused")
	protected CVDComponentCuicControllerImpl() {
	}

	public CVDComponentCuicControllerImpl(ClusterViewManager manager,
			CVDComponent component) {
		super(manager, component);
	}

	@Override
	public boolean enable(ComponentEnableRequestCmdImpl request) {
		try {
			enableImpl();
		} catch (ClusterConfigurationException e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[] { e });
			return manager.sendResponse(request,
					"Failed to mark CUIC component as active", e);
		}
		// sync up with CUIC in the background
		new CuicSyncThread().start();
		// The success response is sent without waiting for the background sync, so the sync's
		// outcome is not part of the reply.
		return manager.sendResponse(request,
				"Successfully activated CUIC component", null);
	}

	/**
	 * Static, so the thread holds no reference to the controller; it runs one full sync and then
	 * ends.
	 */
	private static class CuicSyncThread extends Thread {
		@Override
		public void run() {
			CuicSyncHandler.getInstance().syncAllToCuic();
		}
	}

	@Override
	public boolean disable(ComponentDisableRequestCmdImpl request) {
		try {
			disableImpl();
		} catch (ClusterConfigurationException e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[] { e });
			return manager.sendResponse(request,
					"Failed to mark CUIC component as inactive", e);
		}
		return manager.sendResponse(request,
				"Successfully deactivated CUIC component", null);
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
