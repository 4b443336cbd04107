package com.cisco.cluster.impl.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterLicenseException;
import com.cisco.cluster.Element;
import com.cisco.cluster.Service;
import com.cisco.cluster.StrictMutex;
import com.cisco.cluster.impl.manager.tests.ControllerUtil;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.hazelcast.core.Hazelcast;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two nodes on one machine: node 1 (127.0.0.1) is this JVM, started by the engine's start with
 * the cluster view daemon; node 2 (127.0.0.2) runs in a JVM of its own.
 */
public class TwoNodesTest {

    private static final String DB = "Cisco Unified CCX Database";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls every 200 ms for up to 60 s, then evaluates once more so that the final state is
     * asserted.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200L);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Node 2 joins: each node sees the other, the Database master is elected on node 1, the strict
     * mutex has one holder across the nodes, a command to a service of node 2 is refused for want of
     * a licence, and when node 1 leaves node 2 sees it leave and takes the mastership.
     */
    @Test
    public void twoNodesShareTheClusterAndMastershipMovesWhenANodeLeaves() throws Exception {
        CvdProcess.startNode1(tmp.newFolder("node1"));
        CvdProcess node2 = null;
        try {
            final Cluster cluster = Cluster.getCluster();
            // startNode1 returns without failing when its Database service is not master, so this
            // checks it.
            assertTrue(cluster.getLocalNode().getService(DB).isMaster());

            node2 = CvdProcess.startNode2(tmp.newFolder("node2"));
            await(() -> cluster.getActiveNodeCount() == 2);
            // The first Hazelcast instance of this JVM must count both nodes as members.
            assertEquals(2, Hazelcast.getAllHazelcastInstances().iterator().next().getCluster().getMembers().size());
            // from 0 searches all of node 2's output, because the line may have been printed
            // before this call.
            node2.await("VIEW active=2 master=1", 0, 60000L);

            StrictMutex mutex = new StrictMutex("TEST_MUTEX");
            // Node 1 holds the mutex, so node 2's 1 s attempt must fail. After the release it must
            // succeed.
            assertTrue(mutex.attempt(5000L));
            assertEquals("MUTEX false", node2.ask("mutex", "MUTEX"));
            mutex.release();
            assertEquals("MUTEX true", node2.ask("mutex", "MUTEX"));

            // no licence is installed: a command to node 2's Database service is refused
            Service db2 = cluster.getNode(2).getService(DB);
            try {
                ((Service.Controller) ControllerUtil.getController(db2)).stop();
                fail("an unlicensed service was stopped");
            } catch (ClusterLicenseException e) {
                // A refused command must leave the service in service.
                assertEquals(Element.State.IN_SERVICE, db2.getState());
            }

            // The offset is taken before node 1 leaves, so only a view printed after that counts,
            // not the earlier active=2 line.
            int from = node2.output().length();
            ManagerManagerImpl.instance().shutdown(false);
            node2.await("VIEW active=1 master=2", from, 60000L);
        }
        finally {
            ManagerManagerImpl.instance().shutdown(false);
            if (node2 != null) {
                node2.stop();
            }
        }
    }
}
