package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Service;
import com.cisco.cluster.StrictMutex;
import com.cisco.config.Config;
import com.cisco.config.ConfigAlreadyExistException;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.uccx.util.servm.comm.ServmCommunicator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The cluster view daemon (CVD) of a node, in a JVM of its own, as the platform runs it beside the
 * engine process: the node's root is the shipped engine/ root (node 1 with its "CRS Engine" and
 * "CRS Config Datastore" components), with no licence; the platform's
 * service manager starts the Engine and Database services; then the CVD's managers start
 * (ManagerManagerImpl). A test JVM that then starts the engine's managers
 * (application.MIVR.properties, local service the Engine) joins this CVD over the RMI registry on
 * 127.0.0.1 and its Engine service is elected master (and the node's Database service too).
 */
public class CvdProcess {

    /** The managers of the CVD process: the log, executor and the repository's managers. */
    public static final String MANAGERS = "com.cisco.log.impl.LogManagerImpl,"
        + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.database.impl.DatabaseManagerImpl,"
        + "com.cisco.bootstrap.impl.BootstrapManagerImpl,com.cisco.config.impl.ConfigManagerImpl";

    /** The address of node 2. */
    public static final String NODE2 = "127.0.0.2";

    /**
     * The child JVM. Its input is the only way to send it commands, and closing that input makes
     * it stop.
     */
    private final Process process;
    /**
     * Holds the child's output and error streams merged. output() and await() read it back from
     * disk on every call.
     */
    private final File out;

    private CvdProcess(Process process, File out) {
        this.process = process;
        this.out = out;
    }

    /**
     * Prepares the root (a copy of engine/) and starts the CVD in a
     * child JVM; returns once its managers are started.
     */
    public static CvdProcess start(File root) throws Exception {
        return start(root, 1);
    }

    /**
     * Node 2 of a cluster of two nodes (the other, node 1 on 127.0.0.1, is configured alike by
     * {@link #configureTwoNodes}): its CVD runs on 127.0.0.2 in a child JVM; it writes
     * "VIEW active=N master=M" (active nodes, node of the Database master) whenever its view
     * changes, and answers a line "mutex" with "MUTEX true|false" (whether it got the strict
     * mutex TEST_MUTEX within 1 s).
     */
    public static CvdProcess startNode2(File root) throws Exception {
        return start(root, 2);
    }

    private static CvdProcess start(File root, int node) throws Exception {
        copy(new File("engine").toPath(), root.toPath());
        List<String> cmd = javaCommand();
        if (node == 2) {
            // the address of node 2's machine
            cmd.add("-Djava.rmi.server.hostname=" + NODE2);
            cmd.add("-Dhazelcast.local.localAddress=" + NODE2);
        }
        cmd.add(CvdProcess.class.getName());
        cmd.add(root.getAbsolutePath());
        cmd.add(String.valueOf(node));
        File out = new File(root, "cvd.out");
        // The child's output file is also the watched file. run() prints "CVD STARTED" only after
        // its managers have started.
        return start(cmd, out, out, "CVD STARTED");
    }

    /**
     * Starts a process of the node from its shipped settings (application.FACILITY.properties) on
     * the given root in a child JVM, as the README starts it; returns once its managers are up, as
     * its trace (log/FACILITY) tells.
     */
    public static CvdProcess startShipped(File root, String facility) throws Exception {
        List<String> cmd = javaCommand();
        cmd.add(ManagerManagerImpl.class.getName());
        cmd.add("-property");
        cmd.add("application." + facility + ".properties");
        cmd.add("-rootdir");
        cmd.add(root.getAbsolutePath());
        // The watched file is the process's trace, not its output. For facility MIVR the pattern
        // is "%MIVR-MGR_MGR-\d-MGR_(IN|PARTIAL)_SERVICE", so a partial start also counts as
        // started.
        return start(cmd, new File(root, facility + ".out"),
            new File(root, "log/" + facility + "/Cisco001" + facility + "01.log"),
            "%" + facility + "-MGR_MGR-\\d-MGR_(IN|PARTIAL)_SERVICE");
    }

    /** The command of a child JVM with this JVM's class path and opened packages. */
    private static List<String> javaCommand() {
        List<String> cmd = new ArrayList<String>();
        // Taken from this JVM's java.home so that the child runs on the same runtime.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // Only the --add-opens and --add-exports flags are passed on. Other arguments of this JVM,
        // such as heap size or agents, are not.
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("--add-opens") || arg.startsWith("--add-exports")) {
                cmd.add(arg);
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        return cmd;
    }

    private static CvdProcess start(List<String> cmd, File out, File watched, String started)
        throws Exception {
        // The error stream is merged into the same file, so a stack trace printed by the child's
        // main ends up in the message thrown below.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        CvdProcess cvd = new CvdProcess(p, out);
        // 120 s to start, polled every 200 ms. Each poll re-reads the whole watched file.
        long end = System.currentTimeMillis() + 120000L;
        Pattern line = Pattern.compile(started);
        // The watched file may not exist yet because the child creates it, so a missing file just
        // means keep waiting.
        while (!watched.exists() || !line.matcher(new String(Files.readAllBytes(watched.toPath()))).find()) {
            if (!p.isAlive() || System.currentTimeMillis() > end) {
                // The child is killed before the exception is thrown, so a failed start leaves no
                // JVM holding ports.
                p.destroyForcibly();
                throw new IllegalStateException("the process did not start: " + cvd.output());
            }
            Thread.sleep(200L);
        }
        return cvd;
    }

    /** What the CVD's JVM printed so far. */
    public String output() throws IOException {
        // Read in the platform's default charset. Lengths and offsets used with it are counts of
        // chars, not bytes.
        return new String(Files.readAllBytes(out.toPath()));
    }

    /** Sends a line to the CVD's JVM and returns its answer (the next line it prints after). */
    public String ask(String line, String answerPrefix) throws Exception {
        // Only what the child prints after the question is searched. An earlier answer with the
        // same prefix is not mistaken for this one.
        int from = output().length();
        // Terminated with a newline because the child reads its input line by line.
        process.getOutputStream().write((line + "\n").getBytes());
        process.getOutputStream().flush();
        return await(answerPrefix, from, 30000L);
    }

    /** Waits until the CVD's JVM prints a line that starts with the given text. */
    public String await(String prefix, int from, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            // from must not exceed the current length. The file only grows while the child runs,
            // so an offset taken earlier stays valid.
            String text = output().substring(from);
            for (String l : text.split("\n")) {
                if (l.startsWith(prefix)) {
                    // trim() drops a trailing \r when lines end in \r\n.
                    return l.trim();
                }
            }
            Thread.sleep(200L);
        }
        throw new AssertionError("no line " + prefix + " from the CVD: " + output().substring(from));
    }

    /** Stops the CVD's managers and its JVM (closing its input tells it to). */
    public void stop() throws Exception {
        // Closing the input makes the child's readLine return null. Its loop then ends and it
        // shuts its managers down.
        process.getOutputStream().close();
        if (!process.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }

    /** Stops a process of shipped settings as Ctrl-C does: its managers stop in reverse. */
    public void terminate() throws Exception {
        // A normal termination request, so the child's shutdown hooks can run. It is killed only
        // if it has not exited after 60 s.
        process.destroy();
        if (!process.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }

    /** Copies a folder and all below it. */
    public static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // A plain loop over the iterator rather than forEach, so that the IOException from
            // Files.copy can propagate.
            for (Path f : (Iterable<Path>) files::iterator) {
                // Resolved from a string so that from and to need not share a file system
                // provider. The walk visits a folder before its contents, so the target folders
                // exist before their files are copied.
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    // Files of the same name in the target are overwritten. Other files already
                    // there are kept.
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** The stream a config object reads its fields from, in the order it writes them. */
    public static ObjectInputStream fields(Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Values are written in the order the config's importObject reads them, so the number,
        // order and types must match its fields. Null values are allowed.
        try (ObjectOutputStream o = new ObjectOutputStream(bytes)) {
            for (Object v : values) {
                o.writeObject(v);
            }
        }
        // The object stream is closed above before its bytes are taken, so all buffered data is in
        // the array.
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Writes the engine's settings under the root (application.MADM.properties): the given
     * managers on the repository (PostgreSQL on 127.0.0.1, the config manager's accessors), then
     * the given lines; and starts the managers in this JVM.
     */
    public static void startRepository(File root, String managers, String... more) throws Exception {
        // With no further lines, a blank line ends the file.
        startWith(root, "application.MADM.properties", managers, "com.cisco.manager.rmi.port=0\n"
            + "com.cisco.database.passwordCheckInterval=0\n" + String.join("\n", more) + "\n");
    }

    /**
     * Rewrites cvd.properties on every call, so each start replaces the settings of the previous
     * one.
     */
    static void startManagers(File root, int node, String managers) throws Exception {
        startWith(root, "cvd.properties", managers,
            "com.cisco.cluster.localService.name=Cisco Unified CCX Cluster View Daemon\n"
            + "com.cisco.cluster.node.id=" + node + "\ncom.cisco.cluster.masterlistener.port=21098\n"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl.points=MCS:10\n"
            + "com.cisco.node.native.servicename=Cisco Unified CCX Cluster View Daemon\n"
            + "com.cisco.node.servMPingPeriod=1000\ncom.cisco.log.facility=MCVD\n"
            + "com.cisco.config.merge.flag=false\ncom.cisco.config.notify.flag=false\n");
    }

    /** Writes the settings file (the managers, the repository, then the lines) and starts them. */
    private static void startWith(File root, String file, String managers, String lines) throws Exception {
        write(new File(root, file), "com.cisco.manager.managers=" + managers + "\n"
            + "com.cisco.database.url=jdbc:postgresql://127.0.0.1:5432/uccx\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.config.RepositoryAccessors=com.cisco.crs.cluster.config.ClusterConfig:"
            + "com.cisco.config.impl.bsaccessor.BootstrapAccessor java.lang.String:"
            + "com.cisco.config.impl.dbaccessor.DBAccessor\n" + lines);
        // The managers run in this JVM, rooted at the given folder.
        ManagerManagerImpl.main(new String[] { "-property", file, "-nokeepalive", "-noredirect",
            "-rootdir", root.getAbsolutePath() });
    }

    /**
     * Starts node 1 (127.0.0.1) of two in this JVM, as the engine's start does: the cluster view
     * daemon, the node and user managers; returns once its Database service is master.
     */
    public static void startNode1(File root) throws Exception {
        // The same steps as the child's run() for node 2: copy the root, write the node's
        // settings, start the repository managers, write the two-node records, stop, start the
        // services, then restart with the node and cluster managers.
        copy(new File("engine").toPath(), root.toPath());
        nodeSettings(root, 1, "127.0.0.1");
        startManagers(root, 1, MANAGERS);
        // Must come after the first startManagers, because writing the records needs the config
        // manager.
        configureTwoNodes();
        ManagerManagerImpl.instance().shutdown(false);
        ServmCommunicator servm = new ServmCommunicator();
        servm.doServiceActivation("Cisco Unified CCX Database", true, true);
        servm.doServiceControl("Cisco Unified CCX Database", "start", true);
        startManagers(root, 1, MANAGERS + ",com.cisco.node.impl.NodeManagerUCOSImpl,"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl,com.cisco.user.impl.CCMUserManagerImpl");
        Service db = Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Database");
        long end = System.currentTimeMillis() + 60000L;
        // Returns after 60 s even if the Database service never became master. Callers check
        // mastership themselves.
        while (!db.isMaster() && System.currentTimeMillis() < end) {
            Thread.sleep(200L);
        }
    }

    /**
     * Adds node 2 (127.0.0.2) to the cluster of the shipped root, as the administration writes
     * it: its node, its versions, its node manager and its configuration datastore (the Database
     * service, whose master the cluster elects; node 1 ships with one). Needs the config manager
     * up.
     */
    public static void configureTwoNodes() throws Exception {
        Date now = new Date();
        NodeConfig node = new NodeConfig();
        // The values are read by NodeConfig.importObject in this order. The address array holds
        // NODE2.
        node.importObject(fields(Boolean.FALSE, "node2", Integer.valueOf(0), null,
            Integer.valueOf(100), ".", now, new String[] { NODE2 },
            new String[] { "00:00:00:00:00:02" }, "ENGINE", "guid2", Integer.valueOf(2), "x86",
            "Linux", "1", null, now, "engine"));
        create(node);
        ClusterDependentConfig versions = new ClusterDependentConfig();
        // Read by ClusterDependentConfig.importObject in this order.
        versions.importObject(fields("IDS", Long.valueOf(0), Long.valueOf(0), "1", "0", "en_US",
            "1", Integer.valueOf(2), "1.0", "0"));
        create(versions);
        component(2, "CRS Node Manager");
        component(2, "CRS Config Datastore");
    }

    private static void component(int node, String type) throws Exception {
        Date now = new Date();
        ComponentConfig component = new ComponentConfig();
        // Read by ComponentConfig.importObject in this order. The component type is given twice
        // and the node id is an Integer.
        component.importObject(fields(now, Boolean.TRUE, now, type, type, Integer.valueOf(node),
            ".", now));
        create(component);
    }

    /** Creates the record unless the node has it already (its bootstrap took it from the other node). */
    private static void create(Config config) throws Exception {
        try {
            // Both nodes write the same records, so a duplicate is expected and ignored. Any other
            // failure propagates.
            config.create();
        } catch (ConfigAlreadyExistException synced) {
        }
    }

    /** Writes the node's own settings under its root: its id and address. */
    static void nodeSettings(File root, int node, String address) throws IOException {
        // Completed=true is needed: ConfigManagerImplTest shows that a profile is refused when
        // both profile.ini and its .bak lack it.
        write(new File(root, "ClusterData/profile.ini"), "clusterProfile=engine\nipAddress=" + address
            + "\nCompleted=true\n");
        write(new File(root, "properties/application.MCVD.properties"), "com.cisco.cluster.node.id="
            + node + "\ncom.cisco.cluster.bindAddress=" + address + "\n");
    }

    /**
     * The CVD's JVM: args[0] the node's root, args[1] the node (1: beside the test's engine
     * process; 2: node 2 of two). Runs until its input is closed.
     */
    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable t) {
            // Exit code 1 ends the process, so a waiting start() sees it dead and throws with this
            // trace in the output.
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        File root = new File(args[0]);
        int id = Integer.parseInt(args[1]);
        if (id == 2) {
            final InetAddress local = InetAddress.getByName(NODE2);
            // connections from node 2's machine come from its address
            RMISocketFactory.setSocketFactory(new RMISocketFactory() {
                public ServerSocket createServerSocket(int port) throws IOException {
                    return new ServerSocket(port, 50, local);
                }

                public Socket createSocket(String host, int port) throws IOException {
                    return new Socket(InetAddress.getByName(host), port, local, 0);
                }
            });
            nodeSettings(root, 2, NODE2);
            // Node 2 writes the two-node records with only the repository managers up, then stops
            // them before its services start.
            startManagers(root, id, MANAGERS);
            configureTwoNodes();
            ManagerManagerImpl.instance().shutdown(false);
        }
        // the platform starts the node's services (the engine's JVM is the test's)
        ServmCommunicator servm = new ServmCommunicator();
        // Node 1 starts the Engine and Database services. Node 2 starts only its Database service.
        for (String service : id == 2 ? new String[] { "Cisco Unified CCX Database" }
            : new String[] { "Cisco Unified CCX Engine", "Cisco Unified CCX Database" }) {
            servm.doServiceActivation(service, true, true);
            servm.doServiceControl(service, "start", true);
        }
        startManagers(root, id, MANAGERS + ",com.cisco.node.impl.NodeManagerUCOSImpl,"
            + "com.cisco.cluster.impl.manager.CVDClusterManagerImpl");
        // start() waits for exactly this text, so the text must stay in step with the call in
        // start(root, node).
        System.out.println("CVD STARTED");
        if (id == 2) {
            new Thread("VIEW") {
                public void run() {
                    String last = "";
                    while (true) {
                        String view = view();
                        // Printed only when the view changes. Starting from "" means the first
                        // view is always printed. Polled every 200 ms.
                        if (!view.equals(last)) {
                            System.out.println(view);
                            last = view;
                        }
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }.start();
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Lines other than "mutex" are ignored. Null means the input was closed.
        for (String line; (line = in.readLine()) != null;) {
            if ("mutex".equals(line)) {
                StrictMutex mutex = new StrictMutex("TEST_MUTEX");
                // Tries for 1 s. A mutex that was got is released at once, so a later "mutex"
                // command can get it again.
                boolean got = mutex.attempt(1000L);
                if (got) {
                    mutex.release();
                }
                System.out.println("MUTEX " + got);
            }
        }
        ManagerManagerImpl.instance().shutdown(true);
    }

    /** The active nodes and the node of the Database master, as this node sees them. */
    static String view() {
        Cluster cluster = Cluster.getCluster();
        int master = 0;
        // master stays 0 when no active node's Database service is master. If several are, the
        // last node iterated wins.
        for (Iterator i = cluster.getNodes(); i.hasNext();) {
            com.cisco.cluster.Node node = (com.cisco.cluster.Node) i.next();
            Service db = node.getService("Cisco Unified CCX Database");
            if (node.isActive() && db != null && db.isMaster()) {
                master = node.getId();
            }
        }
        // With both nodes up and node 1 the master, this gives "VIEW active=2 master=1".
        return "VIEW active=" + cluster.getActiveNodeCount() + " master=" + master;
    }
}
