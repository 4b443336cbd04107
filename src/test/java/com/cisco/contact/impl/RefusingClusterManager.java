/*
 * Presents a cluster with no node or local service objects whose licence is a dynamic proxy
 * answering by return type. The ContactManagerImplTest settings list it among the managers, so
 * licence-backed seats there come from a zero-seat semaphore. init hands the fixture to setManager
 * and puts it in service; listener registration does nothing, and mutex stubs come back null.
 */
package com.cisco.contact.impl;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterManager;
import com.cisco.cluster.ComponentListener;
import com.cisco.cluster.Convergence;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Feature;
import com.cisco.cluster.FeatureListener;
import com.cisco.cluster.License;
import com.cisco.cluster.Mutex;
import com.cisco.cluster.MutexStub;
import com.cisco.cluster.Node;
import com.cisco.cluster.NodeListener;
import com.cisco.cluster.Primary;
import com.cisco.cluster.Service;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.manager.ManagerContainer;
import com.cisco.user.User;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Iterator;

/**
 * Test fixture: a one-node cluster, for the managers that ask the cluster for its licence, whose
 * licence grants nothing (every count 0, every seat sync empty, every checkout refused).
 */
public class RefusingClusterManager extends ClusterManager {

	/**
	 * The return type is checked before the method name, so any method returning int, boolean or
	 * Iterator is answered by type, whatever its name.
	 */
	private final License license = (License) Proxy.newProxyInstance(License.class.getClassLoader(),
		new Class[] { License.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				Class r = m.getReturnType();
				if (r == int.class) {
					return Integer.valueOf(0);
				} else if (r == boolean.class) {
					return Boolean.FALSE;
				} else if (r == Iterator.class) {
					return Collections.emptyIterator();
				} else if (m.getName().equals("getAsync")) {
					// For example, getAsync("IVR_PORTS", "LINES") gives a zero-seat semaphore
					// named "IVR_PORTS".
					return new AsyncSemaphore(0, String.valueOf(args[0]));
				}
				// Any other method, an object-returning getter for instance, gets null.
				return null;
			}
		});

	private final Cluster cluster = new Cluster() {
		public License getLicense() { return license; }
		public Feature getFeature(String name) { return null; }
		public Iterator getFeatures() { return Collections.emptyIterator(); }
		public Primary getPrimary(String type) { return null; }
		public Iterator getPrimaries() { return Collections.emptyIterator(); }
		public Iterator getComponents(String type) { return Collections.emptyIterator(); }
		// There are no node objects: the local node and every lookup are null and getNodes is
		// empty, yet both counts give 1.
		public Node getLocalNode() { return null; }
		public Node getNode(int id) { return null; }
		public Node getNode(InetAddress address) { return null; }
		public Node getNode(String machineName) { return null; }
		public Node getDBPublisherNode() { return null; }
		public Node getVosPublisherNode() { return null; }
		public Iterator getNodes() { return Collections.emptyIterator(); }
		public int getNodeCount() { return 1; }
		public int getActiveNodeCount() { return 1; }
		public Service getLocalService() { return null; }
		public Iterator getServices(String type) { return Collections.emptyIterator(); }
		public Convergence getConvergence(String name) { return null; }
		public Iterator getConvergences() { return Collections.emptyIterator(); }
		public boolean isConsistent() { return true; }
		public String getInconsistencyReason() { return null; }
		public long getId() { return 1; }
		public long getInstallTime() { return 0; }
		public long getUpgradeTime() { return 0; }
		public String getVersion() { return "test"; }
		public boolean isEnabled() { return true; }
		public String getDescription() { return "test cluster"; }
		public int getState() { return com.cisco.manager.Manager.State.IN_SERVICE; }
		public long getInitTime() { return 0; }
		// The cluster itself reports that it is not licensed.
		public boolean isLicensed() { return false; }
		public Cluster getRoot() { return this; }
		public Controller getController(User user) { return null; }
		public void addElementListener(ElementListener l) { }
		public boolean removeElementListener(ElementListener l) { return false; }
	};

	/**
	 * Does no cluster discovery: it registers this fixture through setManager and marks it in
	 * service.
	 */
	protected void init(ManagerContainer container) {
		setManager(this);
		setState(State.IN_SERVICE);
	}

	public Cluster getCluster() { return cluster; }
	public void addAllNodeListener(NodeListener l) { }
	public boolean removeAllNodeListener(NodeListener l) { return false; }
	public void addAllComponentListener(ComponentListener l) { }
	public boolean removeAllComponentListener(ComponentListener l) { return false; }
	public void addAllFeatureListener(FeatureListener l) { }
	public boolean removeAllFeatureListener(FeatureListener l) { return false; }
	public MutexStub defineStub(Mutex mutex, String name) { return null; }
}
