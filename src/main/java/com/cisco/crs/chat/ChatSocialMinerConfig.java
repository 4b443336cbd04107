/*
 * Holds two chat timeouts, the inactivity timeout and the no-answer timeout, as a Config with an
 * empty schema that is registered when the class initializes. getChatSocialMinerConfig fetches the
 * stored instance through Config.get. The two values are written and read as boxed Integers in
 * private data, in the same fixed order each way.
 */
package com.cisco.crs.chat;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration ChatSocialMinerConfig, stored through the config manager.
 */
public class ChatSocialMinerConfig extends Config {

    private static final long serialVersionUID = 1L;

    /**
     * With no columns, both timeouts exist only in the serialized private data.
     */
    public static final ConfigSchema SCHEMA = new ConfigSchema(ChatSocialMinerConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    public ChatSocialMinerConfig() {
        super(SCHEMA);
    }

    private int inactivityTimeout;

    private int chatNoAnswerTimeout;

    public static ChatSocialMinerConfig getChatSocialMinerConfig() throws ConfigException, IOException, ClassNotFoundException {
        return (ChatSocialMinerConfig) Config.get(ChatSocialMinerConfig.class);
    }

    public int getInactivityTimeout() {
        return inactivityTimeout;
    }

    public int getChatNoAnswerTimeout() {
        return chatNoAnswerTimeout;
    }

    public void setChatNoAnswerTimeout(int chatNoAnswerTimeout) {
        this.chatNoAnswerTimeout = chatNoAnswerTimeout;
    }

    public void setInactivityTimeout(int inactivityTimeout) {
        this.inactivityTimeout = inactivityTimeout;
    }


    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The no-answer timeout comes first, unlike the field order, to match exportObject;
        // swapping either side would silently exchange the two values.
        chatNoAnswerTimeout = ((Integer) in.readObject()).intValue();
        inactivityTimeout = ((Integer) in.readObject()).intValue();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        out.writeObject(Integer.valueOf(chatNoAnswerTimeout));
        out.writeObject(Integer.valueOf(inactivityTimeout));
    }
}
