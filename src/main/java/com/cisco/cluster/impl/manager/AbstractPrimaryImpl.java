package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.ElementEvent;
import com.cisco.cluster.ElementListener;
import com.cisco.cluster.Primary;
import com.cisco.cluster.PrimaryEvent;
import com.cisco.cluster.PrimaryListener;
import com.cisco.user.User;

import java.util.Iterator;

public abstract class AbstractPrimaryImpl extends Primary
{
    protected final AbstractClusterManager manager;

    /**
     * Becomes true once any primary listener has been added and is never reset here, not even when
     * listeners are removed.
     */
    protected boolean postPrimaryEvent = false;

    protected AbstractPrimaryImpl(String type, AbstractClusterManager manager)
    {
        super(type, manager);
        this.manager = manager;
    }

    // ===========================================================
    // Methods on Primary
    // ===========================================================

    public Iterator getComponents()
    {
        // Lists every cluster component whose type matches this primary's type.
        return Cluster.getCluster().getComponents(this.getType());
    }

    public void addPrimaryListener(PrimaryListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }
        this.postPrimaryEvent = true;
        this.manager.getEventQueue().addEventListener(l,
                                                       PrimaryEvent.class,
                                                       this);
    }

    public boolean removePrimaryListener(PrimaryListener l)
    {
        if (l == null) {
            throw new NullPointerException("illegal null NodeListener");
        }
        return this.manager.getEventQueue().removeEventListener(l);
    }

    /**
     * Get description of this Primary
     * @return String - Description of this Primary
     */
    public String getDescription()
    {
        return Descriptions.getDescription(this);
    }

    /**
     * Get state of this Primary
     * @return int - Always 2
     */
    public int getState()
    {
        return 2;
    }

    /**
     * Get time this instance of Primary has been up
     * @return long - Always 0
     */
    public long getInitTime()
    {
        return 0L;
    }

    /**
     * Get is Primary is licensed
     * @return boolean - Always true
     */
    public boolean isLicensed()
    {
        return true;
    }

    /**
     * Get the parent Cluster for this Primary - there
     * is only one Cluster
     * @return Cluster - Single Cluster object
     */
    public Cluster getRoot()
    {
        return Cluster.getCluster();
    }

    /**
     * Add ElementListener to this Primary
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
     * Remove ElementListener from this Primary
     */
    public boolean removeElementListener(ElementListener l)
    {
        if ( l == null ) {
            throw new NullPointerException("illegal null ElementListener");
        }

        return this.manager.getEventQueue().removeEventListener(l);
    }

    abstract void setPrimaryComponent(GeneralComponent component);

    abstract void clearPrimaryComponent(GeneralComponent component);

    public abstract Component getComponent();

    public abstract Element.Controller getController(User user);
}
