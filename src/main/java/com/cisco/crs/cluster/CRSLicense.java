package com.cisco.crs.cluster;

import com.cisco.cluster.License;

/**
 * The licence of the contact centre, with the names of its features.
 */
public interface CRSLicense extends License {

    /** The feature of the IVR ports. */
    String IVR_PORTS = "IVR_PORTS";

    /** The feature of the IVR ports dedicated to outbound campaigns. */
    String DEDICATED_OUTBOUND_IVR = "DEDICATED_OUTBOUND_IVR";
}
