package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.RequestCmd;
import com.cisco.cluster.impl.api.cmd.ResponseCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateUpdate;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.api.rmi.RemoteSubscriber;
import com.cisco.cluster.impl.cvd.build.ClusterBuilder;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatNodeJoinCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.HeartbeatNodeLeaveCmdImpl;
import com.cisco.cluster.impl.cvd.cmd.LocalProcessStateChangedCmdImpl;
import com.cisco.cluster.impl.cvd.config.ClusterConfiguration;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationException;
import com.cisco.cluster.impl.cvd.config.ClusterConfigurationProvider;
import com.cisco.cluster.impl.cvd.config.NodeConfiguration;
import com.cisco.cluster.impl.cvd.controller.CVDNodeControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentConfigControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentController;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentCuicControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentEngineControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentHistorical3XControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentNullControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentPrimaryControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.CVDComponentSimpleControllerImpl;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceAppAdminControllerImpl;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceController;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceDatastoreControllerImpl;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceNullControllerImpl;
import com.cisco.cluster.impl.cvd.controller.service.CVDServiceSimpleControllerImpl;
import com.cisco.cluster.impl.cvd.external.MasterPublisher;
import com.cisco.cluster.impl.cvd.heartbeat.HeartbeatClusterView;
import com.cisco.cluster.impl.cvd.heartbeat.impl.SimpleHeartbeatClusterView;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.cluster.impl.cvd.mutex.MutexController;
import com.cisco.cluster.impl.cvd.mutex.RelaxedMutexControllerImpl;
import com.cisco.cluster.impl.cvd.mutex.StrictMutexControllerImpl;
import com.cisco.cluster.impl.manager.AbstractClusterManager;
import com.cisco.cluster.impl.manager.HazelcastClientManager;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.impl.cettool.FileUtil;
import com.cisco.net.LocalInetAddress;
import com.cisco.node.Node;
import com.cisco.node.NodeException;
import com.cisco.node.ProcessInfo;
import com.cisco.rmi.LoopbackClientSocketFactory;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.wfapi.WFKeepAliveException;
import com.hazelcast.config.FileSystemXmlConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.config.TcpIpConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.Member;
import com.hazelcast.core.MemberAttributeEvent;
import com.hazelcast.core.MembershipEvent;
import com.hazelcast.core.MembershipListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class manage Cluster View Daemon. Each service has associated a Remote object that is its
 * representation and manager in Cluster View Daemon.
 *
 */
public class ClusterViewManager {

	// RemoteSubscriber name uses by Cluster Manager as callback to send notifications
	// about current Cluster View Daemon state.
	// There should be only one Cluster Manager instance running in particular JVM.
	//see SubscriberToCVDImpl
	public static final String CLUSTER_MANAGER_SUBSCRIBER_NAME = "clusterManagerSubscriber";


	private static final String HAZELCAST_CONFIG_LAN = "properties" + File.separator + "hazelcast.xml";
    private static final String HAZELCAST_CONFIG_WAN = "properties" + File.separator + "hazelcast-wan.xml";

	// RemoteSubscriber name uses by Node Manager jvm as callback to send all notifications
	// about local Ccx Services and Ccx Components.
	// There should be only one Node Manager instance running in particular JVM.
	public static final String CVD_SUBSCRIBER_NAME = "cvdSubscriber";

    public static final String STORAGE_POOL_MGMT_SCRIPT = "/opt/cisco/uccx/bin/storagepool_mgmt_st.sh";

    public static final String WORKING_THREAD_ID = "WORKING_THREAD";




	/**
	 *  there is exactly one CVDCluster instance per running JVM
	 */
	private final CVDCluster cluster;

	//collection of all Masters
	private final Map masters;

	//collection of all Masters dependencies ( services that has dependencies, but don't have children services )
	private final Map masterDependencies;

	//collection of all Masters that control processes ( not embedded services - they has no children services)
	private final Map masterComponents;

    private final Dispatcher1 dispatcher;

	//Remote Subscriber to Cluster Manager ( there is one only Cluster Manager in CVD JVM)
	private final RemoteClusterManagerPublisherImpl clusterManagerPublisher;
	private final RemoteSubscriber clusterManagerSubscriber;

	//Remote Subscriber to all local Services and Components
	private final RemoteCVDPublisherImpl cvdPublisher;
	private final RemoteSubscriber cvdSubscriber;

	//Engine ProcessListener to get the state change notifications for local Services and Components
	private boolean isNodeManagerStarted	= false;
	private ProcessListenerImpl processListener		= null;

	private final ClusterBuilder	builder;
	private HeartbeatClusterView clusterView = null;
	private WFKeepAliveException	keepAliveException = null;

	private final MasterPublisher	masterPublisher;

	// tokens required to release the local process
	private final Map				tokens  = Collections.synchronizedMap( new HashMap() );

	private final MutexController	strictMutexController;
	private final MutexController	relaxedMutexController;

	private final ClusterConfigurationManager configurationManager;

	private volatile boolean   nmReady = false; //tell is the node manager is ready



	/**
	 * start monitoring of local Node where CVD is running
	 */
	ClusterViewManager() throws RemoteException, ClusterException, UnknownHostException, IOException {
		// The order matters here. The cluster tree and master maps must exist before states are
		// set and the configuration is checked. The RMI port must be set before the subscribers
		// are created. The dispatcher starts last, once every field it may use is assigned.
		builder = new ClusterBuilder( this );

		//organize lists of all Services and Components from Services.definition in 3-levels tree
		cluster = builder.buildCluster();

		//collect all Masters and their dependencies
		masters = builder.getMasters();
		masterDependencies = builder.getMasterDependencies();
		masterComponents = builder.getMasterComponents();

		//create the manager of configuration files
		configurationManager = new ClusterConfigurationManager( this );

		//mark all local enabled services and components as running
		setLocalStates();

		CVDNode localNode = cluster.getLocalNode();
		// The local node id is fixed for all commands before any subscriber or publisher can
		// create one.
		CmdImpl.setLocalNodeId(localNode.getId());

        verifyClusterConfiguration(localNode);

		NodeConfiguration localNodeConfiguration = getNodeConfiguration(localNode.getId());
		RegistryProvider.setLocalPort(localNodeConfiguration.getRMIRegistryTCPPort());
		dispatcher = new Dispatcher1(this);
		clusterManagerSubscriber = new RemoteSubscriberImpl( dispatcher,
															 CLUSTER_MANAGER_SUBSCRIBER_NAME,
															 new LoopbackClientSocketFactory());
		clusterManagerPublisher = new RemoteClusterManagerPublisherImpl( this, clusterManagerSubscriber );
		cvdSubscriber = new RemoteSubscriberImpl (dispatcher, CVD_SUBSCRIBER_NAME );

		cvdPublisher = new RemoteCVDPublisherImpl( this, cvdSubscriber );
		if( Log.isEnabled( 7 )  ) {
			Log.debug( "cvdSubscriber: " + cvdSubscriber + Log.LINE_SEPARATOR  +
					   "cvdPublisher: " + cvdPublisher );
		}
		masterPublisher = new MasterPublisher( this, localNodeConfiguration.getMasterListenerTCPPort());
		// The master publisher accepts connections during construction, on the master listener
		// port of the local node's configuration.
		masterPublisher.accept();

		strictMutexController = new StrictMutexControllerImpl( this );
		relaxedMutexController = new RelaxedMutexControllerImpl( this );
		dispatcher.start();
	}

	/**
	 * when start monitoring the state of local Services in cvd jvm
	 * we assume that they are running
	 */
	private void setLocalStates( ) throws ClusterException {
		CVDNode localNode = cluster.getLocalNode();
		// All local enabled services and components are assumed to be in state 5 until the node
		// manager reports real states. The cluster view daemon itself is set to 2, since this code
		// is running inside it.
		synchronized( cluster ) {

			// set local services.childrens as running
			Iterator i =  localNode.getAllServices();
			while( i.hasNext() ) {
				CVDService service = (CVDService) i.next();
				if( service.isEnabled() ) {
					service.updateState( 5 );
				}
			}

			Iterator it = localNode.getAllComponents();
			while( it.hasNext() ) {
				CVDComponent component = (CVDComponent) it.next();
				if( component.isEnabled() ) {   //don't activate disabled components
					component.updateState( 5 );
				}
			}

			// make visible the localNode ( cvd is running on localhost )
			//assume the Cluster View Daemon is always enabled !! ( or throws cluster exception )
			CVDService clisterViewDaemon = localNode.getTopLevelService( "Cisco Unified CCX Cluster View Daemon" );
			// A missing or disabled cluster view daemon service aborts construction with a
			// ClusterException.
			if( clisterViewDaemon == null ) throw new ClusterException( "Service Cisco Unified CCX Cluster View Daemon not found on local node " + localNode.getId() );
			if( ! clisterViewDaemon.isEnabled() ) throw new ClusterException( "Service Cisco Unified CCX Cluster View Daemon is Disabled on local node " + localNode.getId() );
			clisterViewDaemon.updateState( 2 );

			localNode.aggregateState();
			cluster.aggregateState();
		}
	}


	private void verifyClusterConfiguration(CVDNode localNode) throws ClusterException, UnknownHostException {
		if(localNode==null) throw new NullPointerException("illegal null localNode");

		String tmp = cluster.getInconsistencyReason();
		if (tmp != null) {
			Log.getLog().log("CLUSTER_INCONSISTENT", new Object[]{tmp});
		}

		//verify that there are no duplicate computer names
		Iterator i1 = cluster.getNodes();
		while( i1.hasNext() ) {
			CVDNode n1 = (CVDNode) i1.next();
			Iterator i2 = cluster.getNodes();
			while( i2.hasNext() ) {
				CVDNode n2 = (CVDNode) i2.next();
				// Every pair of nodes is compared in both orders, so any two distinct ids sharing
				// a computer name stop startup with a ClusterConfigurationException. For n nodes
				// this makes n*n comparisons.
				if( (n1.getId()!=n2.getId()) && n1.getComputerName().equals(n2.getComputerName()) ) {
					// duplicated computer names */
					String msg = "Nodes: " + n1.getId() + " and " + n2.getId() +
								 " both have the same computer name " + n1.getComputerName();
					Log.getLog().log("DUBLICATE_COMPUTER_NAME",
						new Object[]{n1.getId(),n2.getId(),n1.getComputerName()} );
					throw new ClusterConfigurationException( msg );
				}
			}
		}

		//1. verify that the ip address of current NODE is one of the CVD Cluster View ip addresses
		verifyLocalAddress(localNode);

		//2. verify that localNodeid in properies files is equals to the id in install file
		verifyLocalNodeIdProperties(localNode.getId());

		//check  if teh schemafile or schemavers are invalid

		Iterator iN = cluster.getNodes();
		while(  iN.hasNext() ) {
			CVDNode node = (CVDNode)iN.next();
			Iterator iC = node.getTopLevelComponents();
			while( iC.hasNext() ) {
				CVDComponent component = (CVDComponent)iC.next();
                if(component.isInvalidDatabase())
                {
                   Log.getLog().log("COMPONENT_INVALID_DATABASE", new Object[]{component.getType(),Integer.valueOf(node.getId())}); 
                }

		}
	}

	}

	/**
	 * throw UnknownHostException if the local address is not one of the local node addresses
	 */
	private void verifyLocalAddress(CVDNode localNode) throws UnknownHostException {
		// the get local host address is default interface - the interface that has default route
		InetAddress localAddress = LocalInetAddress.getLocalHost();
		if( localNode.isLocalAddress(localAddress) ) {
			return;   //OK
		}
		else if( localAddress.isLoopbackAddress()  ) {
			if( Log.isEnabled( 7 )  ) Log.debug( "verifyLocalAddress: " + localAddress.getHostAddress() + " is loopback address" );
			return;   //OK
		}
		else {
			String msgErr= "Local address is " + localAddress.getHostAddress() + ", NOT in " + localNode.getAddressesAsString();
			Log.getLog().log("WRONG_LOCAL_IP_ADDRESS", new Object[]{localAddress.getHostAddress(), ", NOT in " + localNode.getAddressesAsString()} );
			throw new UnknownHostException( msgErr );
		}
	}

	private void verifyLocalNodeIdProperties( int localNodeId ) {
		try {
			//The com.cisco.cluster.node.id property in application.MCVD.properties should be cached
			Properties prop = Config.getProperties( "application.MCVD.properties" ).getProperties();
			String propNodeId = prop.getProperty( "com.cisco.cluster.node.id" );
			// If the property is missing or not numeric, this throws NumberFormatException, which
			// the ConfigException handler below does not catch. When the value differs from the
			// installed id, the properties file is rewritten with the installed id.
			int nodeId = Integer.parseInt( propNodeId );
			if(localNodeId!=nodeId) {
				configurationManager.setLocalNodeIdProperties( localNodeId );
			}
		}
		catch( ConfigException ce ) {
			if( Log.isEnabled( 7 )  ) {
				Log.debug("Exception while retrieving/updating application properties", ce);
			}
		}
	}



	/**
	 * start NodeManager and start monitoring all Services by NodeManager
	 */
	void startNodeManager( ) throws ClusterException, NodeException {


		// The check and the set happen together under the lock, so only the first caller goes on.
		// Later or concurrent calls return at once, even if the first start has not finished or
		// has failed.
		boolean startNodeManager;
		synchronized( this ) {
			startNodeManager = !isNodeManagerStarted;
			isNodeManagerStarted = true;
		}
		if( !startNodeManager ) {
			if( Log.isEnabled( 7 )  ) Log.debug( "startNodeManager - already started" );
			return;
		}


		CmdImpl updateCmd = null;
		updateLocalServices();


		// this is needed for Single Node Configuration to work !!
		// let system approves db publisher as Master ! and enable Db Services
		if( cluster.getNodeCnt()==1 || cluster.getLocalNode().isDBPublisherNode() ) {
			CVDNodeControllerImpl nodeController = new CVDNodeControllerImpl( this );
			nodeController.enableAllComponents( cluster.getLocalNode(), true );
		}
		synchronized( cluster ) {
			CVDNode localNode = cluster.getLocalNode();
			// The tick is read before aggregation so a change can be detected. An update command
			// is built, and subscribers notified, only when aggregation moved the local node's
			// tick.
			int baseTick = localNode.getCurrentTick();
			localNode.aggregateState();
			cluster.aggregateState();

			if( Log.isEnabled( 7 )  ) Log.debug( "baseTick=" + baseTick + " localNode.getCurrentTick()=" + localNode.getCurrentTick() );
			if( baseTick != localNode.getCurrentTick() ) {
				updateCmd = dispatcher.createNodeUpdateCmd( cluster.getLocalNode(), baseTick, false );
			}
		}

		if( updateCmd != null ) {
			clusterManagerPublisher.notifyAll( updateCmd );
		}
	}

	/**
	 * start NodeManager and set the state of local services
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
	private void updateLocalServices( ) throws ClusterException, NodeException {
		// start the NodeManager in its own thread
		com.cisco.executor.Thread t = new com.cisco.executor.Thread( getClass().getName(), "NODE_MANAGER", "CVD", new Runnable(){
			@Override
			public void run() {
				try {
					Node.startNode( null  );
				} catch (NodeException e) {
					Log.debug("Failed to start NodeManager", e);
				}
			}
		});
		t.start();

		processListener = new ProcessListenerImpl( this );
		// The listener is registered while the node manager is still starting on its own thread. A
		// null result leaves nmReady false, and no local state is refreshed.
		ProcessInfo[] processes = Node.addListener( processListener );
		if( processes == null ) {
			//this should not happen
			if( Log.isEnabled( 7 )  ) Log.debug( "nodeManager.addListener() return null" );
			return;
		}
		nmReady = true;


		//update the local Services in this jvm only

		//get name of all services
		CVDNode localNode = cluster.getLocalNode();
		for( int i=0; i<processes.length; i++ ) {

			//update topLevel service ( all top level processes are local in localNode )
			CVDService service = localNode.getTopLevelService( processes[i].getName() );
			if( service==null ) {
				//all services presented on processes array are expected to be known
				Log.getLog().log("SERVICE_NOT_FOUND_ON_LOCAL_NODE",
								 new Object[]{processes[i].getName()} );
				continue;
			}

			int state = processes[i].getState();
			// A state of 0 means the node manager does not monitor the process, so the service
			// keeps the state set in setLocalStates.
			if( state == 0 ) {
				// NodeManager do not monitor this process - IGNORE IT
			}
			else {
				// An invalid process is marked invalid and then treated as state 5, meaning not
				// running.
				if( state == -100 ) {
					if( Log.isEnabled( 7 )  ) Log.debug( "Service " + processes[i].getName() + " is invalid" );
					service.setValid( false );
					//we assume that the service can not continue to run
					state = 5;
				}

				if( service.isEnabled() ) {
					service.updateState( state );
					if( Log.isEnabled( 7 )  ) Log.debug( "Update Service State for " + processes[i] + " " + Element.State.toString( state ));
				}
				else {
					if( Log.isEnabled( 8 )  ) Log.debug1( "Ignore Update Service State for " + processes[i] + " because Service is disabled" );
				}
			}
		}
	}

	/**
	 * update the states of local services
	 */
	void updateServiceState( ServiceStateUpdate updates[] ) {

		CmdImpl updateCmd = null;
		CVDMaster engineMaster = null;
		synchronized( cluster ) {
			CVDNode		localNode = cluster.getLocalNode();
			// Every update in the batch is applied under the cluster lock and aggregated once. At
			// most one node update command is produced per call, and it is sent only after the
			// lock is released.
			int baseTick = localNode.getCurrentTick();

			//update the children services (disable and enable)
			for( int i=0; i<updates.length; i++ ) {

				//ignore it
				if( updates[i].getTopLevelServiceName().startsWith( "CRS Ghost" ) ) {
					if( Log.isEnabled( 7 )  ) Log.debug( "updateServiceState: Ignore TopLevelService " + updates[i].getTopLevelServiceName() );
					continue;
				}

				//verify that toplevel-servce exists !
				CVDService topLevel = localNode.getTopLevelService( updates[i].getTopLevelServiceName() );
				if( topLevel==null ) {
					//this is impossible to occur !
					//there is no Ccx Services that does not exist on node where it is installed
					throw new IllegalStateException( updates[i] + ": topLevel service not found" );
				}


				//when parent is disabled - children Service's can be in unknown state
				if( topLevel.getState() ==  4096 ) {
					if( Log.isEnabled( 7 )  ) {
						Log.debug( "Ignore updateServiceState for " + topLevel.getName() +
								   ", child=" + updates[i].getServiceName() +
								   ", childState=" + Element.State.toString( updates[i].getServiceState() ) +
								   " because parent is in " + Element.State.toString( topLevel.getState()) );
					}
					continue;
				}

				// try to find it directly under this topLevel
				//if it is not found => it may be under the Manager/SManager child of topLevel service
				CVDService child = null;
				child = topLevel.getChild( updates[i].getServiceName() );
				if( child != null ) {

					child.updateState( updates[i].getServiceState() );
					if( Log.isEnabled( 7 )  ) Log.debug( topLevel.getName() + '.' +child.getName() + " change state to " + Element.State.toString( child.getState() ) );

					//precise update tick on Manager Manager
					if( "Cisco Unified CCX Engine".equals( topLevel.getName() ) && "Manager Manager".equals( child.getName() ) ) {
						engineMaster = getMaster( topLevel );
						if( child.getState()==4 ) {
							engineMaster.localStateChanged( child.getState() );
						}
					}

				}//child.updateState
				else {

					//child IS NOT FOUND - try to find it as a child under Manager/SManager
					String type =  updates[i].getServiceType();
					// A child not found directly under its top-level service is looked up under
					// "Manager Manager" when its type is "Manager", and under "Subsystem Manager"
					// for any other type. Failing to find it there throws and aborts the rest of
					// the batch.
					String mgrName = ( "Manager".equals(type) ) ? "Manager Manager" : "Subsystem Manager";
					CVDService manager = topLevel.getChild( mgrName );
					if( manager==null ) {
						String msg = mgrName + " not found to process " + updates[i];
						throw new IllegalStateException( msg );
					}

					child = manager.getChild( updates[i].getServiceName() );
					if( child==null ) {
						//this is impossible to occure !!
						Log.getLog().log("CHILD_SERVICE_NOT_FOUND", new Object[]{updates[i].getServiceName(),updates[i]} );
						String msg = "Child Service " + updates[i].getServiceName() + " not found to process " + updates[i];
						throw new IllegalStateException( msg );
					}

					child.updateState( updates[i].getServiceState() );
				}
			}

			localNode.aggregateState();
			cluster.aggregateState();

			if( localNode.getCurrentTick() != baseTick ) {
				updateCmd = dispatcher.createNodeUpdateCmd( localNode, baseTick, false );
			}
		}

		if( Log.isEnabled( 10 )  ) {
			Log.debug3( "notifyAll " + updateCmd );
		}

		//notify only when Node State changes
		if( updateCmd != null ) {
			notifyAll( updateCmd );
		}

		if( engineMaster != null ) engineMaster.testMasterChange();
	}


	/**
	 * this method is called after all initialization is done from dispatcher thread
	 */
	void joinCluster() {

		//create the heartbeat
		clusterView = new SimpleHeartbeatClusterView(  );

		try {
			joinHazelcastCluster();
		} catch (Exception e) {
			Log.getLog().log("HAZELCAST_START_ERROR", new Object[]{e});
		}  
	}

	private HazelcastInstance hazelcastInstance;

	private void joinHazelcastCluster() throws UnknownHostException, FileNotFoundException {
		if( Log.isEnabled( 7 )  ) {
			Log.debug( "Starting Hazelcast..." );
		}
		FileSystemXmlConfig hzConfig = getHazelcastConfig();
		hazelcastInstance = Hazelcast.newHazelcastInstance( hzConfig );
		addAllMembersToHeartbeatClusterView();

		hazelcastInstance.getCluster().addMembershipListener(new MembershipListener() {

			@Override public void memberRemoved(MembershipEvent event) {
				Member member = event.getMember();
				Log.debug( "Hazelcast.memberRemoved: member=" + member );
				removeMemberFromHeartbeatClusterView( member );
			}

			@Override public void memberAdded(MembershipEvent event) {
				Member member = event.getMember();
				Log.debug( "Hazelcast.memberAdded: member=" + member );
				addMemberToHeartbeatClusterView( member );
			}

			@Override public void memberAttributeChanged(MemberAttributeEvent event) {
			}});
	}


    private FileSystemXmlConfig getHazelcastConfig() throws FileNotFoundException {
        ClusterConfiguration clusterConfiguration = ClusterConfigurationProvider.getClusterConfiguration();
		File hzConfigFile;
        // Only the exact value "WAN" selects the WAN file. Any other value, including null, uses
        // the LAN file.
        if ("WAN".equals(clusterConfiguration.getNetworkDeploymentType())) {
            hzConfigFile = new File(Services.getServices().getRoot(), HAZELCAST_CONFIG_WAN);
        } else {
            hzConfigFile = new File(Services.getServices().getRoot(), HAZELCAST_CONFIG_LAN);
        }

        FileSystemXmlConfig hzConfig = new FileSystemXmlConfig(hzConfigFile);
        String groupName = hzConfig.getGroupConfig().getName();
        // The cluster id is appended to the group name from the XML, so separate clusters sharing
        // one XML file form separate Hazelcast groups. For example, group "uccx" and id 7 give
        // "uccx-7".
        long clusterId = clusterConfiguration.getId();
        hzConfig.getGroupConfig().setName( groupName + '-' + clusterId );

        NetworkConfig networkConfig = hzConfig.getNetworkConfig();
        TcpIpConfig tcpIpConfig = networkConfig.getJoin().getTcpIpConfig();
	    for (NodeConfiguration node : clusterConfiguration.getNodeConfigurations()) {
			// Only the first configured address of each node is added to the TCP/IP join list,
			// including the local node. Hazelcast binds only to the local node's primary address.
			String nodeIp = node.getAddresses()[0].getHostAddress();
			tcpIpConfig.addMember( nodeIp );
	    }
		String localNodeIp = Cluster.getCluster().getLocalNode().getAddress().getHostAddress();
		networkConfig.getInterfaces().addInterface( localNodeIp ).setEnabled( true );
		Log.debug( "Hazelcast configuration: " + hzConfig.toString() );
    	return hzConfig;
    }

	private void addAllMembersToHeartbeatClusterView() {
		Set<Member> members = hazelcastInstance.getCluster().getMembers();
		for (Member member : members) {
			if (!member.localMember()) {
				addMemberToHeartbeatClusterView( member );
			}
		}
		// A member set of size 1 means this node is alone, so convergence is completed at once.
		// Otherwise, convergence is left to the join commands posted for each remote member.
		if (members.size()==1) {
            getDispatcher().post(new HeartbeatConvergenceCompletedCmdImpl( clusterView.getActiveNodes() ));
		}
	}


	private void addMemberToHeartbeatClusterView(Member member) {
		if( ! member.localMember() ) {

			InetAddress memberAddress = member.getInetSocketAddress().getAddress();
			// The node is looked up by the member's address. That address must match a configured
			// node, or the getId call below fails.
			com.cisco.cluster.Node node = Cluster.getCluster().getNode( memberAddress );
			Log.debug("ClusterViewManager: post HeartbeatNodeJoinCmdImpl for node " + node );
			((SimpleHeartbeatClusterView)clusterView).addNode( node );
            getDispatcher().post(new HeartbeatNodeJoinCmdImpl(node.getId(), memberAddress));
		} else {
			Log.debug("ClusterViewManager: addMember received for local member " + member);
		}
	}


	private void removeMemberFromHeartbeatClusterView(Member member) {
		if( ! member.localMember() ) {
			InetAddress memberAddress = member.getInetSocketAddress().getAddress();
			com.cisco.cluster.Node node = Cluster.getCluster().getNode( memberAddress );
			SimpleHeartbeatClusterView clusterViewImpl = (SimpleHeartbeatClusterView) clusterView;
			HeartbeatClusterView.HeartbeatNode nodeLeft = clusterViewImpl.getNode( node.getId() );
			// A node that leaves while not in state 4 or 5 is logged as a suspected crash. Either
			// way it is removed from the view and a leave command is posted.
			if( node.getState() != 4 && node.getState() != 5 ) {
				Log.getLog().log("HEARTBEAT_SUSPECT_NODE_CRASH",
					new Object[] { "HEARTBEAT_HAZELCAST",  nodeLeft.toString()} );
			}
			clusterViewImpl.removeNode( node.getId() );
            getDispatcher().post(new HeartbeatNodeLeaveCmdImpl(nodeLeft.getId()));
		}
	}

	public void rejoinHeartbeatCluster() {
		SimpleHeartbeatClusterView clusterViewImpl = (SimpleHeartbeatClusterView) clusterView;
		// Every configured node is cleared from the heartbeat view before the old Hazelcast
		// instance shuts down. After a one-second pause a new instance joins, and its members are
		// added again.
		for (NodeConfiguration node : ClusterConfigurationProvider.getClusterConfiguration().getNodeConfigurations()) {
			clusterViewImpl.removeNode( node.getId() );
		}

		if( Log.isEnabled( 7 )  ) {
			Log.debug( "Restarting Hazelcast..." );
		}
		hazelcastInstance.getLifecycleService().shutdown();
		try {
			TimeUnit.SECONDS.sleep( 1 );
			joinHazelcastCluster();
		} catch (Exception e) {
			Log.getLog().log("HAZELCAST_START_ERROR", new Object[]{e});
		}
	}

	public CVDCluster getCluster() {
		return cluster;
	}

	public RemoteCVDPublisherImpl getRemoteCVDPublisherImpl() {
		return cvdPublisher;
	}

	public RemoteClusterManagerPublisherImpl getRemoteClusterManagerPublisherImpl( ) {
		if (clusterManagerPublisher==null) throw new NullPointerException("illegal null clusterManagerPublisher");
		return clusterManagerPublisher;
	}


	ClusterBuilder getClusterBuilder() {
		return builder;
	}

	/**
	 * This always returns false, so testMastersChange never skips.
	 */
	boolean isHeartbeatConvergencePeriodActive() {
		return false;
	}

	boolean isNodeActive( int nodeId ) {
		return clusterView.isNodeActive( nodeId );
	}

	HeartbeatClusterView.HeartbeatNode[] getActiveNodes() {
		return clusterView.getActiveNodes();
	}

	RemoteSubscriber getCVDSubscriber() {
		return cvdSubscriber;
	}


	public Dispatcher1 getDispatcher() {
		return dispatcher;
	}


	public void refreshAll() {
		//refresh cluster configuration
		try {
			ClusterConfigurationProvider.getClusterConfiguration().refresh( true );
		} catch (Exception e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[]{
					e});
			restart("Can not refresh cluster config - " + e );
		}
	}

	public void removeNodeFromClusterConfig( int id ) {
		//remove the node from cluster configuration
		try {
			ClusterConfigurationProvider.getClusterConfiguration().removeNode(id);
		} catch (Exception e) {
			Log.getLog().log("ACCESS_CONFIG_ERROR", new Object[]{
					e});
		}
	}

	void keepAlive() throws WFKeepAliveException  {
		if( keepAliveException != null ) {
			Log.getLog().log("THROWS_KEEP_ALIVE_EXCEPTION", new Object[]{keepAliveException});
			throw keepAliveException;
		}
	}


	void close() {
		//close if started ( the dispatcher is first to be closed )
		if( dispatcher != null ) {
			dispatcher.close();
		}
		if( cvdPublisher != null ) {
			cvdPublisher.close();
		}
		if( clusterManagerPublisher != null ) {
			clusterManagerPublisher.close();
		}
		if( masterPublisher != null ) {
			masterPublisher.close();
		}
		hazelcastInstance.getLifecycleService().shutdown();
	}

	/**
	 * request the CVD restart for reason; keepAlive() throws from now on
	 */
	void restart( String reason ) {
		if( reason==null ) reason = "unknown";
		Log.getLog().log("RESTART_REQUESTED", new Object[]{reason} );
		Log.getLog().log("CLUSTER_SNAPSHOT_ON_RESTART", new Object[]{ Log.LINE_SEPARATOR + cluster.toString() } );

		// Once this is set, every later keepAlive call throws. Nothing in this class resets it,
		// and the pause below gives the log time before the caller continues.
		keepAliveException = new WFKeepAliveException( reason );

		try {
			com.cisco.executor.Thread.sleep( 1250L );
		} catch (InterruptedException e) {
		}
	}

	/**
	 * create the ComponentController based on the controllerType attribute
	 */
	public CVDComponentController getComponentController( CVDComponent component ) {
		if( component==null ) throw new NullPointerException("illegal null component" );

		int controllerType = component.getControllerType();
		// The component's controller type picks its controller class. A new instance is returned
		// on every call, and an unknown type throws IllegalArgumentException.
		switch( controllerType ) {
			case 10:
					return new CVDComponentNullControllerImpl( this, component );

			case 20:
					return new CVDComponentSimpleControllerImpl( this, component );

			case 30:
					return new CVDComponentPrimaryControllerImpl( this, component );

			case 40:
					return new CVDComponentConfigControllerImpl( this, component );

			case 50:
					return new CVDComponentHistorical3XControllerImpl( this, component );

			case 60:
					return new CVDComponentCuicControllerImpl( this, component );

			case 70:
					return new CVDComponentEngineControllerImpl( this, component );

			default:
					throw new IllegalArgumentException( "Unknown controllerType=" + component.getControllerType() + " for component " + component.getType() );
		}
	}

	/**
	 * create the ServiceController based on the controllerType attribute
	 */
	public CVDServiceController getServiceController( CVDService service ) {
		if( service==null ) throw new NullPointerException("illegal null service" );

		int controllerType = service.getControllerType();
		// Service controller types run from 1 to 4. A new instance is returned on every call, and
		// any other value throws IllegalArgumentException.
		switch( controllerType ) {
			case 1:
					return new CVDServiceNullControllerImpl( this, service );

			case 2:
					return new CVDServiceSimpleControllerImpl( this, service );

			case 3:
					return new CVDServiceDatastoreControllerImpl( this, service );

			case 4:
					return new CVDServiceAppAdminControllerImpl( this, service );

			default:
					throw new IllegalArgumentException( "Unknown controllerType=" + service.getControllerType() + " for Service " + service.getName() );
		}
	}


	/**
	 * Send the change state notifications
	 */
	public void notifyAll( CmdImpl cmd  ) {
		if( cmd==null ) throw new NullPointerException("illegal null cmd" );

		// 1. send all cmd's to Subscribers on other nodes
		getRemoteCVDPublisherImpl().notifyAll( cmd );

		// 2. send all cmd's to local Cluster CVD
		getRemoteClusterManagerPublisherImpl().notifyAll( cmd );
	}



	/**
	 * Get the Master for this Service/Dependency Service
	 */
	CVDMaster getMaster( CVDService service ) {
		if( service==null )  throw new NullPointerException("illegal null service" );

		//search for master as service
		CVDMaster master = (CVDMasterImpl) masters.get( service.getName() );
		if( master != null ) return master;

		master = (CVDMaster) masterDependencies.get( service.getName() );
		return master;
	}

	/**
	 * Get the Master for this component
	 */
	public CVDMasterImpl getMaster( CVDComponent component  ) {
		if( component==null ) {
			throw new NullPointerException("illegal null component" );
		}
		return (CVDMasterImpl) masterComponents.get( component.getType() );
	}

	public CVDMasterImpl getMasterByName( String name  ) {
		if( name==null ) {
			throw new NullPointerException("illegal null name" );
		}
		return (CVDMasterImpl) masters.get( name );
	}


	void testMastersChange() {
		if(isHeartbeatConvergencePeriodActive()) {
			//just skip it until the HeartbeatConvergenceCompletedCmd is fired
			if( Log.isEnabled( 7 )  ) {
				Log.debug( "ignore testMastersChange because Heartbeat Convergence Period Active" );
			}
			return;
		}

		//each master will verify is it can to campaign for master state
		Iterator i = masters.values().iterator();
		while( i.hasNext() ) {
			CVDMasterImpl master = (CVDMasterImpl)i.next();
			master.testMasterChange();
		}
	}

	/**
	 * publish the master change through the master publisher
	 */
	void notifyMasterChanges(String name, InetAddress address){
		masterPublisher.notifyMasterChanges(name, address);
	}


	public final NodeConfiguration getNodeConfiguration( int nodeId ) {
		NodeConfiguration nodeConfiguration = ClusterConfigurationProvider.getClusterConfiguration().getNodeConfiguration( nodeId );
		if(nodeConfiguration!=null) return nodeConfiguration;

		// A node id missing from the configuration is reported as a NullPointerException rather
		// than by returning null.
		throw new NullPointerException("Node " + nodeId + " not found in the ClusterConfiguration");
	}

	/**
	 * send the response to Master or CrsManager who found it ( logic is on other side )
	 *
	 */
	public boolean sendResponse(RequestCmd request, Serializable object, Exception e) {
		// A null request returns true without sending anything.
		if(request==null) {
			//except for ConfigRequest where the response may be fired immediately
			return true;
		}

		//craete the Response object
		ResponseCmdImpl response = new ResponseCmdImpl( request, object, e );
		sendResponse( response );
		return true;
	}

	private void sendResponse( ResponseCmdImpl response  ) {
		CVDNode localNode = cluster.getLocalNode();
		int targetNodeId = response.getTargetNodeId();
		// A response for another node goes to that node's subscriber. A response for this node
		// goes to the named service through the local cluster manager.
		if( targetNodeId != localNode.getId() ) {
			//this is response from local CrsManager ( the master is on other node - it is QUERY response )
			if( Log.isEnabled( 7 )  ) Log.debug( "forward " + response.toString() + " to node " + targetNodeId );
			getRemoteCVDPublisherImpl().notifyOne( targetNodeId, response );
		}
		else {
			String targetServiceName = response.getTargetServiceName();
			if( Log.isEnabled( 7 )  )  Log.debug( "send " + response.toString() + " to local Cluster Manager " + targetServiceName );
			getRemoteClusterManagerPublisherImpl().notifyOne(targetServiceName, response);
		}
	}


	void addToken( RemoteHealthTokenImpl token ) {
		if( token==null) throw new NullPointerException( "Illegal null token" );

		// Tokens are keyed by name, so a second token with the same name replaces the first. The
		// map is synchronized because tokens are added and removed from different connections.
		Object o = tokens.put( token.getName(), token );
		if( o!=null && Log.isEnabled( 7 )  ) Log.debug( "ClusterViewManager: Replace token for " + token.getName() );
	}


	/**
	 * there is race condition !!
	 * when Cluster Manager reloads token should, the old connection should not delete newly created connection !
	 */
	boolean removeToken( String method, RemoteHealthTokenImpl token ) {
		if( token==null ) throw new NullPointerException( "Illegal null token" );

		if(Log.isEnabled(Log.DEBUG)) {
			Log.debug( "RemoteHealthToken: " + token.getName() + ' ' + method + "()" );
		}

		// A token is removed only if the map still holds this exact instance. If the service
		// restarted and registered a new token under the same name, the old connection must not
		// remove or disconnect the new one. The process-stopped command is posted in either case.
		Object o = tokens.get( token.getName() );
		if( token.equals(o) ) {
			tokens.remove(token.getName());
			getRemoteClusterManagerPublisherImpl().setConnected( token.getName(), false);
		}
		else {
			if(Log.isEnabled(Log.DEBUG)) {
				Log.debug( "RemoteHealthToken: " + token.getName() + ' ' + method + "() - Service was restarted" );
			}
		}


		// This command is posted whether or not the token matched, with state 5 for the named
		// process.
		getDispatcher().post( new LocalProcessStateChangedCmdImpl(token.getName(), 5, null ) );
		return true;
	}


	final MutexController	getStrictMutexController() {
		return strictMutexController;
	}

	final MutexController	getRelaxedMutexController() {
		return relaxedMutexController;
	}

	/**
	 * the MUTEX locks can be released from dispatcher queue
	 */
	void notifyNodeJoin( int nodeId ) {
		CVDNode node = cluster.getNode( nodeId );
		if( node==null ) {
			Log.getLog().log("NODE_NOT_FOUND", new Object[]{Integer.valueOf( nodeId) } );
			return;
		}
		relaxedMutexController.processNodeJoin( node );
		strictMutexController.processNodeJoin( node );
	}

	/**
	 * the MUTEX locks can be released from dispatcher queue
	 */
	void notifyNodeLeave( int nodeId ) {
		relaxedMutexController.processNodeLeave( nodeId );
		strictMutexController.processNodeLeave( nodeId );
	}


	private volatile boolean reJoinRequested = false;

	/**
	 * clean the local post/postponed queues
	 * drop all Local Master
	 * rejoin Heatbeat cluster
	 */
    public void reJoinCluster(String description) {
		// The flag is set before the command is posted and cleared only at the end of
		// processReJoinCluster, so a second request arriving in between is logged and dropped
		// rather than queued twice. If processReJoinCluster is never reached, every later rejoin
		// request is ignored.
		if( reJoinRequested ) {
			if( Log.isEnabled( 7 )  ) Log.debug( "Ignore reJoinCluster for " + description + ", because reJoin is already Requested" );
		} else {
			reJoinRequested = true;
		    dispatcher.postReJoinClusterCmd(description);
		}
	}


	/**
	 * this routine is called from Dispatcher Daemon ( it can empty the queues )
	 * 1. leave cluster
	 * 2. re-join cluster
	 */
	void processReJoinCluster(String description, boolean dropLocalMasters ) {
		//remove all postponed cmds except the local node ones
		dispatcher.getPostponedCmdQueue().removeAllExcept(cluster.getLocalNode().getId());

        Log.getLog().log("REJOIN_CLUSTER_LEAVE", new Object[]{description});
        leaveCluster( dropLocalMasters, true );

        //wait all MPCD publish messages to be consumed
        try {
            // This pause lets published master messages be consumed before the queues are cleared
            // and members are re-added.
            com.cisco.executor.Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

        Log.getLog().log("REJOIN_CLUSTER_JOIN");
        clearQueues();
		addAllMembersToHeartbeatClusterView();

		// The flag is cleared only after the queues are emptied and the members are added again.
		// Clearing it earlier would let a new rejoin request be posted while this one is still
		// running.
		reJoinRequested = false;

		if( Log.isEnabled( 7 )  ) {
			Log.debug( "reJoinCluster - completed" );
		}
	}


	/**
	 * drop all local Masters
	 * leave Heatbeat cluster
	 */
	public void leaveCluster( boolean unsubscribeAll ) {
		leaveCluster(true, unsubscribeAll);
	}

	private void leaveCluster( boolean dropLocalMasters, boolean unsubscribeAll ) {
		if( dropLocalMasters ) {
			dropAllLocalMasters( null );
		}

		if( unsubscribeAll ) {
			getRemoteCVDPublisherImpl().unsubscribeAll();
		}

		// remove all node for UE state
		if( Log.isEnabled( 7 )  ) {
			Log.debug( "Clearing Heartbeat cluster view..." );
		}
		SimpleHeartbeatClusterView clusterViewImpl = (SimpleHeartbeatClusterView) clusterView;
		for (NodeConfiguration node : ClusterConfigurationProvider.getClusterConfiguration().getNodeConfigurations()) {
			clusterViewImpl.removeNode( node.getId() );
		}
	}

	/**
	 * drop all local Masters, the engine master first
	 */
	void dropAllLocalMasters( CVDNode newNode ) {
		CVDNode localNode = cluster.getLocalNode();

		// The engine master is dropped before every other master, and the loop below skips it by
		// name so it is not dropped twice. If no master is registered under this name, the next
		// line throws a NullPointerException.
		CVDMasterImpl engineMaster = getMasterByName( "Cisco Unified CCX Engine" );
		engineMaster.dropLocalMaster( localNode, newNode );

		Iterator i = masters.values().iterator();
		while( i.hasNext() ) {
			CVDMasterImpl master = (CVDMasterImpl)i.next();
			if( !"Cisco Unified CCX Engine".equals( master.getName() ) )
				master.dropLocalMaster( localNode, newNode );
		}
	}

	private void clearQueues() {
		// remove all postponed cmds except the local node ones
		dispatcher.getPostponedCmdQueue().removeAllExcept(cluster.getLocalNode().getId());

		// remove all posted non local cmds
		getDispatcher().clearFromNonLocalCmds();
	}

	public void removeNode( int id ) {
		if( Log.isEnabled( 7 )  ) Log.debug( "CVD Cluster View Manager process remove node " + id );
		//delete subscriber
		getRemoteCVDPublisherImpl().removeSubscriber( id );
		dispatcher.getPostponedCmdQueue().removeAll(id);
		// we always receive leave cluster for local deleted node, then shutdown hazelcast instance on local node
		if (id == cluster.getLocalNode().getId()) {
			hazelcastInstance.getLifecycleService().shutdown();
		} else {
			HazelcastClientManager.shutdownHazelcastClients();
		}
		notifyNodeLeave( id );
	}


	public ClusterConfigurationManager getClusterConfigurationManager() {
		return configurationManager;
	}

	boolean isNodeManagerStarted() {
		return isNodeManagerStarted;
	}

    boolean isNodeManagerReady() {
       return nmReady;
    }

	Iterator getMasters() {
		return masters.values().iterator();
	}

        /**
	* Enable Intra Cluster communication ports for this Uccx node on the remote Nodes
	* before this node joins UCCX cluster.
	* Exception is caught and propagated correctly but findmsbugs does not realises it
	* ignore the warning for now
	*
	* @param remoteHostIP - remote  host address
	* @param enable - true for enable, false for disable
	*
	* @return: true for successfull port enable, false else.
	*/

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
	public boolean enableIntraClusterCommPorts( String remoteHostIP, boolean enable ) {

		String rootDir = System.getenv("UCCX_HOME");
		String fileSep = System.getProperty("file.separator");
		String portEnableScript = rootDir + fileSep + "bin" + fileSep + "intraclusterportctl";

		String op = enable ? " --enable " : " --disable ";
		List<String> commandArgs = new ArrayList<String>();
		// The arguments are passed as a list, so the address is not shell-parsed. The operation
		// value carries spaces on both sides, as in " --enable ".
		commandArgs.add(0, "/usr/bin/sudo");
		commandArgs.add(1, "-u");
		commandArgs.add(2, "root");
		commandArgs.add(3, portEnableScript);
		commandArgs.add(4, op);
		commandArgs.add(5, remoteHostIP);

		Log.debug("Invoking Intra-Cluster port enable script, cmd = " + portEnableScript + op + remoteHostIP);

		try {
			ProcessBuilder subProc = new ProcessBuilder(commandArgs);
			subProc.redirectErrorStream(true);
			Process p = subProc.start();
			// The merged output is read to the end before waiting, so a full pipe cannot block the
			// script. Only exit code 0 counts as success.
			try (final BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line;
				while ((line = output.readLine()) != null) {
					Log.debug(line);
				}
			}
			p.waitFor();
			if (p.exitValue() == 0) {
				Log.debug("Successfully ran the intra-cluster port enable script");
				return true;
			} else {
				Log.debug("Got failure response from intra-cluster port enable script");
			}
		} catch (Exception ex) {
			Log.debug("Failed to execute intra-cluster port enable script", ex);
		}
		return false;
	}


		/**
		* This method is used to configure the CLI HA command into the platform
		*
		* @param configure: true copy the HA CLI files, false delete the file
		* @return boolean
		*/
		public boolean configureCliHaCommands(boolean configure) {
			ConfigProperties config = AbstractClusterManager.getClusterManager().getConfigProperties();


			String fileName = config.getProperty("com.cisco.uccx.add2cluster.cli.ha.cmd.file");
			String destDirName  = config.getProperty("com.cisco.uccx.add2cluster.cli.ha.plaform.interface.dir");

			// When either property is missing, nothing is copied or deleted and the method returns
			// false.
			if ((fileName == null) || (destDirName == null)) {
				if (Log.isEnabled(Log.DEBUG))
					Log.debug("Either UCCX cli ha-commands file or plaform cli dir is not configured");
				return false;
			}

			File srcFile = new File(fileName);
			File destDir = new File(destDirName);
			File destFile = new File(destDirName,srcFile.getName());
			if ( configure && !srcFile.exists()) {
				if (Log.isEnabled(Log.DEBUG))
					Log.debug("CLI ha command file " + srcFile.getName() + " does not exists");
				return false;
			}

			// If the destination already exists, configuring returns true and removing returns the
			// result of the delete. If nothing is there to remove, the method returns true.
			if (destFile.exists()) {
				if (configure)
					return true;
				else
				    return destFile.delete();
			}

			if (configure) {
				try {
					FileUtil.fastChannelCopy(srcFile.getAbsolutePath(),destDir.getAbsolutePath());
				} catch (IOException ioe) {
					if (Log.isEnabled(Log.DEBUG))
						Log.debug("CLI ha command file copy failed",ioe);
					return false;
				}
			}
			return true;
		}

	    public void removeStoragePool()
	    {
	       List<String> commandArgs = new ArrayList<>(3);
	       commandArgs.add(0, "/usr/bin/sudo");
	       commandArgs.add(1, STORAGE_POOL_MGMT_SCRIPT);
	       commandArgs.add(2, "remove");

	       try
	       {
	          ProcessBuilder subProc = new ProcessBuilder( commandArgs);
	            subProc.redirectErrorStream(true);
	            Process proc = subProc.start();
	            try (final BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream())))
	            {
	              String line;
	               while( (line = br.readLine()) != null )
				    {
					  Log.debug(line);
				    }
	            }

	           proc.waitFor();
	           // The result is only logged; callers cannot tell whether the pool was removed.
	           if (proc.exitValue() == 0)
	          {
		        Log.debug("Successfully removed storage pool");
	          }
	          else
	          {
		        Log.debug("Got failure response from remove storage pool script "+STORAGE_POOL_MGMT_SCRIPT+" exitCode="+proc.exitValue());
	          }
	        }
	       catch(Exception ex)
	      {
		     Log.debug("Exception while executing remove storage pool command",ex);
	       }
	   }
}
