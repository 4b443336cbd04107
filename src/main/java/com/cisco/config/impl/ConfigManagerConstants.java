package com.cisco.config.impl;

import com.cisco.crs.cluster.config.ClusterConfig;

/**
 * Constants for the ConfigManager class
 * 
 */
public interface ConfigManagerConstants
{
    /**
     * Configuration param for repository accessor implementations
     */
    public static final String REPOSITORY_ACCESSOR_CLASSES = "com.cisco.config.RepositoryAccessors";

    /**
     * These constants are not final, so any code can reassign them at runtime.
     */
    public static Class CLUSTER_CONFIG_CLASS = ClusterConfig.class;

    public static Class DEFAULT_CONFIG_CLASS = String.class;

    public static String DEFAULT_REPOSITORY_ACCESSOR_FOR_CLUSTER_INFO = "com.cisco.config.impl.xmlaccessor.XMLAccessor";

    public static String DEFAULT_REPOSITORY_ACCESSOR_FOR_DEFAULT_INFO = "com.cisco.config.impl.xmlaccessor.XMLAccessor";
    
    /**
     * Configuration param for the maximum number of heartbeat unanswered to the state server for flagging the 
     * cluster is in partition condition
     */
    public static final String MAX_HEARTBEAT_UNASWERED = "com.cisco.config.impl.bsaccessor.maxHeartbeatUnanswered";
    
    /**
     * Configuration param for the Socket connection timeout
     */
    public static final String SOCKET_CONNECT_TIMEOUT = "com.cisco.config.impl.bsaccessor.socketConnectTimeout";

    /**
     * Configuration param for the Message response timeout
     */
    public static final String MAX_MSG_RESPONSE_TIME = "com.cisco.config.impl.bsaccessor.maxMsgResponseTime";

    /**
     * Configuration param for Heartbeat internval
     */
    public static final String HEARTBEAT_INTERVAL = "com.cisco.config.impl.bsaccessor.heartbeatInterval";

    /**
     * Configuration param for the time to wait for the state server to start up
     */
    public static final String initWaitPeriod = "com.cisco.config.impl.bsaccessor.initWaitPeriod";

    /**
     * MULTIPLE and SINGLE are separate int flags; code that compares them depends on the values 0
     * and 1 staying different.
     */
    public static final int MULTIPLE = 0;

    public static final int SINGLE = 1;

}
