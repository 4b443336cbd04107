/*
 * Runs entitlement reporting every 15 minutes on one daemon thread owned by the enum singleton.
 * Each run needs the local node's AppAdmin setup state to be DONE and the license type from
 * config. It then builds the usage list from the last persisted report and submits it as a
 * SEND_ENTITLEMENTS task, unless reservation is UNIVERSAL. Finally it builds the new report status
 * through EntitlementReportStatusBuilder and persists it. init starts the runs and destroy stops
 * the executor; a run with missing data is skipped until the next interval.
 */
package com.cisco.smartlicense.service;

import com.cisco.cluster.Cluster;
import com.cisco.config.ConfigException;
import com.cisco.crs.cluster.config.AppAdminSetupConfig;
import com.cisco.log.Log;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.smartlicense.EntitlementReportStatus;
import com.cisco.smartlicense.bean.SmartAgentInfo.ReservationStatus;
import com.cisco.smartlicense.bean.SmartLicenseResponse;
import com.cisco.smartlicense.util.Constants.ResultType;
import com.cisco.smartlicense.util.Constants.TaskAttribute;
import com.cisco.smartlicense.util.Constants.TaskType;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public enum EntitlementReportingScheduler {
    INSTANCE;

    static Log log = Log.getLog("LIB_LICENSE");
    /**
     * Guards init so that repeated calls schedule the job only once; destroy does not reset it.
     */
    AtomicBoolean isJobTriggered = new AtomicBoolean(false);
    /**
     * Static, and cached once true, so after setup is seen as DONE the config is no longer read on
     * later runs.
     */
    static boolean isAppAdminSetupDone = false;

    /**
     * With a single thread, runs never overlap; the daemon flag keeps this thread from holding the
     * JVM open.
     */
    private static ScheduledExecutorService scheduledExecService =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "REPORT_ENTITLE");
                    t.setDaemon(true);
                    return t;
                }
            });

    /**
     * Start the scheduler if not started.
     */
    public void init() {
        if (isJobTriggered.get()) {
            log.debug("Job has already been triggered !!! Ignoring this !!");
            return;
        }
        log.debug("Initializing EntitlementReportingScheduler");
        // The first run starts 15 minutes after init and repeats every 15 minutes. A run longer
        // than the period delays the next one rather than overlapping it.
        scheduledExecService.scheduleAtFixedRate(new SendEntitlementsJob(), 15, 15, TimeUnit.MINUTES);
        isJobTriggered.set(true);
    }

    /**
     * Shutdown the scheduler.
     */
    public void destroy() {
        log.debug("Shutting down EntitlementReportingScheduler");
        // shutdownNow interrupts a running job and drops pending runs. The static executor cannot
        // accept new work afterwards, and because isJobTriggered stays true, a later init returns
        // early.
        scheduledExecService.shutdownNow();
    }

    static final class SendEntitlementsJob implements Runnable {

        @Override
        public void run() {
            // Catching every exception matters: under scheduleAtFixedRate, an exception escaping
            // run would suppress all later executions.
            try {
                sendEntitlements();
            } catch (Exception e) {
                log.debug("Exception occurred while sending Entitlement: ", e);
            }
        }

        private void sendEntitlements() {

            // If reading the setup state throws, the flag stays false and this run still goes on
            // to report; the check is repeated on the next run.
            if (!isAppAdminSetupDone) {
                try {
                    AppAdminSetupConfig appConfig = AppAdminSetupConfig
                            .getAppAdminSetupConfig(Cluster.getCluster().getLocalNode().getId());

                    // "DONE" is the receiver, so a null setup state counts as not done.
                    if (!"DONE".equals(appConfig.getSetupState())) {
                        Log.getLog("LIB_LICENSE").debug("AppAdmin Setup is not DONE. Entitlement reporting is ignored in this interval");
                        return;
                    }
                    isAppAdminSetupDone = true;
                } catch (IOException | ConfigException | ClassNotFoundException e) {
                    Log.getLog("LIB_LICENSE").debug("Exception occurred while trying to fetch AppAdmin Setup State", e);
                }
            }

            Optional<String> mayBeCurrentLicType = SmartLicenseUtil
                    .getLicenseTypeFromConfig();

            // Without a license type, neither the usage list nor the report can be built, so the
            // interval is skipped with an alert.
            if (!mayBeCurrentLicType.isPresent()) {
                Log.getLog("LIB_LICENSE").debug(
                        "Failed to get the current License Type. " +
                        "Entitlement reporting is ignored in this interval");
                SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS",
                        "Unable to send entitlements to CSSM because the license type cannot be obtained from config.");
                return;
            }

            Optional<EntitlementReportStatus> mayBeLastSentEntitlementReportStatus =
                    SmartLicenseUtil.getEntitlementReportStatus();

            // EntitlementUsageBuilder is given the last persisted status and the license type. An
            // absent result skips both sending and persisting for this interval.
            Optional<List<Entitlement>> entitlementList = EntitlementUsageBuilder
                    .build(mayBeLastSentEntitlementReportStatus, mayBeCurrentLicType.get());

            if (entitlementList.isPresent()) {
                log.debug("Entitlements received for the current interval is:"
                        + entitlementList.get().toString());
                SmartLicenseResponse response = null;
                Optional<ReservationStatus> reservationStatus =
                        SmartLicenseUtil.getLicenseReservationStatus();
                // Under UNIVERSAL reservation nothing is submitted and response stays null, yet
                // the report is still built and persisted below. An absent reservation status is
                // handled like a non-universal one and submits.
                if (reservationStatus.isPresent()) {
                    if (reservationStatus.get().equals(ReservationStatus.UNIVERSAL)) {
                        log.debug("Ignoring to send the Entitlement "
                                + "to Smart Agent as it is Permanent License Reservation");
                    } else {
                        response = submitEntitlementsTask(entitlementList);
                    }
                } else {
                    response = submitEntitlementsTask(entitlementList);
                }
                // Only an ERROR result stops persistence; a null response or any other result type
                // lets the report be built and saved.
                if ((response != null) && ResultType.ERROR.equals(response.getResutlType())) {
                    log.debug(
                            "Not persisting the EntitlementReportStatus as the Send Entitlements operation "
                                    + "failed due to an internal error");
                    return;
                }

                // reservationStatus is passed on so that, under UNIVERSAL, the builder uses this
                // same usage list instead of querying the SDK.
                Optional<EntitlementReportStatus> currentEntitlementReportStatus = EntitlementReportStatusBuilder
                        .buildEntitlementReportStatus(mayBeLastSentEntitlementReportStatus,
                                mayBeCurrentLicType.get(), entitlementList, reservationStatus);

                if (currentEntitlementReportStatus.isPresent()) {
                    try {
                        SmartLicenseUtil
                                .persistEntitlementReportStatus(currentEntitlementReportStatus.get());
                    } catch (Exception e) {
                        SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS",
                                "Unable to persist entitlement report due to an internal error.");
                    }
                } else {
                    Log.getLog("LIB_LICENSE").debug(
                            "Not persisting the Entitlement report status "
                                    + "as the data is not available");
                }

            } else {
                log.debug("Not sending the Entitlement as the data is not available");
            }

        }

        private SmartLicenseResponse submitEntitlementsTask(
                Optional<List<Entitlement>> entitlementList) {
            log.debug("Submitting Task to send Entitlements to Smart Agent");
            // entitlementList.get() needs a present Optional; both call sites are inside the
            // isPresent branch.
            Map<TaskAttribute, Object> taskAttrs =
                    ImmutableMap.of(TaskAttribute.ENTITLEMENTS, entitlementList.get());
            SmartLicenseResponse response =
                    SmartLicenseService.INSTANCE.submitTask(TaskType.SEND_ENTITLEMENTS,
                            60000L, taskAttrs);
            return response;
        }
    }
}
