package com.cisco.wfframework.obj;

/**
 * A link from one output of a step to the step run next.
 */
public class WFConnection implements java.io.Serializable
{
    private WFStep source;
    private WFStep destination;

    public WFConnection(WFStep source, WFStep destination)
    {
        this.source = source;
        this.destination = destination;
    }

    public WFStep getSource()
    {
        return source;
    }

    public WFStep getDestination()
    {
        return destination;
    }

    /**
     * Only the destination can change; the source is fixed when the connection is made.
     */
    public void setDestination(WFStep destination)
    {
        this.destination = destination;
    }
}
