package com.cisco.wfframework.obj;

/**
 * The icon of a step as the editor shows it: a resource name.
 */
public class WFImageInfo implements java.io.Serializable
{
    private final String resource;

    public WFImageInfo(String resource)
    {
        // The resource name is kept as given, null included.
        this.resource = resource;
    }

    public String getResource()
    {
        return resource;
    }
}
