/*
 * Controls the configuration datastore component and answers each enable or disable request
 * through the manager's sendResponse, with a message and either null or the failing exception.
 * Enable runs a chain of precondition checks, then starts the datastore policy and validates the
 * local database information. When other nodes already have this component enabled, it waits for
 * the publisher database and syncs configuration across. It then tells the policy whether the
 * enable succeeded. Disable is refused while the historical datastore is enabled on the same node;
 * otherwise it disables through the policy.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.ClusterLimitException;
import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.base.platform.Platform;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.database.Database;
import com.cisco.database.replication.ReplicationManager;
import com.cisco.database.util.ConfigSyncUtil;
import com.cisco.database.util.DBException;
import com.cisco.wf.admin.cloudconnect.service.CloudConnectService;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CVDComponentConfigControllerImpl extends
		CVDComponentDatabaseControllerImpl implements
		CVDComponentSynchronousController {
	@SuppressWarnings("unused")
	protected CVDComponentConfigControllerImpl() {
		throw new IllegalStateException("invalid constructor");
	}

	public CVDComponentConfigControllerImpl(ClusterViewManager manager,
			CVDComponent component) {
		// The "Config" prefix makes messages read as "Config Controller for <type> on node <id> :
		// ".
		super("Config", manager, component);
	}

	/**
	 * A data streamer enabled on the publisher is paused around the sync: it is turned off and
	 * replication is restarted first, then the database manager is reinitialised and configuration
	 * is synced, then the streamer is turned back on. Failures in the streamer and replication
	 * steps are only logged. Failures of reinit or syncConfig propagate to the caller; when
	 * neither throws, the result is true.
	 */
	private boolean configSync(ComponentEnableRequestCmdImpl request,
			int enabledCnt, String msg) throws Exception {
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug(msg + " try to call ConfigSync");
		}
		// Starts as false, so a failed lookup below leaves streaming treated as off and skips both
		// the pause and the re-enable.
		Optional<Boolean> maybeIsStreamingEnabled = Optional.of(false);
		try {
			maybeIsStreamingEnabled = CloudConnectService.INSTANCE.isStreamingEnabledInPublisher();
			if(Log.isEnabled(Log.DEBUG)) {
				Log.debug("CVDComponentConfigControllerImpl:enable() - Data streamer state: "+ Optional.of(maybeIsStreamingEnabled));
			}
		} catch (Exception e) {
			Log.debug("Exception when trying to get the Data streamer state from Publisher Node",e);
		}
		// The pause here and the re-enable below both depend on this one value, which is read once
		// before the sync.
		if(maybeIsStreamingEnabled.isPresent() && (maybeIsStreamingEnabled.equals(Optional.of(true)))) {
			//disable data streamer before syncing the config
			try {
				CloudConnectService.INSTANCE.updateStreamerConfig(false);
				Log.debug("CVDComponentConfigControllerImpl:enable() - Data streamer disabled successfully");
			} catch (Exception e) {
				Log.debug("Exception when trying to disable Data streamer", e);
			}
			if(Log.isEnabled(Log.DEBUG)) {
				Log.debug("CVDComponentConfigControllerImpl:enable() - Restarting the replication");
			}
			//Restart the replication
			try {
				ReplicationManager replManager = new ReplicationManager();
				replManager.doRestartReplication();				
			} catch (Exception e) {
				Log.debug("Exception while restarting the replication",e);
			} 
		}
		// Unlike the streamer steps, these two calls are not wrapped, so their exceptions reach
		// enable(), which logs them and fails the enable.
		Database.getManager().reinit(true);
		ConfigSyncUtil.getInstance().syncConfig();
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug(msg + " ConfigSync successfully completed");
		}
		
		// An absent value counts as false.
		Boolean isStreamingEnabled = maybeIsStreamingEnabled.isPresent() ? maybeIsStreamingEnabled.get() : false;
		if (isStreamingEnabled) {
			//re-enable the data streamer after syncing the config
			try{
				CloudConnectService.INSTANCE.updateStreamerConfig(isStreamingEnabled);
				Log.debug("CVDComponentConfigControllerImpl:enable() - Data streamer enabled successfully");
			} catch (Exception e) {
				Log.debug("Exception when trying to enabling back the Data Streamer",e); 
			}
		}
		return true;
	}

	/**
	 * Synchronized, so enable requests on the same controller run one at a time and the
	 * precondition checks are not interleaved with another enable on this instance.
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	public synchronized boolean enable(ComponentEnableRequestCmdImpl request) {
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug("CVDComponentConfigControllerImpl:enable() called for CDS");
		}
		int localNodeId = manager.getCluster().getLocalNode().getId();
		// Only the target node can perform the enable; a request aimed at another node is answered
		// with a ClusterException and returns false.
		if (localNodeId != request.getTargetNodeId()) {
			String msg = msgPrefix
					+ "can not execute enable() because node "
					+ request.getTargetNodeId() + " is not active";
			manager.sendResponse(request, msg, new ClusterException(msg));
			Log.getLog().log(
					"COMPONENT_ENABLE_ERROR",
					new Object[] { component.getType(),
							component.getNodeId(),
							" node " + request.getTargetNodeId()
									+ " is not active" });
			return false;
		}
		String msg = msgPrefix + "enable(): ";
		// An already-enabled component is answered as success, with a null exception.
		if (component.isEnabled()) { // Already enabled
			String msg1 = msg + "already enabled";
			Log.getLog().log(
					"COMPONENT_ALREADY_ENABLED",
					new Object[] { component.getType(),
							component.getNodeId() });
			return manager.sendResponse(request, msg1, null);
		}
		int enabledCnt = getEnabledCnt(component.getType());
		// The count covers every node. For example, with getMaxEnabled() of 2 and two nodes
		// already enabled, enabledCnt is 2 and the request fails with a ClusterLimitException.
		if (enabledCnt >= component.getMaxEnabled()) {
			String msg1 = msg + "already " + enabledCnt + " enabled";
			Log.getLog()
					.log("COMPONENT_MAX_ENABLED_REACHED",
							new Object[] { component.getType(),component.getNodeId(),enabledCnt});
			return manager.sendResponse(request, msg1,new ClusterLimitException(msg1));
		}
		CVDNode pubNode = manager.getCluster().getDBPublisherNode();
		CVDNode targetNode = manager.getCluster().getNode(
				request.getTargetNodeId());
		
		// The version check is skipped when the cluster reports no publisher node.
		if (pubNode != null
				&& !targetNode.getVersionInfo().isCrsVersionConsistent(
						pubNode.getVersionInfo())) {
			String msg1 = msg + " node" + targetNode.getId()
					+ " version is inconsistent with the Publisher(node"
					+ pubNode.getId() + ")";
			Log.getLog()
					.log("COMPONENT_ENABLE_ERROR",
							new Object[] { component.getType(),
									component.getNodeId(),
									"node " + targetNode.getId()
											+ " version is inconsistent with the Publisher" });
			return manager.sendResponse(request, msg1,
					new ClusterException(msg1));
		}
		// done precondition

		int baseTick = policy.startOnLocalNode();
		// Holds the first failure. It decides the success flag passed to completeEnable and the
		// exception sent in the response.
		Exception ex = null;
		try {
			checkValidDBInfo(request.getTargetNodeId());
			// Lists the nodes, other than this component's own, that already have the type
			// enabled. With none, this node is the first and no sync is done; with one or more,
			// the publisher database must be online and configuration is synced from it.
			String[] enabledComponents = getEnabledComponents(
					component.getType(), component.getNodeId());
			enabledCnt = enabledComponents.length;
			if (Log.isEnabled(Log.DEBUG)) {
				Log.debug(msg + "enableCnt=" + enabledCnt);
			}
			if (enabledCnt != 0) {
				// waitUntilPubDBOnline can block for up to about five minutes before this branch
				// is decided.
				if (!this.waitUntilPubDBOnline()) {
					String msg1 = msg
							+ " DB on publisher node is not running";
					Log.getLog().log(
							"COMPONENT_ENABLE_ERROR",
							new Object[] { component.getType(),
									component.getNodeId(),
									"DB on publisher node is not running" });
					// The start begun above is completed as failed below.
					ex = new ClusterException(msg1);
				} else {
					this.configSync(request, enabledCnt, msg);
				}
			}
		} catch (Exception e) {
			Log.getLog().log(
					"COMPONENT_SET_CDS_ERROR",
					new Object[] { component.getType(),
							component.getNodeId(), e });
			ex = e;
		}
		// completeEnable runs whatever the earlier outcome, so the policy start always gets a
		// matching completion. Its own failure is kept only when nothing failed before it.
		try {
			policy.completeEnable(baseTick, (ex == null));
		} catch (Exception e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[] { e });
			if (ex == null)
				ex = e;
		}
		// report the result
		return manager.sendResponse(request, msg, ex);
	}

	@Override
	public boolean disable(ComponentDisableRequestCmdImpl request) {
		String msg = msgPrefix + "disable(): ";
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug("CVDComponentConfigControllerImpl:disable() called for CDS");
		}
		// An already-disabled component is answered as success without touching the policy.
		if (!component.isEnabled()) { // Already disabled
			msg = msg + "already disabled";
			Log.getLog().log(
					"COMPONENT_ALREADY_DISABLED",
					new Object[] { component.getType(),
							component.getNodeId() });
			return manager.sendResponse(request, msg, null);
		}
		// getNode throws a NullPointerException if the component's node is not in the cluster.
		CVDNode aNode = getNode(component);
		CVDComponent historicalDatastore = aNode
				.getTopLevelComponent("CRS Historical Datastore");
		// While the historical datastore is enabled on the same node, this component cannot be
		// disabled, and the request is refused with a ClusterException.
		if (historicalDatastore != null && historicalDatastore.isEnabled()) {
			msg = msg + historicalDatastore.getType()
					+ " is enabled on node " + aNode.getId();
			Log.getLog().log(
					"COMPONENT_HISTORICAL_ENABLED",
					new Object[] { component.getType(), component.getNodeId() });
			return manager.sendResponse(request, msg, new ClusterException(
					msg));
		}

		Exception ex = null;
		try {
			// On Windows, resetCDS runs before the policy disable.
			if (Platform.isWindows()) {
				resetCDS();
			}
			policy.disable();
			// The invalid-database flag is cleared only after the policy disable succeeds, because
			// an exception skips this step.
			if (component.isInvalidDatabase()) {
				policy.clearInvalidDatabase();
			}
		} catch (Exception e) {
			Log.getLog()
					.log("COMPONENT_CLEAR_INVALID_DATABASE_ERROR",
							new Object[] { component.getType(),
									component.getNodeId(), e });
			ex = e;
		}
		manager.sendResponse(request, msg, ex);
		// Unlike enable, the return value is the success of the disable itself rather than the
		// result of sendResponse.
		return (ex == null);
	}

	/**
	 * Empty here, so on Windows the reset step does nothing unless a subclass overrides it; a
	 * DBException from an override fails the disable.
	 */
	public void resetCDS() throws DBException {
	}

	/**
	 * Returns the computer names, not component objects, of nodes other than excludeNodeId whose
	 * top-level component of the type is enabled. The array is empty when there are none.
	 */
	private String[] getEnabledComponents(String type, int excludeNodeId) {
		if (type == null) {
			throw new NullPointerException("Illegal null type");
		}
		CVDCluster cluster = manager.getCluster();
		List tmp = new ArrayList(2);
		for (@SuppressWarnings("unchecked")
		Iterator<CVDNode> i = cluster.getNodes(); i.hasNext();) {
			CVDNode node = i.next();
			if (node.getId() == excludeNodeId) { // skip
				continue;
			}
			CVDComponent component = node.getTopLevelComponent(type);
			if (component != null) {
				if (component.isEnabled()) {
					tmp.add(node.getComputerName());
				}
			}
		}
		String[] components = (String[]) tmp
				.toArray(new String[tmp.size()]);
		return components;
	}

}
