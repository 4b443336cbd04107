/*
 * Holds system parameters: an RTP start port and an HTTP proxy host and port. They are stored
 * through the config manager under a schema with no columns. getSystemParamsConfig fetches the
 * stored instance by class alone. The values travel only in the object-stream form, in the order
 * proxy host, proxy port, RTP port.
 */
package com.cisco.crs.sysparams;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration SystemParamsConfig, stored through the config manager.
 */
public class SystemParamsConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(SystemParamsConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        // Must come after SCHEMA's initializer, as static initializers run in text order.
        Config.register(SCHEMA);
    }

    public SystemParamsConfig() {
        super(SCHEMA);
    }

    /**
     * Stays 0 until imported, while the two proxy fields stay null.
     */
    private int rTPStartPort;

    private String httpProxyHostName;

    /**
     * Held as a string, unlike the RTP port, so callers parse it themselves.
     */
    private String httpProxyPort;

    public static SystemParamsConfig getSystemParamsConfig() throws ConfigException, IOException, ClassNotFoundException {
        return (SystemParamsConfig) Config.get(SystemParamsConfig.class);
    }

    public int getRTPStartPort() {
        return rTPStartPort;
    }

    public String getHttpProxyHostName() {
        return httpProxyHostName;
    }

    public String getHttpProxyPort() {
        return httpProxyPort;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        httpProxyHostName = (String) in.readObject();
        httpProxyPort = (String) in.readObject();
        // A null in this last slot throws on unboxing, while the two strings may come back null.
        rTPStartPort = ((Integer) in.readObject()).intValue();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(httpProxyHostName);
        out.writeObject(httpProxyPort);
        out.writeObject(Integer.valueOf(rTPStartPort));
    }
}
