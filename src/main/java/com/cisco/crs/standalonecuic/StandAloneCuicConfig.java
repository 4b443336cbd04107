/*
 * Holds the connection settings host name, data source name, user name and password, stored
 * through the config manager under a schema with no columns, so they travel only in the
 * object-stream form. getStandAloneCuicConfig fetches the stored instance by class alone, with no
 * key. The stream order is data source, host, password, user, and the import must keep that order.
 */
package com.cisco.crs.standalonecuic;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration StandAloneCuicConfig, stored through the config manager.
 */
public class StandAloneCuicConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(StandAloneCuicConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        // Follows SCHEMA's declaration because static initializers run in text order.
        Config.register(SCHEMA);
    }

    public StandAloneCuicConfig() {
        super(SCHEMA);
    }

    /**
     * Each field starts as the empty string, so a getter gives "" on a fresh instance; a stream
     * import can still store null.
     */
    private String hostname = "";

    private String datasourceName = "";

    private String userName = "";

    private String password = "";

    /**
     * Passes only the class to the lookup, not a key value.
     */
    public static StandAloneCuicConfig getStandAloneCuicConfig() throws ConfigException, IOException, ClassNotFoundException {
        return (StandAloneCuicConfig) Config.get(StandAloneCuicConfig.class);
    }

    public String getHostname() {
        return hostname;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    /**
     * The order must match exportObject: datasourceName, hostname, password, userName. All four
     * are Strings, so swapping two reads would swap their values without any error.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        datasourceName = (String) in.readObject();
        hostname = (String) in.readObject();
        password = (String) in.readObject();
        userName = (String) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(datasourceName);
        out.writeObject(hostname);
        out.writeObject(password);
        out.writeObject(userName);
    }
}
