/*
 * Checked exception for configuration read and write failures, with constructors for no detail, a
 * message, or a message plus cause.
 */
package com.cisco.cluster.impl.cvd.config;

import com.cisco.cluster.ClusterException;

public class ClusterConfigurationException extends ClusterException
{
    public ClusterConfigurationException()
    {
    }

    public ClusterConfigurationException(String s)
    {
        super(s);
    }

    public ClusterConfigurationException(String s, Throwable e)
    {
        super(s, e);
    }
}
