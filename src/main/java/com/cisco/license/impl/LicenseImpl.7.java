package com.cisco.license.impl;

import com.cisco.License.flexlm.LicenseCheck;
import com.cisco.License.flexlm.LicenseConstants;
import com.cisco.License.flexlm.LicenseException;
import com.cisco.License.local.FLEXlmLocal;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.LicenseFeatureConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.platform.install.iproduct.Product;
import com.google.common.base.Optional;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of CRSLicense.
 *
 * @see com.cisco.crs.cluster.CRSLicense
 */
public class LicenseImpl  implements
    CRSLicense,  LogLevels, Mnemonics {

    private String filterType = null;

    private static int qualityManagerSeatCount = 0;
    private static int advQualityManagerSeatCount = 0;
    private static int workForceManagerSeatCount = 0;
    private static int complianceRecordingSeatCount = 0;

    private static int icdMaxAgents = 400;

    private Log log = null;

    private boolean isConfigAccessAvailable = true;

    private static int stdSeatCountLimit=0;
    private static int premSeatCountLimit=0;


    private int getOBPortCount(SmartLicenseEntitlements smartLic){
        Optional<Integer> mayBePortCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.PORT_OB.name());
        // With no PORT_OB entitlement the platform maximum is used instead of zero.
        return  mayBePortCnt.isPresent() ? mayBePortCnt.get() : getMaxOBIVRPortForPlatform();
    }

    private int getHALicenseCount(SmartLicenseEntitlements smartLic){
        int count = 0;

        Optional<Integer> mayBeHALicense = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.SERVER_HA.name());

        // Absent entitlement and a positive count both yield 2; only an explicit count of zero or
        // less yields 0.
        if((!mayBeHALicense.isPresent() ||
                (mayBeHALicense.isPresent() && mayBeHALicense.get() > 0 ))){
            count = 2;
        }

        log.debug("HA license count : " + count);
        return count;
    }

    private boolean isServerLicenseAvailable(SmartLicenseEntitlements smartLic){
        Optional<Integer> mayBeServerLicense = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.SERVER_SA.name());

        // A missing SERVER_SA entitlement counts as available; only an explicit count of zero or
        // less returns false.
        return  (!mayBeServerLicense.isPresent() ||
                ( mayBeServerLicense.get() > 0));
    }

    /**
     * Returns a seat count never above icdMaxAgents (400). A missing entitlement means the
     * maximum, and an unknown license type also returns the maximum with only a debug line.
     */
    private int getSeatCount(SmartLicenseEntitlements.LICENSE_TYPE licenseType, SmartLicenseEntitlements smartLic){
        int seatCount = icdMaxAgents; // Max possible

        int cntFromEntitlements = 0;

        switch (licenseType) {
            case PERPETUAL_PREMIUM:
            case PERPETUAL_ENHANCED:
                Optional<Integer> mayBePerpPremSeatCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.AGENT_PERPETUAL.name());
                if(mayBePerpPremSeatCnt.isPresent()){
                    cntFromEntitlements = mayBePerpPremSeatCnt.get();
                }else {
                    cntFromEntitlements = icdMaxAgents;
                }

                // Clamps to icdMaxAgents: an entitlement of 500 gives 400, one of 120 stays 120.
                seatCount = cntFromEntitlements > icdMaxAgents? icdMaxAgents : cntFromEntitlements;
                break;
            case FLEX:
            case HCS_FLEX:
                Optional<Integer> mayBePremSeatCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.AGENT_PREM.name());
                Optional<Integer> mayBeStdSeatCnt = smartLic.getCount(LicenseConstants.FEATURE_FAMILY.AGENT_STD.name());

                // Only when neither premium nor standard entitlement is present does the count
                // default to the maximum; if just one is present the other adds nothing.
                if((!mayBePremSeatCnt.isPresent() && !mayBeStdSeatCnt.isPresent())){
                    cntFromEntitlements = icdMaxAgents;
                }else {

                    if (mayBePremSeatCnt.isPresent()) {
                        cntFromEntitlements = mayBePremSeatCnt.get();
                        // These limits are static, so the last FLEX or HCS_FLEX evaluation is seen
                        // by every instance; they are left unchanged when the entitlement is
                        // absent.
                        premSeatCountLimit = mayBePremSeatCnt.get() ;
                    }
                    if (mayBeStdSeatCnt.isPresent()) {
                        cntFromEntitlements += mayBeStdSeatCnt.get();
                        stdSeatCountLimit = mayBeStdSeatCnt.get() ;
                    }
                }

                // The sum is clamped, not each part: 300 premium plus 200 standard gives 400.
                seatCount = cntFromEntitlements > icdMaxAgents? icdMaxAgents : cntFromEntitlements;
                break;

            default:
                log.debug(String.format("Invalid license type %s", licenseType.name()));
        }

        log.debug(String.format("For license type %s : Count from entitlements is %d, icd max seats is %d. Returning seat count %d",
                licenseType.name(), cntFromEntitlements, icdMaxAgents ,seatCount));

        return seatCount;
    }


    /**
     * Clears any grace-period start on the local node, since smart licensing has no grace period.
     * Every failure is swallowed and only logged at debug level, so callers never see an error.
     */
    private void resetGracePeriodToNullForSmartLicense(){
        try{
            NodeConfig localNodeConfig = NodeConfig.getNodeConfig(getHostName());
            if(localNodeConfig.getGraceBeginDate() != null){
                log.debug("LicenseImpl.resetGracePeriodToNullForSmartLicense() :: Reset the graceperiod since we are using smart license.");
                localNodeConfig.setGraceBeginDate(null);

                boolean isMgmtConfigUpdated;
                isMgmtConfigUpdated = updateNodeConfig(localNodeConfig);
                if(!isMgmtConfigUpdated) {
                    log.log("LICENSE_INFO", new Object[]{" LicenseImpl.resetGracePeriodToNullForSmartLicense() :: Exception in updating NodeConfig grace period"});
                }
            }
        }catch(Exception e){
            if (log.isEnabled(DEBUG))
                log.debug("LicenseImpl:: Attempt to reset graceperiod failed", e);
        }
    }

    /**
     * Builds the feature list for the inactive product version from traditional license files. It
     * throws LicenseException when no license data was read, the inactive version is empty, or no
     * license version is mapped to it.
     */
    public Vector fetchLicenseForInactiveVersion() throws IOException, LicenseException {
        log.debug("LicenseImpl: Inside licensepack set as NONE. About to compute old license package");
        InputStream objIS = readTraditionalLicenses();
        String inactiveUCCXVersion = getUccxInactiveVersion();
        log.debug(" The inactive version is "+inactiveUCCXVersion);

        // available() of zero on the buffered stream means every license record was empty or there
        // were none.
        if(objIS == null || objIS.available() == 0 ||
                StringUtils.isEmpty(inactiveUCCXVersion) ) {
            log.debug("LicenseImpl: Either no valid license file was found or could not retrieve inactive CCX version");
            throw new LicenseException("Either no valid license file was found or could not retrieve inactive CCX version");
        }
        log.debug("LicenseImpl: Retrieved UCCX inactive version is " + inactiveUCCXVersion);
        LicenseCheck objLicenseCheck = new LicenseCheck(objIS);
        String[] versionSplit = inactiveUCCXVersion.split("\\.");

        // Keeps only major.minor of the inactive version: "11.6.2.10000" gives 11.6f as the map
        // key. A version with no dot gives 0f, which reaches the lookup and normally ends in the
        // no-match exception below.
        float trimmedVersion = versionSplit.length > 1 ? Float.valueOf(versionSplit[0] + "." + versionSplit[1]) : 0f;
        Float retrievedLicenseVersion = ccxVersionToLicenseVersionMap.get(trimmedVersion);
        if(retrievedLicenseVersion == null){
            log.debug("LicenseImpl: No valid license version was found matching to the CCX version");
            throw new LicenseException("No valid license version was found matching to the CCX version");
        }

        return retrieveLicenseFeatures(objLicenseCheck, retrievedLicenseVersion);
    }

    /**
     * The release version must be set on the checker before the feature list is read, because it
     * governs which features match. The MAC addresses limit results to licenses for this host.
     */
    private Vector retrieveLicenseFeatures(LicenseCheck objLicenseCheck, Float retrievedLicenseVersion) throws LicenseException {
        objLicenseCheck.setUCCXReleaseVersion(retrievedLicenseVersion,true);
        String[] mac = getMacAddresses();
        Vector vecLicensedFeatureList = objLicenseCheck.getLicensedFeatureList(filterType, mac);
        log.debug("LicenseImpl: got Licensed FeatureList after filter as "+vecLicensedFeatureList);
        updateMacAndExpDate(vecLicensedFeatureList);
        return vecLicensedFeatureList;
    }

    private String getUccxInactiveVersion() throws IOException {
        Product prod = new Product();
       return prod.getInactiveProductVersion("ContactCenterXpress");
    }

    /**
     * Named seat counts are static and are replaced on every call; a missing entitlement resets
     * the count to 0 rather than keeping the old value.
     */
    private void setCountForNamedLicense(SmartLicenseEntitlements smartLic){
        qualityManagerSeatCount = getNamedLicenseCount("CRS_QM_SEAT", smartLic);
        advQualityManagerSeatCount = getNamedLicenseCount("CRS_ADV_QM_SEAT", smartLic);
        workForceManagerSeatCount = getNamedLicenseCount("CRS_WFM_SEAT", smartLic);
        complianceRecordingSeatCount = getNamedLicenseCount("CRS_CR_SEAT", smartLic);
    }

    private int getNamedLicenseCount(String FeatureName, SmartLicenseEntitlements entitlements){
        Optional<Integer> maybeLicCount = entitlements.getCount(FeatureName);
        return maybeLicCount.isPresent() ? maybeLicCount.get() : 0;
    }

    /**
     * Only ConfigNotFoundException is retried: up to 3 attempts, 3 seconds apart. After the last
     * attempt, an interrupt, or any other exception, it throws RuntimeException. It can still
     * return null when the local-directory read fails.
     */
    private InputStream readTraditionalLicenses() {
        InputStream inputStream = null;

        int retryCount = 0;
        int maxRetry = 3;
        long sleepTime = 3000;
        boolean retry = true;

        // retry is cleared after the first successful read, so the loop exits with that stream.
        while (retry && retryCount < maxRetry) {
            try {
                inputStream = readFromConfig();
                retry = false;
            } catch (ConfigNotFoundException e) {
                retryCount++;
                log.log("LICENSE_CONFIG_UNAVAILABLE_ERROR", new Object[] {e});
                if (retryCount < maxRetry) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ie) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("LicenseImpl: readLicenses(), thread was interrupted while waiting to retry access to license config", ie);
                        }
                        throw new RuntimeException(e);
                    } // catch
                } // if
                else {
                    throw new RuntimeException(e);
                }
            } // catch
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("LicenseImpl: readLicenses(), Exception when accessing licenses from license config", e);
                }
                log.log("LICENSE_CONFIG_ERROR", new Object[] {e});
                throw new RuntimeException(e);
            }
        } // while

        return inputStream;
    } // readTraditionalLicenses


    /**
     * Concatenates every stored license record into one in-memory stream, each followed by a
     * newline so records never run together. This also refreshes filterType as a side effect.
     */
    private InputStream readFromConfig()
        throws ConfigException,ClassNotFoundException,ConfigNotFoundException,IOException {

        InputStream is = null;

        if (isConfigAccessAvailable) {
            // Use the Config Class
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading from LicenseConfig repository");
            }
            Config licConfigs[] =
                LicenseConfig.getAllLicenseConfig();
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            for (int i = 0; i < licConfigs.length; i++) {
                byte[] alic =
                    ((LicenseConfig) licConfigs[i]).getLicense();
                out.write(alic, 0, alic.length);
                // The separator is written even after the last record, so n records give n
                // newlines.
                out.write('\n');
            }
            out.close();
            byte arrayOfBytes[] = out.toByteArray();
            is = new ByteArrayInputStream(arrayOfBytes);

            // Retriving the filter type from LicenseFeatureConfig repository
            try {
                // A missing feature config is not an error: the filter stays null, and the checker
                // then receives no filter.
                filterType =
                    LicenseFeatureConfig.getLicenseFeatureConfig().getFilterType();

            } catch (ConfigNotFoundException e) {
                log.debug(
                    "LicenseImpl:  LicenseConfig Filter is NULL, exception=" + e.
                    toString());
                filterType = null;
            }
            log.debug("LicenseImpl: LicenseConfig Filter type = " + filterType);
        } // if
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading from local directory , c:/License");
            }
            // Fallback used only when config access is unavailable; read errors are swallowed and
            // null is returned.
            FLEXlmLocal flocal = new FLEXlmLocal("c:/License");
            try {
                is = flocal.readAllLicenses();
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("Problems when reading from local directory", e);
                }
            }
        } // else

        return is;
    } // readFromConfig

    /**
     * Get the deployment type of the node running the CRS Engine.
     * Returns 0 if no such node or deployment type is found.
     */
    public int getDeploymentType() {
        // 0 is also returned if the repository read throws part way through; the caller cannot
        // tell that apart from "not found".
        int deploymentType = 0;
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading deploymentType from NodeConfig repository");
            }
            try {
                Config nodeConfigs[] = NodeConfig.getAllNodeConfig();
                NodeConfig nodeConfig = null;

                // If more than one node runs the CRS Engine, the last match in repository order
                // wins.
                for (int i = 0; i < nodeConfigs.length; i++) {
                    nodeConfig = (NodeConfig) nodeConfigs[i];

                    int nodeId = nodeConfig.getNodeId();

                    try {
                        // The lookup result is unused: it only tests existence, and a not-found
                        // exception skips the node.
                        ComponentConfig comp = ComponentConfig.getComponentConfig(nodeId, "CRS Engine");
                        //CRS Engine is running on this machine
                    } catch (com.cisco.config.ConfigNotFoundException e) {
                        continue;
                    }

                    deploymentType = nodeConfig.getDeploymentType();

                    if (log.isEnabled(DEBUG)) {
                        log.debug("Deployment Type is " + deploymentType + ", on node " + nodeId);
                    }
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.getDeploymentType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.getDeploymentType() repository is not available");
            }
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("Returning deploymentType " + deploymentType);
        }

        return deploymentType;
    }    // getDeploymentType

    /**
     * Writes the same deployment type to every node, not only CRS Engine nodes. Errors are logged
     * at debug level and otherwise ignored, so a partial update is possible.
     */
    public void setDeploymentType(int deploymentType) {
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Setting deploymentType to NodeConfig repository");
            }
            try {
                Config nodeConfigs[] = NodeConfig.getAllNodeConfig();
                NodeConfig nodeConfig = null;

                for (int i = 0; i < nodeConfigs.length; i++) {
                    nodeConfig = (NodeConfig) nodeConfigs[i];

                    nodeConfig.setDeploymentType(deploymentType);

                    if (log.isEnabled(DEBUG)) {
                        log.debug("Set deployment type " + deploymentType + ", on node " + nodeConfig.getNodeId());
                    }
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.setDeploymentType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.setDeploymentType() repository is not available");
            }
        }

    }    // setDeploymentType

    /**
     * Get the cluster type from the ClusterSpecificConfig repository;
     * null if it cannot be read.
     */
    public String getClusterType() {
        // Null is returned both when access is unavailable and when the read fails.
        String clusterType = null;
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Reading clusterType from ClusterSpecificConfig repository");
            }
            try {
                ClusterSpecificConfig clusterSpecificConfig = ClusterSpecificConfig.getClusterSpecificConfig();

                clusterType = clusterSpecificConfig.getClusterType();

                if (log.isEnabled(DEBUG)) {
                    log.debug("Cluster Type is " + clusterType);
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.getClusterType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.getClusterType() repository is not available");
            }
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("Returning clusterType " + clusterType);
        }

        return clusterType;
    }    // getClusterType

    /**
     * Failures are only logged at debug level; callers get no indication that the value was not
     * stored.
     */
    public void setClusterType(String clusterType) {
        if (isConfigAccessAvailable) {
            if (log.isEnabled(DEBUG)) {
                log.debug("Setting clusterType to ClusterSpecificConfig repository");
            }
            try {
                ClusterSpecificConfig clusterSpecificConfig = ClusterSpecificConfig.getClusterSpecificConfig();

                clusterSpecificConfig.setClusterType(clusterType);

                if (log.isEnabled(DEBUG)) {
                    log.debug("Set cluster type " + clusterType);
                }
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug(DEBUG, "Exception at LicenseImpl.setClusterType() : ", e);
                }
            }
        }
        else {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "LicenseImpl.setClusterType() repository is not available");
            }
        }
    }    // setClusterType
}
