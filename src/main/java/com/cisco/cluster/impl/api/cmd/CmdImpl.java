/*
 * Abstract base for cluster commands that gives each instance an identity made of a source node id
 * and a sequence number, exposed as a CmdKey. Both are taken when the object is created: the node
 * id from the static value set by setLocalNodeId, and the sequence number from a synchronized
 * static counter. setLocalNodeId must therefore run before commands are built, or they carry -1.
 * The error count, postponed flag and timestamp are transient local bookkeeping; only the version,
 * node id and sequence number are serialized.
 */
package com.cisco.cluster.impl.api.cmd;

import com.cisco.cluster.impl.api.rmi.Cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base class for all clustered application commands that wrap and serialize data.
 * These commands are used to perform clustered updates.
 * 
 *
 */
public abstract class CmdImpl implements Cmd
{
    static final long serialVersionUID = -402364140452994865L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    public static final transient int MAX_ERROR_CNT = 3;

    private transient int errorCnt = 0;
    private transient boolean postponed = false;;
    private transient long timestamp = 0;

    private static transient int currentSequenceNumber = 0;
    private static transient int localnodeId = -1;
    
    /**
     * Pre-increment from 0 makes the first number 1. Synchronization keeps two threads
     * constructing commands at once from getting the same number.
     */
    private static synchronized int nextSequenceNumber()
    {
        return ++currentSequenceNumber;
    }

    public static void setLocalNodeId(int localnodeId)
    {
        CmdImpl.localnodeId = localnodeId;
    }

    public abstract boolean process(CmdProcessor processor);

    public void processDone(boolean success)
    {
        // default empty implementation
    }
    
    /**
     * Permits MAX_ERROR_CNT retries. errorCnt goes 0→1, 1→2 and 2→3, returning true each time. The
     * fourth call sees 3 and returns false without incrementing.
     */
    public boolean repeatProcessing()
    {
        if(errorCnt == MAX_ERROR_CNT) return false;

        errorCnt++;
        return true;
    }

    public int getErrorCnt()
    {
        return errorCnt;
    }
    
    public boolean isPostponed()
    {
        return postponed;
    }

    public void setPostponed(boolean value)
    {
        postponed = value;
    }
    
    
    public long getTimestamp()
    {
		return timestamp;
	}


	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * These initializers run for every subclass instance. They copy the current static localnodeId
	 * and draw a fresh sequence number, so a later setLocalNodeId does not change commands already
	 * built.
	 */
	private int sourceNodeId = localnodeId;
    private int sequenceNumber = nextSequenceNumber();

    public CmdKey getCmdKey()
    {
        return new CmdKey(sourceNodeId, sequenceNumber);
    }
    
    public int getSourceNodeId()
    {
        return sourceNodeId;
    }

    public int getSequenceNumber()
    {
        return sequenceNumber;
    }

    public String toString()
    {
        return "Cmd[" + paramString() + "]";
    }
    
    public String paramString()
    {
        return "nodeId=" + getSourceNodeId() + ",seq#=" + getSequenceNumber();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_SERIAL_VERSION);

        out.writeInt(sourceNodeId);
        out.writeInt(sequenceNumber);
    }

    /**
     * Deserialization replaces the identity with the sender's values, so a received command keeps
     * the sender's CmdKey. Transient fields come back at their defaults (0, false, 0), so the
     * retry budget starts afresh on the receiver.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        int serialVersion = ois.readInt();

        switch(serialVersion)
        {
            case CURRENT_SERIAL_VERSION:
            {
               readObjectVersion1(ois);
               break;
            }
            default:
            {
               readObjectVersion1(ois);
            }
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        sourceNodeId = ois.readInt();
        sequenceNumber = ois.readInt();
    }
}
