/*
 * Runs enable, disable, validate and invalidate on one component by building a request command and
 * blocking in the manager's sendAndWait until it completes or the PrimaryControllerImpl timeout
 * passes. verifyOperation checks each operation before a request is built. enable and disable
 * return at once when the component is already in the target state, with no check and nothing
 * sent. validate and invalidate have no such shortcut.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.ClusterException;
import com.cisco.cluster.DatastoreComponent;
import com.cisco.cluster.impl.api.cmd.ComponentControllerRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentDisableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentEnableRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentInvalidateRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.ComponentValidateRequestCmdImpl;
import com.cisco.cluster.impl.manager.log.Log;

/*
 * Component controller that sends its requests and waits for their completion.
 */
class SynchronousComponentControllerImpl extends ComponentControllerImpl implements DatastoreComponent.Controller
{
    SynchronousComponentControllerImpl(final AbstractClusterManager manager, final GeneralComponent component)
    {
        super(manager, component);
    }
    
    // // -- public members
    
    public void enable()
            throws ClusterException
    {
        if(Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Try to enable() component " + this.component.getType() + " on node " + this.component.getNode().getId());
        }
        // This early return also skips verifyOperation, so an already enabled component never
        // causes an exception here.
        if(this.component.isEnabled())
        {
            // already enabled...
            if(Log.isEnabled(Log.DEBUG))
            {
                Log.debug("component " + this.component.getType() + " already enabled");
            }
            return;
        }
        
        verifyOperation("enable");
        
        final ComponentEnableRequestCmdImpl request = new ComponentEnableRequestCmdImpl(this.manager.getLocalServiceName(), this.component.getNode().getId(),
                this.component.getType());
        
        // The operation label only shapes the log and wait message.
        execute(request, "Enable");
    }
    
    public void disable()
            throws ClusterException
    {
        if(Log.isEnabled(Log.DEBUG))
        {
            Log.debug("Try to disable() component " + this.component.getType() + " on node " + this.component.getNode().getId());
        }
        // As with enable, an already disabled component returns before any check or request.
        if(!this.component.isEnabled())
        {
            // already disabled...
            if(Log.isEnabled(Log.DEBUG))
            {
                Log.debug("component " + this.component.getType() + " already disabled");
            }
            return;
        }
        
        verifyOperation("disable");
        
        final ComponentDisableRequestCmdImpl request = new ComponentDisableRequestCmdImpl(this.manager.getLocalServiceName(), this.component.getNode().getId(),
                this.component.getType());
        
        execute(request, "disable");
    }
    
    // // -- (API) protected methods
    
    protected void execute(final ComponentControllerRequestCmdImpl request, final String operation)
            throws ClusterException
    {
        if(request == null)
        {
            throw new NullPointerException("illegal null request");
        }
        if(operation == null)
        {
            throw new NullPointerException("illegal null operation");
        }
        final String msgPrefix = "Component Controller " + this.component.getType() + " on node " + this.component.getNode().getId() + " : " + operation;
        if(Log.isEnabled(Log.DEBUG))
        {
            Log.debug(msgPrefix);
        }
        // Blocks up to the shared timeout; failures come back as the declared ClusterException.
        this.manager.sendAndWait(request, PrimaryControllerImpl.getTimeout(), msgPrefix);
    }
    
    // -- more specific DatastoreComponent.Controller methods
    
    public void validate()
            throws ClusterException
    {
        // Sent even if the component's current state would make it unneeded.
        verifyOperation("validate");
        
        final ComponentValidateRequestCmdImpl request = new ComponentValidateRequestCmdImpl(this.manager.getLocalServiceName(), this.component.getNode().getId(),
                this.component.getType());
        
        execute(request, "validate");
    }
    
    public void invalidate()
            throws ClusterException
    {
        verifyOperation("invalidate");
        
        final ComponentInvalidateRequestCmdImpl request = new ComponentInvalidateRequestCmdImpl(this.manager.getLocalServiceName(), this.component.getNode().getId(),
                this.component.getType());
        
        execute(request, "invalidate");
    }
    
    public DatastoreComponent getDatastoreComponent()
    {
        // Throws ClassCastException if the component is not a DatastoreComponent.
        return (DatastoreComponent) getComponent();
    }
    
    // // -- private / protected / package members
    
    void verifyOperation(final String name)
            throws ClusterException
    {
        if(name == null)
        {
            throw new NullPointerException("illegal null name");
        }
        
        final String msgPrefix = "Component " + this.component.getType() + " on node " + this.component.getNode().getId() + ' ';
        
        // -- check component
        
        if(this.component.getControllerType() == 10)
        {
            // A component with controller type 10 rejects every operation name.
            throw new UnsupportedOperationException(msgPrefix + "doesn't support operation " + name);
        }
        
        // validate / invalidate need no further checks
        if(!name.equals("validate") && !name.equals("invalidate"))
        {
            // disable is refused for a primary component and otherwise allowed without the
            // superclass check; validate and invalidate skip this block and pass with only the
            // type 10 check.
            if(name.equals("disable"))
            {
                if(this.component.isPrimary())
                {
                    throw new UnsupportedOperationException(msgPrefix + "is Primary, it doesn't support operation " + name);
                }
                return;
            }
            // enable and any other name go to the superclass's own checks.
            super.verifyOperation(name);
            return;
        }
    }
}
