/*
 * Records per-node release, sR, eS, dBEdition, dBVersion, dBRdSize, dBHdSize, jtapiVer and iCDLang
 * values as a config record keyed by node id. The registered schema makes NodeId the sole key
 * column, so getClusterDependentConfig fetches one node's record and getAllClusterDependentConfig
 * fetches every node's record. Only the node id travels in the record form. All ten fields travel
 * in the object stream form, written and read in the same fixed order.
 */
package com.cisco.crs.cluster.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration ClusterDependentConfig, stored through the config manager.
 */
public class ClusterDependentConfig extends ClusterConfig {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(ClusterDependentConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("NodeId", Integer.class) }, new int[] {0});

    static {
        Config.register(SCHEMA);
    }

    public ClusterDependentConfig() {
        super(SCHEMA);
    }

    /**
     * String fields start empty rather than null, but importObject overwrites them with whatever
     * was streamed, null included.
     */
    private String release = "";

    private String sR = "";

    private String eS = "";

    private String dBEdition = "";

    private String dBVersion = "";

    private String jtapiVer = "";

    private String iCDLang = "";

    /**
     * Kept as primitive long and boxed as Long only when streamed.
     */
    private long dBRdSize;

    private long dBHdSize;

    private int nodeId;

    public static Config[] getAllClusterDependentConfig() throws ConfigException, IOException, ClassNotFoundException {
        return Config.getAll(ClusterDependentConfig.class);
    }

    public String getRelease() {
        return release;
    }

    public static ClusterDependentConfig getClusterDependentConfig(int arg0) throws ConfigException, IOException, ClassNotFoundException {
        return (ClusterDependentConfig) Config.get(ClusterDependentConfig.class, arg0);
    }

    public String getSR() {
        return sR;
    }

    public String getES() {
        return eS;
    }

    public String getDBEdition() {
        return dBEdition;
    }

    public String getDBVersion() {
        return dBVersion;
    }

    public String getJtapiVer() {
        return jtapiVer;
    }

    public String getICDLang() {
        return iCDLang;
    }

    public long getDBRdSize() {
        return dBRdSize;
    }

    public long getDBHdSize() {
        return dBHdSize;
    }


    /**
     * jtapiVer is the only field here with a setter; the other fields change only through
     * importObject.
     */
    public void setJtapiVer(String jtapiVer) {
        this.jtapiVer = jtapiVer;
    }



    /**
     * The record form carries only column 0, the NodeId key.
     */
    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        nodeId = record.readInt(0);
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        record.writeObject(0, Integer.valueOf(nodeId));
    }

    /**
     * Reads ten objects in the exact order exportObject writes them, unboxing the Long and Integer
     * values. A stream written in another order fails with a ClassCastException or silently swaps
     * two fields of the same type.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        dBEdition = (String) in.readObject();
        dBHdSize = ((Long) in.readObject()).longValue();
        dBRdSize = ((Long) in.readObject()).longValue();
        dBVersion = (String) in.readObject();
        eS = (String) in.readObject();
        iCDLang = (String) in.readObject();
        jtapiVer = (String) in.readObject();
        nodeId = ((Integer) in.readObject()).intValue();
        release = (String) in.readObject();
        sR = (String) in.readObject();
    }

    /**
     * Boxes primitives so that every value goes through writeObject. Keep this order in step with
     * importObject.
     */
    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(dBEdition);
        out.writeObject(Long.valueOf(dBHdSize));
        out.writeObject(Long.valueOf(dBRdSize));
        out.writeObject(dBVersion);
        out.writeObject(eS);
        out.writeObject(iCDLang);
        out.writeObject(jtapiVer);
        out.writeObject(Integer.valueOf(nodeId));
        out.writeObject(release);
        out.writeObject(sR);
    }
}
