package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base for controller commands aimed at a state contributor, identified by an id and a facility
 * and subfacility pair.
 */
public abstract class ServiceStateContributorOperationCmdImpl extends ServiceControllerOperationCmdImpl {

    private static final long serialVersionUID = 3244615939935836230L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    private int serialVersion = CURRENT_SERIAL_VERSION;
    /** contributorId identifier of contributor */
    private int contributorId = -1;
    /** facility name */
    private String facility = null;
    /** subfacility name */
    private String subfacility = null;

    /**
     * Creates a new <code>ServiceStateContributorOperationCmdImpl</code>
     * instance.
     *
     * @param targetNodeId <code>int</code>
     * @param targetUniqueId <code>int</code>
     * @param targetName <code>String</code>
     * @param contributorId an <code>int</code> value
     * @param facility a <code>String</code> value
     * @param subfacility a <code>String</code> value
     */
    public ServiceStateContributorOperationCmdImpl(int targetNodeId, int targetUniqueId, String targetName,
                                                   int contributorId, String facility, String subfacility) {
        super(targetNodeId, targetUniqueId, targetName);
        this.contributorId = contributorId;

        // Facility and subfacility must be non-null; null is rejected with
        // IllegalArgumentException, not NullPointerException.
        if (facility == null) {
            throw new IllegalArgumentException("illegal null facility");
        }
        this.facility = facility;

        if (subfacility == null) {
            throw new IllegalArgumentException("illegal null subfacility");
        }
        this.subfacility = subfacility;
    }

    /**
     * Subclasses pass an operation word; for example "Register" gives
     * "ServiceStateContributorRegisterOperationCmd: nodeId=...".
     */
    @Override
    protected String toString(String operation) {
        return "ServiceStateContributor" + operation + "OperationCmd: nodeId=" +
                getTargetNodeId() + ", name=" + getTargetName() + ", id=" + getTargetUniqueId1() +
                ", contributorId=" + contributorId + ",  facility=" + facility + ", subfacility=" + subfacility;
    }
    // serialization

    /**
     * Getter for property 'serialVersion'.
     *
     * @return Value for property 'serialVersion'.
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Order is version, contributorId, facility, subfacility; readObjectVersion1 reads them in
     * that order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(serialVersion);
        out.writeInt(contributorId);
        out.writeObject(facility);
        out.writeObject(subfacility);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        serialVersion = ois.readInt();
        // Unlike the service commands, an unknown version here fails with IOException instead of
        // being read as version 1.
        switch (serialVersion) {
            case 1: {
                readObjectVersion1(ois);
                return;
            }
            default: {
                throw new IOException("Unknown serial version " + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            }
        }
    }

    /**
     * Values from the stream skip the constructor's null checks, so facility and subfacility can
     * come back null.
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        contributorId = ois.readInt();
        facility = (String) ois.readObject();
        subfacility = (String) ois.readObject();
    }

    /**
     * Getter for property 'contributorId'.
     *
     * @return Value for property 'contributorId'.
     */
    public int getContributorId() {
        return contributorId;
    }

    /**
     * Getter for property 'facility'.
     *
     * @return Value for property 'facility'.
     */
    public String getFacility() {
        return facility;
    }

    /**
     * Getter for property 'subfacility'.
     *
     * @return Value for property 'subfacility'.
     */
    public String getSubfacility() {
        return subfacility;
    }
}
