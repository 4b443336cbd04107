package com.cisco.wfapi;

/**
 * A name and its value, as given to a workflow's variables.
 */
public class WFNameValueTuple implements java.io.Serializable
{
    /**
     * Both may be null, and toString then prints "null=null". Serializing the tuple needs a
     * serializable value.
     */
    private final String name;
    private final Object value;

    /** For subclasses that give the name and value themselves. */
    protected WFNameValueTuple()
    {
        this(null, null);
    }

    public WFNameValueTuple(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }

    public String toString()
    {
        // For example, "x=5".
        return name + "=" + value;
    }
}
