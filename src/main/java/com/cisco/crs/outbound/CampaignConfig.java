/*
 * Holds an outbound campaign's id, campaign type, dialer type and the cSQIDs array. The schema has
 * no columns, so all four values travel only in the object-stream form, in a fixed order.
 * getAllCampaigns returns every stored instance of the class as a Config array.
 */
package com.cisco.crs.outbound;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration CampaignConfig, stored through the config manager.
 */
public class CampaignConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(CampaignConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        // Must follow SCHEMA's initializer; static blocks and field initializers run in text
        // order.
        Config.register(SCHEMA);
    }

    public CampaignConfig() {
        super(SCHEMA);
    }

    /**
     * Boxed, so it can be null when unset; the byte and int fields default to zero instead.
     */
    private Integer campaignID;

    private byte campaignType;

    private int dialerType;

    private int[] cSQIDs;

    /**
     * Returns the base type, so each element needs a cast to CampaignConfig before its getters can
     * be used.
     */
    public static Config[] getAllCampaigns() throws ConfigException, IOException, ClassNotFoundException {
        return Config.getAll(CampaignConfig.class);
    }

    public Integer getCampaignID() {
        return campaignID;
    }

    public byte getCampaignType() {
        return campaignType;
    }

    public int getDialerType() {
        return dialerType;
    }

    /**
     * Returns the field's own array, so a change a caller makes to it changes this config too.
     */
    public int[] getCSQIDs() {
        return cSQIDs;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    /**
     * Reads in the order exportObject writes: the array, the id, the type, the dialer type. A null
     * array or id is kept as null, but a null Byte or Integer in the last two slots throws on
     * unboxing.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        cSQIDs = (int[]) in.readObject();
        campaignID = (Integer) in.readObject();
        campaignType = ((Byte) in.readObject()).byteValue();
        dialerType = ((Integer) in.readObject()).intValue();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cSQIDs);
        out.writeObject(campaignID);
        out.writeObject(Byte.valueOf(campaignType));
        out.writeObject(Integer.valueOf(dialerType));
    }
}
