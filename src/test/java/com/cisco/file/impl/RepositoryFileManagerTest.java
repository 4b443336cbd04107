/*
 * Runs the engine twice on a temporary root. The first run has only the bootstrap and config
 * managers and creates the cluster-wide, node, version and component records of node 1. The
 * database service is then activated and started, and the second run adds the database, node,
 * cluster, user and file managers. Files of the user document class then go through upload,
 * overwrite, a refused upload, reads and deletion, each checked for content, length and last
 * modifying user.
 */
package com.cisco.file.impl;

import static com.cisco.cluster.impl.manager.CvdProcess.fields;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.config.impl.OneNodeClusterManager;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.doc.UserDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.file.File;
import com.cisco.file.FileException;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.uccx.util.servm.comm.ServmCommunicator;
import com.cisco.user.User;
import com.cisco.user.impl.UserFiles;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file manager, started by the engine on a one-node cluster (whose database master is the
 * PostgreSQL database uccx on 127.0.0.1:5432), keeps files in the repository's tables.
 */
public class RepositoryFileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Managers for the first start; the second start appends to this list, so these stay at its
     * front.
     */
    private static final String MANAGERS = "com.cisco.log.impl.LogManagerImpl,"
        + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.bootstrap.impl.BootstrapManagerImpl,"
        + "com.cisco.config.impl.ConfigManagerImpl";

    @After
    public void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    private static void write(java.io.File file, String text) throws IOException {
        // Creates any missing parent folders, such as ClusterData and properties under the root.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private static void start(java.io.File root, String managers) throws Exception {
        // Both starts overwrite the same properties file with fixed ports 21199 and 21198 and the
        // database connection settings; only the manager list differs.
        write(new java.io.File(root, "application.MADM.properties"), "com.cisco.manager.managers="
            + managers + "\ncom.cisco.manager.rmi.port=21199\ncom.cisco.cluster.masterlistener.port=21198\n"
            + "com.cisco.cluster.localService.name=Cisco Unified CCX Cluster View Daemon\n"
            + "com.cisco.cluster.node.id=1\ncom.cisco.node.servMPingPeriod=1000\n"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl.points=MCS:10\n"
            + "com.cisco.database.url=jdbc:postgresql://127.0.0.1:5432/uccx\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.database.passwordCheckInterval=0\n");
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
    }


    /**
     * Reads the whole download into memory and closes the stream.
     */
    private static byte[] read(File file) throws Exception {
        try (InputStream in = file.download().getInputStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    @Test
    public void writesListsReadsVersionsAndDeletesInTheRepository() throws Exception {
        OneNodeClusterManager.exportOnLoopback();
        java.io.File root = tmp.getRoot();
        write(new java.io.File(root, "ClusterData/profile.ini"),
            "clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
        write(new java.io.File(root, "properties/application.MCVD.properties"),
            "com.cisco.cluster.node.id=1\ncom.cisco.cluster.bindAddress=127.0.0.1\n");
        // The source path is relative to the working folder, so the test must run from the folder
        // that holds engine/properties.
        Files.copy(new java.io.File("engine/properties/hazelcast.xml").toPath(),
            new java.io.File(root, "properties/hazelcast.xml").toPath());
        // the configuration of node 1 at 127.0.0.1 and of its components
        start(root, MANAGERS);
        Date now = new Date();
        ClusterSpecificConfig csc = new ClusterSpecificConfig();
        // Each record is filled by importObject from the positional values that fields returns,
        // then stored with create.
        csc.importObject(fields("", "", "", "", null, "", "", "", "", "", now, "", "LAN", "localhost"));
        csc.create();
        NodeConfig node = new NodeConfig();
        node.importObject(fields(Boolean.FALSE, "localhost", Integer.valueOf(0), null, Integer.valueOf(100),
            root.getAbsolutePath(), now, new String[] { "127.0.0.1" }, new String[] { "00:00:00:00:00:01" },
            "TEST", "guid1", Integer.valueOf(1), "x86", "Linux", "1", null, now, "test"));
        node.create();
        ClusterDependentConfig versions = new ClusterDependentConfig();
        versions.importObject(fields("IDS", Long.valueOf(0), Long.valueOf(0), "1", "0", "en_US", "1",
            Integer.valueOf(1), "1.0", "0"));
        versions.create();
        // One component record for each listed type, three in all, each stamped with now.
        for (String type : new String[] { "CRS Node Manager", "CRS Engine", "CRS Repository Datastore" }) {
            ComponentConfig component = new ComponentConfig();
            component.importObject(fields(now, Boolean.TRUE, now, type, type, Integer.valueOf(1),
                root.getAbsolutePath(), now));
            component.create();
        }
        // Stops the first engine before the second start writes the properties file again and
        // starts it anew.
        ManagerManagerImpl.instance().shutdown(false);
        // the platform runs the database
        ServmCommunicator servm = new ServmCommunicator();
        servm.doServiceActivation("Cisco Unified CCX Database", true, true);
        // The service is activated before it is started.
        servm.doServiceControl("Cisco Unified CCX Database", "start", true);
        // ann and bob are the users that the file's last modifier is checked against.
        UserFiles.write("ann.firstname=Ann\nbob.firstname=Bob\n", "");
        start(root, MANAGERS + ",com.cisco.database.impl.DatabaseManagerImpl,"
            + "com.cisco.node.impl.NodeManagerUCOSImpl,com.cisco.cluster.impl.manager.CVDClusterManagerImpl,"
            + "com.cisco.user.impl.FileUserManagerImpl,com.cisco.file.impl.FileManagerImpl");
        File.register(UserDocument.class, new DiskFileManagerTest.Support(tmp.newFolder("docs")));

        // System.nanoTime gives each run its own folder, so files that an earlier run left in the
        // database do not meet this one.
        File dir = new File(UserDocument.class, "\\default\\test" + System.nanoTime() + "\\");
        File file = new File(dir, "a.txt");
        file.getController(User.getUserById("ann")).upload(new CachedDocument("one".getBytes(), 3), false);
        assertTrue(file.exists());
        // The fresh folder holds only a.txt, so that file is its first entry.
        assertEquals(file, dir.listFiles()[0]);
        assertArrayEquals("one".getBytes(), read(file));
        assertEquals("ann", file.lastModifiedUser());

        User bob = User.getUserById("bob");
        // true lets bob write over ann's file, and the length and last modifier then follow the
        // new upload: 4 bytes, bob.
        file.getController(bob).upload(new CachedDocument("two!".getBytes(), 4), true);
        assertArrayEquals("two!".getBytes(), read(file));
        assertEquals(4, file.length());
        assertEquals("bob", file.lastModifiedUser());
        try {
            // With false, uploading over an existing file fails; here any FileException passes,
            // whereas the disk test requires FileExistException.
            file.getController(bob).upload(new CachedDocument("three".getBytes(), 5), false);
            fail("a file that exists was written over");
        } catch (FileException e) {
            // expected
        }

        file.getController(bob).delete();
        assertFalse(file.exists());
    }
}
