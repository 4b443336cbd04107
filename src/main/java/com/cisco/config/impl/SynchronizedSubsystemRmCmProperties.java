/*
 * Builds a registry- or file-backed synchronized property set with sync type 3, in which the
 * remote value wins for four rmcm subsystem keys and every other key follows the superclass rule.
 * The local key list stays empty and no merge key is set.
 */
package com.cisco.config.impl;

class SynchronizedSubsystemRmCmProperties
{

    //-----------------------
    // Members
    //-----------------------
    private  java.util.Vector mergeRemoteFields = new java.util.Vector();
    private  java.util.Vector mergeLocalFields = new java.util.Vector();
    private com.cisco.util.Properties prop;

    // Values from remote will get preference for the fields listed below
    SynchronizedSubsystemRmCmProperties (com.cisco.util.RegistryProperties key)
        throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException
    {
        // The keys must be added before the synchronized set is built, because its constructor
        // synchronizes at once and reads this same Vector; they are matched case-sensitively.
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.agentUnavailRNA");
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.tcpPort");
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.moveAgentToNotReadyOnNonICDCall");
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.agentDeviceSelection");
        // Passes sync type 3, while the locale, time zone and EDBS wrappers pass 2.
        prop = new SynchronizedRegProperties (key, 3,
                                                mergeRemoteFields, mergeLocalFields);
    }

    SynchronizedSubsystemRmCmProperties (java.io.File name)
        throws java.io.IOException, com.cisco.util.MonitoringNotSupportedException
    {
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.agentUnavailRNA");
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.tcpPort");
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.moveAgentToNotReadyOnNonICDCall");
        mergeRemoteFields.add("com.cisco.wf.subsystems.rmcm.agentDeviceSelection");
        prop = new SynchronizedFileProperties (name, 3,
                                                mergeRemoteFields, mergeLocalFields);
    }

    //-----------------------
    // Interface
    //-----------------------
    public com.cisco.util.Properties getProperties ()
    { return prop; }

} // end class
