package com.cisco.cluster.impl.api.cmd;

/**
 * Unique command identifier composed of node-id and sequence number. The
 * sequence number is assigned per node. Sequence number starts from 1 when
 * application starts.
 * 
 *
 */
public class CmdKey
{
    final private int sourceNodeId;
    final private int sequenceNumber;

    public CmdKey(int sourceNodeId, int sequenceNumber)
    {
        this.sourceNodeId = sourceNodeId;
        this.sequenceNumber = sequenceNumber;
    }

    public int hashCode()
    {
        // The sum makes different keys collide, for example (1,2) and (2,1) both give 3; equals
        // still tells them apart.
        return sourceNodeId + sequenceNumber;
    }

    public boolean equals(Object o)
    {
        // The instanceof test is false for null too, so the explicit null check makes no
        // difference to the result.
        if(o == null || !(o instanceof CmdKey)) return false;

        CmdKey tmp = (CmdKey) o;

        return tmp.sourceNodeId == sourceNodeId && tmp.sequenceNumber == sequenceNumber;
    }

    public String toString()
    {
        return super.toString() + ", nodeId=" + sourceNodeId + ", seq#=" + sequenceNumber;
    }
}
