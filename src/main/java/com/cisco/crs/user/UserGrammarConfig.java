/*
 * Keeps five ints and two Dates as one configuration object whose schema, registered with Config
 * when the class loads, declares no columns or keys. Callers fetch the instance with
 * getUserGrammarConfig and add per-class listeners through Config. The values travel as a sequence
 * of serialized objects: exportObject writes them and importObject reads them back in the same
 * order, so the two methods must always change together.
 */
package com.cisco.crs.user;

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
 * Persistent configuration UserGrammarConfig, stored through the config manager.
 */
public class UserGrammarConfig extends Config {

    private static final long serialVersionUID = 1L;

    /**
     * Version 1 with empty column and key arrays; the values below are carried by the object
     * streams rather than by schema columns.
     */
    public static final ConfigSchema SCHEMA = new ConfigSchema(UserGrammarConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        // The static block registers the schema as soon as the class loads, before any instance is
        // built or looked up.
        Config.register(SCHEMA);
    }

    public UserGrammarConfig() {
        super(SCHEMA);
    }

    private int frequency;

    private int scheduledTimeofDay;

    private int scheduledDayOfWeek;

    private Date endTime;

    private Date startTime;

    private int mRCPGrammarVariant;

    private int lastCompletionResult;

    public static void addConfigListener(ConfigListener arg0) throws ConfigException {
        Config.addConfigListener(UserGrammarConfig.class, arg0);
    }

    public static UserGrammarConfig getUserGrammarConfig() throws ConfigException, IOException, ClassNotFoundException {
        // The cast relies on Config.get returning an instance of this class for this class key.
        return (UserGrammarConfig) Config.get(UserGrammarConfig.class);
    }

    public int getFrequency() {
        return frequency;
    }

    public int getScheduledTimeofDay() {
        return scheduledTimeofDay;
    }

    public int getScheduledDayOfWeek() {
        return scheduledDayOfWeek;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }


    public int getMRCPGrammarVariant() {
        return mRCPGrammarVariant;
    }

    public void setLastCompletionResult(int lastCompletionResult) {
        this.lastCompletionResult = lastCompletionResult;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    /**
     * Reads in exactly the order exportObject writes: endTime, the five ints in name order, then
     * startTime. Each int arrives boxed as an Integer, so a stream written in another order fails
     * here with a ClassCastException.
     */
    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        endTime = (Date) in.readObject();
        frequency = ((Integer) in.readObject()).intValue();
        lastCompletionResult = ((Integer) in.readObject()).intValue();
        mRCPGrammarVariant = ((Integer) in.readObject()).intValue();
        scheduledDayOfWeek = ((Integer) in.readObject()).intValue();
        scheduledTimeofDay = ((Integer) in.readObject()).intValue();
        startTime = (Date) in.readObject();
    }

    /**
     * Each int is boxed with Integer.valueOf so that importObject can read every value with
     * readObject; either Date may be null and is written as such.
     */
    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(endTime);
        out.writeObject(Integer.valueOf(frequency));
        out.writeObject(Integer.valueOf(lastCompletionResult));
        out.writeObject(Integer.valueOf(mRCPGrammarVariant));
        out.writeObject(Integer.valueOf(scheduledDayOfWeek));
        out.writeObject(Integer.valueOf(scheduledTimeofDay));
        out.writeObject(startTime);
    }
}
