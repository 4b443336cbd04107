package com.cisco.user.impl.cme;

/**
 * Mnemonics for CRS/CME.
 * 
 * @see Constants
 * 
 */
public interface Mnemonics extends com.cisco.user.impl.Mnemonics {

    // User changes notification errors
    String NOTIFICATION_ERR = "NOTIFICATION_ERR";

    /**
     * Must match the LogDefinition name in LogCatalog.
     */
    String READ_CONFIG_ERR = "READ_CONFIG_ERR";


}
