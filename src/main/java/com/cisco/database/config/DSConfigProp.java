package com.cisco.database.config;

import com.cisco.config.Config;
import com.cisco.crs.cluster.config.DBComponentConfig;

/**
 * The data source settings of the datastores, read from their DBComponentConfig.
 */
public final class DSConfigProp {

    private static final DSConfigProp INSTANCE = new DSConfigProp();

    private DSConfigProp() {
    }

    public static DSConfigProp getDSConfigProp() {
        return INSTANCE;
    }

    /**
     * The database instance name of the datastore; the server address is not part of the
     * lookup, every node's datastore of that name has the same instance.
     */
    public String getInstanceName(String server, String datastore) throws DBConfigException {
        try {
            // The first configuration whose name equals the datastore wins. Any failure while
            // reading, including a null datastore, is wrapped with the server in the message.
            // Finding no match is thrown separately below.
            Config[] all = DBComponentConfig.getAllDBComponentConfig();
            for (int i = 0; i < all.length; i++) {
                DBComponentConfig c = (DBComponentConfig) all[i];
                if (datastore.equals(c.getName())) {
                    return c.getInstanceName();
                }
            }
        } catch (Exception e) {
            throw new DBConfigException("cannot read the datastore configuration of " + server, e);
        }
        throw new DBConfigException("no datastore " + datastore + " configured");
    }
}
