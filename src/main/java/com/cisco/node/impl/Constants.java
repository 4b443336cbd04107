/*
 * Three configuration property key strings, reaching node Mnemonics and LogCatalog through
 * interface inheritance.
 */
package com.cisco.node.impl;

public interface Constants
{
    String CONFIG_NODEMGR_KEEPALIVE_PERIOD = "com.cisco.manager.keepAlivePeriod";
    
    String CONFIG_NODEMGR_SERVICE_NAME = "com.cisco.node.native.servicename";
    
    String CONFIG_NODEMGR_SERVM_PING_INTERVAL = "com.cisco.node.servMPingPeriod";
}
