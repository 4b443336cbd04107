/*
 * String constants naming bootstrap error log entries, each value identical to its constant name.
 * Because LogCatalog implements this interface, it and its subclasses can use these names, and
 * everything inherited from LogMnemonics, without qualification.
 */
package com.cisco.bootstrap.impl;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics
{
    public static final String BOOTSTRAP_INIT_ERROR = "BOOTSTRAP_INIT_ERROR";
    public static final String BOOTSTRAP_CONFIG_CHANGE_NOTIFICATION_ERROR = "BOOTSTRAP_CONFIG_CHANGE_NOTIFICATION_ERROR";
    public static final String BOOTSTRAP_SYNC_ERROR = "BOOTSTRAP_SYNC_ERROR";
    public static final String BOOTSTRAP_ADD_LISTENER_ERROR = "BOOTSTRAP_ADD_LISTENER_ERROR";
    public static final String BOOTSTRAP_REMOVE_LISTENER_ERROR = "BOOTSTRAP_REMOVE_LISTENER_ERROR";
    public static final String BOOTSTRAP_NODE_ADD_ERROR = "BOOTSTRAP_NODE_ADD_ERROR";
    public static final String BOOTSTRAP_NODE_REMOVE_ERROR = "BOOTSTRAP_NODE_REMOVE_ERROR";
    public static final String BOOTSTRAP_NODE_JOIN_ERROR = "BOOTSTRAP_NODE_JOIN_ERROR";
}
