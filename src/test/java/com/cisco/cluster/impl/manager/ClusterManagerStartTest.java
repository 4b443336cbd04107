/*
 * Brings up a single node in a temporary root in two starts. The first start uses the logging,
 * executor, bootstrap and configuration managers only to store the cluster, node, version and
 * component configurations. The second start adds the node manager and the cluster manager that
 * runs the cluster view daemon in this process. The tests then share that running node to check
 * service states, the node controller, the broker's network connectors and forwarding to a second
 * broker, adding to another cluster, and a datastore that fails to enable. localService, read from
 * the shipped settings, is shared by setup and tests.
 */
package com.cisco.cluster.impl.manager;

import static com.cisco.cluster.impl.manager.CvdProcess.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterManager;
import com.cisco.cluster.Element;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.api.cmd.NodeControllerAddToClusterRequestCmdImpl;
import com.cisco.cluster.impl.api.data.CVDComponent;
import com.cisco.cluster.impl.api.data.CVDNode;
import com.cisco.cluster.impl.cvd.ClusterViewManager;
import com.cisco.cluster.impl.cvd.build.ComponentBuilder;
import com.cisco.cluster.impl.cvd.controller.CVDNodeControllerImpl;
import com.cisco.cluster.impl.cvd.controller.component.policy.LocalDatastorePolicyImpl;
import com.cisco.cluster.impl.manager.jms.JMSStartupHandler;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.uccx.util.servm.comm.ServmCommunicator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cluster manager, with the cluster view daemon in process, started by the engine on a node
 * whose cluster configuration is in the repository.
 */
public class ClusterManagerStartTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The service this process runs as: the cluster view daemon, as the shipped settings name it. */
    private static String localService;

    /**
     * Enough managers to store configurations in the repository; the second start appends the node
     * and cluster managers to this list.
     */
    private static final String MANAGERS = "com.cisco.log.impl.LogManagerImpl,"
        + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.bootstrap.impl.BootstrapManagerImpl,"
        + "com.cisco.config.impl.ConfigManagerImpl";

    private static void write(File file, String text) throws Exception {
        // Creates missing parent directories; the writer replaces any earlier content and is
        // closed even if writing fails.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    private static void start(File root, String managers) throws Exception {
        // localService must be read before this runs, because its value is written into the
        // settings file. Both starts write the same fixed RMI and listener ports, so the previous
        // engine must be shut down first.
        write(new File(root, "application.MADM.properties"), "com.cisco.manager.managers=" + managers
            + "\ncom.cisco.manager.rmi.port=21099\ncom.cisco.cluster.masterlistener.port=21098\n"
            + "com.cisco.cluster.localService.name=" + localService + "\n"
            + "com.cisco.cluster.node.id=1\ncom.cisco.node.servMPingPeriod=1000\n"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl.points=MCS:10\n");
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
    }


    @BeforeClass
    public static void startNode() throws Exception {
        // the RMI objects that the cluster view daemon exports listen on 127.0.0.1 only
        RMISocketFactory.setSocketFactory(new RMISocketFactory() {
            // This runs before the first start so that the server sockets of the RMI objects go
            // through it; setSocketFactory throws if a factory was already set in this JVM.
            public ServerSocket createServerSocket(int port) throws IOException {
                // Binds to the loopback address with a backlog of 50; port 0 still picks a free
                // port.
                return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            }

            public Socket createSocket(String host, int port) throws IOException {
                // Client sockets connect to whatever host the stub names, without binding locally.
                return new Socket(host, port);
            }
        });
        Properties shipped = new Properties();
        try (InputStream in = ClusterManagerStartTest.class.getResourceAsStream("/application.MCVD.properties")) {
            // getResourceAsStream returns null when the resource is not on the classpath, and load
            // then fails, so setup cannot proceed without the shipped settings.
            shipped.load(in);
        }
        localService = shipped.getProperty("com.cisco.cluster.localService.name");
        File root = tmp.getRoot();
        write(new File(root, "ClusterData/profile.ini"),
            "clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
        write(new File(root, "properties/application.MCVD.properties"),
            "com.cisco.cluster.node.id=1\ncom.cisco.cluster.bindAddress=127.0.0.1\n");
        // The source path is relative to the working directory, so the test must run from the
        // directory that holds engine/properties.
        Files.copy(new File("engine/properties/hazelcast.xml").toPath(), new File(root, "properties/hazelcast.xml").toPath());
        // the cluster configuration of node 1 at 127.0.0.1
        start(root, MANAGERS);
        // One timestamp serves every date column of the stored configurations.
        Date now = new Date();
        ClusterSpecificConfig csc = new ClusterSpecificConfig();
        // The values go to importObject in the schema's column order, as fields builds them;
        // create then stores the object and fails if its key already exists.
        csc.importObject(fields("", "", "", "", null, "", "", "", "", "", now, "", "LAN", "localhost"));
        csc.create();
        NodeConfig node = new NodeConfig();
        // The node's record carries the loopback address and the temporary root, the same ones
        // that the profile and bind settings above name.
        node.importObject(fields(Boolean.FALSE, "localhost", Integer.valueOf(0), null, Integer.valueOf(100),
            root.getAbsolutePath(), now, new String[] { "127.0.0.1" }, new String[] { "00:00:00:00:00:01" },
            "TEST", "guid1", Integer.valueOf(1), "x86", "Linux", "1", null, now, "test"));
        node.create();
        ClusterDependentConfig versions = new ClusterDependentConfig();
        versions.importObject(fields("IDS", Long.valueOf(0), Long.valueOf(0), "1", "0", "en_US", "1",
            Integer.valueOf(1), "1.0", "0"));
        versions.create();
        // the component that runs the cluster view daemon, as the cluster view knows it
        ComponentConfig component = new ComponentConfig();
        // The type is looked up rather than fixed, so it follows whatever component the shipped
        // service belongs to.
        String type = componentOf(localService);
        component.importObject(fields(now, Boolean.TRUE, now, type, type, Integer.valueOf(1),
            root.getAbsolutePath(), now));
        component.create();
        // The configurations stay in the repository under the root, so the second start, which
        // also loads the cluster managers, reads them.
        ManagerManagerImpl.instance().shutdown(false);
        start(root, MANAGERS + ",com.cisco.node.impl.NodeManagerUCOSImpl,"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl");
    }

    /** The component type whose top level services include the given service. */
    private static String componentOf(String service) throws Exception {
        Class builder = Class.forName("com.cisco.cluster.impl.cvd.build.ComponentBuilder");
        Constructor init = builder.getDeclaredConstructor();
        init.setAccessible(true);
        // The new instance is not kept; only the static map read below is used afterwards.
        init.newInstance();
        Field factories = builder.getDeclaredField("factories");
        factories.setAccessible(true);
        // get(null) reads the map as a static field; keys come in the map's own order, so if
        // several types run the service the first one met is returned.
        for (Object type : ((Map) factories.get(null)).keySet()) {
            if (Arrays.asList(ComponentBuilder.getTopLevelServices((String) type)).contains(service)) {
                return (String) type;
            }
        }
        throw new AssertionError("no component runs " + service);
    }

    @AfterClass
    public static void stopNode() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    /**
     * The node manager reads the states of the node's services from the platform's service
     * manager: a service the platform starts is reported running, the others stay down.
     */
    @Test
    public void nodeManagerReportsTheStatesOfThePlatformServices() throws Exception {
        Node local = Cluster.getCluster().getLocalNode();
        List<Service> others = new ArrayList<Service>();
        // Collects every service of the local node except the one this process runs as; the test
        // needs at least two of them.
        for (Iterator i = local.getServices(); i.hasNext();) {
            Service service = (Service) i.next();
            if (!service.getName().equals(localService)) {
                others.add(service);
            }
        }
        // The first two of the other services are picked, in the order the node lists them.
        Service started = others.get(0);
        Service stopped = others.get(1);
        assertEquals(Element.State.SHUTDOWN, started.getState());
        ServmCommunicator servm = new ServmCommunicator();
        // The service is activated before it is started. The node manager reports the new state
        // later, so the loop below polls every 200 ms for up to 15 seconds.
        servm.doServiceActivation(started.getName(), true, true);
        servm.doServiceControl(started.getName(), "start", true);
        long end = System.currentTimeMillis() + 15000L;
        while (!started.isActive() && System.currentTimeMillis() < end) {
            Thread.sleep(200L);
        }
        assertTrue(Element.State.toString(started.getState()), started.isActive());
        // The untouched service must still be reported down, so starting the first one did not
        // change the other.
        assertEquals(Element.State.SHUTDOWN, stopped.getState());
    }

    /** The local node's controller answers false for an operation that it does not know. */
    @Test
    public void nodeControllerDoesNotSupportAnUnknownOperation() throws Exception {
        Node local = Cluster.getCluster().getLocalNode();
        assertTrue(local.isActive());
        // A new controller is built on the running cluster manager, whose implementation must
        // extend AbstractClusterManager for the cast to pass.
        NodeControllerImpl controller =
            new NodeControllerImpl((AbstractClusterManager) ClusterManager.getClusterManager(), local);
        assertFalse(controller.supports("purge"));
    }

    /**
     * A connector added for a node that then leaves the cluster is found by its address and
     * removed.
     */
    @Test
    public void brokerRemovesTheConnectorOfARemovedNode() throws Exception {
        // No broker runs at this address; removing returns true only if the connector added for it
        // is found.
        JMSStartupHandler.getInstance().addClusterNetworkConnector("127.0.0.3");
        assertTrue(JMSStartupHandler.getInstance().removeClusterNetworkConnector("127.0.0.3"));
    }

    /**
     * Adding the node to the cluster of another node (a listener on 127.0.0.2 stands for it) puts
     * the repository's passwords on the node it sends; once the request is over, the local node
     * holds them no more.
     */
    @Test
    public void addToClusterLeavesNoPasswordOnTheLocalNode() throws Exception {
        ClusterViewManager view = viewManager();
        InetAddress other = InetAddress.getByName("127.0.0.2");
        // Port 0 gives a free port with a backlog of 1; the socket is never accepted on and is
        // closed as soon as addToCluster returns.
        try (ServerSocket peer = new ServerSocket(0, 1, other)) {
            new CVDNodeControllerImpl(view).addToCluster(new NodeControllerAddToClusterRequestCmdImpl(
                localService, 1, other, peer.getLocalPort(), "admin", "admin", "LAN"));
        }
        CVDNode local = view.getCluster().getLocalNode();
        // Neither password property may remain on the local node once the request has returned.
        assertNull(local.getProperty("add2cluster.admin.password"));
        assertNull(local.getProperty("add2cluster.histRep.password"));
    }

    /**
     * A datastore of the node whose configuration the node lacks: completing its start fails to
     * enable the configuration, and the component stays disabled, so a later enable tries again.
     */
    @Test
    public void datastoreStaysDisabledWhenItsConfigurationFailsToEnable() throws Exception {
        ClusterViewManager view = viewManager();
        CVDNode local = view.getCluster().getLocalNode();
        // The component is built here rather than read from the view, so the node holds no
        // configuration for it.
        CVDComponent datastore = new CVDComponent("CRS Config Datastore", local, null, 4096, 0L, 0L,
            local.getVersion(), (byte) 0, true, 1, tmp.getRoot().getAbsolutePath(), false, 0L);
        try {
            // Any exception counts as the expected failure; the check that follows is that the
            // component was left disabled.
            new LocalDatastorePolicyImpl(view, datastore).completeEnable(local.getCurrentTick(), true);
            fail("the datastore's configuration was enabled");
        } catch (Exception expected) {
            assertFalse(datastore.isEnabled());
        }
    }

    /** The cluster view daemon's manager, in this process. */
    private static ClusterViewManager viewManager() throws Exception {
        Field cvd = CVDClusterManagerImpl.class.getDeclaredField("cvd");
        cvd.setAccessible(true);
        // The manager instance is looked up by class and its private cvd field holds the daemon.
        // The daemon's own class must declare the field named manager, because getDeclaredField
        // does not search superclasses.
        Object daemon = cvd.get(ManagerManagerImpl.instance().getManager(CVDClusterManagerImpl.class));
        Field manager = daemon.getClass().getDeclaredField("manager");
        manager.setAccessible(true);
        return (ClusterViewManager) manager.get(daemon);
    }

    /**
     * The node's broker, once joined to the broker of another node (here a broker on 127.0.0.2
     * stands for it), carries a message published on the node to a subscriber on the other node.
     */
    @Test
    public void brokerCarriesAMessageToTheOtherNode() throws Exception {
        BrokerService other = new BrokerService();
        other.setBrokerName("node2");
        // A non-persistent broker without JMX leaves no store or management beans behind when it
        // stops.
        other.setPersistent(false);
        other.setUseJmx(false);
        // Listens on the same port number as the local broker, which the producer connection below
        // reaches on the first loopback address.
        other.addConnector("tcp://127.0.0.2:6161");
        other.start();
        Connection in = null;
        Connection out = null;
        try {
            // Adds a network connector from the local broker to the second one.
            JMSStartupHandler.getInstance().addClusterNetworkConnector("127.0.0.2");
            in = new ActiveMQConnectionFactory("tcp://127.0.0.2:6161").createConnection();
            in.start();
            Session inSession = in.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The subscriber is in place on the other broker before any message is sent.
            MessageConsumer consumer = inSession.createConsumer(inSession.createTopic("AgentCSQStats"));
            out = new ActiveMQConnectionFactory("tcp://127.0.0.1:6161").createConnection();
            out.start();
            Session outSession = out.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = outSession.createProducer(outSession.createTopic("AgentCSQStats"));
            Message got = null;
            long end = System.currentTimeMillis() + 20000L;
            // A topic message reaches only the subscribers that the local broker knows of when it
            // is sent, and the bridge takes time to carry the subscription. The message is
            // therefore resent every 500 ms until one arrives or 20 seconds pass.
            while (got == null && System.currentTimeMillis() < end) {
                producer.send(outSession.createTextMessage("stats of node 1"));
                got = consumer.receive(500L);
            }
            // A null result, when nothing arrived in time, fails this check.
            assertTrue(got instanceof TextMessage);
            assertEquals("stats of node 1", ((TextMessage) got).getText());
        }
        finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            // The other broker is stopped after both connections close, even when the test fails.
            other.stop();
        }
    }
}
