/*
 * Holds the chat channel settings: two timeouts and two flags for offering chat while on voice and
 * voice while on chat. Its schema has no columns and is registered with Config when the class
 * initializes. getChannelParametersConfig fetches the stored instance through Config.get. The four
 * values travel as private data, written and read as boxed objects in one fixed order.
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
 * Persistent configuration ChannelParametersConfig, stored through the config manager.
 */
public class ChannelParametersConfig extends Config {

    private static final long serialVersionUID = 1L;

    /**
     * No columns and no index entries, so every value lives only in the serialized private data.
     */
    public static final ConfigSchema SCHEMA = new ConfigSchema(ChannelParametersConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    private int chatInactivityTimeOut;

    private int chatJoinTimeOut;

    public ChannelParametersConfig() {
        super(SCHEMA);
    }

    /**
     * The two offer flags have getters but no setters; inside this class only importObject writes
     * them.
     */
    private boolean offerChatWhenOnVoice;

    private boolean offerVoiceWhenOnChat;

    public static ChannelParametersConfig getChannelParametersConfig() throws ConfigException, IOException, ClassNotFoundException {
        // The cast assumes Config.get returns an instance of this class for this class key.
        return (ChannelParametersConfig) Config.get(ChannelParametersConfig.class);
    }

    public boolean getOfferChatWhenOnVoice() {
        return offerChatWhenOnVoice;
    }

    public boolean getOfferVoiceWhenOnChat() {
        return offerVoiceWhenOnChat;
    }


    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The read order must match exportObject: Integer, Integer, Boolean, Boolean. A different
        // order makes a cast throw ClassCastException, and a null entry makes the unboxing throw
        // NullPointerException.
        chatInactivityTimeOut = ((Integer) in.readObject()).intValue();
        chatJoinTimeOut = ((Integer) in.readObject()).intValue();
        offerChatWhenOnVoice = ((Boolean) in.readObject()).booleanValue();
        offerVoiceWhenOnChat = ((Boolean) in.readObject()).booleanValue();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        // Primitives are boxed because writeObject takes objects, and importObject unboxes them in
        // the same order.
        out.writeObject(Integer.valueOf(chatInactivityTimeOut));
        out.writeObject(Integer.valueOf(chatJoinTimeOut));
        out.writeObject(Boolean.valueOf(offerChatWhenOnVoice));
        out.writeObject(Boolean.valueOf(offerVoiceWhenOnChat));
    }

    public int getChatInactivityTimeOut() {
        return chatInactivityTimeOut;
    }

    public void setChatInactivityTimeOut(int chatInactivityTimeOut) {
        this.chatInactivityTimeOut = chatInactivityTimeOut;
    }

    public int getChatJoinTimeOut() {
        return chatJoinTimeOut;
    }

    public void setChatJoinTimeOut(int chatJoinTimeOut) {
        this.chatJoinTimeOut = chatJoinTimeOut;
    }
}
