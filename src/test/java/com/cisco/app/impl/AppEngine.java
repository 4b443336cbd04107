package com.cisco.app.impl;

import static com.cisco.cluster.impl.manager.CvdProcess.fields;

import com.cisco.cluster.impl.cvd.build.ComponentBuilder;
import com.cisco.config.impl.OneNodeClusterManager;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the engine of the app part as its start does, in a root folder of its own: the engine
 * settings (facility MIVR, PostgreSQL on 127.0.0.1), ClusterData/profile.ini and, for the
 * managers that need the cluster, the cluster configuration of node 1 at 127.0.0.1 seeded first
 * (as ClusterManagerStartTest does) and the cluster view daemon in process.
 */
public final class AppEngine {
    private AppEngine() {
    }

    /** The managers that hold the configuration. */
    public static final String BASE = "com.cisco.log.impl.LogManagerImpl,"
        + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.database.impl.DatabaseManagerImpl,"
        + "com.cisco.bootstrap.impl.BootstrapManagerImpl,com.cisco.config.impl.ConfigManagerImpl";

    /** The base managers and the cluster view daemon with its node manager. */
    public static final String CLUSTER = BASE + ",com.cisco.node.impl.NodeManagerUCOSImpl,"
        + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl";

    /** The service this process runs as: by default the cluster view daemon, as shipped. */
    public static String localService;

    /** The cluster view daemon's service, as shipped. */
    private static String cvdService;

    /**
     * Creates missing parent folders; an existing file is overwritten.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** Writes the engine's settings naming the given managers, and the files they read. */
    public static void settings(File root, String managers) throws Exception {
        // The shipped service name is read once per JVM and kept for later calls.
        if (cvdService == null) {
            Properties shipped = new Properties();
            try (InputStream in = AppEngine.class.getResourceAsStream("/application.MCVD.properties")) {
                // A missing resource gives a null stream, and load then fails.
                shipped.load(in);
            }
            cvdService = shipped.getProperty("com.cisco.cluster.localService.name");
        }
        // A service set before the first call is kept; otherwise this process runs as the cluster
        // view daemon's service.
        if (localService == null) {
            localService = cvdService;
        }
        write(new File(root, "ClusterData/profile.ini"), "clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
        // RMI listens on 21099 and the master listener on 21098, so both ports must be free on the
        // test machine.
        write(new File(root, "application.MADM.properties"), "com.cisco.manager.managers=" + managers
            + "\ncom.cisco.log.facility=MIVR\ncom.cisco.manager.rmi.port=21099\n"
            + "com.cisco.cluster.masterlistener.port=21098\ncom.cisco.cluster.localService.name=" + localService
            + "\ncom.cisco.cluster.node.id=1\ncom.cisco.node.servMPingPeriod=1000\n"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl.points=MCS:10\n"
            + "com.cisco.database.url=jdbc:postgresql://127.0.0.1:5432/uccx\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.database.passwordCheckInterval=0\ncom.cisco.config.dba.initWaitPeriod=3000\n"
            + "com.cisco.config.RepositoryAccessors=com.cisco.crs.cluster.config.ClusterConfig:"
            + "com.cisco.config.impl.bsaccessor.BootstrapAccessor java.lang.String:"
            + "com.cisco.config.impl.dbaccessor.DBAccessor\n");
    }

    private static void run(File root, String managers) throws Exception {
        settings(root, managers);
        // The engine reads the files written above from the given root.
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties", "-nokeepalive",
            "-noredirect", "-rootdir", root.getAbsolutePath() });
    }

    /** Seeds the cluster of node 1, then starts the cluster managers and the given ones. */
    public static void start(File root, String managers) throws Exception {
        // the RMI objects that the cluster view daemon exports listen on 127.0.0.1 only
        OneNodeClusterManager.exportOnLoopback();
        // The daemon's own settings: node 1, bound to 127.0.0.1.
        write(new File(root, "properties/application.MCVD.properties"),
            "com.cisco.cluster.node.id=1\ncom.cisco.cluster.bindAddress=127.0.0.1\n");
// The source path is relative to the working directory, and the copy fails if the target exists,
// so each root can be started only once.
Files.copy(new File("engine/properties/hazelcast.xml").toPath(), new File(root, "properties/hazelcast.xml").toPath());
        // The first run holds only the base managers, enough to write the cluster configuration
        // before any cluster manager starts.
        run(root, BASE);
        try {
            Date now = new Date();
            ClusterSpecificConfig csc = new ClusterSpecificConfig();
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
            // the components of the node that run the cluster view daemon and this process
            for (String type : new java.util.LinkedHashSet<String>(
                Arrays.asList(componentOf(cvdService), componentOf(localService)))) {
                ComponentConfig component = new ComponentConfig();
                component.importObject(fields(now, Boolean.TRUE, now, type, type, Integer.valueOf(1),
                    root.getAbsolutePath(), now));
                component.create();
            }
        } finally {
            // Shut down even if seeding fails, so no manager of the first run stays up into the
            // second.
            ManagerManagerImpl.instance().shutdown(false);
        }
        // The second run starts the cluster managers and the caller's managers on top of the
        // configuration seeded above.
        run(root, CLUSTER + "," + managers);
    }

    public static void stop() {
        ManagerManagerImpl.instance().shutdown(false);
    }


    /** The component type whose top level services include the given service. */
    private static String componentOf(String service) throws Exception {
        // An instance is made and thrown away before the static factories map is read; the
        // constructor is opened through reflection for this.
        Class builder = Class.forName("com.cisco.cluster.impl.cvd.build.ComponentBuilder");
        Constructor init = builder.getDeclaredConstructor();
        init.setAccessible(true);
        init.newInstance();
        Field factories = builder.getDeclaredField("factories");
        factories.setAccessible(true);
        for (Object type : ((Map) factories.get(null)).keySet()) {
            // The first type whose top-level services include the service wins, so the map's order
            // decides when several do.
            if (Arrays.asList(ComponentBuilder.getTopLevelServices((String) type)).contains(service)) {
                return (String) type;
            }
        }
        throw new AssertionError("no component runs " + service);
    }
}
