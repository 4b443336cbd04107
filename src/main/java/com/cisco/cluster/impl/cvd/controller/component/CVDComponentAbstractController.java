/*
 * Base for per-component controllers: it holds the cluster view manager, the component being
 * controlled and a message prefix, and the constructor rejects a null for any of them. Subclasses
 * use its lookups while enabling or disabling a component. Configuration lookups go from the
 * component's node id to that node's configuration, then to the entry for the component's type,
 * and refresh that entry before use. Cluster lookups read the manager's current cluster to find a
 * component's node or to count how many nodes have a given component type enabled.
 */
package com.cisco.cluster.impl.cvd.controller.component;

import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.DBComponentConfiguration;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;

import java.util.Iterator;

public abstract class CVDComponentAbstractController {
	protected final ClusterViewManager manager;
	protected final CVDComponent component;
	protected final String msgPrefix;

	/**
	 * The no-argument constructor always throws, so every subclass has to pass a manager,
	 * component and prefix through the checked constructor.
	 */
	@SuppressWarnings("unused")
	protected CVDComponentAbstractController() {
		throw new IllegalStateException("invalid constructor");
	}

	public CVDComponentAbstractController(ClusterViewManager manager,
			CVDComponent component, String msgPrefix) {
		if (manager == null) {
			throw new NullPointerException("illegal null manager");
		}
		this.manager = manager;
		if (component == null) {
			throw new NullPointerException("illegal null component");
		}
		this.component = component;
		if (msgPrefix == null) {
			throw new NullPointerException("illegal null msgPrefix");
		}
		this.msgPrefix = msgPrefix;
	}

	/**
	 * A missing node or component entry is reported as a NullPointerException with a message
	 * naming what was not found, not as a ClusterConfigurationException.
	 */
	protected ComponentConfiguration getComponentConfiguration(
			CVDComponent component) throws ClusterConfigurationException {
		if (component == null) {
			throw new NullPointerException("Illegal null component");
		}
		NodeConfiguration nodeConfig = manager.getNodeConfiguration(component
				.getNodeId());
		if (nodeConfig == null) {
			throw new NullPointerException("Node id=" + component.getNodeId()
					+ " not found in config");
		}
		ComponentConfiguration compConfig = nodeConfig
				.getComponentConfiguration(component.getType());
		if (compConfig == null) {
			throw new NullPointerException("Component " + component.getType()
					+ " not found in Node " + nodeConfig.getId() + " config");
		}
		// The entry is refreshed before it is returned, so the caller reads current values rather
		// than whatever the node configuration last held.
		compConfig.refresh();
		return compConfig;
	}

	protected DBComponentConfiguration getDBComponentConfiguration(
			CVDComponent component) throws ClusterConfigurationException {
		ComponentConfiguration comp = getComponentConfiguration(component);
		// Narrows the result to the database configuration type; any other configuration class
		// fails with a ClusterConfigurationException that names the actual class.
		if (comp instanceof DBComponentConfiguration) {
			return (DBComponentConfiguration) comp;
		} else {
			throw new ClusterConfigurationException("component config for "
					+ component.getType() + " is " + comp.getClass().getName()
					+ ", not 'DBComponentConfiguration'");
		}
	}

	/**
	 * Counts across every node in the cluster, including the component's own node. For example,
	 * with three nodes where two have the type enabled and one lacks that component, the result is
	 * 2.
	 */
	int getEnabledCnt(String type) {
		if (type == null) {
			throw new NullPointerException("Illegal null type");
		}
		CVDCluster cluster = manager.getCluster();
		int cnt = 0;
		for (@SuppressWarnings("unchecked")
		Iterator<CVDNode> i = cluster.getNodes(); i.hasNext();) {
			CVDNode node = i.next();
			CVDComponent component = node.getTopLevelComponent(type);
			if (component != null) {
				if (component.isEnabled()) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	/**
	 * Unlike the configuration lookups, this reads the live cluster view. An unknown node id is
	 * reported as a NullPointerException naming the node id and the component type.
	 */
	protected CVDNode getNode(CVDComponent component) {
		if (component == null) {
			throw new NullPointerException("illegal null component");
		}
		CVDCluster cluster = manager.getCluster();
		CVDNode node = cluster.getNode(component.getNodeId());
		if (node == null) {
			throw new NullPointerException("Node id "
					+ component.getNodeId()
					+ " not found in the cluster for " + component.getType());
		}
		return node;
	}
}
