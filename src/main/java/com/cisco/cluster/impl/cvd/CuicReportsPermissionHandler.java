/*
 * Sends CUIC report permissions for four user groups, based on which license features can be
 * checked out. It reads cuicreportbundles.properties, whose values are comma-separated folder
 * names or report and report-definition ids, and derives a license package name from feature
 * checkouts. For each group it builds lists of permitted entities, then pairs them with the full
 * entity set from the properties. Every entity in that set is marked "execute" if permitted and
 * "none" otherwise. The four group beans go to CUIC in a single modifyPermissions call.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.ccbu.cuic.rest.beans.permission.EntityBean;
import com.cisco.ccbu.cuic.rest.beans.permission.GroupBean;
import com.cisco.ccbu.cuic.rest.beans.permission.PermissionsBean;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.license.impl.LicenseImpl;
import com.cisco.log.Log;
import com.cisco.uccx.rest.client.CuicPermissionMgmtRestClient;
import com.cisco.uccx.rest.client.RestClientException;
import com.cisco.uccx.rest.util.cuic.CuicPermissionMgmtRestUtils;
import com.cisco.util.Properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to handle CUIC reporting permission creation.
 * <p>
 * Permissions are derived from the installed license package. Supervisors is treated as separate group.
 * Agents are treated as separate group.
 */
public class CuicReportsPermissionHandler {

    private static final String                   CUIC_REPORT_PERM_PROPS         = "cuicreportbundles.properties";
    private static final String                   FIELD_SEPERATOR                = ",";
    private static final String                   OUTBOUND_PACKAGE               = "Outbound";
    private static final String                   FOLDER_IDS_SUFFIX              = ".folder.ids";
    private static final String                   REPORT_IDS_SUFFIX              = ".report.ids";
    private static final String                   HISTORICAL_SUFFIX              = ".historical";
    private static final String                   REALTIME_SUFFIX                = ".realtime";
    private static final String                   REALTIME_DEFINITION_SUFFIX     = ".realtimedefinition";
    private static final String                   ALL                            = "all";
    private static final String                   SUPERVISOR                     = "supervisor";
    private static final String                   SUPERVISOR_SUFFIX              = "." + SUPERVISOR;
    private static final String                   AGENT                          = "agent";
    private static final String                   PREMIUM_PACKAGE                = ".premium";

    /**
     * Keys are assembled from fixed parts; this one reads "all.historical.folder.ids" and
     * SUPERVISOR_REALTIME_FOLDERS_KEY reads "supervisor.realtime.folder.ids".
     */
    public static final String                    ALL_HISTORICAL_FOLDERS_KEY     = ALL + HISTORICAL_SUFFIX + FOLDER_IDS_SUFFIX;
    public static final String                    ALL_HISTORICAL_REPORTS_KEY     = ALL + HISTORICAL_SUFFIX + REPORT_IDS_SUFFIX;
    public static final String                    SUPERVISOR_REALTIME_FOLDERS_KEY                        = SUPERVISOR + REALTIME_SUFFIX + FOLDER_IDS_SUFFIX;
    public static final String                    SUPERVISOR_REALTIME_REPORTS_KEY                        = SUPERVISOR + REALTIME_SUFFIX + REPORT_IDS_SUFFIX;
    public static final String                    SUPERVISOR_REALTIME_DEFINITION_FOLDERS_KEY             = SUPERVISOR + REALTIME_DEFINITION_SUFFIX + FOLDER_IDS_SUFFIX;
    public static final String                    SUPERVISOR_REALTIME_DEFINITION_REPORTS_KEY             = SUPERVISOR + REALTIME_DEFINITION_SUFFIX + REPORT_IDS_SUFFIX;
    public static final String                    AGENT_REALTIME_FOLDERS_KEY                             = AGENT + REALTIME_SUFFIX + FOLDER_IDS_SUFFIX;
    public static final String                    AGENT_REALTIME_REPORTS_KEY                             = AGENT + REALTIME_SUFFIX + REPORT_IDS_SUFFIX;
    public static final String                    AGENT_REALTIME_DEFINITION_FOLDERS_KEY                  = AGENT + REALTIME_DEFINITION_SUFFIX + FOLDER_IDS_SUFFIX;
    public static final String                    AGENT_REALTIME_DEFINITION_REPORTS_KEY                  = AGENT + REALTIME_DEFINITION_SUFFIX + REPORT_IDS_SUFFIX;
    /**
     * The two premium keys order their parts differently: this one reads
     * "supervisor.realtime.premium.report.ids", the next
     * "supervisor.premium.realtimedefinition.report.ids".
     */
    public static final String                    REALTIME_PREMIUM_REALTIME_REPORTS_KEY = SUPERVISOR + REALTIME_SUFFIX + PREMIUM_PACKAGE + REPORT_IDS_SUFFIX;
    public static final String                    REALTIME_PREMIUM_REALTIME_DEFINITION_KEY   = SUPERVISOR + PREMIUM_PACKAGE + REALTIME_DEFINITION_SUFFIX + REPORT_IDS_SUFFIX;

    private static final String                   LOG_SUB_FACILITY               = "REST_CLIENT";
    private static final Log                      log                            = Log.getLog(LOG_SUB_FACILITY);

    /**
     * Returns true only when the REST call completes. A missing properties file returns false
     * before anything is sent, and a RestClientException is logged and also gives false; other
     * exception types are not caught here.
     */
    public boolean syncCuicReportsPermission() {
        boolean success = false;
        Properties permissionProp;
        try {
            permissionProp = Config.getProperties(CUIC_REPORT_PERM_PROPS);
        } catch (ConfigNotFoundException e1) {
            log(e1);
            return false;
        }
        // One license object is shared by all group builders, though each builder that needs the
        // package name repeats the feature checkouts.
        License license = getLicense();
        List<GroupBean> groups = new ArrayList<GroupBean>();
        groups.add(getAllUserGroupPermissions(permissionProp, license));
        // Only "AllUsers.ReportingUsers" and "AllUsers.Supervisors" are accepted by
        // getSpecificUserGroupPermissions; any other id yields null instead of a bean.
        groups.add(getSpecificUserGroupPermissions("AllUsers.ReportingUsers", permissionProp, license));
        groups.add(getSpecificUserGroupPermissions("AllUsers.Supervisors", permissionProp, license));
        groups.add(getAgentGroupPermissions(permissionProp, license));
        try {
            CuicPermissionMgmtRestClient client = new CuicPermissionMgmtRestClient();
            PermissionsBean permissionsBean = CuicPermissionMgmtRestUtils.createPermissionBean(groups);
            client.modifyPermissions(permissionsBean);
            success = true;
        } catch (RestClientException e) {
            log.log("CUIC_REPORT_PERMISSIONS_ERROR", new Object[]{e});
        }
        return success;
    }

    private GroupBean getAllUserGroupPermissions(Properties permissionProp, License license) {
        // The permitted lists are null and split to empty lists, so AllUsers receives every known
        // entity marked "none".
        return createGroupBean("AllUsers", null, null, null, permissionProp);
    }

    private GroupBean getSpecificUserGroupPermissions(String groupId, Properties permissionProp, License license) {
        StringBuffer permittedFolders = new StringBuffer(100);
        StringBuffer permittedReports = new StringBuffer(100);
        StringBuffer permittedReportDefinitions = new StringBuffer(100);
        String licensePackage = getLicensePackage(license);
        // The short name prefixes the historical keys: for "Cisco Unified CCX Premium" supervisors
        // read "Premium.historical.supervisor.folder.ids" and reporting users
        // "Premium.historical.folder.ids"; "None" stays "None".
        String licensePackageAbbr = getLicensePackageShortName(licensePackage);
        String folderkey = null;
        String reportkey = null;
        String outboundFolderKey = null;
        String outboundReportKey = null;
        if (groupId.equals("AllUsers.Supervisors")) {
            folderkey = (new StringBuilder()).append(licensePackageAbbr).append(HISTORICAL_SUFFIX).append(SUPERVISOR_SUFFIX)
                    .append(FOLDER_IDS_SUFFIX).toString();
            reportkey = (new StringBuilder()).append(licensePackageAbbr).append(HISTORICAL_SUFFIX).append(SUPERVISOR_SUFFIX).append(REPORT_IDS_SUFFIX)
                    .toString();
            outboundFolderKey = OUTBOUND_PACKAGE + HISTORICAL_SUFFIX + SUPERVISOR_SUFFIX + FOLDER_IDS_SUFFIX;
            outboundReportKey = OUTBOUND_PACKAGE + HISTORICAL_SUFFIX + SUPERVISOR_SUFFIX + REPORT_IDS_SUFFIX;
        } else if (groupId.equals("AllUsers.ReportingUsers")) {
            folderkey = (new StringBuilder()).append(licensePackageAbbr).append(HISTORICAL_SUFFIX).append(FOLDER_IDS_SUFFIX).toString();
            reportkey = (new StringBuilder()).append(licensePackageAbbr).append(HISTORICAL_SUFFIX).append(REPORT_IDS_SUFFIX).toString();
            outboundFolderKey = OUTBOUND_PACKAGE + HISTORICAL_SUFFIX + FOLDER_IDS_SUFFIX;
            outboundReportKey = OUTBOUND_PACKAGE + HISTORICAL_SUFFIX + REPORT_IDS_SUFFIX;
        } else {
            log.log("Unexpected group-id " + groupId);
            return null;
        }
        appendValue(permittedFolders, permissionProp, folderkey);
        appendValue(permittedReports, permissionProp, reportkey);
        // Outbound historical folders and reports are added on top of the package's own only when
        // the OUTBOUND_IVR feature checks out.
        if (license.checkout("OUTBOUND_IVR")) {
            appendValue(permittedFolders, permissionProp, outboundFolderKey);
            appendValue(permittedReports, permissionProp, outboundReportKey);
        }
        appendRealTimeEntities(permissionProp, permittedFolders, permittedReports, permittedReportDefinitions, licensePackage);
        return createGroupBean(groupId, permittedFolders.toString(), permittedReports.toString(), permittedReportDefinitions.toString(), permissionProp);
    }

    /**
     * Real-time entitlements by package: IP IVR and None get none; Standard gets the supervisor
     * set; Enhanced gets supervisor and agent; Premium gets supervisor, premium and agent.
     */
    private void appendRealTimeEntities(Properties permissionProp, StringBuffer permittedFolders, StringBuffer permittedReports,
            StringBuffer permittedReportDefinitions, String licensePackage) {
        if (!"Cisco Unified IP IVR".equals(licensePackage) && !"None".equals(licensePackage)) {
            appendAllEntitiesUnderRTSupervisorCategory(permissionProp, permittedFolders, permittedReports, permittedReportDefinitions);
            if ("Cisco Unified CCX Premium".equals(licensePackage)) {
                appendAllEntitiesUnderRTPremiumLicense(permissionProp, permittedReports, permittedReportDefinitions);
            }
            if (!"Cisco Unified CCX Standard".equals(licensePackage)) {
                appendAllEntitiesUnderRTAgentCategory(permissionProp, permittedFolders, permittedReports, permittedReportDefinitions);
            }
        }
    }

    private void appendAllEntitiesUnderRTPremiumLicense(Properties permissionProp, StringBuffer permittedReports, StringBuffer permittedReportDefinitions) {
      appendValue(permittedReports, permissionProp, REALTIME_PREMIUM_REALTIME_REPORTS_KEY);
      appendValue(permittedReportDefinitions, permissionProp, REALTIME_PREMIUM_REALTIME_DEFINITION_KEY);
    }

    private GroupBean getAgentGroupPermissions(Properties permissionProp, License license) {
        StringBuffer permittedFolders = new StringBuffer(100);
        StringBuffer permittedReports = new StringBuffer(100);
        StringBuffer permittedReportDefinitions = new StringBuffer(100);
        String licensePackage = getLicensePackage(license);
        // Agents only ever get the real-time agent entities, and only for the Enhanced and Premium
        // packages; otherwise their lists stay empty and every entity is sent as "none".
        if (!"Cisco Unified IP IVR".equals(licensePackage) && !"Cisco Unified CCX Standard".equals(licensePackage) && !"None".equals(licensePackage))
            appendAllEntitiesUnderRTAgentCategory(permissionProp, permittedFolders, permittedReports, permittedReportDefinitions);
        return createGroupBean("AllUsers.Agents", permittedFolders.toString(), permittedReports.toString(), permittedReportDefinitions.toString(), permissionProp);
    }

    private void appendAllEntitiesUnderRTAgentCategory(Properties permissionProp, StringBuffer permittedFolders, StringBuffer permittedReports,
            StringBuffer permittedReportDefinitions) {
        appendValue(permittedFolders, permissionProp, AGENT_REALTIME_FOLDERS_KEY);
        appendValue(permittedFolders, permissionProp, AGENT_REALTIME_DEFINITION_FOLDERS_KEY);
        appendValue(permittedReports, permissionProp, AGENT_REALTIME_REPORTS_KEY);
        appendValue(permittedReportDefinitions, permissionProp, AGENT_REALTIME_DEFINITION_REPORTS_KEY);
    }

    private void appendAllEntitiesUnderRTSupervisorCategory(Properties permissionProp, StringBuffer permittedFolders, StringBuffer permittedReports,
            StringBuffer permittedReportDefinitions) {
        appendValue(permittedFolders, permissionProp, SUPERVISOR_REALTIME_FOLDERS_KEY);
        appendValue(permittedFolders, permissionProp, SUPERVISOR_REALTIME_DEFINITION_FOLDERS_KEY);
        appendValue(permittedReports, permissionProp, SUPERVISOR_REALTIME_REPORTS_KEY);
        appendValue(permittedReportDefinitions, permissionProp, SUPERVISOR_REALTIME_DEFINITION_REPORTS_KEY);
    }

    /**
     * Each value found is prefixed with a comma, so a buffer reads like ",A,B,C" and its first
     * split element is empty; the add methods skip that element. A missing key appends nothing.
     */
    private void appendValue(StringBuffer bf, Properties prop, String key) {
        String value = prop.getProperty(key);
        if (value != null)
            bf.append(",").append(value);
    }

    /**
     * Create group beans based on local properties. Permitted entities needs to be send as comma separated ids
     */
    private GroupBean createGroupBean(String groupId, String permittedFolders, String permittedReports, String permittedReportDefinitions,
            Properties permissionProp) {
        // The full set is the union of every category regardless of license, so each group bean
        // names every entity and explicitly denies those not permitted.
        StringBuffer allFolders = new StringBuffer(100);
        StringBuffer allReports = new StringBuffer(100);
        StringBuffer allReportDefinitions = new StringBuffer(100);
        appendValue(allFolders, permissionProp, ALL_HISTORICAL_FOLDERS_KEY);
        appendValue(allReports, permissionProp, ALL_HISTORICAL_REPORTS_KEY);
        appendAllEntitiesUnderRTSupervisorCategory(permissionProp, allFolders, allReports, allReportDefinitions);
        appendAllEntitiesUnderRTAgentCategory(permissionProp, allFolders, allReports, allReportDefinitions);
        appendAllEntitiesUnderRTPremiumLicense(permissionProp, allReports, allReportDefinitions);
        log("createGroupBean() - groupId=" + groupId + ", allFolders=" + allFolders + ", allReports=" + allReports + ", permittedFolders=" + permittedFolders
                + ", permittedReports=" + permittedReports + ", permittedReportDefinitions=" + permittedReportDefinitions);

        List<EntityBean> entities = new ArrayList<EntityBean>();
        // Folders are sent by name, reports and definitions by id; a permitted entry absent from
        // the full set is never sent.
        addAuthorizedEntityBeansByName("category", entities, allFolders.toString(), permittedFolders);
        addAuthorizedEntityBeansById("report", entities, allReports.toString(), permittedReports);
        addAuthorizedEntityBeansById("reportdefinition", entities, allReportDefinitions.toString(), permittedReportDefinitions);

        return CuicPermissionMgmtRestUtils.createGroupBean(groupId, entities);
    }

    private void addAuthorizedEntityBeansByName(String entityType, List<EntityBean> entityBeans, String allEntities, String permittedEntities) {
        List<String> allEntityList = split(allEntities);
        List<String> permittedEntityList = split(permittedEntities);
        for (String entity : allEntityList) {
            // Example: all ",A,B" and permitted ",B" split to ["", "A", "B"] and ["", "B"]; "" is
            // skipped, A gets "none", B gets "execute". Matching is exact string comparison, so an
            // entry must be written identically in both property values.
            if (entity.isEmpty())
                continue;
            if (permittedEntityList.contains(entity))
                entityBeans.add(CuicPermissionMgmtRestUtils.createEntityBean(entityType, entity, null, "execute"));
            else
                entityBeans.add(CuicPermissionMgmtRestUtils.createEntityBean(entityType, entity, null, "none"));
        }

    }

    private void addAuthorizedEntityBeansById(String entityType, List<EntityBean> entityBeans, String allEntities, String permittedEntities) {
        List<String> allEntityList = split(allEntities);
        List<String> permittedEntityList = split(permittedEntities);

        for (String entity : allEntityList) {
            if (entity.isEmpty())
                continue;
            if (permittedEntityList.contains(entity))
                entityBeans.add(CuicPermissionMgmtRestUtils.createEntityBean(entityType, null, entity, "execute"));
            else
                entityBeans.add(CuicPermissionMgmtRestUtils.createEntityBean(entityType, null, entity, "none"));
        }
    }

    /**
     * A null input gives an empty list; otherwise the result is the fixed-size list from
     * Arrays.asList, and an empty input gives one empty element.
     */
    private List<String> split(String input) {
        if (input == null)
            return new ArrayList<String>();
        return Arrays.asList(input.split(FIELD_SEPERATOR));
    }

    private License getLicense() {
        License license;
        try {
            // When the cluster throws IllegalStateException instead of providing a license, a
            // LicenseImpl built with true is used.
            license = Cluster.getCluster().getLicense();
        } catch (IllegalStateException ex) {
            license = new LicenseImpl(true);
        }
        return license;
    }

    private String getLicensePackageShortName(String licensePackage) {
        // Keeps the text after the last space: "Cisco Unified IP IVR" becomes "IVR".
        if (!"None".equals(licensePackage))
            licensePackage = licensePackage.substring(licensePackage.lastIndexOf(' ') + 1);
        log("getLicensePackageShortName() packageName: " + licensePackage);
        return licensePackage;
    }

    private String getLicensePackage(License license) {
        String licensePackage = "None";
        // The first feature that checks out decides the package, from Premium down to IP IVR; if
        // none does, "None" is returned.
        if (license.checkout("IVR_ENHANCED"))
            licensePackage = "Cisco Unified CCX Premium";
        else if (license.checkout("ICD_ENTERPRISE"))
            licensePackage = "Cisco Unified CCX Enhanced";
        else if (license.checkout("ICD_BASIC"))
            licensePackage = "Cisco Unified CCX Standard";
        else if (license.checkout("IVR"))
            licensePackage = "Cisco Unified IP IVR";
        log("getLicensePackage() packageName: " + licensePackage);
        return licensePackage;
    }

    /**
     * Calls written log(...) reach these debug-only helpers, which prefix the class name;
     * log.log(...) and log.debug(...) go straight to the Log field.
     */
    private void log(String msg) {
        if (log.isEnabled(Log.DEBUG))
            log.debug("CuicReportsPermissionHandler." + msg);
    }

    private void log(Exception e) {
        if (log.isEnabled(Log.DEBUG))
            log.debug("CuicReportsPermissionHandler -- Exception occured", e);
    }
}
