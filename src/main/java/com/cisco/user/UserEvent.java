package com.cisco.user;

/**
 * A user was created, modified or deleted in the user directory.
 */
public class UserEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    public static final int USER_CREATED = 1;
    public static final int USER_MODIFIED = 2;
    public static final int USER_DELETED = 3;

    private final String userId;
    private final int id;

    /**
     * @param userId the id of the user
     * @param id USER_CREATED, USER_MODIFIED or USER_DELETED
     */
    public UserEvent(String userId, int id) {
        // The user id serves as the event source.
        super(userId);
        this.userId = userId;
        this.id = id;
    }

    /**
     * @return the id of the user
     */
    public String getId() {
        return userId;
    }

    /**
     * @return the kind of event
     */
    public int getID() {
        // getID is the kind of event; getId, with the lower-case d, is the user id.
        return id;
    }

    public static String idToString(int id) {
        switch (id) {
            case USER_CREATED:
                return "CREATED";
            case USER_MODIFIED:
                return "MODIFIED";
            case USER_DELETED:
                return "DELETED";
            default:
                // Values other than the three constants are written as UNKNOWN(n), for example
                // UNKNOWN(7).
                return "UNKNOWN(" + id + ")";
        }
    }

    public String paramString() {
        return super.paramString() + ",user=" + userId + ",id=" + idToString(id);
    }
}
