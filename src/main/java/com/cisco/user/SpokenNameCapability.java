package com.cisco.user;

import com.cisco.doc.Document;

/**
 * The user's name as recorded audio, with the payload (codec) of the recording.
 */
public abstract class SpokenNameCapability extends Capability {

    private static final long serialVersionUID = 1L;

    private int payload = 1;
    /**
     * Transient, so the recording is not serialized. After deserialization getName is null while
     * the payload keeps its value.
     */
    private transient Document name = null;

    protected SpokenNameCapability(String type) {
        super(type);
    }

    /**
     * @return the recording; null if none
     */
    public Document getName() {
        return name;
    }

    public int getPayload() {
        return payload;
    }

    /**
     * Payload and recording are set together so they always belong to the same recording.
     */
    public void setName(int payload, Document name) {
        this.payload = payload;
        this.name = name;
    }
}
