/*
 * Id limits and lifecycle state codes for groups and channels, plus the manager constants
 * inherited through the extended interface.
 */
package com.cisco.channel.impl;

public interface Constants extends com.cisco.manager.impl.Constants {

    // Upper bounds for group and channel ids
    public static final int MAX_GROUPID_RANGE = 65535;
    /**
     * Both limits are inclusive upper bounds; LogCatalog quotes them in its invalid-id messages as
     * "Valid range 0 to 65535".
     */
    public static final int MAX_CHANNELID_RANGE = 65535;

    // Group / Channel Constants
    public static final int NULL_STATE           = -1;
    public static final int DISPOSED_STATE       = 0;
    public static final int OUTOFSERVICE_STATE   = 1;
    public static final int IDLE_STATE           = 2;
    public static final int INUSE_STATE          = 3;
    public static final int INSERVICE_STATE      = 4;
    public static final int PARTIALSERVICE_STATE = 5;
    public static final int NOTCONFIGURED_STATE  = 6;

}
