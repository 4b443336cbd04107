package com.cisco.cluster.impl.manager;

import static org.junit.Assert.assertEquals;

import com.cisco.bootstrap.BootstrapListener;
import com.cisco.bootstrap.BootstrapManager;
import com.cisco.bootstrap.impl.BootstrapManagerImpl;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The bootstrap manager of node 1 (this JVM) when node 2 (127.0.0.2, a JVM of its own) joins.
 */
public class TwoNodesBootstrapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * When node 2 joins, node 1's bootstrap manager syncs with node 2's configuration (the
     * bootstrap's built-in classes: the shipped root has no ConfigObjectClasses.properties), takes
     * the records that node 2 wrote later, and tells its listeners when the sync starts and how it
     * ends.
     */
    @Test
    public void joiningNodeIsSyncedAndTheListenersAreTold() throws Exception {
        CvdProcess.startNode1(tmp.newFolder("node1"));
        CvdProcess node2 = null;
        // Listener calls come from the manager's threads while the test reads the list, hence a
        // thread-safe list.
        final List<String> events = new CopyOnWriteArrayList<String>();
        try {
            BootstrapManager bootstrap = (BootstrapManager) ManagerManagerImpl.instance()
                .getManager(BootstrapManager.class);
            // Registered before node 2 starts, so the sync's start is not missed.
            bootstrap.addListener(new BootstrapListener() {
                public void synchronizeStart() {
                    events.add("start");
                }

                public void synchronizeComplete(int status) {
                    events.add(BootstrapManagerImpl.syncResultToString(status));
                }

                public void repositoryShutdown(String svcHost) {
                }
            });
            node2 = CvdProcess.startNode2(tmp.newFolder("node2"));
            long end = System.currentTimeMillis() + 60000L;
            // Waits for two events. The exact list is then asserted, so an extra event or a
            // different result fails the test.
            while (events.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(200L);
            }
            assertEquals(Arrays.asList("start", "SYNC_DATA_MODIFIED"), events);
        }
        finally {
            ManagerManagerImpl.instance().shutdown(false);
            // node2 is still null when node 2's start threw.
            if (node2 != null) {
                node2.stop();
            }
        }
    }
}
