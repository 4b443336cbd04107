/*
 * Lets code on one node contribute state values for one service by publishing register, set-state
 * and unregister commands through the manager's publisher. Each command carries the node id, the
 * service's unique id and name, this contributor's id, and the facility and subfacility taken from
 * the supplied log. Contributor ids come from a process-wide counter. Only the last contributed
 * state and the registration flag are kept locally.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.ServiceStateContributor;
import com.cisco.cluster.impl.api.cmd.ServiceStateContributorRegisterOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateContributorSetStateOperationCmdImpl;
import com.cisco.cluster.impl.api.cmd.ServiceStateContributorUnregisterOperationCmdImpl;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.concurrent.atomic.AtomicInteger;

class ServiceStateContributorImpl implements ServiceStateContributor
{
    /**
     * Shared by all instances in the process; the first contributor gets id 1, the next 2, and so
     * on.
     */
    private static final AtomicInteger uniqueIdGenerator = new AtomicInteger(0);
    
    private final int id = uniqueIdGenerator.incrementAndGet();
    
    private final AbstractClusterManager manager;
    private final GeneralService service;
    private final Node node;
    private final Log log;
    
    private final String facility;
    private final String subfacility;
    
    /**
     * Stays -1 until contributeState succeeds, and keeps its value after unregister.
     */
    private int lastContributedState = -1;
    
    /**
     * Set only after the register command is published and cleared by unregister.
     */
    private boolean registered = false;
    
    // // -- ctors
    
    protected ServiceStateContributorImpl()
    {
        throw new IllegalArgumentException("invalid constructor");
    }
    
    /**
     * A null log throws IllegalArgumentException, while the other null arguments throw
     * NullPointerException.
     */
    ServiceStateContributorImpl(final AbstractClusterManager manager, final GeneralService service, final Log log)
    {
        if(manager == null)
        {
            throw new NullPointerException("illegal null manager");
        }
        this.manager = manager;
        if(service == null)
        {
            throw new NullPointerException("illegal null service");
        }
        this.service = service;
        this.node = service.getNode();
        if(this.node == null)
        {
            throw new NullPointerException("illegal null node");
        }
        if(log == null)
        {
            throw new IllegalArgumentException("illegal null log");
        }
        this.log = log;
        this.facility = log.getFacility();
        this.subfacility = log.getSubFacility();
    }
    
    // // -- package (API) members
    
    protected void register()
    {
        // The same message goes to the manager's debug log and to the contributor's own log.
        final String tmpMsg = "Registering " + this.toString();
        if(com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG))
        {
            com.cisco.cluster.impl.manager.log.Log.debug(tmpMsg);
        }
        if(this.log.isEnabled(LogLevels.DEBUG))
        {
            this.log.debug(tmpMsg);
        }
        
        final ServiceStateContributorRegisterOperationCmdImpl cmd =
                new ServiceStateContributorRegisterOperationCmdImpl(this.node.getId(), this.service.getUniqueId(), this.service.getName(),
                        this.id, this.facility, this.subfacility);
        this.manager.getPublisher().notifyOne(cmd);
        
        // If notifyOne throws, the flag stays false.
        this.registered = true;
    }
    
    // // -- public members
    
    public com.cisco.cluster.Service getService()
    {
        return this.service.asService();
    }
    
    public void contributeState(final int state)
    {
        // Only 1, 2, 3, 4 and 6 are accepted; 0 or 5, for example, throw before anything is logged
        // or published.
        if(state != 1 && state != 2 && state != 3 && state != 4 && state != 6)
        {
            throw new IllegalArgumentException("invalid state=" + state);
        }
        
        final String tmpMsg = "Contribute State " + this.toString() + ", state=" + state;
        if(com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG))
        {
            com.cisco.cluster.impl.manager.log.Log.debug(tmpMsg);
        }
        if(this.log.isEnabled(LogLevels.DEBUG))
        {
            this.log.debug(tmpMsg);
        }
        
        final ServiceStateContributorSetStateOperationCmdImpl cmd =
                new ServiceStateContributorSetStateOperationCmdImpl(this.node.getId(), this.service.getUniqueId(), this.service.getName(),
                        this.id, this.facility, this.subfacility, state);
        this.manager.getPublisher().notifyOne(cmd);
        
        // Recorded only after the command was published.
        this.lastContributedState = state;
    }
    
    public int getLastContributedState()
    {
        return this.lastContributedState;
    }
    
    public void unregister()
    {
        // Calling unregister before register, or twice, throws IllegalStateException.
        if(!this.registered)
        {
            throw new IllegalStateException(this.toString() + " is already unregistered");
        }
        
        final String tmpMsg = "Unregistering " + this.toString();
        if(com.cisco.cluster.impl.manager.log.Log.isEnabled(BaseLogLevels.DEBUG))
        {
            com.cisco.cluster.impl.manager.log.Log.debug(tmpMsg);
        }
        if(this.log.isEnabled(LogLevels.DEBUG))
        {
            this.log.debug(tmpMsg);
        }
        
        final ServiceStateContributorUnregisterOperationCmdImpl cmd =
                new ServiceStateContributorUnregisterOperationCmdImpl(this.node.getId(), this.service.getUniqueId(), this.service.getName(),
                        this.id, this.facility, this.subfacility);
        this.manager.getPublisher().notifyOne(cmd);
        
        this.registered = false;
    }
    
    public String toString()
    {
        return "ServiceStateContributorImpl-" + this.id + " for " + this.service.getName() + " on " + this.node.getId() +
                ",  facility=" + this.facility + ", subfacility=" + this.subfacility;
    }
}
