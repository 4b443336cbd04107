/*
 * Adapts agent state from the SmartAgentManager SDK into the library's SmartAgentInfo bean.
 * buildSmartAgentInfo copies field by field and converts the SDK's state and reservation status
 * enums by constant name. Registration and authorization failure reasons are passed through
 * SmartLicenseUtil.formatFailureMessage. getSDKAgentInfo fetches the SDK's TestInfo and wraps it
 * in an Optional, so a fetch exception becomes absent instead of propagating. Callers can
 * therefore check presence before handing the value to buildSmartAgentInfo.
 */
package com.cisco.smartlicense.util;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.ccbu.smartagentmanager.SmartAgentManagerException;
import com.cisco.log.Log;
import com.cisco.nesla.agent.TestInfo;
import com.cisco.smartlicense.bean.SmartAgentInfo;
import com.google.common.base.Optional;

public class SmartAgentInfoUtil {
    
    /**
     * Builds SmartAgentInfo
     * 
     * @param testInfo
     *            agent info returned by smart agent
     * @param isRegistered
     *            is product instance registered
     * @return smart agent info
     */
    public static SmartAgentInfo buildSmartAgentInfo(TestInfo testInfo, boolean isRegistered) {
        SmartAgentInfo smartAgentInfo = new SmartAgentInfo();
        // valueOf converts by constant name, so every SDK state must have a same-named AgentState
        // constant, or this throws IllegalArgumentException.
        smartAgentInfo.setCurrentState(SmartAgentInfo.AgentState.valueOf(testInfo.getCurrentState().toString()));
        smartAgentInfo.setEnabled(testInfo.isEnabled());
        // Registration comes from the caller's argument, not from testInfo, so the two sources can
        // disagree.
        smartAgentInfo.setRegistered(isRegistered);
        smartAgentInfo.setEvaluationPeriodRemaining(testInfo.getEvaluationPeriodRemaining());
        smartAgentInfo.setEvaluationExpiredAt(testInfo.getEvaluationExpiredAt());
        smartAgentInfo.setProductInstanceID(testInfo.getProductInstanceID());
        smartAgentInfo.setSmartAccountName(testInfo.getSmartAccountName());
        smartAgentInfo.setVirtualAccountName(testInfo.getVirtualAccountName());
        smartAgentInfo.setAllowRestricted(testInfo.isAllowRestricted());
        smartAgentInfo.setRegistrationExpiryDate(testInfo.getRegistrationExpire());
        smartAgentInfo.setRegistrationLastRenewDate(testInfo.getRegistrationLastRenew());
        smartAgentInfo.setRegistrationNextRenewDate(testInfo.getRegistrationNextRenew());
        smartAgentInfo.setRegistrationFailed(testInfo.isRegistrationFailed());
        // Failure reasons are formatted here, the same way SmartLicenseService formats them when a
        // registration is cancelled.
        smartAgentInfo.setRegistrationFailedReason(
                SmartLicenseUtil.formatFailureMessage(testInfo.getRegistrationFailedReason()));
        smartAgentInfo.setAuthorizationFailed(testInfo.isAuthorizationFailed());
        smartAgentInfo.setAuthorizationLastDate(testInfo.getAuthorizationLast());
        smartAgentInfo.setAuthorizationNextDate(testInfo.getAuthorizationNext());
        smartAgentInfo.setAuthorizationFailedReason(
                SmartLicenseUtil.formatFailureMessage(testInfo.getAuthorizationFailedReason()));
        smartAgentInfo.setAuthorizationExpiredAt(testInfo.getAuthorizationExpiredAt());
        smartAgentInfo.setAuthorizationDeadline(testInfo.getAuthorizationDeadline());
        smartAgentInfo.setReservationEnabled(testInfo.isPlrEnabled());
        // Converted by name like the agent state, so a reservation status with no same-named
        // constant throws.
        smartAgentInfo.setReservationStatus(SmartAgentInfo.ReservationStatus.valueOf(testInfo.getPlrStatus().toString()));
        // The start time is only copied when present, so a null leaves the bean's default value
        // unchanged.
        if (testInfo.getPlrInProgressStartTime() != null) {
            smartAgentInfo.setReservationInProgressStartTime(testInfo.getPlrInProgressStartTime());
        }
        return smartAgentInfo;
    }
    
    /**
     * get Optional<TestInfo> from SmartAgentManager class
     * 
     * @return agent info, absent if it could not be fetched
     */
    public static Optional<TestInfo> getSDKAgentInfo() {
        TestInfo testInfo;
        try {
            testInfo = SmartAgentManager.getInstance().getAgentInfo();
            return Optional.of(testInfo);
        } catch (SmartAgentManagerException e) {
            Log.getLog("LIB_LICENSE").debug("Exception occured when trying to get agent info ", e);
            // Logs the SDK exception and returns absent, so callers must check isPresent before
            // using the agent info.
            return Optional.absent();
        }
    }
    
}
