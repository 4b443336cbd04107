/*
 * Builds the list of entitlement usage counts to report for a license type. It fetches utilization
 * stats over REST from the master node of an engine service, and turns each entitlement metadata
 * entry for the license type into an Entitlement whose requested count is the usage of its feature
 * family. If the last sent report's out-of-compliance time has been breached, counts for
 * entitlements that were then out of compliance or not authorized are raised to the last sent
 * value. When no stats can be fetched the result is absent and an alert is raised, so the caller
 * skips reporting for this interval.
 */
package com.cisco.smartlicense.service;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.log.Log;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.smartlicense.EntitlementInfo;
import com.cisco.smartlicense.EntitlementInfo.EnforceMode;
import com.cisco.smartlicense.EntitlementReportStatus;
import com.cisco.smartlicense.SmartLicenseManager;
import com.cisco.smartlicense.bean.EntitlementMetaData;
import com.cisco.smartlicense.bean.LicenseUtilizationStats;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.cisco.uccx.rest.client.CommonRestClient;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

public class EntitlementUsageBuilder {

    /**
     * The last sent report status is optional; without it the current usage counts are returned
     * unchanged.
     */
    public static Optional<List<Entitlement>> build(Optional<EntitlementReportStatus> mayBeLastSentEntitlementReportStatus, String currentLicType) {

        Optional<LicenseUtilizationStats> licenseUtilizationStats = getLicenseUtilizationStatsFromRealTimeApi();

        if (!licenseUtilizationStats.isPresent()) {
            Log.getLog("LIB_LICENSE").debug("Failed to get licenseUtilizationStats from Engine. Entitlement reporting is ignored in this interval");
            SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS",
                    new Object[] { "Failed to get license usage details due to an internal error." });
            // Absent here is how callers tell "no report this interval" apart from an empty
            // entitlement list.
            return Optional.absent();
        }

        final List<Entitlement> currentEntitlementList = buildEntitlementsList(currentLicType, licenseUtilizationStats.get());

        // Counts are only held up after the breach check on the last report's out-of-compliance
        // timestamp passes.
        if (mayBeLastSentEntitlementReportStatus.isPresent() &&
                SmartLicenseUtil.isOutofComplianceTimeBreached(mayBeLastSentEntitlementReportStatus.get().getOocTimestamp())) {
            compareAndSetMaxLicenseUsageStats(currentEntitlementList, mayBeLastSentEntitlementReportStatus.get());
        }

        return Optional.of(currentEntitlementList);
    }

    /**
     * Mutates the given entitlements in place, and never lowers a count. Example: last sent count
     * 10 with mode OutOfCompliance and current count 7 gives 10; a current count of 12 stays 12.
     */
    private static void compareAndSetMaxLicenseUsageStats(final List<Entitlement> currentEntitlementList, EntitlementReportStatus lastSentEntitlementReportStatus) {

        for (final Entitlement currentEntitlement : currentEntitlementList) {

            // Matches on entitlement tag and takes the first hit; entitlements with no match in
            // the last report keep their current count.
            Optional<EntitlementInfo> lastSentEntitlementInfo = Iterables.tryFind(lastSentEntitlementReportStatus.getEntitlementInfoList(),
                    new Predicate<EntitlementInfo>() {
                        @Override
                        public boolean apply(EntitlementInfo lastEntitlementInfo) {
                            return lastEntitlementInfo.getEntitlementTag().equals(currentEntitlement.getEntitlementTag());
                        }
                    });

            if (lastSentEntitlementInfo.isPresent() && (EnforceMode.OutOfCompliance.equals(lastSentEntitlementInfo.get().getEnforceMode())
                    || EnforceMode.NotAuthorized.equals(lastSentEntitlementInfo.get().getEnforceMode()))
                    && lastSentEntitlementInfo.get().getRequestedCount() > currentEntitlement.getRequestedCount()) {
                currentEntitlement.setRequestedCount(lastSentEntitlementInfo.get().getRequestedCount());
            }
        }
    }

    private static List<Entitlement> buildEntitlementsList(String currentLicType, LicenseUtilizationStats licenseUtilizationStats) {
        List<EntitlementMetaData> entitlementMetaDataList = SmartLicenseManager.getInstance().getLicenseTypeMap().get(currentLicType);
        // Sized to the metadata list because exactly one Entitlement is produced per metadata
        // entry, in the same order.
        List<Entitlement> entitlementList = new ArrayList<Entitlement>(entitlementMetaDataList.size());
        Entitlement entitlement = null;

        for (EntitlementMetaData entitlementMetaData : entitlementMetaDataList) {
            entitlement = new Entitlement();
            entitlement.setEntitlementTag(entitlementMetaData.getTagID());
            // Every built entitlement carries the fixed version string "1.0".
            entitlement.setEntitlementVersion("1.0");
            // Entries sharing a feature family get the same usage count.
            entitlement.setRequestedCount(licenseUtilizationStats.getUsage(entitlementMetaData.getFeatureFamily()));
            entitlementList.add(entitlement);
        }
        return entitlementList;
    }

    private static Optional<LicenseUtilizationStats> getLicenseUtilizationStatsFromRealTimeApi() {
        JsonElement licenseUtilizationStatsJson = null;
        try {
            Service masterService = Cluster.getCluster().getMaster("Cisco Unified CCX Engine").getService();
            // A null service means no master is known, so nothing can be queried.
            if (masterService == null) {
                Log.getLog("LIB_LICENSE").debug("Failed to get LicenseUtilizationStats, master node not available");
                return Optional.absent();
            }

            CommonRestClient restClient = null;

            Node masterNode = masterService.getNode();
            int localNodeId = Cluster.getCluster().getLocalNode().getId();
            // When this node is itself the master, the client targets localhost on port 9080 with
            // a false first flag; otherwise it targets the master's address on port 8445 with a
            // true flag.
            if (localNodeId == masterNode.getId()) {
                restClient = new CommonRestClient(false, "localhost",
                        "9080", "/realtime/licenseUtilStats", "", "");
            } else {
                restClient = new CommonRestClient(true, masterNode.getAddress().getHostAddress(), "8445",
                        "/realtime/licenseUtilStats", "", "");
            }
            WebResource webResource = restClient.getWebResource();
            ClientResponse eocResponse = webResource.accept(MediaType.APPLICATION_JSON).get(ClientResponse.class);
            // Any status other than 200 is treated as no data rather than parsed.
            if (ClientResponse.Status.OK.getStatusCode() != eocResponse.getStatus()) {
                Log.getLog("LIB_LICENSE").debug("LicenseUtilizationStats RealTime API failed with status:" + eocResponse.getStatus());
                return Optional.absent();
            }
            // Try-with-resources closes the response stream once the JSON is read.
            try (InputStreamReader inputStreamReader = new InputStreamReader(eocResponse.getEntityInputStream())) {
                licenseUtilizationStatsJson = new Gson().fromJson(inputStreamReader, JsonElement.class);
            }
            Log.getLog("LIB_LICENSE").debug("LicenseUtiliztionStats RealTime API response is:" + licenseUtilizationStatsJson);

            // An empty JSON object counts as no stats, so callers get absent instead of a stats
            // object with no fields set.
            if (licenseUtilizationStatsJson.getAsJsonObject().entrySet().isEmpty()) {
                return Optional.absent();
            }

            // The already parsed tree is bound to the stats bean, so the stream is read only once.
            LicenseUtilizationStats licenseUtilizationStat = new Gson().fromJson(licenseUtilizationStatsJson, LicenseUtilizationStats.class);
            return Optional.of(licenseUtilizationStat);

        } catch (Exception e) {
            // Any exception from cluster lookup, the request or parsing is only logged at debug
            // level and ends in the absent result below.
            Log.getLog("LIB_LICENSE").debug("Exception occurred while getting LicenseUtilizationStats", e);
        }
        return Optional.absent();
    }
}
