/*
 * Writes a cluster profile and a manager list into a temporary root, runs the engine's main over
 * it, checks that the bootstrap and node managers are IN_SERVICE, then shuts down and checks that
 * the bootstrap manager is SHUTDOWN. The listed order puts the log and executor managers first,
 * then bootstrap, config and node.
 */
package com.cisco.node.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cisco.bootstrap.BootstrapManager;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.node.NodeManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NodeManagerStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parent folders are created first, so nested paths such as ClusterData/profile.ini can be
     * written into the empty temporary root.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /**
     * The bootstrap and node managers come up with the engine's start (the bootstrap manager
     * before the config manager, which syncs through it) and go down with it.
     */
    @Test
    public void bootstrapAndNodeManagersComeUpAndGoDownWithTheStart() throws Exception {
        File root = tmp.getRoot();
        // The profile uses the keys clusterProfile, ipAddress and Completed, with a capital C.
        write(new File(root, "ClusterData/profile.ini"),
            "clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
        // The bootstrap manager is listed before the config manager because the config manager
        // syncs through it. The RMI port is set to 0.
        write(new File(root, "application.MADM.properties"),
            "com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
            + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.bootstrap.impl.BootstrapManagerImpl,"
            + "com.cisco.config.impl.ConfigManagerImpl,com.cisco.node.impl.NodeManagerUCOSImpl\n"
            + "com.cisco.manager.rmi.port=0\ncom.cisco.node.servMPingPeriod=3000\n");
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
        // Managers are looked up by their interface classes, not by the implementation classes
        // named in the list.
        Manager bootstrap = ManagerManagerImpl.instance().getManager(BootstrapManager.class);
        Manager node = ManagerManagerImpl.instance().getManager(NodeManager.class);
        assertNotNull(bootstrap);
        assertNotNull(node);
        assertEquals(Manager.State.IN_SERVICE, bootstrap.getState());
        assertEquals(Manager.State.IN_SERVICE, node.getState());
        // This test has no @After, so shutting down here is what stops the engine.
        ManagerManagerImpl.instance().shutdown(false);
        assertEquals(Manager.State.SHUTDOWN, bootstrap.getState());
    }
}
