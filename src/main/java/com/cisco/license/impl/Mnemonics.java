package com.cisco.license.impl;

import com.cisco.log.LogMnemonics;

/**
 * The log keys of the license library (sub-facility LIB_LICENSE), each the same as its name but
 * GRACE_PERIOD_WARNING; LogCatalog finds their definitions by these keys.
 */
public interface Mnemonics extends LogMnemonics {

    /** A line of license information. */
    public static final String LICENSE_INFO = "LICENSE_INFO";

    /** The licensing grace period started after a MAC address change. */
    public static final String GRACE_PERIOD_WARNING = "WARNING";

    /** The cluster runs with the 'None' license package. */
    public static final String LICENSE_PACKAGE_NONE = "LICENSE_PACKAGE_NONE";

    /** No license could be found in the repository. */
    public static final String NO_LICENSE = "NO_LICENSE";

    /** The licenses could not be read or were refused. */
    public static final String LICENSE_READ_ERROR = "LICENSE_READ_ERROR";

    /** The license repository could not be read. */
    public static final String LICENSE_REPOSITORY_ERROR = "LICENSE_REPOSITORY_ERROR";

    /** The license repository is not accessible. */
    public static final String LICENSE_REPOSITORY_UNAVAILABLE_ERROR = "LICENSE_REPOSITORY_UNAVAILABLE_ERROR";

    /** The license configuration could not be read. */
    public static final String LICENSE_CONFIG_ERROR = "LICENSE_CONFIG_ERROR";

    /** The license configuration is not there (yet). */
    public static final String LICENSE_CONFIG_UNAVAILABLE_ERROR = "LICENSE_CONFIG_UNAVAILABLE_ERROR";

    /** The remote license service could not be bound. */
    public static final String RMI_LICENSE_ERROR = "RMI_LICENSE_ERROR";

    /** The virtual CPU count could not be read. */
    public static final String LICENSE_CPUCOUNT_READ_ERROR = "LICENSE_CPUCOUNT_READ_ERROR";

    /** The virtual machine doesn't match its template. */
    public static final String LICENSE_VM_CONFIG_ERROR = "LICENSE_VM_CONFIG_ERROR";

    /** A line of the license utilities. */
    public static final String LICENSE_UTIL = "LICENSE_UTIL";

    /** Smart licensing alerts. */
    public static final String SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR = "SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR";
    public static final String SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS = "SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS";
    public static final String SMART_LICENSE_REGISTRATION_FAILURE = "SMART_LICENSE_REGISTRATION_FAILURE";
    public static final String SMART_LICENSE_DEREGISTRATION_FAILURE = "SMART_LICENSE_DEREGISTRATION_FAILURE";
    public static final String SMART_LICENSE_RENEW_AUTH_FAILURE = "SMART_LICENSE_RENEW_AUTH_FAILURE";
    public static final String SMART_LICENSE_RENEW_REG_FAILURE = "SMART_LICENSE_RENEW_REG_FAILURE";
    public static final String SMART_LICENSE_TRANSPORT_SETTINGS_UPDATE_ERROR = "SMART_LICENSE_TRANSPORT_SETTINGS_UPDATE_ERROR";
    public static final String SYSTEM_IN_ENFORCEMENT_MODE = "SYSTEM_IN_ENFORCEMENT_MODE";
    public static final String SYSTEM_IN_OOC_STATE = "SYSTEM_IN_OOC_STATE";
    public static final String SYSTEM_TO_ENTER_OOC_STATE = "SYSTEM_TO_ENTER_OOC_STATE";
    public static final String SYSTEM_TO_ENTER_OOC_STATE_SHORTLY = "SYSTEM_TO_ENTER_OOC_STATE_SHORTLY";
}
