package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.Element;
import com.cisco.cluster.impl.api.data.CVDConvergence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * node controller incremental state update command. It is used to send whatever changes
 * that are recorded by a controller node (if any) down to webdm
 *
 */
public class NodeIncrementalUpdateCmdImpl
extends CmdImpl
{
    /**
     * This value must stay fixed across nodes, or update commands from another controller cannot
     * be read.
     */
    static final long serialVersionUID = 3030244274685793389L;
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 2;
    
    /**
     * The serial version read from the serial stream
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * ID of the node for which status is provided
     */
    private int nodeId;
    
    /**
     * Base state update tick.
     * The value that is reported as current tick can be derived as baseTick+updateTick
     * Supposed to help in getting both sides updated.
     */
    private int baseTick; 
    
    /**
     * Current node state
     */
    private int nodeState;
    
    /**
     * Update tick (offset from the base tick) for the node state
     */
    private int nodeUpdateTick;
    
    /**
     * Current tick for the node state
     */
    private int nodeCurrentTick;
    
    /**
     * Array of node components update items
     */
    private UpdateItem[] componentsUpdate = null;
    
    /**
     * Array of node services update items
     */
    private UpdateItem[] servicesUpdate = null;
    
    /**
     * Array of node convergences
     */
    private CVDConvergence[] convergences = null;
    
    /**
     * Array of node processes info update items
     */
    private ProcessUpdateItem[] processesInfo = null;

    /**
     * Constructor
     *
     * @param nodeId id of the node for which the update is provided
     * @param baseTick base tick to add to specific update tick to get acutal timestamp
     * @param nodeState state of the node
     * @param nodeUpdateTick update tick (offset from the base) for the state
     * @param nodeCurrentTick current tick for the state
     */
    public NodeIncrementalUpdateCmdImpl(int nodeId, int baseTick,
                                        int nodeState, int nodeUpdateTick, int nodeCurrentTick)
    {
        this.nodeId = nodeId;
        this.baseTick = baseTick;
        this.nodeState = nodeState;
        this.nodeUpdateTick = nodeUpdateTick;
        this.nodeCurrentTick = nodeCurrentTick;
    }
    
    /**
     * @param convergences Array of CVDConvergence objects
     */
    public void setConvergences(CVDConvergence[] convergences)
    {
        // The array is stored by reference, so later changes the caller makes to it show up in the
        // command and in whatever gets serialized.
        this.convergences = convergences;
    }

    /**
     * @param cs Array of UpdateItem objects representing components updates
     */
    public void setComponentsUpdate(UpdateItem[] cs)
    {
        componentsUpdate = cs;
    }
    
    /**
     * @param ss Array of UpdateItem objects representing services updates
     */
    public void setServicesUpdate(UpdateItem[] ss)
    {
        servicesUpdate = ss;
    }

    /**
     * @param pi Array of processesInfo
     */
    public void setProcessesUpdate(ProcessUpdateItem[] pi)
    {
        processesInfo = pi;
    }

    /**
     * Process the command
     *
     * @param proc command processor to perform the operation
     * @return true - operation is completed; false - the operation is still being executed and will be completed later
     */
    @Override
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeIncrementalUpdateCmd(this);
    }

    /**
     * @return id of the node for which the update is provided
     */
    public int getNodeId()
    {
        return nodeId;
    }
    
    /**
     * @return base state update tick
     */
    public int getBaseTick()
    {
        return baseTick;
    }
    
    /**
     * @return node state
     */
    public int getNodeState()
    {
        return nodeState;
    }
    
    /**
     * @return node state update tick
     */
    public int getNodeUpdateTick() {
        return nodeUpdateTick;
    }
    
    /**
     * @return node state current tick
     */
    public int getNodeCurrentTick() {
        return nodeCurrentTick;
    }
    
    
    /**
     * @return read-only array of node components status descriptions
     */
    public UpdateItem[] getComponentsUpdate()
    {
        // Returns the internal array, not a copy; despite the javadoc, nothing prevents the caller
        // from changing it.
        return componentsUpdate;
    }

    /**
     * @return read-only array of node services status descriptions
     */
    public UpdateItem[] getServicesUpdate()
    {
        return servicesUpdate;
    }   

     /**
      * @return read-only array of node processes status descriptions
      */
     public ProcessUpdateItem[] getProcessesUpdate()
     {
         return processesInfo;
     }   
   
    /**
     * @return array of active convergences
     * Convenience interface for getConvergence like methods
     */
    public final CVDConvergence[] getConvergences()
    {
        return convergences;
    } 

   @Override
    public String toString()
    {
        StringBuffer tmp = new StringBuffer();
        
        tmp.append("NodeIncrementalUpdateCmdImpl, nodeId=" + getNodeId()).
         
         append(", baseTick=" + getBaseTick()).
         append(", nodeCurrTick=" + getNodeCurrentTick()).
         append(", nodeState=" + getNodeState()).
         append(", serVer=" + getSerialVersion());
        
        tmp.append(", comp={");
        
        // A null array and an empty array both print as an empty pair of braces.
        if (componentsUpdate != null) {
           
            for (int i = 0; i < componentsUpdate.length; i++) {
                tmp.append("id=").append(Integer.toString(componentsUpdate[i].getUniqueId())).
                  append(":t=").append(Integer.toString(componentsUpdate[i].getUpdateTick())).
                  append(":s=").append(Element.State.toString(componentsUpdate[i].getState()));
                  
                // A separator is added only between entries, never after the last one.
                if (i != componentsUpdate.length-1)
                    {tmp.append(", ");}
            }
        }
        
        tmp.append('}');
        
        tmp.append(", serv={");
        
        if (servicesUpdate != null) {
           
            for (int i = 0; i < servicesUpdate.length; i++) {
                tmp.append("id=").append(Integer.toString(servicesUpdate[i].getUniqueId())).
                  append(":t=").append(Integer.toString(servicesUpdate[i].getUpdateTick())).
                  append(":s=").append(Element.State.toString(servicesUpdate[i].getState()));
                
                // A set flag is shown as a trailing ":m" on that service entry.
                if (servicesUpdate[i].getFlag())
                    tmp.append(":m");
                  
                if (i != servicesUpdate.length-1)
                    {tmp.append(", ");}
            }
        }
        
        tmp.append('}');
        
        return tmp.toString();
    }

    /**
     * @return the serial version thet was read from the stream
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Write current object state to stream
     *
     * @param out output stream
     * @throws IOException io error
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // Write current version (version should be the first filed in the classes serialization)
        out.writeInt(serialVersion);

        out.writeInt(nodeId);
        out.writeInt(baseTick);
        out.writeInt(nodeState);
        out.writeInt(nodeUpdateTick);
        out.writeInt(nodeCurrentTick);
        // The arrays are written as whole objects; null is allowed and comes back as null.
        out.writeObject(componentsUpdate);
        out.writeObject(servicesUpdate);
        out.writeObject(convergences);
        out.writeObject(processesInfo);
    }

    /**
     * Read current object state from stream
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        // First read version of the persistent class
        // (version should be the first filed in the classes serialization)
        this.serialVersion = ois.readInt();

        // Version 2 is version 1 plus one trailing array; unknown versions are logged and read as
        // version 2.
        switch (serialVersion)
        {

        case 1:
            readObjectVersion1(ois);
            break;

        case 2:
           readObjectVersion2(ois);
           break;

        default:
            System.err.println(
                "NodeIncrementalUpdateCmdImpl - Unknown serial version " +
                serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
            readObjectVersion2(ois);
            break;
        }
    }

    /**
     * Read current object for serial version 1
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObjectVersion1(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        nodeId = ois.readInt();
        baseTick = ois.readInt();
        nodeState = ois.readInt();        
        nodeUpdateTick = ois.readInt();
        nodeCurrentTick = ois.readInt();
        componentsUpdate = (UpdateItem[]) ois.readObject();
        servicesUpdate = (UpdateItem[]) ois.readObject();
        // Convergences is the last field in version 1, so processesInfo is left as it was, which
        // is null for a freshly read object.
        convergences = (CVDConvergence[]) ois.readObject(); 
    }

    /**
     * Read current object for serial version 2
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObjectVersion2(ObjectInputStream ois)
        throws IOException, ClassNotFoundException
    {
        // The version 2 layout is version 1 unchanged plus the processes array, so the shared
        // prefix is read first.
        readObjectVersion1(ois);
        processesInfo = (ProcessUpdateItem[]) ois.readObject();
    }
}
