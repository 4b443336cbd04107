/*
 * Holds the shared vocabulary of the Smart Agent library. It contains the enums that key task
 * inputs, name task types and classify results, and the latch counts SmartLicenseService waits on.
 * It also holds scheduling values and the user-facing message texts, some of which are format
 * strings.
 */
package com.cisco.smartlicense.util;

/**
 * Constants file for the constants used in Smart Agent library
 */
public class Constants {
    
    /**
     * Keys of the attribute map passed to submitTask. The service casts TOKEN to String,
     * FORCE_REGISTER to Boolean and ENTITLEMENTS to List of Entitlement, so callers must supply
     * those types.
     */
    public enum TaskAttribute {
        TOKEN, FORCE_REGISTER, ENTITLEMENTS
    };
    
    // Enum for Task type submitted to the service
    public enum TaskType {
        /**
         * Each value selects one branch of the switch in SmartLicenseService.submitTask. Only
         * SEND_ENTITLEMENTS and CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST are accepted while license
         * reservation is enabled.
         */
        REGISTER, RENEW_AUTH, RENEW_REGISTRATION, DEREGISTER, SEND_ENTITLEMENTS, CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST
    };
    
    // Enum for results of tasks performed by Smart agent SDK
    public enum ResultType {
        /**
         * SUCCESS means the latch reached zero. FAILURE comes from a cancelled task or a REGISTER
         * left unregistered. TIMEOUT means the wait expired, and ERROR covers exceptions and
         * rejected tasks.
         */
        SUCCESS, FAILURE, TIMEOUT, ERROR
    }
    
    /**
     * The number of SUCCESS updates a task needs before its latch opens. Registration needs two,
     * and each of these other fixed-count tasks needs one. SEND_ENTITLEMENTS instead uses the size
     * of its entitlement list.
     */
    public static final int REGISTER_LATCH_COUNT = 2;
    public static final int RENEW_AUTH_LATCH_COUNT = 1;
    public static final int RENEW_REG_LATCH_COUNT = 1;
    public static final int DEREGISTER_LATCH_COUNT = 1;
    public static final int CLEAR_ENTTITLEMENT_INFO_LIST_LATCH_COUNT = 1;
    
    /**
     * The units are given by the names: minutes for the tolerance interval and days for the
     * threshold.
     */
    public static final int OOC_TOLERANCE_INTERVAL_IN_MIN = 45;
    public static final int OOC_STATE_THRESHOLD_IN_DAYS = 90;
    
    public static final int SERVER_LICENSE_COUNT = 1;
    public static final String ENTITLEMENT_VERSION = "1.0";
    public static final String LICENSE_USAGE_STATS_URL = "/realtime/licenseUtilStats";
    
    /**
     * The initial delay below, named in minutes, reuses this value, so the first send waits one
     * full interval.
     */
    public static final int SEND_ENTITLEMENT_DATA_INTERVAL = 15;
    public static final int SEND_ENTITLEMENT_DATA_INITIAL_DELAY_IN_MINUTES = SEND_ENTITLEMENT_DATA_INTERVAL;
    /**
     * 60000 milliseconds is a 60-second wait for a send.
     */
    public static final int SEND_ENTITLEMENTS_TIMEOUT_IN_MILLIS = 60000;
    
    /**
     * Returned by submitTask when another task's latch is still counting.
     */
    public static final String TASK_REJECTION_ERROR_MSG = "Unable to perform the selected action as another action is in progress. Retry later.";
    public static final String SMART_LICENSING_NOT_ENABLED = "Unable to execute this command as Smart Licensing is not enabled. Run this command after enabling Smart Licensing.";
    public static final String PLR_NOT_ENABLED = "Run 'license smart reservation enable' command before executing this command.";
    
    // Licence reservation messages.
    public static final String PRODUCT_INSTANCE_ALREADY_REGISTERED = "You cannot run this command as this product instance is registered with Cisco SSM.";
    public static final String EXCEPTION_REQUEST_RESERVATION = "Failed to request specific license reservation. Try again and if problem persists, contact Cisco Support.";
    public static final String EXCEPTION_REQUEST_RESERVATION_PERMANENT = "Failed to request permanent license reservation. Try again and if problem persists, contact Cisco Support.";
    public static final String EXCEPTION_INSTALL_AUTHORIZATION = "Failed to install authorization. Try again and if problem persists, contact Cisco Support.";
    public static final String LIC_UPDATE_FAILED_AFTER_INSTALL_AUTH = "Processing of reserved license was not successful. Try again and if problem persists, contact Cisco Support.";
    public static final String EXCEPTION_ENABLE_RESERVATION = "Failed to enable license reservation. Try again and if problem persists, contact Cisco Support.";
    public static final String FAILURE_CANCEL_RESERVATION = "Failed to cancel license reservation request. Try again and if problem persists, contact Cisco Support.";
    public static final String DISABLE_NOT_ALLOWED_WHEN_REQUEST_CODE_GENERATED = "License reservation has already been requested. Cancel the request by using the 'license smart reservation cancel' command and then execute this command to disable the license reservation.";
    public static final String DISABLE_NOT_ALLOWED_WHEN_SLR_AUTH_CODE_INSTALLED = "Specific License reservation has already been installed. Return the License reservation by using the 'license smart reservation return' command and then execute this command to disable the license reservation.";
    public static final String DISABLE_NOT_ALLOWED_WHEN_PLR_AUTH_CODE_INSTALLED = "Permanent License reservation has already been installed. Return the License reservation by using the 'license smart reservation return' command and then execute this command to disable the license reservation.";
    public static final String DISABLE_NOT_ALLOWED_WHEN_LR_IS_NOT_ENABLED = "License Reservation is not enabled.";
    public static final String EXCEPTION_DISBALE_RESERVATION = "Failed to disable license reservation. Try again and if problem persists, contact Cisco Support.";
    public static final String RETURN_RESERVATION_FAILURE = "Failed to return the Reservation. Try again and if problem persists, contact Cisco Support.";
    /**
     * Contains a %s placeholder that must be filled with the return code through String.format
     * before display.
     */
    public static final String RESERVATION_ALREADY_RETURNED = "You have already run this command once and the Reservation Return Code is: %s \nUse this code in Cisco SSM to complete the reservation return process.";
    public static final String NO_RESERVATION_TO_RETURN = "There is no license reservation to return.";
    public static final String NO_AUTH_CODE_INSTALLED_CANCEL_RESERVATION = "License reservation authorization code is not installed. Cancel the request by using the 'license smart reservation cancel' command.";
    public static final String LIC_UPDATE_FAILED_AFTER_RETURN_RESERVATION = "Failed to clear the license reservation. Try again with 'license smart reservation return-authorization \"authCode\"' command and if problem persists, contact Cisco Support.";
    /**
     * The %s placeholder takes the license type, so the text must be formatted before use.
     */
    public static final String UNSUPPORTED_LIC_ERROR = "License reservation is not supported for license type: %s";
    
}
