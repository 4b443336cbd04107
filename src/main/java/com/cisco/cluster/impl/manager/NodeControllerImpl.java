/*
 * Validates and dispatches operations on one cluster node. deactivate and restart call
 * verifyOperation and then notify the publisher without waiting. remove, addToCluster and
 * installJtapi also verify first, then build a request command and block in manager.sendAndWait
 * for up to the matching timeout constant. downloadFIPSDependencies and purgeDatabase skip
 * verification and go straight to sendAndWait; purgeDatabase targets whichever node hosts the
 * database master. supports() reuses verifyOperation and turns its failures into false.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Element;
import com.cisco.cluster.IllegalClusterStateException;
import com.cisco.cluster.InstalledElement;
import com.cisco.cluster.Master;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerAddToClusterRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerDownloadFIPSDependenciesRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerInstallJtapiRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeControllerPurgeDatabaseRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeDeactivateControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRemoveRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.NodeRestartControllerOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.RequestCmd;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.crs.hr.DbPurgeStatusConfig;

import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;

/*
 * The controller interface for the {@link Node}.
 */
class NodeControllerImpl implements Node.Controller {

    // Time-outs. The time-out units are milliseconds.
    public static final long ADD_TO_CLUSTER_TIMEOUT = 10L * 60L * 1000L;
    /**
     * Each value is minutes times 60 times 1000; here 10 × 60 × 1000 = 600,000 ms. The L suffixes
     * keep the product in long arithmetic.
     */
    public static final long PURGE_DATABASE_TIMEOUT = 10L * 60L * 1000L;
    public static final long HR_CLIENT_CONFIG_TIMEOUT = 10L * 60L * 1000L;
    /**
     * 20 minutes, or 1,200,000 ms, the same limit as node removal.
     */
    public static final long INSTALL_JTAPI_TIMEOUT = 20L * 60L * 1000L;
    /**
     * 3 × 60 × 1000 = 180,000 ms. Any exception thrown during that wait is caught in
     * downloadFIPSDependencies and turned into false.
     */
    public static final long DOWNLOAD_FIPS_TIMEOUT = 3L * 60L * 1000L;
    public static final long NODE_REMOVE_TIMEOUT = 20L * 60L * 1000L;

    private final AbstractClusterManager manager;

    private final Node node;


    /*
     * Constructs the node controller.
     */
    protected NodeControllerImpl() {
        // Always throws, so every usable instance comes from the two-argument constructor with its
        // null checks.
        throw new IllegalStateException("invalid constructor");
    }


    /**
     * Constructs the node controller.
     *
     * @param manager the cluster manager
     * @param node the node
     */
    NodeControllerImpl(AbstractClusterManager manager, Node node) {

        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;

        if (node == null) {
            throw new NullPointerException("illegal null node");
        }
        this.node = node;
    }

    // Javadoc inherited.
    public Element getElement() {
        return this.node;
    }

    // Javadoc inherited.
    public boolean supports(String name) {

        // Reports a ClusterException, an unknown name or a node already in a cluster as
        // unsupported; a null name throws NullPointerException.
        try {
            verifyOperation(name);
            return true;
        } catch (ClusterException | UnsupportedOperationException | IllegalStateException ce) {
            return false;
        }
    }

    // Javadoc inherited.
    public InstalledElement getInstalledElement() {
        return this.node;
    }

    // Javadoc inherited.
    public Node getNode() {
        return this.node;
    }

    // Javadoc inherited.
    public void remove() throws ClusterException {
        verifyOperation("remove");
        RequestCmd request =
            new NodeRemoveRequestCmdImpl(manager.getLocalServiceName(),
                                         node.getId());
        
        String msgPrefix = "Node Controller " + node.getId() + " : Remove";
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to execute " + msgPrefix);
        }
        // Unlike deactivate and restart, removal blocks for a reply, for up to 20 minutes.
        manager.sendAndWait(request, NODE_REMOVE_TIMEOUT, msgPrefix);
    }
    
    // Javadoc inherited.
    public void deactivate(boolean permanent) throws ClusterException {
        verifyOperation("deactivate");
        
        CmdImpl cmd = new NodeDeactivateControllerOperationCmdImpl(node.getId(), permanent);
        // Sent through the publisher without waiting, so returning only means the command was
        // handed over.
        manager.getPublisher().notifyOne(cmd);
        return;
    }
    
    // Javadoc inherited.
    public void restart() throws ClusterException {
        verifyOperation("restart");

        CmdImpl cmd = new NodeRestartControllerOperationCmdImpl(node.getId());
        manager.getPublisher().notifyOne(cmd);
        return;
    }

    // Verify that the operation can be processed.
    void verifyOperation(String name) throws ClusterException {

        if (name == null) {
            throw new NullPointerException("illegal null name");
        }

        // Remove is decided here and returns or throws before the state check below, so a node
        // whose state is 0 can still be removed.
        if (name.equals("remove")) {
        	if (node.isDBPublisherNode()) {
                throw new ClusterException("node " + node.getId() +
                                           " is the DB Publisher node. Can not remove node");
            }
        	
            // The Publisher node must be active to support this operation
            Node dbPublisherNode = manager.getCluster().getDBPublisherNode();
            // A missing DB Publisher node counts as acceptable, as does an active one; only an
            // inactive one blocks removal.
            if (dbPublisherNode == null || dbPublisherNode.isActive()) {
            	return; // Ok
            }
            throw new ClusterException("The Publisher node(id=" +
            		dbPublisherNode.getId() + ") is not active. Can not process node remove operation");
        }

        // Verify the node state.
        if (node.getState() == 0) {
            if (Log.isEnabled(Log.DEBUG1)) {
                Log.debug1("Node Controller for " + node.getId() +
                    ": verify op " + name + " - node is not active");
            }
            throw new IllegalClusterStateException("node " + node.getId() +
                " is not active");
        }

        if (name.equals("deactivate") ||
            name.equals("restart") ||
            name.equals("installJtapi")) {
            // No further checks
            return;
        } else if ("addToCluster".equals(name)) {
            // Compares by identity and passes only if the global cluster lists no node other than
            // this one. With nodes {this} or none it returns; with {this, 2} it throws, naming
            // node 2.
            Iterator i = Cluster.getCluster().getNodes();
            while(i.hasNext()) {
                Node n = (Node)i.next();
                if (n != node) {
                    throw new IllegalStateException("Node id="+node.getId()+" already belongs to cluster, other nodeId="+n.getId());
                }
            }
            return;
        } else {
            // Names without a branch end here, such as purgeDatabase or downloadFIPSDependencies.
            // So supports() reports them false, even though those methods run without this check.
            throw new UnsupportedOperationException("illegal name " + name);
        }
    }
    
    // Javadoc inherited.
    public void addToCluster(InetAddress host, int port, String userId,
        String password, String networkDeploymentType)
        throws ClusterException {

        verifyOperation("addToCluster");

        RequestCmd request =
            new NodeControllerAddToClusterRequestCmdImpl(
                    manager.getLocalServiceName(), node.getId(), host,
                    port, userId, password, networkDeploymentType);

        String msgPrefix =
            "Node Controller " + node.getId() + " : AddToCluster";
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to execute " + msgPrefix);
        }
        manager.sendAndWait(request, ADD_TO_CLUSTER_TIMEOUT, msgPrefix);
    }
    
    public boolean downloadFIPSDependencies() {
    	RequestCmd request =
            new NodeControllerDownloadFIPSDependenciesRequestCmdImpl(
                    manager.getLocalServiceName(), node.getId());

        String msgPrefix =
            "Node Controller " + node.getId() + " : downloaded FIPS dependencies";
        
        ResponseCmdImpl response = null;
        
        try {
        	// Waits up to 3 minutes for the reply. A failure is logged only at debug level and
        	// reported as false rather than thrown.
        	response = manager.sendAndWait(request, DOWNLOAD_FIPS_TIMEOUT, msgPrefix);
		} catch (Exception e) {
			Log.debug("Downloaded of FIPS dependencies result Exception", e);
			return false;
		}
        
        Boolean result = (Boolean)response.getResult();
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Downloaded of FIPS dependencies result: " +
            		  result + " on node " + node.getId());
        }
        
        // Returning the Boolean unboxes it, so the reply must carry a non-null Boolean.
        return result;
    }
    
    // Javadoc inherited.
    public String installJtapi(InetAddress callManager) throws ClusterException {
        verifyOperation("installJtapi");

        RequestCmd request =
            new NodeControllerInstallJtapiRequestCmdImpl(
                    manager.getLocalServiceName(), node.getId(), callManager);
        
        String msgPrefix =
        	(new StringBuilder()).append("Node Controller ").append(node.getId()).
        			append(" : InstallJtapi on ").append(callManager.getHostAddress()).toString();
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Try to execute " + msgPrefix);
        }
        ResponseCmdImpl response =
            manager.sendAndWait(request, INSTALL_JTAPI_TIMEOUT, msgPrefix);
        
        // The reply's result is read as the installed JTAPI version string and returned to the
        // caller.
        String version = (String)response.getResult();
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("Successfully installed Jtapi version " + version +
            		  " on node " + node.getId());
        }

        return version;    	
    }
    public void purgeDatabase(Date date,int purgeRunTimeInHours)   throws ClusterException {
    	
    	// Every request from this method is marked MANUAL.
    	DbPurgeStatusConfig.PurgeType type=DbPurgeStatusConfig.PurgeType.MANUAL;
    	
    	if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("purgeDatabase: Purge request"+" for type "+type+" Date : "+date +" with purge run time: "+ purgeRunTimeInHours+" hrs");
        }
    	
    	// The purge runs on the node hosting the database master, if any.
    	Master dbMaster = 
    	     Cluster.getCluster().getMaster("Cisco Unified CCX Database");
    	
         // Targets this node by default, but the database master's node when one exists. For
         // example, called on node 1 with that master's service on node 2, the request goes to
         // node 2 and the prefix reads "Node Controller 1 : Perform DB Purge on Node 2".
         int serviceIdOnNode = node.getId();
         if (dbMaster!= null)
        	 serviceIdOnNode=dbMaster.getService().getNode().getId();
        	
    	NodeControllerPurgeDatabaseRequestCmdImpl request =
            new NodeControllerPurgeDatabaseRequestCmdImpl(
                    manager.getLocalServiceName(), serviceIdOnNode, date, purgeRunTimeInHours);
    	
    	request.setPurgeType(type);
    	
		StringBuffer msgPrefix =
            new StringBuffer("Node Controller ");
             msgPrefix.append(node.getId());
             msgPrefix.append(" : Perform DB Purge on Node ");
             msgPrefix.append(serviceIdOnNode);
             msgPrefix.append(" PurgeType: ");
             msgPrefix.append(type);
                
    	if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("purgeDatabase: Try to execute " + msgPrefix.toString());
        }
        // Blocks up to 10 minutes for the purge reply. No verifyOperation call precedes it, so the
        // node's state is not checked.
        manager.sendAndWait(request, PURGE_DATABASE_TIMEOUT, msgPrefix.toString());
    }
	
}
