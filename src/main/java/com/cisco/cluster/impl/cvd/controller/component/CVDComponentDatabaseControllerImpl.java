/*
 * Shared base for datastore controllers. The constructor picks a local or remote datastore policy,
 * and validate and invalidate are handed to that policy. The no-argument enable and disable are
 * rejected. It also supplies the publisher-database wait and the local database-info check that
 * subclasses run during enable.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.controller.component.policy.DatastorePolicy;
import com.cisco.cluster.impl.cvd.controller.component.policy.LocalDatastorePolicyImpl;
import com.cisco.cluster.impl.cvd.controller.component.policy.RemoteDatastorePolicyImpl;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.database.util.DBException;
import com.cisco.database.util.DbUtil;

public abstract class CVDComponentDatabaseControllerImpl extends
		CVDComponentAbstractController {
	protected final DatastorePolicy policy;

	@SuppressWarnings("unused")
	protected CVDComponentDatabaseControllerImpl() {
		throw new IllegalStateException("invalid constructor");
	}

	public CVDComponentDatabaseControllerImpl(String prefixName,
			ClusterViewManager manager, CVDComponent component) {
		super(manager, component, prefixName + " Controller for "
				+ component.getType() + " on node " + component.getNodeId()
				+ " : ");
		// The policy is chosen once: the local implementation when the component lives on the node
		// running this code, otherwise the remote one. For example, with the local node 1 and the
		// component on node 2, the remote policy is used.
		int localNodeId = manager.getCluster().getLocalNode().getId();
		if (localNodeId == component.getNodeId()) {
			this.policy = new LocalDatastorePolicyImpl(manager, component);
		} else {
			this.policy = new RemoteDatastorePolicyImpl(manager, component);
		}
	}

	/**
	 * Not supported; always throws IllegalStateException.
	 */
	public boolean enable() {
		throw new IllegalStateException(msgPrefix
				+ "doesn't support enable()");
	}

	/**
	 * Polls the publisher's "Cisco Unified CCX Database" service up to 10 times with 30-second
	 * sleeps, about five minutes at most. It returns true as soon as the service is running and
	 * false if it never is.
	 */
	boolean waitUntilPubDBOnline() {
		boolean dbPubRunning = false;
		CVDCluster cluster = manager.getCluster();
		// wait for upto 5 mins
		for (int i = 0; i < 10; i++) {

			CVDService pubDbService = cluster.getDBPublisherNode()
					.getTopLevelService("Cisco Unified CCX Database");
			if (pubDbService.isRunning()) {
				dbPubRunning = true;
				break;
			} else {
				try {
					if (Log.isEnabled(Log.DEBUG)) {
						Log.debug(
								"CVDComponentDatabaseControllerImpl::enable() :"
										+ "DB service on publisher node is not running, "
										+ " Waiting for it to come online");
					}
					// An interrupt only ends the current sleep early; polling continues with the
					// next attempt.
					Thread.sleep(30000);
				} catch (InterruptedException e) {
				}
			}
		}
		return dbPubRunning;
	}

	/**
	 * Not supported; always throws IllegalStateException.
	 */
	public boolean disable() {
		throw new IllegalStateException(msgPrefix
				+ "doesn't support disable()");
	}

	/**
	 * validate and invalidate both go to the policy chosen in the constructor.
	 */
	public boolean validate(ComponentValidateRequestCmdImpl request) {
		return policy.validate(request);
	}

	public boolean invalidate(ComponentInvalidateRequestCmdImpl request) {
		return policy.invalidate(request);
	}

	/**
	 * Works only on the node being checked: an unknown node id gives a NullPointerException, and a
	 * non-local one a logged ClusterException. After a six-second pause it asks DbUtil to validate
	 * the database information for the component type, and any exception from that reaches the
	 * caller.
	 */
	void checkValidDBInfo(int nodeId) throws ClusterException, DBException {
		CVDNode node = manager.getCluster().getNode(nodeId);
		if (node == null) {
			throw new NullPointerException("invalide nodeId=" + nodeId);
		}
		if (nodeId != manager.getCluster().getLocalNode().getId()) {
			String msg = msgPrefix
					+ "can not execute isValidDBInfo() because node "
					+ nodeId + " is not active";
			Log.getLog()
					.log("COMPONENT_ENABLE_ERROR",
							new Object[] { component.getType(),
									component.getNodeId(),
									" node " + nodeId + " is not active" });
			throw new ClusterException(msg);
		}
		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
		}
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug(msgPrefix + " try to execute isValidDBInfo() on nodeId="
					+ nodeId);
		}
		DbUtil.isValidDBInfo(Log.getLog(), component.getType());
		if (Log.isEnabled(Log.DEBUG)) {
			Log.debug(msgPrefix + " isValidDBInfo() successfully completed");
		}
	}
}
