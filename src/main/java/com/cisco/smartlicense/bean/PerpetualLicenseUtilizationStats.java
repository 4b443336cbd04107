package com.cisco.smartlicense.bean;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Fields are short, so counts above 32767 cannot be held. The builder leaves unset counts at 0.
 */
@SuperBuilder
@Getter
@ToString
public class PerpetualLicenseUtilizationStats {

    /** Number of current active Inbound Ports */
    short inboundPorts;

    /** Number of current Inbound Seats */
    short inboundSeats;

    /** Number of Current Outbound Ports */
    short outboundPorts;

    /** Number of Current Outbound Seats */
    short outboundSeats;
}
