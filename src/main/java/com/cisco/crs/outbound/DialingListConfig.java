/*
 * Stores one dialing-list contact as 28 string values named by its schema columns: list and
 * campaign ids, account number and names, up to three phone numbers with a GMT and
 * daylight-savings field each, callback details, call status and results, and call counts per
 * number. Callers read and write single values by column name through getValue and setValue, which
 * resolve the name in SCHEMA. Record import and export walk every slot by position, so the values
 * array has the same length as the schema's column list.
 */
package com.cisco.crs.outbound;

import com.cisco.config.Config;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;

import java.io.IOException;

/**
 * Persistent configuration DialingListConfig: its values are the columns of its schema, stored through the
 * config manager.
 */
public class DialingListConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(DialingListConfig.class, 1,
        new ConfigSchema.Column[] {
            new ConfigSchema.Column("dialingListID", String.class),
            new ConfigSchema.Column("campaignID", String.class),
            new ConfigSchema.Column("acct_number", String.class),
            new ConfigSchema.Column("first_name", String.class),
            new ConfigSchema.Column("last_name", String.class),
            new ConfigSchema.Column("phone_01", String.class),
            new ConfigSchema.Column("phone_02", String.class),
            new ConfigSchema.Column("phone_03", String.class),
            new ConfigSchema.Column("gmt_ph01", String.class),
            new ConfigSchema.Column("dst_ph01", String.class),
            new ConfigSchema.Column("gmt_ph02", String.class),
            new ConfigSchema.Column("dst_ph02", String.class),
            new ConfigSchema.Column("gmt_ph03", String.class),
            new ConfigSchema.Column("dst_ph03", String.class),
            new ConfigSchema.Column("callback_number", String.class),
            new ConfigSchema.Column("callback_date_time", String.class),
            new ConfigSchema.Column("callStatus", String.class),
            new ConfigSchema.Column("callResult", String.class),
            new ConfigSchema.Column("callResult_ph01", String.class),
            new ConfigSchema.Column("callResult_ph02", String.class),
            new ConfigSchema.Column("callResult_ph03", String.class),
            new ConfigSchema.Column("last_no_dialed", String.class),
            new ConfigSchema.Column("calls_to_ph01", String.class),
            new ConfigSchema.Column("calls_to_ph02", String.class),
            new ConfigSchema.Column("calls_to_ph03", String.class),
            new ConfigSchema.Column("num_missed_callback", String.class),
            new ConfigSchema.Column("retry", String.class),
            new ConfigSchema.Column("calls_to_callbacknum", String.class) }, new int[] {0});

    static {
        // Stays after SCHEMA, since static initializers run in text order and registering earlier
        // would pass null.
        Config.register(SCHEMA);
    }

    /**
     * 28 slots, one per column; each stays null until it is set or imported.
     */
    private String[] values = new String[SCHEMA.getColumnLength()];

    public DialingListConfig() {
        // The schema is attached after the base constructor returns, through setSchema.
        super();
        setSchema(SCHEMA);
    }

    /** The value of the named column, or null. */
    public String getValue(String column) {
        // When the schema reports a negative index for the name, null comes back, which is the
        // same answer as for a known column whose value was never set.
        int i = SCHEMA.getColumnIndex(column);
        return (i < 0) ? null : values[i];
    }

    public void setValue(String column, String value) {
        int i = SCHEMA.getColumnIndex(column);
        // Unknown names are rejected rather than ignored, so a misspelt name such as "phone01" for
        // "phone_01" fails at once.
        if (i < 0) {
            throw new IllegalArgumentException("unknown column " + column);
        }
        values[i] = value;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        // Reads slot i from record position i for all 28 columns; a null stays null, and anything
        // else becomes its toString text.
        for (int i = 0; i < values.length; i++) {
            Object o = record.readObject(i);
            values[i] = (o == null) ? null : o.toString();
        }
    }

    public void exportObject(ConfigExportRecord record) throws IOException {
        // Writes every slot, nulls included, so an import finds the same 28 positions.
        for (int i = 0; i < values.length; i++) {
            record.writeObject(i, values[i]);
        }
    }
}
