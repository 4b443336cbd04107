/*
 * Adds the local node to a cluster using a properties file that gives host, port, user, password
 * and type. It sends the request through the cluster manager and waits up to ten minutes for it to
 * finish. On success the file is closed and deleted; on any failure the error is logged and the
 * file is left in place. Either way, the node manager of the given ClusterViewManager is started
 * afterwards.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.cluster.impl.api.cmd.NodeControllerAddToClusterRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.RequestCmd;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.cluster.impl.manager.AbstractClusterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

public class AutoAddToClusterTask implements Runnable {

    /**
     * 10 × 60 × 1000 ms = 600000 ms, which is ten minutes.
     */
    public static final long ADD_TO_CLUSTER_TIMEOUT = 10*60*1000;

    private final ClusterViewManager manager;
    private final File file;

    /**
     * Blocks construction without a manager and a file.
     */
    protected AutoAddToClusterTask() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Both arguments are required, and a null throws at once.
     */
    AutoAddToClusterTask(ClusterViewManager manager, File file) {
        if (manager == null) {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        if (file == null) {
            throw new NullPointerException("illegal null file");
        }
        this.file = file;
    }


    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void run() {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("AutoAddToClusterTask started, file=" + file);
        }
        Properties prop = new Properties();
        FileInputStream in = null;
        String tmp;
        try {
            in = new FileInputStream(file);
            prop.load(in);
            if (Log.isEnabled(Log.DEBUG)) {
                // keep the password out of the log
                Properties logProp = (Properties) prop.clone();
                if (logProp.getProperty("password") != null) {
                    logProp.setProperty("password", "********");
                }
                Log.debug("AutoAddToClusterTask prop=" + logProp);
            }

            // A missing property makes getProperty return null, so trim() throws. The catch below
            // logs this and keeps the file.
            tmp = prop.getProperty("host").trim();
            // Accepts a host name or a literal IP address and throws if the name cannot be
            // resolved.
            InetAddress host = InetAddress.getByName(tmp);
            tmp = prop.getProperty("port").trim();
            // A port that is not a number throws NumberFormatException, which the catch below
            // handles.
            int port = Integer.parseInt(tmp);
            String user = prop.getProperty("user").trim();
            String password = prop.getProperty("password").trim();
            String type = prop.getProperty("type").trim();

            Node localNode = Cluster.getCluster().getLocalNode();

            AbstractClusterManager clusterManager = AbstractClusterManager.getClusterManager();
            RequestCmd request = new NodeControllerAddToClusterRequestCmdImpl(
                    Cluster.getCluster().getLocalService().getName(),
                    localNode.getId(), host, port, user, password, type);

            // Blocks until the request completes or the timeout passes. Anything it throws goes to
            // the catch below, and the file is then kept.
            clusterManager.sendAndWait(request, ADD_TO_CLUSTER_TIMEOUT,
                                       "AutoAddToClusterTask");

            if (Log.isEnabled(Log.DEBUG)) {
                Log.debug("AutoAddToClusterTask successfully completed, newNodeId=" +
                          localNode.getId());
            }

            try {
                // The stream is closed, and the field set to null, before the delete so the
                // finally block does not close it again.
                in.close();
            } catch (IOException ex) {
                // ignore
            }
            in = null;
            // The file is removed only after a successful request, and the result of delete() is
            // not checked.
            file.delete();
        } catch (Exception e) {
            // log error
            Log.getLog().log("AUTO_ADD_TO_CLUSTER_ERROR", new Object[]{e});
        } finally {
            // Closes the stream on any path that failed before the explicit close.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException _ioe) {
                    // ignore in cleanup
                }
            }
        }

        // start the node manager even if adding to the cluster failed
        try {
            // Runs after both success and failure, and any error here is logged the same way.
            manager.startNodeManager();
        } catch (Exception e) {
            // log error
            Log.getLog().log("AUTO_ADD_TO_CLUSTER_ERROR", new Object[]{e});
        }
    } // end run
}
