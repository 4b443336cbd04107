/*
 * Tests the remote file manager in two ways. In one process, a fake file manager is exported over
 * RMI and bound in the engine's registry under the service name. Across processes, a cluster view
 * daemon and a shipped process are started beside this one. The fake Server answers for just one
 * path, so existence, length and download are checked against that file and against a second path
 * it does not know. The engine and the exported Server are both process-wide, so the teardown
 * stops the one and unexports the other.
 */
package com.cisco.file.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.config.Config;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.doc.Document;
import com.cisco.doc.UserDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.file.File;
import com.cisco.file.FileException;
import com.cisco.file.FileInfo;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.services.Services;
import com.cisco.user.User;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The remote file manager, started by the engine, answers through the file manager it finds in
 * the engine's RMI registry.
 */
public class RemoteFileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so that the teardown can unexport it; it stays null when a test does not create one.
     */
    private Server server;

    @After
    public void stopEngine() throws Exception {
        ManagerManagerImpl.instance().shutdown(false);
        if (server != null) {
            // Forced unexport releases the object even if calls are still in progress.
            UnicastRemoteObject.unexportObject(server, true);
        }
    }

    @Test
    public void answersOverRMI() throws Exception {
        try (FileWriter w = new FileWriter(tmp.newFile("application.MADM.properties"))) {
            // The engine runs the remote file manager and no local one, so every file call below
            // goes through RMI.
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
                + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.file.impl.RemoteFileManagerImpl\n"
                + "com.cisco.manager.rmi.port=0\ncom.cisco.cluster.node.id=1\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", tmp.getRoot().getAbsolutePath() });
        server = new Server();
        // rebind replaces any earlier binding of the name, so this server is what stands under
        // RMIIntraFileManager.SERVICE_NAME.
        Services.getServices().getRegistry().rebind(RMIIntraFileManager.SERVICE_NAME, server);
        // Reuses the disk test's file support to register the user document class; nothing is
        // written to docs, and the answers come from Server.
        File.register(UserDocument.class, new DiskFileManagerTest.Support(tmp.newFolder("docs")));

        File file = new File(UserDocument.class, "\\default\\a.txt");
        // True only because Server's isA matches the path ending in default and a.txt.
        assertTrue(file.exists());
        // Server reports 3 for that file, the byte count of one.
        assertEquals(3, file.length());
        try (InputStream in = file.download().getInputStream()) {
            assertArrayEquals("one".getBytes(), IOUtils.toByteArray(in));
        }
        // b.txt fails isA, so exists gives false rather than an exception.
        assertFalse(new File(UserDocument.class, "\\default\\b.txt").exists());
    }

    /**
     * A second process of the node, started on the root of the shipped processes, reads the
     * configuration from the cluster view daemon's config manager (RemoteConfigManagerImpl) and
     * reaches the file manager of the Serviceability process (RemoteFileManagerImpl), both over
     * the node's RMI registry. (With no licence the node's repository database service is not
     * startable, so that file manager keeps no files.)
     */
    @Test
    public void aSecondProcessReachesTheConfigurationAndTheFileManagerOfTheNode() throws Exception {
        java.io.File root = tmp.getRoot();
        // The daemon starts first, and the finally block stops it last, after the shipped process
        // has been terminated.
        CvdProcess cvd = CvdProcess.start(root);
        CvdProcess madm = null;
        try {
            madm = CvdProcess.startShipped(root, "MADM");
            try (FileWriter w = new FileWriter(new java.io.File(root, "second.properties"))) {
                w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
                    + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.config.impl.RemoteConfigManagerImpl,"
                    + "com.cisco.file.impl.RemoteFileManagerImpl\n"
                    + "com.cisco.cluster.node.id=1\ncom.cisco.log.facility=MEDT\n");
            }
            // Unlike the first test, these settings name no RMI port and add the remote config
            // manager.
            ManagerManagerImpl.main(new String[] { "-property", "second.properties", "-nokeepalive",
                "-noredirect", "-rootdir", root.getAbsolutePath() });
            assertEquals(1, Config.getAll(NodeConfig.class).length);
            assertEquals(3, Config.getAll(ComponentConfig.class).length);

            // its file manager found the one that the Serviceability process binds in the registry
            assertEquals(Manager.State.IN_SERVICE,
                ManagerManagerImpl.instance().getManager(RemoteFileManagerImpl.class).getState());
        } finally {
            // Stops this engine first, then the shipped process if it started, then the daemon,
            // which is the reverse of the order they started in.
            ManagerManagerImpl.instance().shutdown(false);
            if (madm != null) {
                madm.terminate();
            }
            cvd.stop();
        }
    }

    /** The file manager of another process: it holds one file, \default\a.txt. */
    static class Server extends RMIIntraFileManagerImpl {

        /**
         * Its server sockets accept connections only on the loopback address, with a backlog of
         * 50.
         */
        Server() throws RemoteException {
            super(0, null, new RMIServerSocketFactory() {
                public ServerSocket createServerSocket(int port) throws IOException {
                    return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                }
            });
        }

        /**
         * Matches on the end of FileInfo's string form using the platform separator, for example
         * \default\a.txt on Windows or /default/a.txt elsewhere.
         */
        private static boolean isA(FileInfo f) {
            return f.toString().endsWith(java.io.File.separator + "default" + java.io.File.separator + "a.txt");
        }

        public boolean exists(FileInfo f) {
            return isA(f);
        }

        public long length(FileInfo f) {
            return isA(f) ? 3 : 0;
        }

        /**
         * Any other path fails with FileException, and the known one gives a fresh three-byte
         * document on each call.
         */
        public Document download(FileInfo f) throws FileException {
            if (!isA(f)) {
                throw new FileException("no file " + f);
            }
            return new CachedDocument("one".getBytes(), 3);
        }

        public long getFreeSpace(Class c) {
            return 0;
        }

        public long getUsedSpace(Class c) {
            return 0;
        }

        /**
         * Lists only a.txt, whatever class is asked for.
         */
        public String[] listPathnames(Class c) {
            return new String[] { "a.txt" };
        }

        public long lastModified(FileInfo f) {
            return 0;
        }

        public String lastModifiedUser(FileInfo f) {
            return null;
        }

        public FileInfo[] listFiles(FileInfo f) {
            return null;
        }

        /**
         * Every operation that would change a file throws FileException, so this server never
         * changes its one file.
         */
        public void delete(FileInfo f, User u) throws FileException {
            throw new FileException("read only");
        }

        public void renameTo(FileInfo f, FileInfo d, User u) throws FileException {
            throw new FileException("read only");
        }

        public void mkdir(FileInfo f, User u) throws FileException {
            throw new FileException("read only");
        }

        public void setLastModified(FileInfo f, long t, User u) throws FileException {
            throw new FileException("read only");
        }

        public void upload(FileInfo f, Document d, boolean o, boolean k, User u) throws FileException {
            throw new FileException("read only");
        }
    }
}
