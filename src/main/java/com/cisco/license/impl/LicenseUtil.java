/*
 * Sorts the host the engine runs on into a model key and turns that key into port limits; it also
 * offers a command-line tool for the stored license feature settings. populateHardwareModel reads
 * the model of each node that has an engine component. For a virtual host, populateVMProfile sizes
 * it from disk, CPU and memory into a sized model key and a template-mismatch flag, and both are
 * kept in static fields that getPlatformType fills lazily. getMaxPermits looks that key up in a
 * lazily built table of per-model limits, and getFreeIVRPorts prefers a count from the stored
 * smart license JSON over that table.
 */
package com.cisco.license.impl;

import com.cisco.License.flexlm.LicenseConstants;
import com.cisco.config.Config;
import com.cisco.config.ConfigAlreadyExistException;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.LicenseFeatureConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.platform.install.ihardware.Hardware;
import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseUtil implements LogLevels, Mnemonics
{
    /**
     * Disk sizes are compared against the sum of all disks and memory against the MEMSize hardware
     * attribute; the extra-large and large tiers share one disk size and differ only in CPU count
     * and memory.
     */
    private static final int HARD_DISK_SIZE_XTRALARGE = 292;

    private static final int CPU_COUNT_XTRALARGE = 4;

    private static final int MEMORY_SIZE_XTRALARGE = 20480;

    private static final int HARD_DISK_SIZE_LARGE = 292;

    private static final int CPU_COUNT_LARGE = 2;

    private static final int MEMORY_SIZE_LARGE = 16384;

    private static final int HARD_DISK_SIZE_SMALL = 146;

    private static final int CPU_COUNT_SMALL = 2;

    private static final int MEMORY_SIZE_SMALL = 10240;

    //The Number of profiles (HW and VM) using this should be updated accordingly
    public static final int MIN_MEMORY_FOR_CLOUD_SERVICES = 14336;
    
    /**
     * Inbound port limits per sized model key, loaded into the IVR_PORTS table by
     * initPortProfileMap; the unsized virtual key reuses the small value.
     */
    private static final int VM_XTRALARGE_IVR_PORTS = 400;

    private static final int VM_LARGE_IVR_PORTS = 300; 

    private static final int VM_SMALL_IVR_PORTS = 100;
    
    /**
     * Outbound port limits per sized model key, loaded into the OUTBOUND_IVR_PORT table; the large
     * and extra-large tiers share the same count.
     */
    private static final int VM_XTRALARGE_OB_IVR_PORTS = 150;

    private static final int VM_LARGE_OB_IVR_PORTS = 150; 

    private static final int VM_SMALL_OB_IVR_PORTS = 100;
    
    private static final Log log = Log.getLog("LIB_LICENSE");    

    /**
     * Two-level table of limit key, then model key, then port count; it stays null until the first
     * getMaxPermits call builds it.
     */
    private static Map<String, Map> portProfileMap = null;

    /**
     * Cached model key, where null means not yet resolved, so getPlatformType runs population
     * again; with no engine node this happens on every call.
     */
    private static String hwModel = null;

    /**
     * Written only by populateVMProfile, so it stays false for physical models and keeps its
     * previous value when the profile read fails with an IOException.
     */
    private static boolean oVFTemplateMismatched;

    
    /**
     * Command whose single output line is parsed by getVirtualCPUCount.
     */
    private final static String CPUCOUNT_SCRIPT = "/opt/cisco/uccx/bin/getHardwareInfo.sh CPUCount";

    /**
     * Exact hardware expected for each sizing tier; populateVMProfile picks the tier by thresholds
     * and then checks the host against it to set the template-mismatch flag.
     */
    private enum PROFILE {
        XLARGE(CPU_COUNT_XTRALARGE, HARD_DISK_SIZE_XTRALARGE, MEMORY_SIZE_XTRALARGE),
        LARGE(CPU_COUNT_LARGE, HARD_DISK_SIZE_LARGE, MEMORY_SIZE_LARGE),
        SMALL(CPU_COUNT_SMALL, HARD_DISK_SIZE_SMALL, MEMORY_SIZE_SMALL), SMALL_CC(CPU_COUNT_SMALL, HARD_DISK_SIZE_SMALL,
                MIN_MEMORY_FOR_CLOUD_SERVICES);

        private int cpuCnt;

        private int hddSize;

        private int memSize;

        PROFILE(int cpuCnt,
                int hddSize,
                int memSize)
        {
            this.cpuCnt = cpuCnt;
            this.hddSize = hddSize;
            this.memSize = memSize;
        }

        /**
         * True only when all three values equal the tier's exactly, so a larger value is also a
         * mismatch, e.g. 8 CPUs against XLARGE's 4.
         */
        private boolean validateSystemProfile(int cpuCnt,
                                              int hddSize,
                                              int memSize)
        {
            return checkEquality(this.cpuCnt, cpuCnt) && checkEquality(this.hddSize, hddSize)
                    && checkEquality(this.memSize, memSize);
        }

        private boolean checkEquality(int baselineValue,
                                      int provisionedValue)
        {
            return baselineValue == provisionedValue;
        }
    };

    /**
     * Read the virtual CPU count from the output of the hardware info script
     * @return int The virtual cpu count, or -1 on error
     */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
    public static int getVirtualCPUCount()
    {

        int returnValueInError = -1;
        try
        {
        	// Runs the command inside doPrivileged, so permission checks stop at this class's
        	// protection domain rather than the caller's, and reads the process's standard output.
        	BufferedReader read = new BufferedReader(new InputStreamReader(
        			(InputStream) AccessController
        					.doPrivileged(new PrivilegedAction() {
        						public Object run() {
        							try {
        								Process p = Runtime.getRuntime().exec(CPUCOUNT_SCRIPT);
        								return p.getInputStream();
        							} catch (Exception ex) {
        								if(log.isEnabled(LogLevels.DEBUG)) {
        								log.debug(
        										"LicenseUtil:getVirtualCPUCount(), Runtime Exception when fetching virtual cpu count",
        										ex);
        								}
        								return -1;
        							} 
        						}
        					})));
            if(read == null) {
			return returnValueInError;
        	}
            
        	 // Expects one line of the form name=value and parses the text after the first '=';
        	 // with no '=' indexOf gives -1, so the whole line is parsed. E.g. "CPUCount=4" gives
        	 // 4, while a missing line or a non-numeric value throws into the catch below.
        	 String tmp = read.readLine().trim();
             log.log("LICENSE_INFO", new Object[]
             { "LicenseUtil:getVirtualCPUCount() :: CPUCount returned from read.readLine(): " + tmp });
             int beginIndex = tmp.indexOf("=");
             int vCpuCount = Integer.parseInt(tmp.substring(beginIndex + 1));
             log.log("LICENSE_INFO", new Object[]
             { "LicenseUtil:getVirtualCPUCount() :: CPUCount returned from read.readLine(): " + vCpuCount });
             return vCpuCount;
        }
        catch (Exception ex)
        {
            // Any failure, whether starting the process, reading or parsing, yields -1, which
            // meets no tier's CPU threshold in populateVMProfile.
            if (log.isEnabled(DEBUG))
            {
                log.debug("LicenseUtil:getVirtualCPUCount() :: IO Exception when fetching CPU count", ex);
            }
            log.log("LICENSE_CPUCOUNT_READ_ERROR", new Object[]
            { ex });
            return returnValueInError;
        }
    }
    
    /**
     * Get the Platform Type from Hardware String
     * of config
     * @return String
     */
    public static String getPlatformType() {
        // The result can still be null if no engine node is found or the config lookup fails, and
        // later calls then retry.
        if (LicenseUtil.hwModel == null) {
            LicenseUtil.populateHardwareModel();
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("LicenseUtil.getPlatformType Hw Model is :" + hwModel);
        }
        return hwModel;
    }
    /**
     * Calls getPlatformType first so the flag is filled in before it is read; a true result is
     * logged on every call.
     */
    public static boolean isOVFTemplateMismatched(){
    	getPlatformType();
    	if(oVFTemplateMismatched){
    		log.log("LICENSE_VM_CONFIG_ERROR");
    	}
        return oVFTemplateMismatched;
    }
    /**
     * Populate the hw model from the nodes
     * running the engine
     */
    public static void populateHardwareModel() {
        if (log.isEnabled(DEBUG)) {
            log.debug("**** Inside LicenseUtil.populateHardwareModel(). ");
        }

        // Get a list of nodes
        // get the model
        List vecHwType = new ArrayList(2);
        try {
            // Only nodes that have an engine component contribute: a ConfigNotFoundException on
            // that lookup skips the node.
            Config[] nodeConfigs = NodeConfig.getAllNodeConfig();


            for (int i = 0; i < nodeConfigs.length; i++) {
                NodeConfig nodeConfig = (NodeConfig) (Object) nodeConfigs[i];
                int nodeId = nodeConfig.getNodeId();
                try {
                    ComponentConfig.getComponentConfig(nodeId, "CRS Engine");
                } catch (ConfigNotFoundException e) {
                    continue;
                }
                String strHwModel = nodeConfig.getModel();
                if(log.isEnabled(DEBUG)){
                    log.debug(DEBUG, "LicenseUtil.populateHardwareModel Hw Model for node: " + nodeId + " is :" + strHwModel);
                }
                vecHwType.add(strHwModel);
            }

            // if vm then look for profile
            if (vecHwType != null && vecHwType.size() != 0) {
                for (int i = 0; i < vecHwType.size(); i++) {
                    LicenseUtil.hwModel = (String) vecHwType.get(i);
                    if (LicenseUtil.hwModel != null && LicenseUtil.hwModel.indexOf("VMware") > 0) {
                        populateVMProfile();
                        break;
                    }
                }
            }
            if (log.isEnabled(DEBUG)) {
                log.debug("LicenseUtil.populateHardwareModel Hw Model is :" + hwModel);
            }
        } catch (Exception exp) {
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "Exception at LicenseUtil.populateHardwareModel : ", exp);
            }
        }
    }

    /**
     * Check the VM profile 
     */

    private static void populateVMProfile() {
        // Set before sizing so that a failed hardware read still leaves the unsized virtual key,
        // which maps to the small port counts.
        hwModel = "VMware";
        try {
            Hardware hardware = new Hardware();
            int hardDiskSize = 0;
            // Disk indexes run from 1 to the disk count inclusive, and sizes are summed so several
            // disks can reach a threshold together, e.g. 146 + 146 = 292 meets the large tier.
            int NOD = hardware.getNumberOfDisks();
            for (int i = 1; i <= NOD; i++) {
                // get the disk size
                hardDiskSize = hardDiskSize + hardware.getDiskSize(i);
            }
            // get the CPU
            int cpucount = getVirtualCPUCount();
            log.log("LICENSE_UTIL", new Object[] { "LicenseUtil().populateVMProfile :: Virtual CPU count: " +cpucount });
            int memorysize = Integer.parseInt(hardware.getHardwareAttribute("MEMSize"));
            // Cleared before the tiers are tested so that a mismatch found in an earlier run does
            // not carry over.
            oVFTemplateMismatched=false;
            // Tiers are tested largest first with greater-or-equal thresholds, so the host lands
            // in the highest tier its CPU count and disk reach, and memory only matters in the
            // later exact check. E.g. 4 CPUs with 200 disk misses the first two tiers and meets
            // small, which gives the _100 key, and it is then flagged because small expects
            // exactly 2 CPUs.
            if (cpucount >= CPU_COUNT_XTRALARGE && hardDiskSize >= HARD_DISK_SIZE_XTRALARGE) {
                hwModel = "VMware_500";
                oVFTemplateMismatched = !PROFILE.XLARGE.validateSystemProfile(cpucount, hardDiskSize, memorysize);
            } else if (cpucount >= CPU_COUNT_LARGE && hardDiskSize >= HARD_DISK_SIZE_LARGE) {
                hwModel = "VMware_300";
                oVFTemplateMismatched = !PROFILE.LARGE.validateSystemProfile(cpucount, hardDiskSize, memorysize);
            } else if (cpucount >= CPU_COUNT_SMALL && hardDiskSize >= HARD_DISK_SIZE_SMALL) {
                hwModel = "VMware_100";
                // The small tier accepts either base memory or cloud-services memory: 2 CPUs, 146
                // disk and 14336 memory fail SMALL but match SMALL_CC, so no mismatch is flagged.
                oVFTemplateMismatched =  ((!PROFILE.SMALL.validateSystemProfile(cpucount, hardDiskSize, memorysize))
                        && (!PROFILE.SMALL_CC.validateSystemProfile(cpucount, hardDiskSize, memorysize)));
            } else {
                // Below the small thresholds, including a CPU count of -1 from a failed read, the
                // model stays the unsized virtual key and is flagged as mismatched.
                log.log("LICENSE_UTIL", new Object[] { "LicenseUtil().populateVMProfile :: VM profile is not falling into any range" });
                oVFTemplateMismatched=true;
            }
            log.log("LICENSE_UTIL", new Object[] { "LicenseUtil().populateVMProfile :: Populating VM profile from HW: " +hwModel });
            if (log.isEnabled(DEBUG)) {
                log
                        .debug("LicenseUtil.populateVMProfile Hw Model is : " + hwModel 
                        		+" oVFTemplate Mismatch? : "+oVFTemplateMismatched);
            }
        } catch (IOException e) {
            // Only IOException is caught here; a non-numeric memory attribute throws
            // NumberFormatException up to populateHardwareModel.
            log.log("LICENSE_UTIL", new Object[] { "LicenseUtil().populateVMProfile :: Populating VM profile from HW is failed: " +e });
        }
    }

    
    /**
     * A PORT_INB count present in the smart license entitlements wins, even when it is zero; a
     * missing count or a read failure falls back to the per-model table.
     */
    public static int getFreeIVRPorts() {
    	try {
			SmartLicenseEntitlements entitlements = readSmartLicenses();
			Optional<Integer> countFromConfig = entitlements.getCount(LicenseConstants.FEATURE_FAMILY.PORT_INB.name());
			if (countFromConfig.isPresent()){
				return countFromConfig.get();
			}
		} catch (ConfigException | ClassNotFoundException | IOException e) {
			log.log("LICENSE_UTIL", new Object[] { "LicenseUtil().getFreeIVRPorts - Exception when trying to read smart license entitlements"+e });
		}
        return getMaxPermits("IVR_PORTS");
    }

    /**
     * Get the maximum number of permits for the given key on this platform
     * @return
     */
    public static int getMaxPermits(String key) {
        if (LicenseUtil.portProfileMap == null) {
            initPortProfileMap();
        }

        Integer maxpermits = null;
        // An unknown key, or a model with no entry such as a physical model or null, gives 0. E.g.
        // IVR_PORTS on the _300 key gives 300 and OUTBOUND_IVR_PORT on it gives 150.
        Map profileMap = LicenseUtil.portProfileMap.get(key);
        if (profileMap != null) {
            String profile = getPlatformType();
            maxpermits = (Integer) profileMap.get(profile);
        }

        if (maxpermits == null) {
            maxpermits = 0;
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("LicenseUtil.getMaxPermits() :" + maxpermits + " for key :" + key);
        }

        return maxpermits.intValue();
    }

    /**
     * Builds the table from constants each time it runs; the unsized virtual key gets the small
     * counts, so a host whose sizing failed still has limits.
     */
    private static void initPortProfileMap() {
        portProfileMap = new HashMap(2);
        // Set Default Values
        Map<String, Integer> ivrProfileMap = new HashMap(5);
        ivrProfileMap.put("VMware_500", Integer.valueOf(VM_XTRALARGE_IVR_PORTS));
        ivrProfileMap.put("VMware_300", Integer.valueOf(VM_LARGE_IVR_PORTS));
        ivrProfileMap.put("VMware_100", Integer.valueOf(VM_SMALL_IVR_PORTS));
        ivrProfileMap.put("VMware", Integer.valueOf(VM_SMALL_IVR_PORTS));
        portProfileMap.put("IVR_PORTS", ivrProfileMap);
        Map<String, Integer> obIvrProfileMap = new HashMap(5);
        obIvrProfileMap.put("VMware_500", Integer.valueOf(VM_XTRALARGE_OB_IVR_PORTS));
        obIvrProfileMap.put("VMware_300", Integer.valueOf(VM_LARGE_OB_IVR_PORTS));
        obIvrProfileMap.put("VMware_100", Integer.valueOf(VM_SMALL_OB_IVR_PORTS));
        obIvrProfileMap.put("VMware", Integer.valueOf(VM_SMALL_OB_IVR_PORTS));
        portProfileMap.put("OUTBOUND_IVR_PORT", obIvrProfileMap);  

        if (log.isEnabled(DEBUG)) {
            log.debug("LicenseUtil.initPortProfileMap() :" + portProfileMap);
        }
    }

    /**
     * Command line tool to set the DevFeatureMode in LicenseFeatureConfig
     * or to remove all uploaded licenses.
     * @param args
     */
    public static void main(String[] args)
    {
        // With no arguments, prints usage and exits with status 1.
        if (args.length < 1)
        {
            System.out.println("Usage: java LicenseUtil [enableremovelink|disableremovelink|removeAll]");
            System.exit(1);
        }

        // Commands are matched without regard to case.
        if (args[0].compareToIgnoreCase("removeAll") == 0)
        {
            try
            {
                System.out.println("\t****************************************************");
                System.out.println("\tWARNING: You are about to remove ALL uploaded licenses.");
                System.out.println("\tPlease make sure you have all original license files backup before proceed.");
                System.out.println("\t****************************************************");
                System.out.println("\tDo you want to proceed -- Yes or No?");

                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

                String input = in.readLine();
                // Only an answer of yes, in any case, goes ahead; end of input or any other answer
                // exits with status 0 and changes nothing.
                if ((input != null) && (input.compareToIgnoreCase("Yes") == 0))
                {
                    // Deletes every stored license, then resets the filter type to 0 in the
                    // feature config.
                    LicenseConfig.deleteAllLicenseConfig();
                    System.out.println("All uploaded licenses are removed!");

                    LicenseFeatureConfig licFeaConfig = LicenseFeatureConfig.getLicenseFeatureConfig();
                    licFeaConfig.setFilterType("0");
                    licFeaConfig.replace();
                    System.out.println("Filter type successfuly be reset in repository");
                }
                else {
                    System.out.println("Do not remove all licenses. Exit");
                    System.exit(0);
                }
            }
            catch (ConfigNotFoundException e)
            {
                // Reached when a lookup above throws ConfigNotFoundException; it creates a feature
                // config from ("0", true), and if one already exists by then it loads that config
                // and resets its filter type instead.
                try
                {
                    LicenseFeatureConfig licFeaConfig = new LicenseFeatureConfig("0", true);
                    licFeaConfig.create();
                }
                catch (ConfigAlreadyExistException ex)
                {
                    try {
                        LicenseFeatureConfig licFeaConfig =
                                (LicenseFeatureConfig) LicenseFeatureConfig.getLicenseFeatureConfig();
                        licFeaConfig.setFilterType("0");
                        licFeaConfig.replace();

                    } catch (Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }
                catch (Exception ex)
                {
                     ex.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        else if (args[0].compareToIgnoreCase("enableremovelink") == 0)
        {
            try
            {
                // Sets the dev feature flag on the stored config; when the config is absent it is
                // created with the flag true, with the same fallback to load-and-update if it
                // already exists.
                LicenseFeatureConfig licFeaConfig =
                        (LicenseFeatureConfig) LicenseFeatureConfig.getLicenseFeatureConfig();
                licFeaConfig.setDevFeature(true);
                licFeaConfig.replace();

            }
            catch (ConfigNotFoundException e)
            {
                try
                {
                    LicenseFeatureConfig licFeaConfig = new LicenseFeatureConfig("0", true);
                    licFeaConfig.create();
                }
                catch (ConfigAlreadyExistException ex)
                {
                    try {
                        LicenseFeatureConfig licFeaConfig =
                                (LicenseFeatureConfig) LicenseFeatureConfig.getLicenseFeatureConfig();
                        licFeaConfig.setDevFeature(true);
                        licFeaConfig.replace();

                    } catch (Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }
                catch (Exception eee)
                {
                    eee.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }        
        else if (args[0].compareToIgnoreCase("disableremovelink") == 0)
        {
            try
            {
                // Clears the dev feature flag, with the same fallbacks as enableremovelink but
                // creating the config with false.
                LicenseFeatureConfig licFeaConfig =
                        (LicenseFeatureConfig) LicenseFeatureConfig.getLicenseFeatureConfig();
                licFeaConfig.setDevFeature(false);
                licFeaConfig.replace();

            }
            catch (ConfigNotFoundException e)
            {
                try
                {
                    LicenseFeatureConfig licFeaConfig = new LicenseFeatureConfig("0", false);
                    licFeaConfig.create();
                }
                catch (ConfigAlreadyExistException ex)
                {
                    try {
                        LicenseFeatureConfig licFeaConfig =
                                (LicenseFeatureConfig) LicenseFeatureConfig.getLicenseFeatureConfig();
                        licFeaConfig.setDevFeature(false);
                        licFeaConfig.replace();

                    } catch (Exception ee)
                    {
                        ee.printStackTrace();
                    }
                }
                catch (Exception eee)
                {
                    eee.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            System.out.println("Invalid parameter, Usage: java LicenseUtil [enableremovelink|disableremovelink]");
        }
    }
    
	public static SmartLicenseEntitlements readSmartLicenses() throws ConfigException, IOException,
			ClassNotFoundException, ConfigNotFoundException {
    	// Loads the stored entry named smartlicense.json, turns its content into a string and lets
    	// Gson map the JSON fields onto SmartLicenseEntitlements by field name; config and read
    	// errors go to the caller.
    	LicenseConfig licConfig = LicenseConfig.getLicenseConfig("smartlicense.json");
    	String slJsonStr = new String(licConfig.getLicense());
    	SmartLicenseEntitlements smartLic = new Gson().fromJson(slJsonStr, SmartLicenseEntitlements.class);
    	return smartLic;
    }

}
