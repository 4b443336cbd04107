/*
 * Assembles the entitlement report status that is persisted after each reporting interval. It
 * picks an entitlement list, converts it to EntitlementInfo entries, and reads the SDK agent info
 * for the agent state and the remaining evaluation period. When a last-sent status exists, that
 * object is reused and overwritten, so its enforcement flag and out-of-compliance timestamp carry
 * over between intervals. Enforcement is then switched on or off, and the out-of-compliance
 * timestamp is started, kept or cleared, with alerts raised along the way. Any missing input gives
 * an absent result after an alert.
 */
package com.cisco.smartlicense.service;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.log.Log;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.nesla.agent.TestInfo;
import com.cisco.smartlicense.EntitlementInfo;
import com.cisco.smartlicense.EntitlementInfo.EnforceMode;
import com.cisco.smartlicense.EntitlementReportStatus;
import com.cisco.smartlicense.bean.SmartAgentInfo.AgentState;
import com.cisco.smartlicense.bean.SmartAgentInfo.ReservationStatus;
import com.cisco.smartlicense.util.EntitlementInfoBuilder;
import com.cisco.smartlicense.util.SmartAgentInfoUtil;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Range;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class EntitlementReportStatusBuilder {

    static Log log = Log.getLog("LIB_LICENSE");

    public static Optional<EntitlementReportStatus> buildEntitlementReportStatus(
            Optional<EntitlementReportStatus> maybeLastSentEntitlementReportStatus,
            String currentLicType, Optional<List<Entitlement>> maybeEntitlementList,
            Optional<ReservationStatus> reservationStatus) {
        List<Entitlement> entitlementListStatus;
        // The caller's list is used only when reservation is UNIVERSAL and the list is present. In
        // every other case, including UNIVERSAL with an absent list, entitlements come from the
        // SDK.
        if (reservationStatus.isPresent()
                && reservationStatus.get().equals(ReservationStatus.UNIVERSAL)
                && maybeEntitlementList.isPresent()) {
            log.debug("Assigning current entitlements usage to build entitlements status report "
                    + "since system is configured with Permanent License Reservation");
            entitlementListStatus = maybeEntitlementList.get();
        } else {
            entitlementListStatus = getEntitlementsFromSdk();
        }
        // getEntitlementsFromSdk returns an empty list on an exception. An SDK failure and an SDK
        // with no entitlements therefore both end here, with an alert and an absent result.
        if (entitlementListStatus == null || entitlementListStatus.isEmpty()) {
            log.debug("Failed to get Entitlements from SDK");
            SmartLicenseUtil.raiseRTMTAlert(
                    "SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS", "Unable to get entitlements from SDK");
            return Optional.absent();
        }

        List<EntitlementInfo> entitlementInfoList =
                EntitlementInfoBuilder.build(entitlementListStatus, reservationStatus);

        Optional<EntitlementReportStatus> currentEntitlementReportStatus =
                buildEntitlementReportStatus(
                        maybeLastSentEntitlementReportStatus, entitlementInfoList, currentLicType);
        return currentEntitlementReportStatus;
    }

    private static Optional<EntitlementReportStatus> buildEntitlementReportStatus(
            Optional<EntitlementReportStatus> maybeLastSentEntitlementReportStatus,
            List<EntitlementInfo> entitlementInfoList, String currentLicType) {
        log.debug(String.format("Building the current EntitlementReportStatus with Last sent EntitlementReportStatus:%s, "
                        + "Current EntitlementInfoList:%s, Current LicType:%s",
                maybeLastSentEntitlementReportStatus.isPresent() ? maybeLastSentEntitlementReportStatus.get().toString()
                        : "", entitlementInfoList.toString(), currentLicType));

        // Without agent info there is no agent state or evaluation period to judge compliance, so
        // the build stops here.
        Optional<TestInfo> agentInfo = SmartAgentInfoUtil.getSDKAgentInfo();
        if (!agentInfo.isPresent()){
            log.debug("AgentInfo is not available");
            SmartLicenseUtil.raiseRTMTAlert(
                    "SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS", "Failed to get the licensing status due"
                            + " to an internal error.");
            return Optional.absent();
        }

        EntitlementReportStatus currentEntitlementReportStatus;

        // Reusing the last-sent object keeps the enforcement flag and out-of-compliance timestamp
        // that the checks below read. A fresh object is used only when nothing was sent before.
        if (maybeLastSentEntitlementReportStatus.isPresent()) {
            currentEntitlementReportStatus = maybeLastSentEntitlementReportStatus.get();
        } else {
            currentEntitlementReportStatus = new EntitlementReportStatus();
        }

        long evaluationPeriodRemaining = agentInfo.get().getEvaluationPeriodRemaining();

        // Update Current EntitlementReportStatus
        currentEntitlementReportStatus.setLicenseType(currentLicType);
        currentEntitlementReportStatus.setLastSentTimeStamp(new Date().getTime());
        // The agent state and the entitlement list must be stored before the two update calls,
        // because both compare the stored state string against AgentState names and scan the
        // stored list.
        currentEntitlementReportStatus.setSmartAccountStatus(agentInfo.get().getCurrentState().toString());
        currentEntitlementReportStatus.setEntitlementInfoList(entitlementInfoList);
        // Enforcement is decided before the out-of-compliance timestamp is updated, so it sees the
        // timestamp from the previous interval. While that stored value is still 0, the 90-day
        // threshold cannot be breached.
        updateEnforcementModeIfNeeded(currentEntitlementReportStatus, evaluationPeriodRemaining);
        updateOOCTimeStampAndRaiseRTMTAlertIfNeeded(currentEntitlementReportStatus, evaluationPeriodRemaining);
        log.debug("Current EntitlementReportStatus is:" + currentEntitlementReportStatus.toString());
        return Optional.of(currentEntitlementReportStatus);
    }

    private static void updateEnforcementModeIfNeeded(EntitlementReportStatus entitlementReportStatus,
            long evaluationPeriodRemaining) {
        // If neither condition holds, the flag is left as carried over. For example, a system in
        // enforcement that is now AUTHORIZED but has an entitlement in Waiting stays in
        // enforcement.
        if (isEnforcementModeToBeSet(entitlementReportStatus, evaluationPeriodRemaining)) {
            // The alert is raised on every interval that meets the enforcement condition, not only
            // when the flag first changes.
            entitlementReportStatus.setEnforcement(true);
            SmartLicenseUtil.raiseRTMTAlert("SYSTEM_IN_ENFORCEMENT_MODE");
        } else if (isSystemBackInCompliance(entitlementReportStatus, evaluationPeriodRemaining)) {
            entitlementReportStatus.setEnforcement(false);
        }
    }

    private static boolean isEnforcementModeToBeSet(EntitlementReportStatus ers, long evaluationPeriodRemaining) {
        boolean isEnforcement = false;
        // Enforcement applies in three cases: the state is AUTHORIZED_EXPIRED; the state is
        // UNIDENTIFIED with remaining evaluation <= 0; or the state is OUT_OF_COMPLIANCE or
        // NOT_AUTHORIZED and more than 90 days have passed since the stored out-of-compliance
        // timestamp.
        if (AgentState.AUTHORIZED_EXPIRED.toString().equals(ers.getSmartAccountStatus())  ||
                ((AgentState.UNIDENTIFIED.toString().equals(ers.getSmartAccountStatus()) && evaluationPeriodRemaining <= 0 ) ||
                        ((AgentState.OUT_OF_COMPLIANCE.toString().equals(ers.getSmartAccountStatus())  ||
                                AgentState.NOT_AUTHORIZED.toString().equals(ers.getSmartAccountStatus())) &&
                                isOOCThresholdToStartEnforcementBreached(ers.getOocTimestamp()))))
        {
            isEnforcement =  true;
            log.debug(String.format("System going to be in Enforcement Mode. Current agent state is: %s, Evaluation period remaining is: %s",
                    ers.getSmartAccountStatus(), evaluationPeriodRemaining));
        }
        log.debug("Value of isEnforcementModeToBeSet is:" + isEnforcement);
        return isEnforcement;
    }

    private static boolean isSystemBackInCompliance(EntitlementReportStatus ers, long evaluationPeriodRemaining) {
        boolean isSystemBackInCompliance = false;
        // The system is compliant if it is AUTHORIZED with no entitlement in Waiting mode, or
        // UNIDENTIFIED with evaluation time above 0. For example, AUTHORIZED with one Waiting
        // entitlement is not compliant.
        if ((AgentState.AUTHORIZED.toString().equals(ers.getSmartAccountStatus()) &&
                !isAnyEntitlementInWaitingState(ers.getEntitlementInfoList())) || ( AgentState.UNIDENTIFIED.toString().equals(ers.getSmartAccountStatus())
                && evaluationPeriodRemaining > 0 ))
        {
            isSystemBackInCompliance = true;
            log.debug(String.format("Smart agent is InCompliance. Current agent state is: %s, Evaluation period remaining is: %s",
                    ers.getSmartAccountStatus(), evaluationPeriodRemaining));
        }
        log.debug("Value of isSystemBackInCompliance is:" + isSystemBackInCompliance);
        return isSystemBackInCompliance;
    }


    private static boolean isOOCThresholdToStartEnforcementBreached(long oocTimeStamp) {
        boolean isOOCThresholdBreached = false;
        long daysElapsed = 0;
        // A timestamp of 0 means no out-of-compliance start is recorded, so zero days are counted
        // and the threshold is never breached. Days are counted between calendar dates in the
        // default time zone: 91 days gives true, and exactly 90 gives false.
        if (oocTimeStamp != 0) {
            daysElapsed = Days.daysBetween(new LocalDate(oocTimeStamp), new LocalDate()).getDays();
        }
        if (daysElapsed > 90) {
            isOOCThresholdBreached = true;
        }
        log.debug("Value of isOOCThresholdBreached is:" + isOOCThresholdBreached);
        return isOOCThresholdBreached;
    }

    private static void updateOOCTimeStampAndRaiseRTMTAlertIfNeeded(EntitlementReportStatus ers, long evaluationPeriodRemaining) {
        // Returning to compliance clears the timestamp to 0, so a later lapse starts a fresh
        // 90-day count and fresh alert windows. Any other state, such as AUTHORIZED_EXPIRED,
        // leaves the timestamp untouched and raises no alert here.
        if (isSystemBackInCompliance(ers, evaluationPeriodRemaining)) {
            ers.setOocTimestamp(0);
        } else if (AgentState.OUT_OF_COMPLIANCE.toString().equals(ers.getSmartAccountStatus())
                || AgentState.NOT_AUTHORIZED.toString().equals(ers.getSmartAccountStatus())) {
            // The timestamp is set only on the first out-of-compliance interval and kept
            // afterwards, so elapsed time is measured from when the lapse was first seen.
            if (ers.getOocTimestamp() == 0) {
                ers.setOocTimestamp(new Date().getTime());
            }
            raiseOutOfComplianceRTMTAlert(ers.getOocTimestamp());
        }
    }

    private static void raiseOutOfComplianceRTMTAlert(long lastOocTimestamp) {
        long timeElapsedInOOC = 0;
        if (lastOocTimestamp != 0) {
            // Elapsed time is truncated to whole minutes; for example, 29 minutes 59 seconds gives
            // 29.
            long timeDifferenceInMillis = new Date().getTime() - lastOocTimestamp;
            timeElapsedInOOC = TimeUnit.MINUTES.convert(timeDifferenceInMillis, TimeUnit.MILLISECONDS);
        }

        // Alert windows, in minutes elapsed since entering out of compliance
        Range<Long> emergencyAlertTimeRange = Range.between(30l, 45l);
        // Range.between includes both ends, so 30 minutes lies in both windows. The emergency
        // window is tested first and wins.
        Range<Long> alertTimeRange = Range.between(0l, 30l);

        // The breached check comes first, so once it returns true, the countdown alerts stop.
        // Otherwise, 10 minutes elapsed gives SYSTEM_TO_ENTER_OOC_STATE with "35 minutes", and 40
        // gives SYSTEM_TO_ENTER_OOC_STATE_SHORTLY with "5 minutes". Anything over 45 without a
        // breach raises nothing.
        if (SmartLicenseUtil.isOutofComplianceTimeBreached(lastOocTimestamp)) {
            SmartLicenseUtil.raiseRTMTAlert("SYSTEM_IN_OOC_STATE");
        } else if (emergencyAlertTimeRange.contains(timeElapsedInOOC)) {
            SmartLicenseUtil.raiseRTMTAlert("SYSTEM_TO_ENTER_OOC_STATE_SHORTLY", (45l - timeElapsedInOOC) + " minutes");
        } else if (alertTimeRange.contains(timeElapsedInOOC)) {
            SmartLicenseUtil.raiseRTMTAlert("SYSTEM_TO_ENTER_OOC_STATE", (45l - timeElapsedInOOC) + " minutes");
        }
    }

    private static boolean isAnyEntitlementInWaitingState(List<EntitlementInfo> entitlementInfoList) {
        for (EntitlementInfo ei : entitlementInfoList) {
            // Returns at the first Waiting entry; an empty list gives false.
            if (EnforceMode.Waiting.equals(ei.getEnforceMode())) {
                log.debug(String.format("Status is Waiting for tag %s", ei.getEntitlementTag()));
                return true;
            }
        }
        return false;
    }

    private static List<Entitlement> getEntitlementsFromSdk() {

        // Any exception from the SDK is logged and turned into an empty list, which the public
        // builder treats as a failure.
        try {
            return SmartAgentManager.getInstance().getEntitlementList();
        } catch (Exception e) {
            Log.getLog("LIB_LICENSE")
                    .debug("Exception occured when trying to get Entitlements from SDK", e);
            return Lists.newArrayList();
        }
    }
}
