/*
 * Keeps the JMS broker's network connectors in step with cluster membership. When a node is added,
 * it asks JMSStartupHandler to add a connector to that node's IP address. When a node is removed,
 * it asks it to remove the connector with that name. Connectors are named by the host address
 * string, so add and remove use the same key for one node. The other node events change nothing.
 */
package com.cisco.cluster.impl.manager.jms;

import com.cisco.cluster.NodeEvent;
import com.cisco.cluster.NodeIdChangedEvent;
import com.cisco.cluster.NodeListener;
import com.cisco.cluster.impl.cvd.log.Log;

import java.net.InetAddress;

/**
 * This is the JMS node listener
 * 
 * We will add and remove the network connector as nodes are added and removed
 * from the cluster.
 */

public final class JMSNodeListener implements NodeListener {
	private final JMSStartupHandler jmsStartupHandler;

	public JMSNodeListener(JMSStartupHandler jmsStartupHandler) {
		this.jmsStartupHandler = jmsStartupHandler;
	}

	@Override
	public void nodeAdded(NodeEvent event) {
		InetAddress inetAddress = event.getNode().getAddress();
		// Any failure here, including a broker that was never set up, is only logged at debug
		// level and never propagates to the caller.
		try {
			jmsStartupHandler
					.addClusterNetworkConnector(inetAddress.getHostAddress());
			if (Log.isEnabled(Log.DEBUG))
				Log.debug(String
						.format("Adding jms network connector for newly added node [%s] succeeded",
								event.getNode().getComputerName()));
		} catch (Exception ex) {
			if (Log.isEnabled(Log.DEBUG))
				Log.debug(String
						.format("Adding jms network connector for newly added node [%s] failed",
								event.getNode().getComputerName()), ex);
		}
	}

	/**
	 * Configuration changes, id changes, joining and leaving leave connectors untouched; only
	 * added and removed nodes change them.
	 */
	@Override
	public void nodeConfigurationChanged(NodeEvent event) {
	}

	@Override
	public void nodeIdChanged(NodeIdChangedEvent event) {
	}

	@Override
	public void nodeJoining(NodeEvent event) {
	}

	@Override
	public void nodeLeaving(NodeEvent event) {
	}

	@Override
	public void nodeRemoved(NodeEvent event) {
		InetAddress inetAddress = event.getNode().getAddress();
		// The address string must match the name given when the connector was added, or no
		// connector is found for it.
		try {
			boolean success = jmsStartupHandler
					.removeClusterNetworkConnector(inetAddress
							.getHostAddress());
			if (Log.isEnabled(Log.DEBUG))
				Log.debug(String
						.format("Removing jms network connector for node [%s] success= %s",
								event.getNode().getComputerName(), success));
		} catch (Exception ex) {
			if (Log.isEnabled(Log.DEBUG))
				Log.debug(String.format(
						"Removing jms network connector for node [%s] failed",
						event.getNode().getComputerName()), ex);
		}
	}
}
