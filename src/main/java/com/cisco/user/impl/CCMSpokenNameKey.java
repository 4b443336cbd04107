package com.cisco.user.impl;

/**
 * This class forms a unique key for retrieving the Spoken Name from the cache.
 *
 */
class CCMSpokenNameKey {

    /**
     * Both fields are final, so a key's hash cannot change while it is stored in the cache.
     */
    private final String userId;
    private final int payload;

    /**
     * Keeping this constructor private means every key is built with a user id and payload.
     */
    private CCMSpokenNameKey () {
        this.userId = null;
        this.payload = 1;
    }

    /**
     * Constructs a spoken name key from the specified user id and RTP
     * payload type.
     *
     * @param userId   The user id.
     * @param payload  The RTP payload type.
     */
    CCMSpokenNameKey (String userId, int payload) {
        this.userId = userId;
        this.payload = payload;
    }

    /**
     * Gets the user id for this key.
     *
     * @return String  The user id.
     */
    public String getUserId () {
        return userId;
    }

    /**
     * Gets the RTP payload type for this key.
     *
     * @return int  The RTP payload type.
     */
    public int getPayload () {
        return payload;
    }

    /**
     * Returns a hash code value for this object.
     */
    public int hashCode () {
        // userId must be non-null here and in equals, or they throw NullPointerException. Equal
        // keys share userId and payload, so their hashes match.
        return userId.hashCode() ^ payload;
    }

    /**
     * Compares this spoken name key to the specified object.
     */
    public boolean equals (Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof CCMSpokenNameKey) {
            CCMSpokenNameKey key = (CCMSpokenNameKey) object;
            return (payload == key.getPayload())
                   && userId.equals(key.getUserId());
        }
        else {
            return false;
        }
    }
}
