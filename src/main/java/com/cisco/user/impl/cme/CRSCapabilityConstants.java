package com.cisco.user.impl.cme;

/**
 * All capability type constants for CRS.
 * 
 * This file should be implementation-specific constants in the
 * 'com.cisco.user.impl.(implementation)' and for all standard capabilities that
 * need a capabiliyType, should be specified in its standard implementation. These
 * identifiers does not reflect the class name in the API but of
 * the implementation class.
 * 
 */
public interface CRSCapabilityConstants {

    /**
     * Values are type keys for the capability lookup map, so changing one changes which string
     * finds that capability.
     */
    public final static String NAME_CAPABILITY_TYPE = "CRS Name Capability"; //$NON-NLS-1$

    public final static String TELEPHONY_CAPABILITY_TYPE = "CRS Telephony Capability"; //$NON-NLS-1$

    public final static String EMAIL_CAPABILITY_TYPE = "CRS Email Capability"; //$NON-NLS-1$

    public final static String DIALABLE_NAME_CAPABILITY_TYPE = "CRS Dialable Name Capability"; //$NON-NLS-1$

    public final static String LOCALIZATION_CAPABILITY_TYPE = "CRS Localization Capability"; //$NON-NLS-1$

    public final static String LOCATION_CAPABILITY_TYPE = "CRS Location Capability"; //$NON-NLS-1$

    public final static String ORGANIZATION_CAPABILITY_TYPE = "CRS Organization Capability"; //$NON-NLS-1$

    public final static String NETWORK_CAPABILITY_TYPE = "CRS Network Capability"; //$NON-NLS-1$

    public final static String AGENT_CAPABILITY_TYPE = "CRS Agent Capability"; //$NON-NLS-1$

    public final static String ADMINISTRATOR_CAPABILITY_TYPE = "CRS Administrator Capability"; //$NON-NLS-1$

    public final static String AUTHENTICATION_CAPABILITY_TYPE = "CRS Authentication Capability"; //$NON-NLS-1$

    public final static String SUPERVISOR_CAPABILITY_TYPE = "CRS Supervisor Capability"; //$NON-NLS-1$

    public final static String HISTORICAL_CAPABILITY_TYPE = "CRS Historical Reporting Capability"; //$NON-NLS-1$

    public final static String SPOKEN_NAME_CAPABILITY_TYPE = "CRS Spoken Name Capability"; //$NON-NLS-1$

    public final static String ALTERNATE_PRONUNCIATION_CAPABILITY_TYPE = "CRS Alternate Pronunciations Capability"; //$NON-NLS-1$

}
