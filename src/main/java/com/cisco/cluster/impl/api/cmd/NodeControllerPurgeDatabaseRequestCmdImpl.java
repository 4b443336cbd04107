package com.cisco.cluster.impl.api.cmd;

import com.cisco.crs.hr.DbPurgeStatusConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * controller node request command. It is used to to ask CSS to purge the database
 * on a controller (could be self). 
 *
 */
public class NodeControllerPurgeDatabaseRequestCmdImpl
extends RequestCmd
{
    /**
     * This value must stay fixed across nodes, or a command sent by one side cannot be read by the
     * other.
     */
    static final long serialVersionUID = 1530931104187882703L;
    
    /**
     * Current serial version
     */
    private static final int CURRENT_SERIAL_VERSION = 3;
    
    /**
     * The date to use for the purge.
     */
    private Date purgeDate;
    
    /**
     * The Purge type
     */
    private DbPurgeStatusConfig.PurgeType purgeType = null;
    
    /**
     * Zero after reading a version 1 or 2 stream, because those layouts do not carry it.
     */
    private int purgeRunTimeInHours;
    
    /**
     * Constructor for serialization
     * Should never get called
     */
    @SuppressWarnings("unused")
	protected NodeControllerPurgeDatabaseRequestCmdImpl()
    {
        super(null, 0);
        throw new IllegalStateException("invalid constructor");
    }
    
    /** 
     * @param sourceServiceName service name for this cluster proxy instance
     * @param targetNodeId id of the node for which to produce the request (-1 for master of the csg). 
     * @param purgeDate purge date
     * @param purgeRunTimeInHours purge run time in hours
     */
    public NodeControllerPurgeDatabaseRequestCmdImpl(String sourceServiceName, 
                                                    int targetNodeId, 
                                                    Date purgeDate,
                                                    int purgeRunTimeInHours)
    {
        super(sourceServiceName, targetNodeId);
        
        this.purgeDate = purgeDate;
        // Every command built through this constructor is MANUAL; other types only come from
        // setPurgeType or from the stream.
        this.purgeType = DbPurgeStatusConfig.PurgeType.MANUAL;
        this.purgeRunTimeInHours = purgeRunTimeInHours;
    }
    
    /**
     * @return the date of the purge.
     */
    public Date getPurgeDate()
    {
        return purgeDate;
    }
    
    /**
     * @return String representation of current object
     */
    public String toString()
    {
        StringBuffer retVal = new StringBuffer("NodeControllerPurgeDatabaseRequestCmdImpl: ");
        retVal.append("targetNodeId=");
        retVal.append(getTargetNodeId());
        retVal.append(" sourceServiceName=");
        retVal.append(getSourceServiceName());
        retVal.append(" seqN=");
        retVal.append(getSequenceNumber());
        retVal.append(" purgeDate=");
        retVal.append(purgeDate);
        retVal.append(" purgeType=");
        retVal.append(purgeType);
        retVal.append(" purgeRunTimeInHours=");
        retVal.append(purgeRunTimeInHours);

        return retVal.toString();
    }
            
    /**
     * Write current object state to stream
     *
     * @param  out output stream
     * @throws IOException io error
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.writeInt(CURRENT_SERIAL_VERSION);
        out.writeObject(purgeDate);
        out.writeObject(purgeType);
        // The int is autoboxed and written as an Integer object, not with writeInt, so
        // readObjectVersion3 must cast to Integer to match.
        out.writeObject(purgeRunTimeInHours);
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
        int serialVersion = ois.readInt();

        // Each older version reads only its own prefix: version 1 leaves purgeType null and the
        // run time 0, and version 2 leaves the run time 0.
        switch (serialVersion)
        {
        case 1:
            readObjectVersion1(ois);
            break;
        case 2:
            readObjectVersion2(ois);
            break;            
        // Unknown versions are read with the version 3 layout, so later versions must only append
        // fields after the run time.
        case 3:
            // no default, fall to current version
        default:
            readObjectVersion3(ois);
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
        this.purgeDate = (Date)ois.readObject();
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
        this.purgeDate = (Date)ois.readObject();
        this.purgeType = (DbPurgeStatusConfig.PurgeType)ois.readObject();
    }

    /**
     * Read current object for serial version 3
     *
     * @param ois input stream
     * @throws IOException io error
     * @throws ClassNotFoundException class not found exception
     */
    private void readObjectVersion3(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        this.purgeDate = (Date) ois.readObject();
        this.purgeType = (DbPurgeStatusConfig.PurgeType) ois.readObject();
        // Unboxing throws NullPointerException if a null was written in this slot.
        this.purgeRunTimeInHours = (Integer) ois.readObject();
    }

    /**
     * Process the command
     *
     * @param  proc command processor to perform the operation
     * @return true - operation is completed; false - the operation is still being executed and will be completed later
     */
    public boolean process(CmdProcessor proc)
    {
        return proc.processNodeControllerPurgeDatabaseRequestCmd(this);
    }

    /**
     * Get the purge type
     * @return the purge type
     */
    public DbPurgeStatusConfig.PurgeType getPurgeType() 
    {
        return purgeType;
    }
    
    /**
     * Set the purge type
     * @param purgeType the purge type
     */
    public void setPurgeType(DbPurgeStatusConfig.PurgeType purgeType) 
    {
        this.purgeType = purgeType;
    }
    
    /**
     * get the purge run time.
     * @return the purge run time in hours
     */
    public int getPurgeRunTime() {
    	return purgeRunTimeInHours;
    }
}
