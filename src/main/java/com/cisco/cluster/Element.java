package com.cisco.cluster;

import com.cisco.user.User;

/**
 * Base of every part of the cluster view (cluster, node, component, service, feature, master,
 * primary): a named element with a state, listeners and a controller.
 */
public abstract class Element {

    /**
     * The states an element reports through getState().
     */
    public static final class State {
        public static final int UNKNOWN = 0;
        public static final int INITIALIZING = 1;
        public static final int IN_SERVICE = 2;
        public static final int OUT_OF_SERVICE = 3;
        public static final int SHUTTING_DOWN = 4;
        public static final int SHUTDOWN = 5;
        public static final int PARTIAL_SERVICE = 6;
        public static final int DISABLED = 4096;
        public static final int REMOVED = 4097;

        /**
         * Indexed by state value, so the order must match constants 0 to 6. DISABLED and REMOVED
         * lie outside the array and are tested separately.
         */
        private static final String[] NAMES = { "UNKNOWN", "INITIALIZING", "IN_SERVICE",
            "OUT_OF_SERVICE", "SHUTTING_DOWN", "SHUTDOWN", "PARTIAL_SERVICE" };

        private State() {
        }

        /**
         * Examples: 2 gives "IN_SERVICE", 4096 gives "DISABLED", and 7 or -1 give "UNKNOWN(7)" or
         * "UNKNOWN(-1)"; never null.
         */
        public static String toString(int state) {
            if (state >= 0 && state < NAMES.length) {
                return NAMES[state];
            }
            if (state == DISABLED) {
                return "DISABLED";
            }
            if (state == REMOVED) {
                return "REMOVED";
            }
            return "UNKNOWN(" + state + ")";
        }
    }

    /**
     * Controls an element on behalf of a user.
     */
    public interface Controller {
        Element getElement();

        boolean supports(String operation);
    }

    protected String name;

    /**
     * Leaves name null, and toString then prints "[null]" after the class name.
     */
    protected Element() {
    }

    protected Element(String name) {
        this.name = name;
    }

    /**
     * Tests if a state is one in which the element gives service.
     */
    public static boolean isActive(int state) {
        // Only IN_SERVICE and PARTIAL_SERVICE count; INITIALIZING, DISABLED and every other state
        // are inactive.
        return state == State.IN_SERVICE || state == State.PARTIAL_SERVICE;
    }

    /**
     * Tests if this element gives service now.
     */
    public boolean isActive() {
        return isActive(getState());
    }

    public String getName() {
        return name;
    }

    public abstract String getDescription();

    public abstract int getState();

    public abstract long getInitTime();

    public abstract boolean isLicensed();

    public abstract Cluster getRoot();

    public abstract Controller getController(User user);

    public abstract void addElementListener(ElementListener l);

    public abstract boolean removeElementListener(ElementListener l);

    public String toString() {
        // Prints the fully qualified runtime class name, so subclasses show their own class.
        return getClass().getName() + "[" + name + "]";
    }
}
