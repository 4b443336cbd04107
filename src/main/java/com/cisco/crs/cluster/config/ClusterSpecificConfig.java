/*
 * Holds cluster-wide settings in a config record whose schema has no columns: archive request
 * details, codec, install id, deployment and cluster type, primary engine computer name, NTP
 * address, and the adminUid, adminPwd, histRptUid and histRptPwd strings. Because there are no
 * columns, getClusterSpecificConfig looks the record up by class alone, and addConfigListener
 * registers a listener for changes to this class. The record forms read and write nothing. All
 * fourteen fields go through the object stream in one fixed order, which importObject and
 * exportObject must keep identical.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Persistent configuration ClusterSpecificConfig, stored through the config manager.
 */
public class ClusterSpecificConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(ClusterSpecificConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    public ClusterSpecificConfig() {
        super(SCHEMA);
    }

    /**
     * String fields start empty, but a streamed null replaces that default.
     */
    private String archiveId = "";

    private String archiveRequest = "";

    /**
     * Typed as Object, so whatever was set is streamed as-is. It must itself be serializable, or
     * writeObject throws NotSerializableException.
     */
    private Object archiveTime;

    private String archiveUserInfo = "";

    private String codec = "";

    /**
     * A Date with a getter but no setter; only importObject assigns it.
     */
    private Date installId;

    private String networkDeploymentType = "";

    private String primaryEngineComputerName = "";

    private String nTPAddress = "";

    private String clusterType = "";

    private String adminUid = "";

    private String adminPwd = "";

    private String histRptUid = "";

    private String histRptPwd = "";

    /**
     * No key values are passed, since the schema declares no key columns.
     */
    public static ClusterSpecificConfig getClusterSpecificConfig() throws ConfigException, IOException, ClassNotFoundException {
        return (ClusterSpecificConfig) Config.get(ClusterSpecificConfig.class);
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveRequest(String archiveRequest) {
        this.archiveRequest = archiveRequest;
    }

    public void setArchiveTime(Object archiveTime) {
        this.archiveTime = archiveTime;
    }

    public void setArchiveUserInfo(String archiveUserInfo) {
        this.archiveUserInfo = archiveUserInfo;
    }


    public String getCodec() {
        return codec;
    }

    /**
     * Registers the listener for the ClusterSpecificConfig class as a whole, not for this
     * instance.
     */
    public static void addConfigListener(ConfigListener arg0) throws ConfigException {
        Config.addConfigListener(ClusterSpecificConfig.class, arg0);
    }

    public Date getInstallId() {
        return installId;
    }

    public String getNetworkDeploymentType() {
        return networkDeploymentType;
    }

    public String getPrimaryEngineComputerName() {
        return primaryEngineComputerName;
    }

    public String getNTPAddress() {
        return nTPAddress;
    }

    public void setNetworkDeploymentType(String networkDeploymentType) {
        this.networkDeploymentType = networkDeploymentType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public String getClusterType() {
        return clusterType;
    }

    public String getAdminUid() {
        return adminUid;
    }

    /**
     * Returned as stored; the value comes only from importObject, because this class has no setter
     * for it.
     */
    public String getAdminPwd() {
        return adminPwd;
    }

    public String getHistRptUid() {
        return histRptUid;
    }

    public String getHistRptPwd() {
        return histRptPwd;
    }

    public void setNTPAddress(String nTPAddress) {
        this.nTPAddress = nTPAddress;
    }

    public void setPrimaryEngineComputerName(String primaryEngineComputerName) {
        this.primaryEngineComputerName = primaryEngineComputerName;
    }

    /**
     * There are no key columns, so nothing is read from the record.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    /**
     * Reads fourteen objects in the order exportObject writes them. The casts throw
     * ClassCastException if the order drifts, while archiveTime is assigned without a cast.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        adminPwd = (String) in.readObject();
        adminUid = (String) in.readObject();
        archiveId = (String) in.readObject();
        archiveRequest = (String) in.readObject();
        archiveTime = in.readObject();
        archiveUserInfo = (String) in.readObject();
        clusterType = (String) in.readObject();
        codec = (String) in.readObject();
        histRptPwd = (String) in.readObject();
        histRptUid = (String) in.readObject();
        installId = (Date) in.readObject();
        nTPAddress = (String) in.readObject();
        networkDeploymentType = (String) in.readObject();
        primaryEngineComputerName = (String) in.readObject();
    }

    /**
     * The order must match importObject field for field. A non-serializable archiveTime makes this
     * write throw.
     */
    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(adminPwd);
        out.writeObject(adminUid);
        out.writeObject(archiveId);
        out.writeObject(archiveRequest);
        out.writeObject(archiveTime);
        out.writeObject(archiveUserInfo);
        out.writeObject(clusterType);
        out.writeObject(codec);
        out.writeObject(histRptPwd);
        out.writeObject(histRptUid);
        out.writeObject(installId);
        out.writeObject(nTPAddress);
        out.writeObject(networkDeploymentType);
        out.writeObject(primaryEngineComputerName);
    }
}
