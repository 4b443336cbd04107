package com.cisco.manager;

/**
 * The state of one manager, as posted on the services' event queue when it changes and as given
 * to a ManagerAdapter.
 */
public class ManagerEvent extends com.cisco.event.Event {

    /**
     * Kept fixed so serialized events stay readable across compatible builds.
     */
    private static final long serialVersionUID = 1L;

    /** Type of an event that reports a state change. */
    public static final int STATE_CHANGED = 1;

    /** Type of an event that reports the current state to a new listener. */
    public static final int STATE_SNAPSHOT = 2;

    private final Class managerClass;
    private final String managerName;
    private final int type;
    private final int state;

    /**
     * Type is STATE_CHANGED or STATE_SNAPSHOT; state is one of the Manager.State values.
     */
    public ManagerEvent(Class managerClass, String managerName, int type, int state) {
        // The manager's class is the event source.
        super(managerClass);
        this.managerClass = managerClass;
        this.managerName = managerName;
        this.type = type;
        this.state = state;
    }

    public Class getManagerClass() {
        return managerClass;
    }

    public String getManagerName() {
        return managerName;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * The state is printed by name; an out-of-range value shows as UNKNOWN(n).
     */
    public String toString() {
        return "ManagerEvent[" + managerName + ", type=" + type + ", state="
            + Manager.State.toString(state) + "]";
    }
}
