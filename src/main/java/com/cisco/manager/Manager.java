package com.cisco.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cisco.services.Services;

/**
 * Base class of every manager that the manager manager creates, inits, starts and stops. Each API
 * class (LogManager, FileManager...) extends it and repeats the static setManager bridge that
 * registers its single implementation.
 */
public abstract class Manager {

    /**
     * The states that a manager reports through setState().
     */
    public static final class State {
        public static final int UNKNOWN = 0;
        public static final int INITIALIZING = 1;
        public static final int IN_SERVICE = 2;
        public static final int OUT_OF_SERVICE = 3;
        public static final int SHUTTING_DOWN = 4;
        public static final int SHUTDOWN = 5;
        public static final int PARTIAL_SERVICE = 6;

        /**
         * Indexed by the state constants above, so both must keep the same order.
         */
        private static final String[] NAMES = { "UNKNOWN", "INITIALIZING", "IN_SERVICE",
            "OUT_OF_SERVICE", "SHUTTING_DOWN", "SHUTDOWN", "PARTIAL_SERVICE" };

        private State() {
        }

        public static String toString(int state) {
            // Out-of-range values are still printable: 9 gives "UNKNOWN(9)".
            return (state >= 0 && state < NAMES.length) ? NAMES[state] : "UNKNOWN(" + state + ")";
        }
    }

    /** Every manager created so far, in creation order. */
    private static final List managers = new ArrayList();

    /** Listeners registered for the state of all managers. */
    private static final List listeners = new ArrayList();

    private ManagerStub stub = null;

    private int state = State.UNKNOWN;

    protected Manager() {
        // Every instance registers on construction, before any init. This lock guards both the
        // manager and listener lists.
        synchronized (managers) {
            managers.add(this);
        }
    }

    /**
     * Registers a listener for the states of all managers: it gets a snapshot of each current
     * state now, then each change as it is posted.
     */
    public static void addAllManagerListener(ManagerAdapter listener) {
        Manager[] all;
        synchronized (managers) {
            listeners.add(listener);
            // Snapshots are delivered outside the lock so a listener may call back into Manager.
            // As the listener is added first, a change posted meanwhile may reach stateChanged
            // before its snapshot.
            all = (Manager[]) managers.toArray(new Manager[managers.size()]);
        }
        for (int i = 0; i < all.length; i++) {
            listener.stateSnapshot(new ManagerEvent(all[i].getClass(), all[i].getName(),
                ManagerEvent.STATE_SNAPSHOT, all[i].getState()));
        }
    }

    public static void removeAllManagerListener(ManagerAdapter listener) {
        synchronized (managers) {
            listeners.remove(listener);
        }
    }

    /**
     * Registers the single implementation of an API class; called by the static setManager
     * bridge of each API class.
     */
    protected static void setManager(Manager manager) {
        synchronized (managers) {
            // The constructor has usually registered it already; this keeps the list free of
            // duplicates.
            if (!managers.contains(manager)) {
                managers.add(manager);
            }
        }
    }

    /** The manager name shown in logs and states. */
    public String getName() {
        return getClass().getName();
    }

    /**
     * Returns the state of the manager that is an instance of the given class, UNKNOWN if none.
     */
    public static int getState(Class clazz) {
        synchronized (managers) {
            // Searched from the newest, so the most recently created matching manager wins.
            for (int i = managers.size() - 1; i >= 0; i--) {
                Manager m = (Manager) managers.get(i);
                if (clazz.isInstance(m)) {
                    return m.getState();
                }
            }
        }
        return State.UNKNOWN;
    }

    public int getState() {
        // While a stub is bound it holds the state; the field serves only before doInit and after
        // doDestroy.
        return (stub != null) ? stub.getState() : state;
    }

    /** Records a new state and tells the listeners of all managers. */
    protected void setState(int newState) {
        // Read through getState so the stub's value counts; listeners hear only real changes.
        int old = getState();
        state = newState;
        if (stub != null) {
            stub.setState(newState);
        }
        if (old != newState) {
            postStateChanged(new ManagerEvent(getClass(), getName(), ManagerEvent.STATE_CHANGED,
                newState));
        }
    }

    /**
     * Tells the listeners of all managers of a state change: of a manager, or of the manager
     * manager itself ("Manager Manager").
     */
    public static void postStateChanged(ManagerEvent event) {
        Object[] all;
        synchronized (managers) {
            // Listeners are copied under the lock and called outside it. A listener that throws
            // stops delivery to the remaining ones.
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            ((ManagerAdapter) all[i]).stateChanged(event);
        }
    }

    protected ManagerStub getStub() {
        return stub;
    }

    protected void init(ManagerContainer container) throws ManagerException {
    }

    protected void start() throws ManagerException {
    }

    protected void postStart() throws ManagerException {
    }

    /** Releases the manager: it leaves the list of managers and reports SHUTDOWN. */
    protected void destroy() {
        synchronized (managers) {
            managers.remove(this);
        }
        // Still posts SHUTDOWN after the manager has left the list.
        if (getState() != State.SHUTDOWN) {
            setState(State.SHUTDOWN);
        }
    }

    /** Called by the container: binds the stub that tracks this manager, then runs init(). */
    public final void doInit(ManagerContainer container, ManagerStub stub) throws ManagerException {
        // Bound before init so states set during init go to the stub.
        this.stub = stub;
        init(container);
    }

    public final void doStart() throws ManagerException {
        start();
    }

    public final void doPostStart() throws ManagerException {
        postStart();
    }

    /** Called by the container: runs destroy(), then unbinds the stub, keeping the last state. */
    public final void doDestroy() {
        destroy();
        // Copies the stub's last state into the field before unbinding, so getState keeps
        // reporting it.
        state = getState();
        stub = null;
    }

    public String toString() {
        return getName() + " [" + State.toString(getState()) + "]";
    }
}
