/*
 * Tracks which live node holds the master role for one named top-level service and drives the
 * cluster's convergence around changes to that role. testMasterChange counts live masters: with
 * none, the best candidate's own node runs an election (through MasterElection when every live
 * node reports version 2 or higher, otherwise by marking itself master directly); with one, it
 * ends any open convergence; with more, it rejoins the cluster and throws. Each master change is
 * applied under the cluster lock and sent as a convergence command through the manager or its
 * remote publisher, then reported through notifyMasterChanges. The converging flag and the
 * MasterElection instance are shared by all paths, and many paths that end or abort convergence
 * also cancel the election.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.AbstractMasterConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.cmd.ConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceCompletedCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterConvergenceStartedCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionAckCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionNAckCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionProposeCmdImpl;
import com.cisco.cluster.impl.api.cmd.ReElectMasterCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDConvergence;
import com.cisco.cluster.impl.api.data.CVDElement;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.crs.cluster.CRSService;

import java.util.Iterator;

/**
 * Subclasses decide who should be master by implementing getBestMasterCandidate, and may override
 * reElectMaster.
 */
public abstract class CVDMasterImpl implements CVDMaster
{
	/**
	 * Source of the cluster view, the dispatcher, the publishers and master-change notifications.
	 */
	protected final ClusterViewManager manager;
	/**
	 * Holds the converging flag that every convergence command here checks or sets, and supplies
	 * the service name.
	 */
	protected final CVDConvergence convergence;
	
	/**
	 * Built from this instance, so election callbacks come back here; it is cancelled whenever
	 * convergence ends or the local service stops running.
	 */
	private final MasterElection election;
	
	/**
	 * Both checks run before MasterElection is built, so the election never receives a null
	 * manager.
	 */
	CVDMasterImpl(ClusterViewManager manager, CVDConvergence convergence)
	{
		if (manager == null)
		{
			throw new NullPointerException("illegal null manager");
		}
		this.manager = manager;

		if (convergence == null)
		{
			throw new NullPointerException("illegal null convergence");
		}
		this.convergence = convergence;
		
		this.election = new MasterElection(manager, this);		
	}

	/**
	 * The convergence name is also the top-level service name looked up on every node.
	 */
	public final String getName()
	{
		return convergence.getName();
	}

	/**
	 * A non-running state always cancels any pending election, even when the local service is not
	 * master; the role is dropped only when the local service is master and the new state is not
	 * running.
	 */
	public void localStateChanged(int newState)
	{
		CVDCluster cluster = manager.getCluster();
		CVDNode localNode = cluster.getLocalNode();

		CVDService service = localNode.getTopLevelService(getName());
		if (service == null)
		{
			if (Log.isEnabled(Log.DEBUG1))
			{
				Log.debug1("MasterImpl " + getName() + ": Service " + getName()
						+ " not found on local node " + localNode.getId());
			}
			return;
		}
		
		if (!CVDService.isRunning(newState))
		{
			//local state is not running
			this.election.cancel(" for service "
					+ service.getName()
					+ " newState="
					+ Element.State.toString(newState));
		}

		// Running states and non-master services return here, so only a master that stopped
		// running reaches dropMaster.
		if (!service.isMaster() || CVDService.isRunning(newState))
		{
			// localService is not Master or local state is running
			return;
		}
		// localService is Master and local state is not running

		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("Drop master for service "
					+ service.getName()
					+ ", because newState="
					+ Element.State.toString(newState));
		}

		dropMaster(service);
	}

	/**
	 * Does nothing when the local node lacks the service or does not hold the master role for it.
	 */
	public void dropMaster()
	{
		CVDCluster cluster = manager.getCluster();
		CVDNode localNode = cluster.getLocalNode();

		CVDService service = localNode.getTopLevelService(getName());
		if (service == null)
		{
			if (Log.isEnabled(Log.DEBUG1))
			{
				Log.debug1("MasterImpl " + getName() + ": Service " + getName()
						+ " not found on local node " + localNode.getId());
			}
			return;
		}
		
		if (!service.isMaster())
		{
			//local service is not master
			return;
		}

		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("dropMaster() for service " + service.getName());
		}

		dropMaster(service);
	}

	/**
	 * Sends through manager.notifyAll, while dropPrimaryMaster sends the same kind of command only
	 * through the remote publisher.
	 */
	void dropMaster(CVDService service)
	{
		CmdImpl cmd = createDropMasterCmd(service);
		manager.notifyAll(cmd);
		notifyMasterChanges(service);
	}

	/**
	 * The service may sit on another node; createDropMasterCmd then clears it through
	 * service.dropMaster(node) instead of updateMaster.
	 */
	void dropPrimaryMaster(CVDService service)
	{
		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("Drop primary master "
					+ service.getName()
					+ " on node "
					+ service.getNodeId());
		}

		CmdImpl cmd = createDropMasterCmd(service);
		manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
		notifyMasterChanges(service);
	}

	/**
	 * Throws NullPointerException if the service is null or its node is missing from the cluster
	 * view.
	 */
	private CmdImpl createDropMasterCmd(CVDService service)
	{
		if (service == null)
		{
			throw new NullPointerException("illegal null service");
		}

		CVDCluster cluster = manager.getCluster();
		CVDNode node = cluster.getNode(service.getNodeId());
		if (node == null)
		{
			throw new NullPointerException("illegal null node " + service.getNodeId());
		}
		
		int localNodeId = cluster.getLocalNode().getId();

		CmdImpl cmd;
		
		// Reading the tick, changing the master flag and reading the tick again all happen under
		// the cluster lock, so the command's two ticks bracket exactly this change.
		synchronized (cluster)
		{
			int baseTick = node.getCurrentTick();
			if (node.getId() == localNodeId)
			{
				service.updateMaster(false);
			}
			else
			{
				if (Log.isEnabled(Log.DEBUG))
				{
					Log.debug("Drop master " + service.getName() + " on NON-LOCAL node " + node.getId());
				}
				service.dropMaster(node);
			}

			// If convergence is already open a plain convergence command is sent; otherwise the
			// flag is set here and the command announces the start.
			if (this.convergence.isConverging())
			{
				cmd = new MasterConvergenceCmdImpl(getName(),
						(byte) 1,
						node.getId(),
						baseTick,
						node.getCurrentTick(),
						service.getUniqueId(),
						false,
						service.getUpdateTick());
			}
			else
			{
				this.convergence.setConverging(true);
				cmd = new MasterConvergenceStartedCmdImpl(getName(),
						(byte) 1,
						node.getId(),
						baseTick,
						node.getCurrentTick(),
						service.getUniqueId(),
						false,
						service.getUpdateTick());
			}
		}
		return cmd;
	}
	
	/**
	 * Does nothing while the manager reports an active heartbeat convergence period, so the master
	 * count is not acted on during that period.
	 */
	public void testMasterChange()
	{
		int masterCnt = getMasterCnt();

		String msg = "Master " + getName() + ", masterCnt=" + masterCnt;
		CVDService service = getMasterService();
		if (service != null)
		{
			msg += ", run on node " + service.getNodeId();			
		}
		
		if (Log.isEnabled(Log.DEBUG1))
		{
			Log.debug1(msg);
		}

		if (this.manager.isHeartbeatConvergencePeriodActive())
		{
			if (Log.isEnabled(Log.DEBUG1))
			{
				Log.debug1("ConvergencePeriodActive, Ignore " + msg);
			}
			return;
		}

		switch (masterCnt)
		{
		case 0:
			processNoMaster();
			return;

		case 1:
			processOneMaster();
			return;

		default:
			// More than one live master: after logging, the node rejoins the cluster and the
			// exception still reaches the caller.
			Log.getLog().log("MULTIPLE_MASTERS_DETECTED", new Object[]{getName(), Integer.valueOf(masterCnt)});
			this.manager.reJoinCluster(msg);
			throw new IllegalStateException(msg);
		}
	}

	/**
	 * Counts nodes whose state is not 0 and whose service is master; for example three nodes with
	 * one dead master and one live master give 1.
	 */
	int getMasterCnt()
	{
		int masterCnt = 0;
		CVDCluster cluster = this.manager.getCluster();
		for (Iterator i = cluster.getNodes(); i.hasNext();)
		{
			CVDNode node = (CVDNode) i.next();
			if (node.getState() == 0)
			{
				//skip dead nodes
				continue;
			}
			CVDService service = node.getTopLevelService(getName());
			if (service != null && service.isMaster())
			{
				masterCnt++;
			}
		}

		return masterCnt;
	}

	void processNoMaster()
	{
		CVDService bestCandidate = getBestMasterCandidate();
		if (Log.isEnabled(Log.DEBUG2))
		{
			Log.debug2("Master "
					+ getName()
					+ ", processNoMaster, bestCandidate="
					+ (bestCandidate != null ? bestCandidate.getBaseInfo() : "null"));
		}

		// No candidate: any open convergence is closed and announced, and any pending election is
		// cancelled.
		if (bestCandidate == null)
		{
			if (this.convergence.isConverging())
			{
				this.convergence.setConverging(false);
				CmdImpl cmd = new ConvergenceCompletedCmdImpl(getName());
				this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
			}

			this.election.cancel("processNoMaster bestCandidate == null");
			return;
		}

		CVDCluster cluster = this.manager.getCluster();
		CVDNode localNode = cluster.getLocalNode();
		// Only the node hosting the best candidate starts an election; every other node cancels
		// its own pending election and waits.
		if (bestCandidate.getNodeId() != localNode.getId())
		{
			this.election
					.cancel("processNoMaster bestCandidate == " + bestCandidate.getBaseInfo());
			return;
		}

		int minCVDVersion = getMinCVDNodeVersion();
		if (minCVDVersion >= 2)
		{
			this.election.processNoMaster();
		}
		else
		{
			//One of nodes still doesn't support new MasterElection algorithm
			if (Log.isEnabled(Log.DEBUG))
			{
				Log.debug("Master " + getName() + ", minCVDVersion="
						+ minCVDVersion + ", use old master election alghoritm");
			}
			// The older path marks the local candidate master at once, with no propose or ack
			// exchange.
			localElectionCompleted(bestCandidate);
		}
	}

	/**
	 * Returns false and forwards nothing when convergence is already open; otherwise opens it and
	 * forwards the command to remote listeners.
	 */
	boolean convergenceStarted(ConvergenceStartedCmdImpl cmd)
	{
		if (this.convergence.isConverging())
		{
			if (Log.isEnabled(Log.DEBUG))
			{
				Log.debug(this.convergence.toString()
						+ " already active. Ignore "
						+ cmd.toString());
			}

			return false;
		}

		if (Log.isEnabled(Log.DEBUG1))
		{
			Log.debug1("Master " + getName() + " - convergence Started");
		}

		this.convergence.setConverging(true);
		this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);

		return true;
	}

	/**
	 * Mirrors convergenceStarted and also cancels any pending election once convergence is closed.
	 */
	boolean convergenceCompleted(ConvergenceCompletedCmdImpl cmd)
	{
		if (!this.convergence.isConverging())
		{
			if (Log.isEnabled(Log.DEBUG))
			{
				Log.debug(this.convergence.toString()
						+ " already completed. Ignore "
						+ cmd.toString());
			}
			return false;
		}

		if (Log.isEnabled(Log.DEBUG1))
		{
			Log.debug1("Master " + getName() + " - convergence Completed");
		}

		this.convergence.setConverging(false);
		this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
		this.election.cancel("convergenceCompleted " + cmd);

		return true;
	}

	/**
	 * Finds the service by the command's unique id; returns false only when it is missing, and
	 * true when the command was already applied, postponed or processed.
	 */
	boolean update(AbstractMasterConvergenceCmdImpl cmd,
			CVDCluster cluster,
			CVDNode node,
			boolean started,
			boolean completed)
	{
		CVDService service = node.getService(cmd.getMasterUniqueId());
		if (service == null)
		{
			Log.getLog().log("MASTER_SERVICE_NOT_FOUND",
					new Object[]{getName(),
					Integer.valueOf(cmd.getMasterUniqueId()),
					Integer.valueOf(node.getId()),
					cmd});
			return false;
		}

		if (service.isMaster() == cmd.getMasterValue())
		{
			//already updated
			if (Log.isEnabled(Log.DEBUG))
			{
				Log.debug("ignore " + cmd + " because of " + service.toString());
			}

			// Even an already-applied command triggers a fresh master count.
			this.manager.testMastersChange();
			return true;
		}

		// A false result means the command was queued for later, so it still counts as handled.
		if (!verifyUpdate(cmd, service, service.getState(), cmd.getMasterValue()))
		{
			//cmd has been postponed
			return true;
		}

		// A started command only sets the flag; any other command arriving with no open
		// convergence first opens one and announces it, so peers see a start before the change.
		if (started)
		{
			this.convergence.setConverging(true);
		}
		else if (!this.convergence.isConverging())
		{
			if (Log.isEnabled(Log.DEBUG))
			{
				Log.debug("Master "
						+ getName()
						+ " process "
						+ cmd
						+ " need to start convergence");
			}

			this.convergence.setConverging(true);
			CmdImpl startConvergenceCmd = new ConvergenceStartedCmdImpl(getName());
			this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(startConvergenceCmd);
		}

		processUpdate(cmd, cluster, node, service, completed);

		return true;
	}

	/**
	 * The service's master flag and update tick and the node's current tick are all taken from the
	 * command under the cluster lock.
	 */
	private void processUpdate(AbstractMasterConvergenceCmdImpl cmd,
			CVDCluster cluster,
			CVDNode node,
			CVDService service,
			boolean completed)
	{
		synchronized (cluster)
		{
			service.update(service.getState(), cmd.getMasterValue(), cmd.getMasterUpdateTick());
			node.setCurrentTick(cmd.getNodeCurrentTick());
		}

		// Only a completed command closes convergence, and it does so after the state change.
		if (completed)
		{
			this.convergence.setConverging(false);
		}

		if (Log.isEnabled(Log.DEBUG3))
		{
			Log.debug3("updated master, node:" + CVDElement.LINE_SEPARATOR + node);
		}

		this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);

		notifyMasterChanges(service);

		// After applying, any pending election is cancelled and the master count is tested again.
		this.election.cancel("processUpdate " + cmd);
		this.manager.testMastersChange();
	}

	/**
	 * Accepts when the flag already matches, when the change drops a master, or when no live
	 * master exists; otherwise postpones and returns false. Example: raising the master on node B
	 * while node A is a live master gives masterCnt 1, so the command is postponed.
	 */
	public boolean verifyUpdate(CmdImpl cmd, CVDService service, int state, boolean master)
	{
		if (cmd == null)
		{
			throw new NullPointerException("illegal null cmd");
		}

		if (service == null)
		{
			throw new NullPointerException("illegal null service");
		}

		if (service.isMaster() == master)
		{
			//already updated
			if (Log.isEnabled(Log.DEBUG))
			{
				Log.debug("ignore " + cmd + " because of " + service.toString());
			}

			return true;
		}

		//master != service.isMaster()
		if (master == false)
		{
			//always accept masterDown
			return true;
		}

		//prevent multiple masters
		int masterCnt = getMasterCnt();
		if (masterCnt == 0)
		{
			//no masters detected, accept Master Up
			return true;
		}

		//Reject update service for multiple masters prevention
		Log.getLog().log("MASTER_REJECTS_UPDATE", new Object[]{getName(), cmd, Integer.valueOf(masterCnt)});

		return postponeCmd(cmd);
	}

	/**
	 * The first postponement marks the command and appends it to the dispatcher's postponed queue;
	 * a command already postponed goes through pushBackPostponedCmd instead. Always returns false.
	 */
	private boolean postponeCmd(CmdImpl cmd)
	{
		if (cmd == null)
		{
			throw new NullPointerException("illegal null cmd");
		}

		Log.getLog().log("MASTER_POSTPONED_CMD", new Object[]{getName(), cmd});

		if (cmd.isPostponed())
		{
			this.manager.getDispatcher().pushBackPostponedCmd(cmd);
		}
		else
		{
			cmd.setPostponed(true);
			this.manager.getDispatcher().addLastPostponedCmd(cmd);
		}

		return false;
	}

	/**
	 * Returns the first live node's master service in the cluster's node order, or null when no
	 * live master exists.
	 */
	public CVDService getMasterService()
	{
		CVDCluster cluster = this.manager.getCluster();
		for (Iterator i = cluster.getNodes(); i.hasNext();)
		{
			CVDNode node = (CVDNode) i.next();
			if (node.getState() == 0)
			{
				//skip dead nodes
				continue;
			}
			CVDService service = node.getTopLevelService(getName());
			if (service != null)
			{
				if (service.isMaster())
				{
					return service;
				}
			}
		}

		return null;
	}

	/**
	 * A non-master service is reported with a null address; a master is reported with the first
	 * address of its node, which must be in the cluster view and have at least one address.
	 */
	void notifyMasterChanges(CVDService service)
	{
		if (service == null)
		{
			throw new NullPointerException("illegal null service");
		}
		if (!service.isMaster())
		{
			//report No Master Name
			this.manager.notifyMasterChanges(service.getName(), null);
		}
		else
		{
			//report IP Address of Primary address
			this.manager.notifyMasterChanges(service.getName(), this.manager.getCluster()
					.getNode(service.getNodeId())
					.getAddresses()[0]);
		}
	}

	/**
	 * Returns JOIN_OK when no live master exists; otherwise the join means two partitions each may
	 * hold a master.
	 */
	JoinStatus verifyNodeJoin(CVDNode node)
	{
		if (node == null)
		{
			throw new NullPointerException("illegal null node");
		}

		int masterCnt = getMasterCnt();
		if (masterCnt == 0)
		{
			return JoinStatus.JOIN_OK;
		}

		//some master detected !!!
		Log.getLog().log("MASTER_DETECTS_NODE_JOIN",
				new Object[]{getName(), Integer.valueOf(node.getId()), Integer.valueOf(masterCnt)});

		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("Split after network partition is detected, new nodeId=" + node.getId());
		}

		CVDCluster cluster = this.manager.getCluster();
		CVDNode localNode = cluster.getLocalNode();

		CVDService localService = localNode.getTopLevelService(getName());

		// If the local node is also master, every local master is dropped and the joiner is told
		// to repeat the join; otherwise this node rejoins the cluster and the joiner is refused.
		if (localService != null && localService.isMaster())
		{
			//Local Node is also Master
			//Drop All Local Masters and allow join node
			this.manager.dropAllLocalMasters(node);
			return JoinStatus.REPEAT_JOIN;
		}

		//Reject node because Master has been detected
		Log.getLog().log("MASTER_REJECTS_NODE_JOIN", new Object[]{getName(), Integer.valueOf(node.getId())});

		// Rejoin Cluster
		this.manager.reJoinCluster("Master " + getName() + ", verifyNodeJoin, masterCnt=" + masterCnt);

		return JoinStatus.NOT_JOIN;
	}

	/**
	 * Cancels any pending election first, even when nothing is dropped afterwards.
	 */
	void dropLocalMaster(CVDNode localNode, CVDNode newNode)
	{
		if (localNode == null)
		{
			throw new NullPointerException("illegal null localNode");
		}

		this.election.cancel("dropLocalMaster");

		CVDService localService = localNode.getTopLevelService(getName());
		if (localService == null)
		{
			return;
		}
		if (!localService.isMaster())
		{
			return;
		}

		// With a joining node, the master is kept if the subclass still ranks the local service
		// best once that node is counted; a null candidate or a remote one leads to the drop.
		if (newNode != null)
		{
			//optimization
			CVDService bestCandidate = getBestMasterCandidate(newNode);
			if (bestCandidate == null)
			{
				if (Log.isEnabled(Log.DEBUG))
				{
					Log.debug("Master " + getName() + ", bestCandidate==null, need to drop master");
				}
			}
			else if (bestCandidate.getNodeId() == localNode.getId())
			{
				if (Log.isEnabled(Log.DEBUG))
				{
					Log.debug("Master " + getName() + " conditional-Keep-LocalMaster from localService"
							+ localService.getName()
							+ " on node "
							+ localService.getNodeId());
				}
				//Keep Local Master
				return;
			}
		}

		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("Master " + getName() + " DropLocalMaster from localService"
					+ localService.getName()
					+ " on node "
					+ localService.getNodeId()
					+ ", conditional="
					+ (newNode != null));
		}

		// Opens convergence if needed so peers receive a start before the completed command below.
		if (!this.convergence.isConverging())
		{
			this.convergence.setConverging(true);
			CmdImpl cmd = new ConvergenceStartedCmdImpl(getName());
			this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
		}

		CVDCluster cluster = this.manager.getCluster();
		CmdImpl cmd;
		// Clearing the flag and closing convergence happen under one lock, and the single
		// completed command carries both ticks and master value false.
		synchronized (cluster)
		{
			int baseTick = localNode.getCurrentTick();
			localService.updateMaster(false);
			this.convergence.setConverging(false);

			cmd = new MasterConvergenceCompletedCmdImpl(getName(),
					(byte) 1,
					localNode.getId(),
					baseTick,
					localNode.getCurrentTick(),
					localService.getUniqueId(),
					false,
					localService.getUpdateTick());
		}
		this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);

		notifyMasterChanges(localService);
	}

	/**
	 * No-op unless converging; the completion is sent through manager.notifyAll rather than the
	 * remote publisher.
	 */
	public void completeConvergence()
	{
		if (Log.isEnabled(Log.DEBUG2))
		{
			Log.debug2("Master " + getName() + ", completeConvergence " + this.convergence.isConverging());
		}

		if (!this.convergence.isConverging())
		{
			return;
		}

		this.convergence.setConverging(false);

		CmdImpl cmd = new ConvergenceCompletedCmdImpl(getName());
		this.manager.notifyAll(cmd);

		this.election.cancel("completeConvergence().");
	}

	/**
	 * The base class never re-elects; it always returns false.
	 */
	boolean reElectMaster(ReElectMasterCmdImpl reElectMasterCmd)
	{
		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("Master " + getName() + " doesn't support re-Election");
		}
		return false;
	}

	/**
	 * Wall-clock milliseconds from System.currentTimeMillis.
	 */
	public static long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * With exactly one live master, any open convergence is closed and announced to remote
	 * listeners.
	 */
	void processOneMaster()
	{
		if (this.convergence.isConverging())
		{
			this.convergence.setConverging(false);
			CmdImpl cmd = new ConvergenceCompletedCmdImpl(getName());
			this.manager.getRemoteClusterManagerPublisherImpl().notifyAll(cmd);
		}
	}

	/**
	 * Returns Integer.MAX_VALUE when no node is live; live versions 2, 1 and 3 give 1, which
	 * selects the older election.
	 */
	private int getMinCVDNodeVersion()
	{
		CVDCluster cluster = this.manager.getCluster();
		int minVerion = Integer.MAX_VALUE;
		for (Iterator i = cluster.getNodes(); i.hasNext();)
		{
			CVDNode node = (CVDNode) i.next();
			if (node.getState() == 0)
			{
				//skip dead node
				continue;
			}

			minVerion = Math.min(minVerion, node.getCVDVersion());
			if (Log.isEnabled(Log.DEBUG3))
			{
				Log.debug3("MinCVDNodeVersion: node " + node.getId() + ", node.cvdVer="
						+ node.getCVDVersion() + " minCVDVer=" + minVerion);
			}
		}

		if (Log.isEnabled(Log.DEBUG3))
		{
			Log.debug3("getMinCVDNodeVersion: returns " + minVerion);
		}
		return minVerion;
	}
	
	/**
	 * Opens and announces convergence only if it is not already open.
	 */
	public void localElectionStarted()
	{
		if (!this.convergence.isConverging())
		{
			this.convergence.setConverging(true);
			CmdImpl cmd = new ConvergenceStartedCmdImpl(getName());
			this.manager.notifyAll(cmd);
		}
	}

	/**
	 * Under the cluster lock the candidate becomes master and convergence is closed, and one
	 * completed command carries master value true and the ticks before and after the change.
	 */
	public void localElectionCompleted(CVDService bestCandidate)
	{
		if (bestCandidate == null)
		{
			throw new NullPointerException("illegal null bestCandidate");
		}
		
		CVDCluster cluster = this.manager.getCluster();
		CVDNode localNode = cluster.getLocalNode();

		CmdImpl cmd;
		synchronized (cluster)
		{
			int baseTick = localNode.getCurrentTick();
			bestCandidate.updateMaster(true);
			convergence.setConverging(false);

			cmd = new MasterConvergenceCompletedCmdImpl(getName(),
					(byte) 2,
					localNode.getId(),
					baseTick,
					localNode.getCurrentTick(),
					bestCandidate.getUniqueId(),
					true,
					bestCandidate.getUpdateTick());
		}

		String shortName = CRSService.toShortName(getName());
		// The ProcessStart entry is logged only when CRSService gives a short name for this
		// service.
		if (shortName != null)
		{
			Log.getLog().log("ProcessStart", new Object[]{Integer.valueOf(0), "New Master " + shortName});
		}

		if (Log.isEnabled(Log.DEBUG))
		{
			Log.debug("-- Elect Master "
					+ getName()
					+ ": "
					+ bestCandidate.getBaseInfo());
		}
		
		this.manager.notifyAll(cmd);

		notifyMasterChanges(bestCandidate);
	}	
	
	/**
	 * Election protocol commands are handed straight to the MasterElection instance, which returns
	 * the result.
	 */
	boolean processMasterElectionProposeCmd(MasterElectionProposeCmdImpl cmd)
	{
		return election.processMasterElectionProposeCmd(cmd);
	}
	
	boolean processMasterElectionAckCmd(MasterElectionAckCmdImpl cmd)
	{
		return election.processMasterElectionAckCmd(cmd);
	}
	
	boolean processMasterElectionNAckCmd(MasterElectionNAckCmdImpl cmd)
	{
		return election.processMasterElectionNAckCmd(cmd);
	}

	/**
	 * A null node means the candidate is chosen from the current cluster view alone.
	 */
	CVDService getBestMasterCandidate()
	{
		return getBestMasterCandidate(null);
	}
	
	/**
	 * Returns the service that should be master, or null when there is none; processNoMaster and
	 * dropLocalMaster depend on its node id.
	 */
	abstract CVDService getBestMasterCandidate(CVDNode newNode);
}
