/*
 * Carries what a node controller needs to add a node to the cluster: host address, port, user id,
 * password and a LAN or WAN deployment type, alongside the source service and target node kept by
 * RequestCmd. The constructor checks every argument, and process forwards the request to the
 * processor's add-to-cluster handler. Serialization always writes the version 2 layout, while
 * reading also accepts version 1 streams, which have no deployment type.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

public class NodeControllerAddToClusterRequestCmdImpl extends RequestCmd {

    static final long serialVersionUID = 6406904154415898357L;

    private static final int CURRENT_SERIAL_VERSION = 2;

    private InetAddress host = null;
    private int port = 0;
    private String userId = null;
    private String password = null;
    private String networkDeploymentType = null;

    @SuppressWarnings("unused")
    protected NodeControllerAddToClusterRequestCmdImpl() {
        super(null, 0);
        // Java needs the superclass call first; the throw that follows makes every call fail, so
        // requests must come from the seven-argument constructor.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Add-to-cluster request to the node-controller.
     * @param sourceServiceName
     * @param targetNodeId
     * @param host
     * @param port
     * @param userId
     * @param password
     * @param networkDeploymentType LAN or WAN
     */
    public NodeControllerAddToClusterRequestCmdImpl(String sourceServiceName, int targetNodeId, InetAddress host, int port, String userId, String password, String networkDeploymentType) {
        super(sourceServiceName, targetNodeId);

        if (host == null) {
            throw new NullPointerException("illegal null host");
        }
        this.host = host;

        // Zero and negative ports are rejected, but there is no upper bound, so a value such as
        // 70000 is accepted.
        if (port <= 0) {
            throw new IllegalArgumentException("port=" + port);
        }
        this.port = port;

        if (userId == null) {
            throw new NullPointerException("illegal null userId");
        }
        this.userId = userId;

        if (password == null) {
            throw new NullPointerException("illegal null password");
        }
        this.password = password;

        if (networkDeploymentType == null) {
            throw new NullPointerException("illegal null networkDeploymentType");
        } else if ("LAN".equalsIgnoreCase(networkDeploymentType) || "WAN".equalsIgnoreCase(networkDeploymentType)) {
            this.networkDeploymentType = networkDeploymentType;
        } else {
            throw new IllegalArgumentException("networkDeploymentType=" + networkDeploymentType);
        }
    }

    public InetAddress getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getNetworkDeploymentType() {
        return networkDeploymentType;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("NodeControllerAddToClusterRequestCmdImpl: ");
        buf.append("targetNodeId=");
        buf.append(getTargetNodeId());
        buf.append(" sourceServiceName=");
        buf.append(getSourceServiceName());
        buf.append(" seqN=");
        buf.append(getSequenceNumber());
        buf.append(", address=");
        buf.append(getHost().getHostAddress());
        buf.append(':');
        buf.append(getPort());
        buf.append(", userId=");
        // A fixed mask stands in for the user id and the password is left out, so the text
        // contains neither credential.
        buf.append("******");
        buf.append(", networkDeploymentType=");
        buf.append(networkDeploymentType);

        return buf.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(CURRENT_SERIAL_VERSION);

        out.writeObject(host);
        out.writeInt(port);
        out.writeObject(userId);
        out.writeObject(password);

        out.writeObject(networkDeploymentType);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        int serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            case 2:
                readObjectVersion2(ois);
                break;
            // Versions above 2 are read with the version 2 layout, and nothing is logged.
            default:
                readObjectVersion2(ois);
                break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        host = (InetAddress) ois.readObject();
        port = ois.readInt();
        userId = (String) ois.readObject();
        password = (String) ois.readObject();

        // Version 1 streams carry no deployment type
        networkDeploymentType = null;
    }

    private void readObjectVersion2(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Version 2 is the version 1 layout plus one trailing string, so this method reuses that
        // reader and then reads the deployment type.
        readObjectVersion1(ois);
        networkDeploymentType = (String) ois.readObject();
    }

    @Override
    public boolean process(CmdProcessor processor) {
        return processor.processNodeControllerAddToClusterRequestCmd(this);
    }
}
