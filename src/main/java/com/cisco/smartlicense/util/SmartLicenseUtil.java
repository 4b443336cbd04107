/*
 * Reads and writes licensing state as JSON (via Gson) in named LicenseConfig entries, and queries
 * a remote smart-license object for live status. The entries used are
 * entitlementReportStatus.json, smartlicense.json and connectionsettings.json; each write tries
 * replace() first and falls back to create() when the entry does not exist yet. The live queries
 * all go through getRMIRemoteSmartLicense, which yields an object only on the publisher node, so
 * on other nodes they report false or absent. Most failures are logged at debug level and turned
 * into absent, false or an empty collection rather than thrown. The only shared state is the
 * static logger.
 */
package com.cisco.smartlicense.util;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.license.impl.SmartLicenseEntitlements;
import com.cisco.log.Log;
import com.cisco.smartlicense.EntitlementInfo;
import com.cisco.smartlicense.EntitlementReportStatus;
import com.cisco.smartlicense.RMIRemoteSmartLicense;
import com.cisco.smartlicense.SmartLicenseManager;
import com.cisco.smartlicense.bean.EntitlementMetaData;
import com.cisco.smartlicense.bean.SmartAgentInfo;
import com.cisco.smartlicense.service.SmartLicenseService;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers only; nothing is instantiated and no fields besides the logger are kept, so call
 * order between methods does not matter.
 */
public class SmartLicenseUtil {
    /**
     * One channel carries both the debug traces and the messages emitted by the raiseRTMTAlert
     * overloads.
     */
    private static final Log log = Log.getLog("LIB_LICENSE");

    /**
     * Function to format failure message
     * 
     * @param failureMsg
     *            The failureMsg
     * @return The formatted message
     */
    public static String formatFailureMessage(String failureMsg) {

        // Declared outside the try so the second block can use it; the first block either assigns
        // it or returns.
        JsonObject json = null;

        try {
            JsonParser parser = new JsonParser();
            // Any parse error, and a ClassCastException when the text is valid JSON but not an
            // object (such as an array or bare string), sends the input back unchanged.
            json = (JsonObject) parser.parse(failureMsg);
        } catch (Exception e) {
            log.debug(String.format("FailureMsg: %s is not in JSON format, returning as it is.", failureMsg));
            return failureMsg;
        }

        try {

            // Each member value becomes one line of the result, in the object's member order; e.g.
            // {"a":"disk full","b":"retry later"} gives "disk full", a line separator, then "retry
            // later".
            ArrayList<String> arList = new ArrayList<>(json.entrySet().size());
            for (@SuppressWarnings("rawtypes")
            Map.Entry entry : json.entrySet()) {
                // getAsString throws for object or array values, which the catch below turns into
                // the original message.
                arList.add(((JsonElement) entry.getValue()).getAsString());

            }

            // Uses the platform line separator, so the output differs between operating systems.
            return StringUtils.join(arList, System.lineSeparator());
        } catch (Exception e) {
            log.debug("Failed to parse failure response", e);
            return failureMsg;
        }

    }

    /**
     * gets the Latest Entitlement Usage Info
     * 
     * @return List<EntitlementInfo>
     *
     */
    public static List<EntitlementInfo> getEntitlementUsageFromConfig() {

        // Reads the same stored entry as getEntitlementReportStatusFromConfig, but with narrower
        // exception handling.
        Optional<EntitlementReportStatus> mayBeLicStatus = getEntitlementReportStatus();

        List<EntitlementInfo> entitlementInfoList;

        if (mayBeLicStatus.isPresent()) {
            entitlementInfoList = mayBeLicStatus.get().getEntitlementInfoList();
        } else {
            /*
             * Prevent NPE in callers when no report status is stored
             */
            entitlementInfoList = Lists.newArrayList();
        }

        return entitlementInfoList;

    }

    /**
     * Map that maps License Tag to corresponding Entitlement meta data
     * corresponding to it
     * 
     * @return Map<String, EntitlementMetaData>
     */
    public static Map<String, EntitlementMetaData> getEntitilementTagToMetaDataMap() {

        // Flattens the per-license-type lists into one tag lookup; if a tag ID appears under more
        // than one type, the entry visited last replaces earlier ones.
        Map<String, EntitlementMetaData> tagToMetaDataMap = Maps.newHashMap();

        // The source map comes from the manager singleton and is only read here.
        final Map<String, List<EntitlementMetaData>> licenseTypeMap = SmartLicenseManager.getInstance().getLicenseTypeMap();

        for (List<EntitlementMetaData> entitlementMetaDataList : licenseTypeMap.values()) {
            for (EntitlementMetaData entitlementMetaData : entitlementMetaDataList) {
                tagToMetaDataMap.put(entitlementMetaData.getTagID(), entitlementMetaData);
            }
        }

        return tagToMetaDataMap;
    }

    /**
     * Gets the Last sent Entitlement List
     * 
     * @return Optional<EntitlementReportStatus>
     */
    public static Optional<EntitlementReportStatus> getEntitlementReportStatus() {

        try {

            // Only ConfigException, ClassNotFoundException and IOException are caught below; a
            // JSON syntax error thrown by Gson is unchecked and reaches the caller.
            LicenseConfig config = LicenseConfig.
                    getLicenseConfig("entitlementReportStatus.json");

            // Bytes are decoded with the platform default charset, matching the default-charset
            // getBytes() used in persistEntitlementReportStatus.
            String licUsageStatsObj = new String(config.getLicense());

            Gson gson = new Gson();

            EntitlementReportStatus lastSentEntitlementReportStatus
                    = gson.fromJson(licUsageStatsObj, EntitlementReportStatus.class);


            // Optional.of rejects null, so stored content that Gson maps to null throws instead of
            // returning absent.
            return Optional.of(lastSentEntitlementReportStatus);

        } catch (ConfigException | ClassNotFoundException | IOException e) {
            log.debug(String
                    .format("Failed to retrieve license config %s",
                            "entitlementReportStatus.json"), e);
        }

        return Optional.absent();

    }

    /**
     * Checks if the system is in Out-of-compliance time
     * 
     * @param lastOOCTimeStamp
     *            Out of compliance time
     * @return boolean
     */
    public static boolean isOutofComplianceTimeBreached(long lastOOCTimeStamp) {

        // A zero timestamp means no out-of-compliance moment has been recorded, so it never counts
        // as breached.
        if (lastOOCTimeStamp == 0) {
            return false;
        }

        // get difference between lastOOCTimeStamp and current time and then change
        // it in minutes.
        long diffMinutes
                = TimeUnit.MINUTES
                        .convert((new Date().getTime() - lastOOCTimeStamp), TimeUnit.MILLISECONDS);

        // The threshold is strictly greater than 45 whole minutes.
        return diffMinutes > 45L;

    }

    /**
     * Gets the node count in a cluster
     * 
     * @return int
     */
    public static int getNodeCount() {

        return Cluster.getCluster().getNodeCount();

    }

    /**
     * Persist entitlementReportStatus at the time of creation and updation
     * 
     * @param entitlementReportStatus
     * @throws ConfigException
     * @throws IOException
     */
    public static void persistEntitlementReportStatus(EntitlementReportStatus entitlementReportStatus) throws ConfigException, IOException {

        // The whole status object is serialised, so the stored JSON reflects every Gson-visible
        // field at the time of the call.
        final String entitlementReportStatusJson = new Gson().toJson(entitlementReportStatus);

        LicenseConfig slConfig = new LicenseConfig("entitlementReportStatus.json");
        slConfig.setLicense(entitlementReportStatusJson.getBytes());

        try {
            // Replace-then-create makes the first write and later writes share one call;
            // ConfigException and IOException from either step propagate to the caller.
            slConfig.replace();
            log.debug("Replaced the existing licenseconfig");
        } catch (ConfigNotFoundException e) {
            slConfig.create();
            log.debug("Licenseconfig was not found. Hence, created licenseconfig");
        }
    }

    /**
     * Get Smart License type from config
     * 
     * @return Optional<String>
     */
    public static Optional<String> getLicenseTypeFromConfig() {

        try {

            // Any failure, including a missing entry, bad JSON or a null license type, is caught
            // below and yields absent.
            LicenseConfig config = LicenseConfig.getLicenseConfig("smartlicense.json");

            // try-with-resources closes the reader even when Gson throws; the bytes are decoded
            // with the platform default charset.
            try (Reader licenseInputStreamReader
                    = new InputStreamReader(new ByteArrayInputStream(config.getLicense()))) {
                SmartLicenseEntitlements entitlement
                        = new Gson().fromJson(licenseInputStreamReader, SmartLicenseEntitlements.class);
                return Optional.of(entitlement.getLicenseType().toString());
            }

        } catch (Exception e) {
            log.debug("Failed to retrieve license config smartlicense.json", e);
        }


        return Optional.absent();
    }

    /**
     * Get the Canonical Host name of Publisher Node
     * 
     * @return String
     */
    public static String getPrimaryNodeAddress() {

        // Resolves the publisher node's address to its canonical host name.
        return Cluster.getCluster().getVosPublisherNode().getAddress().getCanonicalHostName();
    }

    /**
     * Get RMIRemoteSmartLicense
     * 
     * @return Optional<RMIRemoteSmartLicense>
     */
    public static Optional<RMIRemoteSmartLicense> getRMIRemoteSmartLicense() {

        try {
            // Only the publisher node looks up the remote object; every other node returns absent,
            // which makes the status checks below report false or absent there.
            if (Cluster.getCluster().getLocalNode().isVosPublisherNode()) {

                Node node = Cluster.getCluster().getLocalNode();
                Optional<Service> svc = Optional.fromNullable(node.getService("Cisco Unified CCX Cluster View Daemon"));
                // The service's cluster context holds the remote object under a fixed key string.
                Optional<ClusterContext> serviceContext = Optional.fromNullable(svc.get().getContext());
                if (!serviceContext.isPresent()) {
                    log.debug(String.format("Error getting CVD service for node %s", node.getId()));
                    return Optional.absent();
                }

                // The cast assumes the context entry has that type; a ClassCastException is caught
                // below and yields absent, as does a missing entry.
                return Optional
                        .fromNullable((RMIRemoteSmartLicense) serviceContext.get().
                                get("com.cisco.smartlicense.RMIRemoteSmartLicense"));

            } else {
                log.debug("Not a Publisher Node. Ignoring the request to get RMIRemoteSmartLicense object");
                return Optional.absent();
            }
        } catch (Exception ex) {
            log.debug("Exception Occured while getting RMIRemoteSmartLicense", ex);
            return Optional.absent();
        }
    }

    /**
     * Get SmartAgentInfo
     * 
     * @return Optional<SmartAgentInfo>
     */
    public static Optional<SmartAgentInfo> getSmartAgentInfo() {
        try {
            final Optional<RMIRemoteSmartLicense> maybeRMIRemoteSmartLicense = getRMIRemoteSmartLicense();

            if (maybeRMIRemoteSmartLicense.isPresent()) {
                // The remote call may throw; the catch turns that into absent, as does a null
                // result rejected by Optional.of.
                final SmartAgentInfo agentInfo = maybeRMIRemoteSmartLicense.get().getSmartAgentInfo();
                return Optional.of(agentInfo);
            }
        } catch (Exception ex) {
            log.debug("Exception occured while trying to fetch SmartAgentInfo", ex);
        }
        return Optional.absent();
    }

    /**
     * Get Entitlement Report Status
     * 
     * @return Optional<EntitlementReportStatus>
     */
    public static Optional<EntitlementReportStatus> getEntitlementReportStatusFromConfig() {

        try {

            // Unlike getEntitlementReportStatus, this catches every exception, so malformed JSON
            // or a null parse result also yields absent.
            LicenseConfig licConfig = LicenseConfig.getLicenseConfig("entitlementReportStatus.json");

            String entitlementReportStatusJson = new String(licConfig.getLicense());

            EntitlementReportStatus entitlementReportStatus
                    = new Gson().fromJson(entitlementReportStatusJson, EntitlementReportStatus.class);

            return Optional.of(entitlementReportStatus);
        } catch (Exception ex) {
            log.debug(String.format("Failed to retrieve license config %s",
                    "entitlementReportStatus.json"), ex);
        }

        return Optional.absent();
    }

    /**
     * Check if system is in OutofCompliance state
     * 
     * @return boolean
     */
    public static boolean isSystemInOOCState() {

        Optional<EntitlementReportStatus> mayBeEntitlement = getEntitlementReportStatusFromConfig();

        // Both conditions must hold: a stored status must exist and its recorded out-of-compliance
        // time must be more than 45 minutes old.
        return mayBeEntitlement.isPresent()
                && isOutofComplianceTimeBreached(mayBeEntitlement.get().getOocTimestamp());
    }

    /**
     * Raise RTMT Alert with single message
     */
    public static void raiseRTMTAlert(String mnemonic) {

        // The mnemonic is handed to the logger as a message key, with no arguments.
        log.log(mnemonic);
    }

    /**
     * Raise RTMT Alert
     */
    public static void raiseRTMTAlert(String mnemonic, Object... args) {

        // Arguments are passed through to the logger together with the mnemonic.
        log.log(mnemonic, args);
    }

    /**
     * Delete the previously stored Entitlement Report status from config file
     */
    public static void clearLastSentEntitlementInfoList() {

        try {

            LicenseConfig config = LicenseConfig
                    .getLicenseConfig("entitlementReportStatus.json");

            String lastSentEntitlementReportStatusObj = new String(config.getLicense());

            Gson gson = new Gson();

            EntitlementReportStatus lastSentEntitlementReportStatus
                    = gson.fromJson(lastSentEntitlementReportStatusObj, EntitlementReportStatus.class);

            // Only the entitlement list is emptied; every other field of the stored status is
            // written back as it was read.
            lastSentEntitlementReportStatus.getEntitlementInfoList().clear();

            byte[] emptyLastSentEntitlementReportStatus = gson.toJson(lastSentEntitlementReportStatus).getBytes();
            config.setLicense(emptyLastSentEntitlementReportStatus);
            // Uses replace only, with no create fallback, so a missing entry ends in the catch
            // below and nothing is written.
            config.replace();
            log.debug("Successfully cleared last sent EntitlementInfo List");
        } catch (Exception e) {
            log.debug("Exception occurred while trying to clear last sent EntitlementInfo List", e);
        } finally {
            /*
             * The task is marked successful whether or not the clear succeeded.
             */
            SmartLicenseService.INSTANCE
                    .updateTask(Constants.TaskType.CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST,
                            com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType.SUCCESS);
        }
    }

    /**
     * Gets smart license connection settings from config
     */
    public static Optional<String> getSmartLicConnSettings() throws ConfigException, ClassNotFoundException, IOException {

        // Only ConfigNotFoundException is turned into absent; other ConfigException,
        // ClassNotFoundException and IOException cases propagate through the throws clause.
        try {
            LicenseConfig licConfig
                    = LicenseConfig.getLicenseConfig("connectionsettings.json");
            // Returned as raw text, with no parsing or validation of its content.
            String connectionSettings = new String(licConfig.getLicense());
            log.debug(String.format("Retrieved Smart License connection settings %s", connectionSettings));
            return Optional.of(connectionSettings);

        } catch (ConfigNotFoundException e) {
            log.debug(String.format("Failed to retrieve license config %s",
                    "connectionsettings.json"), e);
        }

        return Optional.absent();
    }

    /**
     * Persists the smart license connection settings in the config store
     * 
     * @return - success in persisting to config store
     */
    public static boolean persistTransportSettings(String settings) {

        boolean isPersistanceSuccessful = false;

        // The full settings text goes into the debug log.
        log.debug("Persisting the transport settings " + settings);
        try {
            // Default-charset bytes, which getSmartLicConnSettings decodes the same way.
            final byte[] b = settings.getBytes();
            final LicenseConfig config = new LicenseConfig("connectionsettings.json");

            try {
                config.setLicense(b);
                config.replace();
                // The flag is set only after a successful replace or create, so any
                // ConfigException or IOException leaves it false.
                isPersistanceSuccessful = true;
                log.debug("Replaced the existing licenseconfig for transport settings");
            } catch (ConfigNotFoundException e) {
                config.create();
                isPersistanceSuccessful = true;
                log.debug("Licenseconfig was not found. Hence, created licenseconfig for transport settings");
            }

        } catch (ConfigException | IOException e) {
            log.debug("Exception when trying to persist transport settings", e);
        }

        return isPersistanceSuccessful;
    }

    /**
     * Checks if Smart Licensing is enabled
     */
    public static boolean isSmartLicensingEnabled() {

        // The false default covers non-publisher nodes, a missing remote object and remote-call
        // failures alike, so false does not distinguish disabled from unknown.
        boolean isSLEnabled = false;

        try {
            Optional<RMIRemoteSmartLicense> maybeRemoteSmartLicense = getRMIRemoteSmartLicense();

            if (maybeRemoteSmartLicense.isPresent()) {
                isSLEnabled = maybeRemoteSmartLicense.get().isEnabled();
            }

        } catch (Exception e) {
            log.debug("Exception when trying to check if smart licensing is enabled", e);
        }

        return isSLEnabled;

    }

    /**
     * Checks if product instance is registered for smart licensing
     */
    public static boolean isRegistered() {

        // As with isSmartLicensingEnabled, false also results when the remote object is
        // unavailable or the call fails.
        boolean isRegistered = false;

        try {
            Optional<RMIRemoteSmartLicense> maybeRemoteSmartLicense = getRMIRemoteSmartLicense();

            if (maybeRemoteSmartLicense.isPresent()) {
                isRegistered = maybeRemoteSmartLicense.get().isRegistered();
            }

        } catch (Exception e) {
            log.debug("Exception when trying to check if product instance registered for smart licensing", e);
        }

        return isRegistered;
    }

    /**
     * Checks if license reservation feature is enabled
     */
    public static boolean isLicenseReservationEnabled() {

        // Returns false on non-publisher nodes and when the remote call fails, not only when
        // reservation is disabled.
        boolean isReservationEnabled = false;

        try {
            Optional<RMIRemoteSmartLicense> maybeRemoteSmartLicense = getRMIRemoteSmartLicense();

            if (maybeRemoteSmartLicense.isPresent()) {
                isReservationEnabled = maybeRemoteSmartLicense.get().isLicenseReservationEnabled();
            }

        } catch (Exception e) {
            log.debug("Exception when trying to check if license reservation is enabled", e);
        }

        return isReservationEnabled;
    }

    /**
     * Gets the current license reservation status
     * 
     * @return Optional<ReservationStatus>
     */
    public static Optional<SmartAgentInfo.ReservationStatus> getLicenseReservationStatus() {

        Optional<SmartAgentInfo.ReservationStatus> maybeStatus = Optional.absent();
        try {
            Optional<RMIRemoteSmartLicense> maybeRemoteSmartLicense = getRMIRemoteSmartLicense();

            if (maybeRemoteSmartLicense.isPresent()) {
                // A null status from the remote object makes Optional.of throw; the catch then
                // leaves the result absent.
                maybeStatus = Optional.of(maybeRemoteSmartLicense.get().getLicenseReservationStatus());
            }

        } catch (Exception e) {
            log.debug("Exception when trying to get license reservation status", e);
        }

        return maybeStatus;
    }

    /**
     * Read the license from configuration store
     *
     * @return Optional<SmartLicenseEntitlements>
     */
    public static Optional<SmartLicenseEntitlements> readLicenseFromConfig() {
        try {

            LicenseConfig licConfig = LicenseConfig.getLicenseConfig("smartlicense.json");

            // Any failure, including bad JSON or a null parse result (which makes the toString
            // call below throw), is caught and yields absent.
            SmartLicenseEntitlements smartLic
                    = new Gson().fromJson(new String(licConfig.getLicense()), SmartLicenseEntitlements.class);
            log.debug("Retrieved license entitlements from config store : " + smartLic.toString());

            return Optional.of(smartLic);

        } catch (Exception e) {
            log.debug("License entitlements retrieval from config store failed ", e);
            return Optional.absent();
        }

    }

    /**
     * Method persists license to config store
     */
    public static boolean persistLicenseInConfig(SmartLicenseEntitlements licenseObj) {

        // The license object's full string form goes into the debug log before the write.
        log.debug("Persisting the license config : " + licenseObj.toString());

        try {

            // Serialised with Gson to default-charset bytes, matching how readLicenseFromConfig
            // decodes them.
            final byte[] b = new Gson().toJson(licenseObj).getBytes();

            LicenseConfig slConfig
                    = new LicenseConfig("smartlicense.json");
            slConfig.setLicense(b);

            try {
                slConfig.replace();
                log.debug("Replaced the existing licenseconfig");
            } catch (ConfigNotFoundException e) {
                slConfig.create();
                log.debug("Licenseconfig was not found. Hence, created licenseconfig");
            }

            // Reached after either replace or create succeeds; any ConfigException or IOException
            // returns false instead.
            return true;


        } catch (IOException | ConfigException e) {
            log.debug("Exception when trying to persist license", e);
        }

        return false;
    }

    /**
     * 
     * Reads the license type to EntitlementMetaData list mapping from the
     * conf file
     * 
     * @return Map<String, List<EntitlementMetaData>>
     */
    public static Map<String, List<EntitlementMetaData>> populateLicenseEntitlementMap() {

        // Starts empty so a missing or unreadable file yields an empty map rather than null from a
        // failed read.
        Map<String, List<EntitlementMetaData>> licenseTypeMap = Maps.newHashMap();
        // The file path is built from an environment variable plus fixed subdirectories, so the
        // result depends on the process environment.
        Path confFilePath = Paths.get(System.getenv("UCCX_HOME"), "smartlicense", "conf",
                "LicenseToEntitlementMapping.json");
        try (FileReader reader = new FileReader(confFilePath.toString())) {
            // The TypeToken keeps the generic map-of-lists type so Gson builds EntitlementMetaData
            // elements instead of generic maps.
            Type type = new TypeToken<Map<String, List<EntitlementMetaData>>>() {}.getType();
            // Replaces the empty default only when parsing succeeds; any read or parse error keeps
            // the empty map.
            licenseTypeMap = new Gson().fromJson(reader, type);
        } catch (Exception e) {
            log.debug("Exception occurred while fetching licenseToEntitlementMapping", e);
        }
        return licenseTypeMap;
    }
}
