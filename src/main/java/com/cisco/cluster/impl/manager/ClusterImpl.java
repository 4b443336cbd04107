/*
 * Holds the in-process view of a cluster: its nodes keyed by id, the local node and service,
 * primaries, convergences and features, plus a license object built at construction. The
 * package-level setters and addNode/removeNode fill this state, and setReady then releases waiting
 * readers. Most public getters first call waitUntilReady, which blocks for up to 100 seconds and
 * throws if the cluster is still not ready. Cluster state, times and id are read through the
 * CVDCluster set once by setCVDCluster. That call also registers this object as the state
 * observer, so stateChanged can turn state changes into ElementEvents on the manager's event
 * queue.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.bootstrap.BootstrapManager;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterLicenseException;
import com.cisco.cluster.Component;
import com.cisco.cluster.Convergence;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Feature;
import com.cisco.cluster.FeatureEvent;
import com.cisco.cluster.License;
import com.cisco.cluster.Node;
import com.cisco.cluster.Primary;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.StateObserver;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.license.impl.LicenseImpl;
import com.cisco.user.User;
import com.cisco.util.EmptyIterator;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClusterImpl extends Cluster implements StateObserver {
  /*@ invariant nodes != null */

  private final AbstractClusterManager manager;

  // CVDCluster represents the Cluster on the CVD side
  private CVDCluster cvdCluster;
  /**
   * Set once by setLocalNode; getLocalNodeAsynch reads it without waiting for readiness, while
   * getLocalNode waits.
   */
  private Node localNode;
  private Service localService;

  /**
   * Nodes keyed by node id; every access locks the map itself, and readers get a copied list so
   * that iteration never walks the live map.
   */
  private final Map<Integer, Node> nodes = new HashMap<Integer, Node>(2);

  /**
   * Set by the first addElementListener and never cleared, it keeps stateChanged from posting
   * events while no listener has ever been registered.
   */
  private boolean postStateEvent = false;
  /**
   * Only setReady sets this; waitUntilReady, stateChanged and the feature methods read it.
   */
  private boolean ready = false;

  /**
   * Primaries by type and convergences by name, each assigned once; getConvergences returns an
   * empty iterator while convergences is still unset.
   */
  private Map primaries;
  private Map convergences;
  /**
   * Features kept in insertion order and searched linearly by name; guarded by its own monitor.
   */
  private final List features = new ArrayList(1);

  private final LicenseImpl license;

  /**
   * Refuses construction without a name and manager.
   */
  protected ClusterImpl() {
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * The license gets a bootstrap manager only when both the manager and its container are present;
   * otherwise LicenseImpl receives null.
   */
  protected ClusterImpl(final String name, final AbstractClusterManager manager) {
    super(name, manager);
    this.manager = manager;
    
    BootstrapManager bootstrapMgr = null;
    if(manager != null && manager.container != null){
	bootstrapMgr= (BootstrapManager)manager.container.getManager(BootstrapManager.class);
    }
    license = new LicenseImpl(true,bootstrapMgr);
  }

  /**
   * One-shot: null throws NullPointerException and a second call throws SecurityException. A name
   * mismatch with this cluster is only logged at debug level, not refused.
   */
  void setCVDCluster(final CVDCluster cvdCluster) {
    if (cvdCluster == null) {
      throw new NullPointerException("illegal null cvdCluster");
    }
    if (this.cvdCluster != null) {
      throw new SecurityException("cvdCluster already set");
    }
    if (!getName().equals(cvdCluster.getName())) {
      if (Log.isEnabled(Log.DEBUG)) {
        Log.debug(
          "cluster.getName()=" + getName() + ", cvdCluster.getName()=" + cvdCluster.getName());
      }
    }
    this.cvdCluster = cvdCluster;
    // From here on, this object receives the CVD cluster's state changes through stateChanged.
    this.cvdCluster.setStateObserver(this);
  }

  /**
   * Same one-shot rule as setCVDCluster; the map is kept as given, and getPrimaries locks on it
   * while copying.
   */
  void setPrimaries(final Map primaries) {
    if (primaries == null) {
      throw new NullPointerException("illegal null primaries");
    }
    if (this.primaries != null) {
      throw new SecurityException("primaries already defined");
    }
    this.primaries = primaries;
  }

  /**
   * Same one-shot rule applies to convergences.
   */
  void setConvergences(final Map convergences) {
    if (convergences == null) {
      throw new NullPointerException("illegal null convergences");
    }
    if (this.convergences != null) {
      throw new SecurityException("convergences already defined");
    }
    this.convergences = convergences;
  }

  public License getLicense() {
    return license;
  }

  public Feature getFeature(final String name) {
    waitUntilReady();
    return getFeatureAsynch(name);
  }

  /**
   * The iterator runs over a snapshot, so later addFeature or removeFeature calls do not change
   * it.
   */
  public Iterator getFeatures() {
    waitUntilReady();
    final List tmp;
    synchronized (features) { tmp = new ArrayList(features); }
    return tmp.iterator();
  }

  public Primary getPrimary(final String type) {
    if (type == null) {
      throw new NullPointerException("illegal null type");
    }
    waitUntilReady();
    return (Primary)primaries.get(type);
  }

  public Iterator getPrimaries() {
    waitUntilReady();
    final List tmp;
    synchronized (primaries) { tmp = new ArrayList(primaries.values()); }
    return tmp.iterator();
  }

  /**
   * Collects at most one component of the given type per node from the node snapshot; nodes
   * without that type are skipped, so the result may be empty.
   */
  public Iterator getComponents(final String type) {
    if (type == null) {
      throw new NullPointerException("illegal null type");
    }
    waitUntilReady();
    final List tmp = new ArrayList(20);
    for (Iterator i=getNodes(); i.hasNext();) {
      final Node node = (Node)i.next();
      final Component component = node.getComponent(type);
      if (component != null) {
        tmp.add(component);
      }
    }
    return tmp.iterator();
  }

  public Node getLocalNode() {
    waitUntilReady();
    return localNode;
  }

  void setLocalNode(final Node localNode) {
    if (localNode == null) {
      throw new NullPointerException("illegal null localNode");
    }
    if (this.localNode != null) {
      throw new SecurityException("localNode is already defined");
    }
    this.localNode = localNode;
  }

  public Node getNode(final int id) {
    waitUntilReady();
    synchronized (nodes) {
      return nodes.get(id);
    }
  }

  /**
   * Returns the first node whose isLocalAddress matches, or null. Going through getNodes makes
   * this wait for readiness too, and each node is cast to NodeImpl.
   */
  public Node getNode(final InetAddress ip) {
    if (ip == null) {
      throw new NullPointerException("illegal null ip");
    }
    for (Iterator i=getNodes(); i.hasNext();) {
      final NodeImpl node = (NodeImpl)i.next();
      if (node.isLocalAddress(ip)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Machine names match case-insensitively, so "HOST1" finds a node reporting "host1"; the first
   * match wins.
   */
  public Node getNode(final String machineName) {
    if (machineName == null) {
      throw new NullPointerException("illegal null machineName");
    }
    for (Iterator i=getNodes(); i.hasNext();) {
      final Node node = (Node)i.next();
      if (machineName.equalsIgnoreCase(node.getComputerName())) {
        return node;
      }
    }
    return null;
  }

  /**
   * Returns the first node flagged as DB publisher, or null when none is; getVosPublisherNode
   * below does the same for the VOS flag.
   */
  public Node getDBPublisherNode() {
    for (Iterator i=getNodes(); i.hasNext();) {
      final Node node = (Node)i.next();
      if (node.isDBPublisherNode()) {
        return node;
      }
    }
    return null;
  }

  public Node getVosPublisherNode() {
    for (Iterator i=getNodes(); i.hasNext();) {
      final Node node = (Node)i.next();
      if (node.isVosPublisherNode()) {
        return node;
      }
    }
    return null;
  }

  public Iterator getNodes() {
    waitUntilReady();
    final List tmp;
    synchronized (nodes) { tmp = new ArrayList(nodes.values()); }
    return tmp.iterator();
  }

  public int getNodeCount() {
    waitUntilReady();
    final int size;
    synchronized (nodes) { size = nodes.values().size(); }
    return size;
  }

  /**
   * A node whose id is already present replaces the old entry; the replacement is only logged, and
   * no event is posted.
   */
  void addNode(final Node node) {
    if (node == null) {
      throw new NullPointerException("invalid null node");
    }
    final Node oldNode;
    synchronized (nodes) {
      oldNode = nodes.put(node.getId(), node);
    }
    if ((oldNode != null) && Log.isEnabled(Log.DEBUG)) {
      Log.debug(
        "ClusterImpl.addNode, id=" + node.getId() + " replaced");
    }
  }

  /**
   * Returns the removed node, or null if the id was unknown; this does not wait for readiness.
   */
  Node removeNode(final int id) {
    final Node node;
    synchronized (nodes) {
      node = nodes.remove(id);
    }
    return node;
  }

  public Service getLocalService() {
    waitUntilReady();
    return localService;
  }

  void setLocalService(final Service localService) {
    if (localService == null) {
      throw new NullPointerException("illegal null localService");
    }
    if (this.localService != null) {
      throw new SecurityException("localService is already defined");
    }
    this.localService = localService;
  }

  /**
   * Flattens every node's services of the given type into one list, in node-snapshot order.
   */
  public Iterator getServices(final String type) {
    if (type == null) {
      throw new NullPointerException("illegal null type");
    }
    waitUntilReady();
    final List tmp = new ArrayList(20);
    for (Iterator in = getNodes(); in.hasNext();) {
      final Node node = (Node)in.next();
      for (Iterator is = node.getServices(type); is.hasNext();) {
        tmp.add(is.next());
      }
    }
    return tmp.iterator();
  }

  public Convergence getConvergence(final String name) {
    if (name == null) {
      throw new NullPointerException("illegal null name");
    }
    waitUntilReady();
    return (Convergence)convergences.get(name);
  }

  public Iterator getConvergences() {
    waitUntilReady();
    if (convergences == null) {
      return new EmptyIterator();
    }
    final List tmp;
    synchronized (convergences) {
      tmp = new ArrayList(convergences.values());
    }
    return tmp.iterator();
  }

  public String getDescription() {
    waitUntilReady();
    return Descriptions.getDescription(this);
  }

  public int getState() {
    waitUntilReady();
    return cvdCluster.getState();
  }

  public long getInitTime() {
    waitUntilReady();
    return cvdCluster.getInitTime();
  }


  public boolean isLicensed() {
    return true;
  }

  public Cluster getRoot() {
    return this;
  }

  /**
   * Requires readiness and an authenticated user; each call creates a new controller from the
   * manager's factory.
   */
  public Element.Controller getController(final User user) {
    waitUntilReady();
    if (user == null) {
      throw new NullPointerException("invalid null user");
    }
    if (!user.isAuthenticated()) {
      throw new SecurityException(user + " is not authenticated");
    }
    return manager.getFactory().createClusterController();
  }

  /**
   * Registers the listener for ElementEvents from this cluster and turns on state-event posting;
   * removing a listener later does not turn posting off again.
   */
  public void addElementListener(final ElementListener l) {
    if (l == null) {
      throw new NullPointerException("illegal null ElementListener");
    }
    postStateEvent = true;
    manager.getEventQueue().addEventListener(l, ElementEvent.class, this);
  }

  public boolean removeElementListener(final ElementListener l) {
    if (l == null) {
      throw new NullPointerException("illegal null NodeListener");
    }
    return manager.getEventQueue().removeEventListener(l);
  }

  public long getInstallTime() {
    waitUntilReady();
    return cvdCluster.getInstallTime();
  }

  public long getUpgradeTime() {
    waitUntilReady();
    return cvdCluster.getUpgradeTime();
  }

  /**
   * While the cluster is inconsistent, the reason text is returned in place of a version; only a
   * consistent cluster reports the local node's version.
   */
  public String getVersion() {
    waitUntilReady();
    final String tmp = getInconsistencyReason();
    if (tmp == null) {
      return localNode.getVersion();
    }
    return tmp;
  }

  public boolean isEnabled() {
    return true; // Cluster is always enabled
  }

  String getInfo() {
    final StringBuffer sb = new StringBuffer(1024);
    getInfo(sb, 0);
    return sb.toString();
  }

  /**
   * Writes one indented cluster line, then each node's own block at indent + 2; for example,
   * indent 0 puts the cluster at column 0 and its nodes at column 2.
   */
  void getInfo(final StringBuffer sb, final int indent) {
    waitUntilReady();
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    sb.append("Cluster: name=").append(getName());
    sb.append(", ver=").append(getVersion());
    sb.append(", localNodeId=" + getLocalNode().getId());

    Service localService = getLocalService();
    if ( localService != null ) {
        sb.append(", localService=(name=").append(localService.getName());
        sb.append(", type=").append(localService.getType());
    } else {
        sb.append(", localService=U_N_K_N_O_W_N");
    }
    sb.append(')').append( ",state="+Element.State.toString(getState())).append(",en="+isEnabled());
    sb.append(CVDElement.LINE_SEPARATOR);
    for (final Iterator i=getNodes(); i.hasNext();) {
      final NodeImpl node = (NodeImpl)i.next();
      node.getInfo(sb, indent+2);
    }
  }

  //------- StateObserver interface -----------------------
  public void stateChanged(final int oldState, final int newState) {
    // Posts an ElementEvent with the new state only when a listener has been added and the cluster
    // is ready; before that, changes are only logged.
    if (Log.isEnabled(Log.DEBUG1)) {
      Log.debug1(
        "Cluster " + getName() + " change state from " +
        Element.State.toString(oldState) +
        " to " +
        Element.State.toString(newState));
    }
    if (postStateEvent && isReady()) {
      manager.getEventQueue().postEvent(new ElementEvent(this, newState, new Date()));
    }
  }

  /**
   * Delegates the recomputation to the CVD cluster, so setCVDCluster must have been called first.
   */
  void aggregateState() {
    cvdCluster.aggregateState();
  }

  boolean isReady() {
    return ready;
  }

  /**
   * Blocks callers until setReady runs. It waits once, for at most 100 seconds (100*1000 ms),
   * ignores interruption, and throws IllegalStateException if the cluster is still not ready.
   * Because the method is synchronized, concurrent callers queue on this monitor until wait
   * releases it.
   */
  synchronized void waitUntilReady() {
    if(ready){
	return;
    }
    if (Log.isEnabled(Log.DEBUG)) {
      Log.debug("waitUntilReady() ready=" + ready, new Exception("Stack trace"));
    }
        try {
            wait( 100*1000 );
        }
        catch (InterruptedException e)
        {
            // do nothing
        }
    if (Log.isEnabled(Log.DEBUG)) {
      Log.debug("---after waitUntilReady() ready=" + ready);
    }
    if (!ready) {
      throw new IllegalStateException("Wait until ready");
    }
  }

  /**
   * Marks the cluster ready and wakes every waiter before initialising the license; if
   * license.init throws ClusterLicenseException, the cluster still stays ready.
   */
  synchronized void setReady() throws ClusterLicenseException {
    ready = true;
    notifyAll();
    if(Log.isEnabled(Log.DEBUG)){
	Log.debug("Cluster::setReady()");
    }
    license.init();
  }

  /**
   * Returns the local node without waiting, for use before readiness.
   */
  Node getLocalNodeAsynch() {
    return localNode;
  }

  AbstractPrimaryImpl getPrimaryAsynch(final String type) {
    if (type == null) {
      throw new NullPointerException("illegal null type");
    }
    return (AbstractPrimaryImpl)primaries.get(type);
  }

  /**
   * Returns the convergence only when it is a GeneralMaster; any other type, or a missing name,
   * yields null.
   */
  GeneralMaster getGeneralMaster(final String name) {
    if (name == null) {
      throw new NullPointerException("illegal null name");
    }
    final Object o = convergences.get(name);
    if (o instanceof GeneralMaster) {
      return (GeneralMaster)o;
    }
    return null;
  }

  /**
   * Searches linearly for an exact name without waiting for readiness; if names repeat, the first
   * match wins.
   */
  FeatureImpl getFeatureAsynch(final String name) {
    if (name == null) {
      throw new NullPointerException("illegal null name");
    }
    synchronized (features) {
      for (Iterator i = features.iterator(); i.hasNext();) {
        final FeatureImpl feature = (FeatureImpl)i.next();
        if (feature.getName().equals(name)) {
          return feature;
        }
      }
    }
    return null;
  }

  /**
   * Duplicates are not checked. Once the cluster is ready, each add posts a FeatureEvent with code
   * 1, while features added earlier post nothing.
   */
  void addFeature(final Feature feature) {
    if (feature == null) {
      throw new NullPointerException("illegal null feature");
    }
    if (Log.isEnabled(Log.DEBUG1)) {
      Log.debug1("ClusterImpl add feature <"+feature.getName()+"> ");
    }

    synchronized (features) {
      features.add(feature);
    }

    if (isReady()) {
      manager.getEventQueue().postEvent(
        new FeatureEvent(feature, 1, new Date()));
    }
  }

  /**
   * Returns silently, posting no event, when the feature is not present; otherwise it posts a
   * FeatureEvent with code 2 once the cluster is ready.
   */
  void removeFeature(final Feature feature) {
    if (feature == null) {
      throw new NullPointerException("illegal null feature");
    }
    if (Log.isEnabled(Log.DEBUG1)) {
      Log.debug1("ClusterImpl remove feature " + feature.getName());
    }

    synchronized (features) {
      if (!features.remove(feature)) {
        if (Log.isEnabled(Log.DEBUG)) {
          Log.debug("Feature " + feature.getName() + " not found in the cluster");
        }
        return;
      }
    }

    if (isReady()) {
      manager.getEventQueue().postEvent(
        new FeatureEvent(feature, 2, new Date()));
    }
  }

  /**
   * Consistent exactly when the CVD cluster reports no inconsistency reason.
   */
  public boolean isConsistent() {
    return ( getInconsistencyReason() == null );
  }

  public String getInconsistencyReason() {
    waitUntilReady();
    return cvdCluster.getInconsistencyReason();
  }

  public long getId() {
    waitUntilReady();
    return cvdCluster.getId();
  }
  
  /**
   * Counts the nodes whose isActive is true while holding the nodes lock, so the count reflects
   * one moment of the map.
   */
  public int getActiveNodeCount() {
	    waitUntilReady();
	    int activeNodes = 0;
	    synchronized (nodes) {
	    	for(Node node : nodes.values()) {
	    		if (node.isActive()) activeNodes++;
	    	}
	    }
	    return activeNodes;
	  }    
}
