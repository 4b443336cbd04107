/*
 * Sends one of five service control operations (start, stop, restart, activate, deactivate) to a
 * service's node and blocks until the manager's send-and-wait returns. Each public operation first
 * calls the inherited verifyOperation with its own name. It then builds the matching request
 * command from the local service name, the target node id and the service name, and hands it to
 * execute. execute builds a log prefix and delegates to the manager's sendAndWait, so a
 * ClusterException raised while waiting reaches the caller.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.impl.api.cmd.ServiceActivateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceControlRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceDeactivateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceRestartRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStartRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStopRequestCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;

class SynchronousServiceControllerImpl extends ServiceControllerImpl {

	SynchronousServiceControllerImpl(AbstractClusterManager manager,
			GeneralService service) {
		super(manager, service);
	}

	@Override
	public void start() throws ClusterException {
		// verifyOperation runs before the request is built, so if it throws, nothing is sent.
		verifyOperation("start");
		ServiceStartRequestCmdImpl request = new ServiceStartRequestCmdImpl(
				this.manager.getLocalServiceName(), this.service.getNode()
						.getId(), this.service.getName());
		execute(request, "start");
	}

	@Override
	public void stop() throws ClusterException {
		verifyOperation("stop");
		ServiceStopRequestCmdImpl request = new ServiceStopRequestCmdImpl(
				this.manager.getLocalServiceName(), this.service.getNode()
						.getId(), this.service.getName());
		execute(request, "stop");
	}

	@Override
	public void restart() throws ClusterException {
		verifyOperation("restart");
		ServiceRestartRequestCmdImpl request = new ServiceRestartRequestCmdImpl(
				this.manager.getLocalServiceName(), this.service.getNode()
						.getId(), this.service.getName());
		execute(request, "restart");
	}

	@Override
	public void activate() throws ClusterException {
		verifyOperation("activate");
		ServiceActivateRequestCmdImpl request = new ServiceActivateRequestCmdImpl(
				this.manager.getLocalServiceName(), this.service.getNode()
						.getId(), this.service.getName());
		execute(request, "activate");
	}

	@Override
	public void deactivate() throws ClusterException {
		verifyOperation("deactivate");
		ServiceDeactivateRequestCmdImpl request = new ServiceDeactivateRequestCmdImpl(
				this.manager.getLocalServiceName(), this.service.getNode()
						.getId(), this.service.getName());
		execute(request, "deactivate");
	}

	/**
	 * Shared by all five operations; it rejects null arguments with NullPointerException before
	 * the manager is touched.
	 */
	protected void execute(ServiceControlRequestCmdImpl request,
			String operation) throws ClusterException {
		if (request == null) {
			throw new NullPointerException("illegal null request");
		}
		if (operation == null) {
			throw new NullPointerException("illegal null operation");
		}
		// For service "Engine" on node 2 running "stop", the prefix reads "Service Controller
		// Engine on node 2 : stop"; it serves as both the debug line and the message passed to
		// sendAndWait.
		String msgPrefix = "Service Controller " + this.service.getName()
				+ " on node " + this.service.getNode().getId() + " : "
				+ operation;
		if (Log.isEnabled(Log.DEBUG))
			Log.debug(msgPrefix);
		// The timeout comes from PrimaryControllerImpl.getTimeout(), so every synchronous
		// operation uses that same value.
		this.manager.sendAndWait(request, PrimaryControllerImpl.getTimeout(), msgPrefix);
	}

}
