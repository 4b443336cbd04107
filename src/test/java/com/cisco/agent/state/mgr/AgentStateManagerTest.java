package com.cisco.agent.state.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.agent.feature.AgentFeatureManager;
import com.cisco.agent.state.Constants.AgentMediaState;
import com.cisco.agent.state.Constants.Media;
import com.cisco.agent.state.MediaStateListener;
import com.cisco.cluster.impl.manager.ClusterManagerStartTest;
import com.google.common.base.Optional;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The agent managers on a node whose cluster (and so whose license) is up: the feature
 * manager counts the agents that sign in against the license, and the state manager takes a
 * signed-in agent through its states for each channel, telling its listeners.
 */
public class AgentStateManagerTest {

   /** The node of the cluster manager's start test, with its cluster configuration. */
   @ClassRule
   public static TemporaryFolder tmp = ClusterManagerStartTest.tmp;

   /**
    * The same node as the cluster manager's start test, so the cluster, and with it the license,
    * is up before the managers are used.
    */
   @BeforeClass
   public static void startNode() throws Exception {
      ClusterManagerStartTest.startNode();
   }

   @AfterClass
   public static void stopNode() {
      ClusterManagerStartTest.stopNode();
   }

   @Test
   public void takesAnAgentThroughItsStatesWithoutALicenseSeat() throws Exception {
      // no license: the agent's sign-in is not counted against a seat
      AgentFeatureManager features = AgentFeatureManager.INSTANCE;
      assertFalse(features.checkAndComputeLicenseUsage("ann", true, false, false, Optional.<List<Integer>>absent()));
      // Nothing was counted, so neither the count nor the list of signed-in agents grows.
      assertEquals(0, features.getNumCurrLoggedInAgents());
      assertTrue(features.getAllLoggedInAgents().isEmpty());

      AgentStateManager states = AgentStateManager.INSTANCE;
      final BlockingQueue<String> told = new LinkedBlockingQueue<String>();
      MediaStateListener listener = new MediaStateListener() {
         public void mediaStateUpdated(String agentId) {
            told.add(agentId);
         }
      };
      assertTrue(states.addMediaStateListener(listener));
      // A listener already registered is refused, so each change is told to it once.
      assertFalse(states.addMediaStateListener(listener));

      // not signed in: no state, nothing offered, no change
      assertFalse(states.changeState("ann", AgentMediaState.AVAILABLE, Media.VOICE));
      assertEquals(AgentMediaState.UNKNOWN, states.getState("ann", Media.VOICE));
      assertFalse(states.getLoginSessionId("ann").isPresent());

      states.login("ann");
      String session = states.getLoginSessionId("ann").get();
      // Signed in but with no state on the channel yet, the agent cannot be offered or allocated.
      assertFalse(states.canOffer("ann", Media.VOICE));
      assertFalse(states.changeState("ann", AgentMediaState.ALLOCATED, Media.VOICE));

      assertTrue(states.changeState("ann", AgentMediaState.AVAILABLE, Media.VOICE));
      // The wait allows for the notice arriving after changeState has returned.
      assertEquals("ann", told.poll(5, TimeUnit.SECONDS));
      assertTrue(states.canOffer("ann", Media.VOICE));
      // States are per channel: voice being available says nothing of chat.
      assertFalse(states.canOffer("ann", Media.CHAT));
      assertTrue(states.changeState("ann", AgentMediaState.ALLOCATED, Media.VOICE));
      // An agent already allocated cannot be allocated again.
      assertFalse(states.changeState("ann", AgentMediaState.ALLOCATED, Media.VOICE));
      assertTrue(states.changeState("ann", AgentMediaState.INSESSION, Media.VOICE));
      assertEquals(AgentMediaState.INSESSION, states.getState("ann", Media.VOICE));
      assertEquals(AgentMediaState.UNKNOWN, states.getState("ann", Media.CHAT));
      // One notice each for the accepted ALLOCATED and INSESSION changes.
      assertEquals("ann", told.poll(5, TimeUnit.SECONDS));
      assertEquals("ann", told.poll(5, TimeUnit.SECONDS));

      // sign-out clears the states but keeps the statistics; a new sign-in gets a new session
      states.logout("ann");
      assertEquals(AgentMediaState.UNKNOWN, states.getState("ann", Media.VOICE));
      // The session id outlives sign-out and changes only at the next sign-in.
      assertEquals(session, states.getLoginSessionId("ann").get());
      states.login("ann");
      assertNotEquals(session, states.getLoginSessionId("ann").get());
      states.deleteAgent("ann");
      // Only deleting the agent drops its session id.
      assertFalse(states.getLoginSessionId("ann").isPresent());
      // Unregistered so the shared state manager stops adding to this test's queue.
      assertTrue(states.removeMediaStateListener(listener));
   }
}
