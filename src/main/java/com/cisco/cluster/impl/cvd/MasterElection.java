package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.cmd.AbstractMasterElectionCmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionAckCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionNAckCmdImpl;
import com.cisco.cluster.impl.api.cmd.MasterElectionProposeCmdImpl;
import com.cisco.cluster.impl.api.data.CVDCluster;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.api.data.CVDService;
import com.cisco.cluster.impl.cvd.cmd.TestMasterChangesCmdImpl;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * One instance runs the master election for one service, named by its master. inProgress marks a
 * local election; round tags proposals so that late Ack or NAck replies from an earlier round are
 * ignored.
 */
public class MasterElection
{
  /**
   * Wait per round before a timeout counts as an error; the delayed re-check is posted 100 ms
   * later so that the timeout has surely passed when it runs.
   */
  public static final long ELECTION_TIMEOUT = 5000;  // 5 sec 

  /**
   * Rounds allowed before giving up: with a 5000 ms timeout each, about 25 seconds in all.
   */
  public static final int MAX_ERROR_CNT = 5; // 5 * 5 = 25 sec

  // *************************** static variables ****************************************************
  private transient static int currentRound = 0;
  /**
   * Returns the next round, synchronized.
   * @return the incremented round value
   */
  private synchronized int getNextRound()
  {
    // The counter is static and shared by all instances, but the method locks only this instance,
    // so two elections on different instances are not serialized against each other here.
    currentRound++;
    return currentRound;
  }

  // ********************************************************************************************
  // ************************************** instance         ************************************
  // ********************************************************************************************

  private final ClusterViewManager manager;
  private final CVDMasterImpl master;  // corresponding CVDMaster

  /**
   * constructor.
   * @param manager
   */
  MasterElection(ClusterViewManager manager, CVDMasterImpl master)
  {
    if (manager == null) 
    {
      throw new NullPointerException("illegal null manager");
    }
    this.manager = manager;
    
    if (master == null) 
    {
      throw new NullPointerException("illegal null master");
    }
    this.master = master;

  }

  // ******************* instance variables ******************************************************
  private int round = 0;
  private long startTime = 0;
  private int errorCnt = 0;
  private final Set waitingAck = new HashSet(7);  // set of nodeId (Integer) for waiting Ack cmd
  private boolean inProgress = false;

  // *********************************************************************************************
  // ****************************** election operations      *********************************** 
  // *********************************************************************************************

  /**
   * Start a master election round.
   * Reset errorCnt on a new election, and initialize waitingAck set from the node set.
   */
  private boolean startElection()
  {
    if (!inProgress)
    {
      inProgress = true;
      // starts a new successive round
      errorCnt = 0;
      master.localElectionStarted();
      // A new round number is drawn only when a new election begins; retries after a timeout keep
      // the same round, so Acks that arrive late still count.
      round = getNextRound();
    }

    // Each round, including a retry, rebuilds the waiting set from the current node list, so nodes
    // that left or became inactive drop out.
    waitingAck.clear();
    
    // create a proposal cmd
    CmdImpl cmd = new MasterElectionProposeCmdImpl(getName(), getRound(), 
        manager.getCluster().getLocalNode().getCurrentTick());

    // reuse cmd, and send to all nodes in waitingAck set
    // send proposal to all other (Active) nodes of the cluster
    final CVDCluster cluster = manager.getCluster();
    final int localNodeId = cluster.getLocalNode().getId();
    // The same proposal object goes to every target; only other, active nodes that host this
    // service get it, and each target is added to the waiting set.
    for (Iterator i = cluster.getNodes(); i.hasNext();)
    {
      final CVDNode node = (CVDNode)i.next();
      if (node.getId() == localNodeId)
      {
        continue;
      }
      // skip inactive nodes
      if (node.getState() == 0)
      {
        continue;
      }
      // check if node has this Service
      final CVDService service = node.getTopLevelService(getName());
      if (service == null)
      {
        continue;
      }
      // send proposal to node
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("MasterElection " + getName() + " send proposal to node " + node.getId());
      }
      manager.getRemoteCVDPublisherImpl().notifyOne(node.getId(), cmd);
      waitingAck.add(node.getId());
    }
    
    // The timeout is measured from the last proposal sent, so a retry restarts the 5000 ms window.
    startTime = getCurrentTime();
    
    // check immediately, as No proposal might have been send
    if (testIfElectionCompleted()) 
    {
      return true;
    }
    
    // wait for the election timeout, then TestMasterChanges
    manager.getDispatcher().postDelayedCmd(
      new TestMasterChangesCmdImpl(), 
      ELECTION_TIMEOUT+100);
    return false;
  }

  /**
   * If no master found for my Service, then start a new election.
   */
  public void processNoMaster() 
  {    
    // election not started, start now
    if (!inProgress)
    {
      startElection();
      return;
    }

    // flag "inProgress" set, check on master now
    if (testIfElectionCompleted()) 
    {
      // master now found - election completed
      // nothing to do
      return;
    }

    // election still going on
    // check waiting time
    // note that local time can be very diverse between nodes
    long currTime = getCurrentTime();
    // Only the local clock is compared, since time can differ between nodes; a clock that jumps
    // back can delay the timeout.
    if (currTime - startTime < MasterElection.ELECTION_TIMEOUT)
    {
      // not yet timed out
      return;
    }

    // TIMEOUT = election round now
    errorCnt++;
    if (Log.isEnabled(Log.DEBUG)) 
    {
      Log.debug("Master election TIMEOUT for " + getName()
                  + ", start=" + startTime + ", currTime=" + currTime);
    }
    
    if (errorCnt < MasterElection.MAX_ERROR_CNT)
    {
      // start another round
      startElection();
      return;
    }

    // multiple rounds failed, election is not completed
    if (Log.isEnabled(Log.DEBUG)) 
    {
      Log.debug("Master election for " + getName() + " not completed, errorCnt=" + errorCnt);
    }

    // do not start another Master Election round now
    completed();      
  }

  /**
   *  Test if election completed (all replies received for round), 
   *  and then start local Master if it has the best (must be good) priority. 
   */
  private boolean testIfElectionCompleted()
  {
    if (!isElectionCompleted())
    {
      // not completed
      return false;
    }
    // completed
    completed();
    return true;
  }

  /**
   * Test if waitingAck set empty, and clean waitingAck from inactive nodes.
   * @return true if completed, false otherwise
   */
  private boolean isElectionCompleted()
  {
    if (waitingAck.isEmpty())
    {
      // if empty, then election is completed
      return true;
    }

    // waitingAck is NOT empty, check nodes in waitingAck which are INACTIVE
    final CVDCluster cluster = manager.getCluster();
    // Nodes gone from the cluster or inactive are dropped here, as no reply will come from them;
    // one active node still waiting stops the check.
    for (Iterator i = waitingAck.iterator(); i.hasNext();)
    {
      Integer nodeId = (Integer)i.next();
      CVDNode node = cluster.getNode(nodeId);
      if (node == null)
      {
        if (Log.isEnabled(Log.DEBUG)) 
        {
          Log.debug("MasterElection " + getName() 
                      +   ", nodeId=" + nodeId + " not found in the cluster");
        }
        i.remove();
        continue;
      }
      if (node.getState() != 0)
      {
        // at least one ACTIVE found, and no ACK, election continues
        return false;
      }
      // node->state= INACTIVE, no Ack expected from this node
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("MasterElection " + getName() 
                    +   ", nodeId=" + nodeId  + " is not active");
      }
      i.remove();      
    }
    return true;
  }

  /**
   * Cancel current election round, if local master was externally posted (notifyMasterStarted).
   * or local election completed with NO result.
   * Reason for canceling.
   */
  public void cancel(String reason)
  {
    if (!inProgress)
    {
      return;
    }
    int localNodeId = manager.getCluster().getLocalNode().getId();
    if (Log.isEnabled(Log.DEBUG)) 
    {
      Log.debug("Master Election " + getName() 
                  + " on local node " + localNodeId 
                  + " canceled, because " + reason);
    }
    // TODO is there anything else to abort ????
    inProgress = false;
  }

  /**
   * Completes the Master Election.
   * If no master is elected yet and the best candidate runs on the local node,
   * the local election is completed with that candidate.
   */
  private void completed()
  {
    if (!inProgress)
    {
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Master Election " + getName() + " completed(), but not inProgress");
      }
      return;
    }

    // set inProgress=false immediately, in order to block any updates
    inProgress = false;  
    
    CVDService masterService = master.getMasterService();
    if (masterService != null)
    {
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Master Election " + getName() 
                    + " completed(), but master already elected "+masterService.getBaseInfo());
      }
      return;
    }
    CVDService bestCandidate = master.getBestMasterCandidate();
      
    // check if bestCandidate has best priority and runs on this node
    if (bestCandidate == null)
    {
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Master Election " + getName()
          + " completed(), but bestCandidate == null");
      }
      return;
    }
    
    int localNodeId = manager.getCluster().getLocalNode().getId();
    // A master is started locally only when the best candidate runs on this node; otherwise that
    // node is expected to win its own election.
    if (bestCandidate.getNodeId() != localNodeId)
    {
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Master Election " + getName()
          + " completed(), but bestCandidate "+bestCandidate.getBaseInfo());
      }
      return;
    }
          
    master.localElectionCompleted(bestCandidate);
  }

  // ********************************************************************************************
  // ************** commands received from remote node           ********************************
  // ********************************************************************************************

  /**
   * Process MasterElectionAck sent from a remote node as reply to a MasterElectionProposeCmdImpl 
   * sent by this node.
   * Remove the node->nodeId from the waiting-Ack set, and test if election completed.
   * The cmd must have round value equal to currentRound.
   * @param cmd AckCmd received from remote node
   * @return true in all cases
   */
  boolean processMasterElectionAckCmd(MasterElectionAckCmdImpl cmd)
  {
    // validate, respond only to current round.
    if (! inProgress || cmd.getRound() != getRound())
    {
      // ignore
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("MasterElection: ignore " + cmd + ", because current Round="
                  + this.getRound() + ", inProgress=" + inProgress);
      }
      return true;
    }

    // round value OK, whatever State
    verifyCurrentTick(cmd);

    // check if node already responded to Ack or NAck, then ignore 
    int nodeId = cmd.getSourceNodeId();
    // Removing a node twice does no harm, so duplicate Acks are harmless.
    waitingAck.remove(nodeId);
    
    // test if election completed for current round
    testIfElectionCompleted();
    
    return true;
  }

  /**
   * Process MasterElectionNAck sent from a remote node as reply to a MasterElectionProposeCmdImpl 
   * sent by this node. 
   * Cancel this MasterElection round, becaused the remote node has equal or higher priority 
   * for its Service Master. 
   * The cmd must have round value equal to currentRound.
   * @param cmd NAckCmd received from remote node
   * @return true in all cases
   */
  boolean processMasterElectionNAckCmd(MasterElectionNAckCmdImpl cmd)
  {
    // Only a NAck for the current round cancels the election; stale ones are ignored.
    if (!inProgress || cmd.getRound() != getRound())
    {
      // ignore this cmd, propose cmd was already sent
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("MasterElection: ignore " + cmd + ", because current Round="
                  + this.getRound() + ", inProgress=" + inProgress);
      }
      return true;
    }
    
    // round value OK, whatever State 

    // verify node tick
    verifyCurrentTick(cmd);

    // cancel current election, because other node has higher priority
    cancel(cmd.toString());
    return true;
  }
    
  /**
   * Handle a MasterElectionPropose cmd received from remote nodeIndex (!= localNodeIndex).
   * The node represents a remote node, and the MasterElection represents one Service's election.
   * There can be multiple MasterElection processes for the same cmd.name going on in a cluster.
   */
  boolean processMasterElectionProposeCmd(MasterElectionProposeCmdImpl cmd)
  {
    // true in all cases, return value is not checked now
    
    // first verify tick
    verifyCurrentTick(cmd);
     
    // get best candidate for Master
    // covers and prevent, that candidate could be another service 
    // the one running on the remote node
    CVDService bestCandidate = master.getBestMasterCandidate();
    
    if (Log.isEnabled(Log.DEBUG))
    {
      Log.debug("MasterElection process " + cmd 
          + ", bestCandidate=" 
          + (bestCandidate != null ? bestCandidate.getBaseInfo() : "null"));
    }
    
    // check for local master
    CVDService masterService = master.getMasterService();
    final int localNodeId = manager.getCluster().getLocalNode().getId();
    // A master already running on this node always wins, whatever the election state, so a remote
    // proposal cannot replace it.
    if (masterService != null 
        && masterService.getNodeId() == localNodeId)
    {
      // remote node not allowed to overrule the master running on the local node
      String errMsg = "Master " + masterService.getName()
                    + " state=" + Element.State.toString(masterService.getState())
                    + " runs on local node " + localNodeId;
      
      // send NAck back to requesting node
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Reject " + cmd + " because " + errMsg);
      }
      replyNAck(cmd, errMsg);
      return true;
    }

    // With no local election going on, every remote proposal is accepted.
    if (!inProgress)
    {
      // Ack back: not inProgress means, no MasterElection locally on this node
      replyAck(cmd);
      return true;
    }
    
    // inProgress=true, election still going on on local node
    // check if remote candidate better than local bestCandidate
    if (bestCandidate == null)
    {
      // no local candidate, send Ack back
      replyAck(cmd);
      // and cancel local
      cancel(cmd.toString());
      return true;
    }

    // current master is null, check again
    if (bestCandidate.getNodeId() == localNodeId)
    {
      // send NAck to requesting node
      replyNAck(cmd, "best candidate " + bestCandidate.getName()
                 + " state=" + Element.State.toString(bestCandidate.getState()) 
                 + " runs on node " + bestCandidate.getNodeId());
      return true;
    }

    // local bestCandidate Service not running on this local node
    
    // send back Ack reply - remote node is better
    replyAck(cmd);
    
    // cancel election for local bestCandidate Service
    cancel(cmd.toString());

    // return true in all cases, value not checked
    return true;
  }

  // ********************************************************************************************
  // *************** reply commands to remote node                  *****************************
  // ********************************************************************************************
  // cmd were received from a remote node.
  
  private void replyAck(MasterElectionProposeCmdImpl cmd)
  {
    if (cmd == null)
    {
      throw new NullPointerException("illegal null cmd");
    }
    reply(cmd.getSourceNodeId(), new MasterElectionAckCmdImpl(cmd,
        manager.getCluster().getLocalNode().getCurrentTick()));
  }
  
  private void replyNAck(MasterElectionProposeCmdImpl cmd, String reason)
  {
    if (cmd == null)
    {
      throw new NullPointerException("illegal null cmd");
    }
    reply(cmd.getSourceNodeId(), new MasterElectionNAckCmdImpl(cmd,
        manager.getCluster().getLocalNode().getCurrentTick(), reason));
  }

  /**
   * Reply with Ack or NAck to a remote node.
   * @param targetNodeId remote node to reply to
   * @param cmd the AckCmd or NAckCmd to send to target
   */
  private void reply(int targetNodeId, AbstractMasterElectionCmdImpl cmd)
  {
    if (Log.isEnabled(Log.DEBUG)) 
    {
      Log.debug("MasterElection reply " + cmd + ", to node=" + targetNodeId);
    }

    manager.getRemoteCVDPublisherImpl().notifyOne(targetNodeId, cmd);
  }
  
  /**
   * Verify the Tick for node Id in cmd.getSourceId.
   * Check if node exists, if not return false.
   * @param cmd cmd received from a remote node
   * @return true if node found and its tick is not behind the cmd tick
   */
  private boolean verifyCurrentTick(AbstractMasterElectionCmdImpl cmd)
  {
    // node not found - must NOT happen in MasterElection scenario
    CVDNode node = manager.getCluster().getNode(cmd.getSourceNodeId());
    if (node == null)
    {
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Master Election " + getName() + " - node not found for " + cmd);      
      }
      return false;
    }
    
    // verify node tick value
    if ((node.getCurrentTick() - cmd.getNodeCurrentTick()) < 0) 
    {
      if (Log.isEnabled(Log.DEBUG)) 
      {
        Log.debug("Master Election " + getName() + " - Node " 
                  + node.getId() 
                  + ", WRONG tick=" + node.getCurrentTick()
                  + " for " + cmd);       
      }
      return false;
    }  
    return true;
  }  
  
  // ******************************************************************************************
  // *************************** misc                     ****************************************
  // ******************************************************************************************

  public final String getName() { return master.getName(); }
  public final int getRound() { return round; }

  public static long getCurrentTime() { return System.currentTimeMillis(); }

} // end of class
