package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ConvergenceEvent;
import com.cisco.cluster.ConvergenceListener;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Master;
import com.cisco.cluster.MasterEvent;
import com.cisco.cluster.MasterListener;
import com.cisco.cluster.Service;
import com.cisco.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups the services carrying this master's name and reports state from the elected master
 * service. Listener registration goes through the manager's event queue with this master as the
 * event source.
 */
public abstract class AbstractMaster extends Master
    implements GeneralMaster
{
    protected final ClusterImpl cluster;

    protected final AbstractClusterManager manager;

    protected Service masterService;

    /**
     * Guarded by its own monitor in getServices; addService adds to it without holding that lock.
     */
    protected final List services = new ArrayList(15);

    private Master.Controller controller;

    protected AbstractMaster(String name,
                             AbstractClusterManager manager,
                             ClusterImpl cluster)
    {
        super(name, manager);
        this.manager = manager;
        // The cluster is checked only after super() and after manager has been assigned, because a
        // Java constructor must call super first.
        if ( cluster == null ) {
            throw new NullPointerException("illegal null cluster");
        }

        this.cluster = cluster;
    }

    // ===========================================================
    // Methods on Master
    // ===========================================================

    public Service getService()
    {
        return this.masterService;
    }

    public Iterator getServices() {
        // Copies the list under its lock so callers can iterate without holding the lock and
        // without seeing later additions.
        ArrayList tmp ;
        synchronized (this.services) {
            tmp = new ArrayList(this.services);
        }

        return tmp.iterator();
    }

    /**
     * Add a MasterListener to this Master.
     */
    public void addMasterListener(MasterListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }
        this.manager.getEventQueue().addEventListener(l, MasterEvent.class, this);
    }

    /**
     * Remove a MasterListener from this Master.
     */
    public boolean removeMasterListener(MasterListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }
        return this.manager.getEventQueue().removeEventListener(l);
    }

    public void addConvergenceListener(ConvergenceListener l)
    {
        if ( l == null ) {
            throw new NullPointerException("illegal null NodeListener");
        }

        this.manager.getEventQueue().addEventListener(l,
            ConvergenceEvent.class, this);
    }

    public boolean removeConvergenceListener(ConvergenceListener l)
    {
        if ( l == null ) {
            throw new NullPointerException("illegal null NodeListener");
        }

        return this.manager.getEventQueue().removeEventListener(l);
    }

    /**
     * Get description of this Master
     * @return String - Description of this Master
     */
    public String getDescription()
    {
        return Descriptions.getDescription(this);
    }

    /**
     * Get state of this Master
     * @return int - State of the master service, 3 if there is none
     */
    public int getState()
    {
        // While no service has been elected, the state is reported as 3.
        Service service = getService();

        if ( service != null ) {
            return service.getState();
        } else {
            // no master service known yet
            return 3;
        }
    }

    /**
     * Get time this instance of Master has been up
     * @return long - Always 0
     */
    public long getInitTime()
    {
        return 0L;
    }

    /**
     * Get is Master is licensed
     * @return boolean - Whether the license for this Master can be checked out
     */
    public boolean isLicensed()
    {
        return Cluster.getCluster().getLicense().checkout(getName());
    }

    /**
     * Get the parent Cluster for this Master - there
     * is only one Cluster
     * @return Cluster - Single Cluster object
     */
    public Cluster getRoot()
    {
        return Cluster.getCluster();
    }

    /**
     * Get the Controller associated with this Master.
     * Only the engine master returns a controller.
     *
     * @param user The user.
     *
     * @return Master controller, or null if there isn't one.
     */
    public synchronized Element.Controller getController(User user)
    {
        // Every master other than the one with this exact name returns null before the user is
        // even checked.
        if(!(this.getName().equals("Cisco Unified CCX Engine"))) {
            return null;
        }
        if ( user == null ) {
            throw new NullPointerException("illegal null user");
        }

        if ( !user.isAuthenticated() ) {
            throw new SecurityException(user + " is not authenticated");
        }

        // Created lazily once and cached; the method is synchronized so concurrent callers get the
        // same controller.
        if ( this.controller == null ) {
            this.controller = createMasterController();
        }

        return this.controller;
    }

    private Master.Controller createMasterController()
    {
        return this.manager.getFactory().createMasterController(this);
    }

    /**
     * Add ElementListener to this Master
     */
    public void addElementListener(ElementListener l)
    {
        if ( l == null ) {
            throw new NullPointerException("illegal null ElementListener");
        }

        this.manager.getEventQueue().addEventListener(l,
           ElementEvent.class, this);

        // Not supported yet: the queued listener is removed again before throwing.
        this.manager.getEventQueue().removeEventListener(l,
           ElementEvent.class, this);
        throw new UnsupportedOperationException("not implemented yet");
    }

    /**
     * Remove ElementListener from this Master
     */
    public boolean removeElementListener(ElementListener l)
    {
        if ( l == null ) {
            throw new NullPointerException("illegal null NodeListener");
        }

        return this.manager.getEventQueue().removeEventListener(l);
    }

    public void addService(Service service) {
        if ( service == null ) {
            throw new NullPointerException("illegal null service");
        }

        // Only services whose name matches this master's name can be added; for example, a service
        // named "X" cannot join master "Y".
        if ( !(service.getName().equals(this.getName())) ) {
            throw new IllegalArgumentException("try to addService " +
                service.getName() + " to MasterImpl " + getName());
        }

        this.services.add(service);
        // A service that is already master triggers elected right away, after it has been added to
        // the list.
        if ( service.isMaster() ) {
            elected(service);
        }
    }
}
