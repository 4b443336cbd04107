package com.cisco.database.util;

import com.cisco.database.Database;
import com.cisco.manager.Manager;

/**
 * Checks of the database a component uses.
 */
public final class DbUtil {

    private DbUtil() {
    }

    /**
     * Fails with IllegalStateException when the database manager does not serve the datastore of
     * the component type; the log is the caller's, for its own traces.
     */
    public static void isValidDBInfo(Object log, String componentType) {
        // componentType appears only in the message. In service and partial service pass, and
        // every other state throws.
        int state = Database.getManager().getState();
        if ((state != Manager.State.IN_SERVICE) && (state != Manager.State.PARTIAL_SERVICE)) {
            throw new IllegalStateException("database of " + componentType + " not in service: "
                + Manager.State.toString(state));
        }
    }
}
