/*
 * Builds two lookup tables of trace on/off flags, keyed by a node prefix, a dot and a component
 * name, such as "MIVR.SS_HTTP". The two-argument constructor turns a numeric licensed package, an
 * outbound flag and a deployment type read from node configuration into static Boolean flags.
 * getTracesForLicenseTable copies those flags into entries under the "MIVR" prefix, while its
 * "MADM" and "MCVD" entries are fixed constants. getTracesForNoneLicenseTable fills a second table
 * from constants only. All tables and flags are static and shared by every instance, so the
 * licensed table follows whichever two-argument construction ran last.
 */
package com.cisco.license.impl;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.ComponentConfig;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Hashtable;

/**
 * Holds no per-instance state apart from the logger: each flag and both tables are static, so
 * constructing a new instance with the two-argument constructor changes the results for every
 * other instance as well. The interfaces supply constants such as DEBUG used in the log checks.
 */
public class TraceSettings implements LogLevels, Mnemonics {

    /**
     * Reused by every call to getTracesForLicenseTable; the same object is cleared and refilled
     * each time and handed back to the caller, so a table a caller already holds changes when the
     * method runs again.
     */
    private static Hashtable traceLicenseTable = new Hashtable();

    /**
     * Reused by every call to getTracesForNoneLicenseTable in the same way: cleared, refilled with
     * constants and returned by reference.
     */
    private static Hashtable traceNoneLicenseTable  = new Hashtable();

    /**
     * Last package number passed to the two-argument constructor; stays 0 until that constructor
     * runs. Besides feeding the flags below, it is read directly by the licensed table for the
     * package 3 and package 5 special cases.
     */
    private static int licensedPackage = 0;   

    /**
     * TRUE when the package is 3 or 4, or when LicenseImpl.licensedQM is true at construction
     * time; gates the "MIVR" ICM-related entries such as LIB_ICM, SS_ICM, CRA_CMM and STEPS_ICM.
     */
    private static Boolean icmEnabled = Boolean.FALSE;

    /**
     * TRUE for packages 4 and 7; gates the largest group of "MIVR" entries, including LIB_JMAIL,
     * SS_DB, the MRCP, VB, EMAIL and HTTP entries, STEPS_DB, MESSAGING_STEPS, WEB_STEPS and
     * STEP_VOICEBROWSER.
     */
    private static Boolean fullIVREnabled = Boolean.FALSE;
    
    /**
     * TRUE for packages 5, 6 and 7; gates the "MIVR" ICD_RTDM, ICD_HDM, GRP_CFG, STEP_ICD and
     * STEP_ENT_SRV entries.
     */
    private static Boolean icdEnabled = Boolean.FALSE;     
    
    /**
     * TRUE for packages 6 and 7, set by the two-argument constructor alongside the other package
     * flags.
     */
    private static Boolean icdEnhancedEnabled = Boolean.FALSE;
    
    /**
     * TRUE only when getDeploymentType returned 2 during the last two-argument construction; gates
     * "MIVR.SS_SIP".
     */
    private static Boolean CMEDeployment = Boolean.FALSE;
    
    /**
     * TRUE only when getDeploymentType returned 1 during the last two-argument construction; gates
     * "MIVR.SS_TEL", "MIVR.SIP_STACK" and "MIVR.JASMIN".
     */
    private static Boolean CCMDeployment = Boolean.FALSE;
    
    /**
     * Taken as given from the caller with no check; it becomes the value of "MIVR.SS_OB", and
     * since Hashtable rejects null values, passing null here makes the later
     * getTracesForLicenseTable call throw NullPointerException.
     */
    private static Boolean isOutboundEnabled = Boolean.FALSE;
	
	/**
	 * TRUE only for package 7; gates the "MIVR" SS_CHAT, SS_ROUTEANDQUEUE and CHAT_RTDM entries.
	 */
	private static Boolean icdEnhCTIPackage = Boolean.FALSE;

    /**
     * Instance logger; every debug message below is guarded by isEnabled(DEBUG) so the string
     * concatenation is skipped when debug tracing is off.
     */
    private final Log log = Log.getLog("LIB_LICENSE");

    /**
     * This constructor creates an instance of TraceSettings
     */
    public TraceSettings() {
        // Leaves every static flag untouched, so a table built after only this constructor uses
        // either the FALSE/0 defaults or the values left by an earlier two-argument construction.
        if (log.isEnabled(DEBUG))
            log.debug("TraceSettings : No arg. constr.");
    }

    /**
     * This constructor creates an instance of TraceSettings
     * @param p_licensedPackage Licensed package number
     * @param outboundFlag enable Outbound functionality
     */
    public TraceSettings(int p_licensedPackage, Boolean outboundFlag) {
       // Logs the inputs before any static state is overwritten, so the debug trace shows what the
       // flags were derived from.
       if (log.isEnabled(DEBUG))
           log.debug("TraceSettings : Calling constructor " +
             "with values,  p_licensedPackage = [" +
             p_licensedPackage + ", OutboundEnable " + outboundFlag + "]");    

              // Worked example: package 7 with licensedQM false gives icmEnabled FALSE,
              // fullIVREnabled TRUE, icdEnabled TRUE, icdEnhancedEnabled TRUE and icdEnhCTIPackage
              // TRUE; package 3 gives only icmEnabled TRUE. The two deployment checks each call
              // getDeploymentType, so node configuration is scanned twice, and a type other than 1
              // or 2 (including the 0 returned on failure) leaves both deployment flags FALSE.
              licensedPackage = p_licensedPackage;

              /*
               * if licensePackage is 3,4 or LicensedQM 
               */
              icmEnabled = ((licensedPackage == 4) || (licensedPackage == 3) ||
                      (LicenseImpl.licensedQM == true))
                      ? Boolean.TRUE : Boolean.FALSE;

              
              /*
               * if licensePackage is 4 or 7
               */
              fullIVREnabled = ((licensedPackage == 4) || (licensedPackage == 7))
                      ? Boolean.TRUE : Boolean.FALSE;
              
              /*
               * if licensePackage is 5, 6 or 7
               */
              icdEnabled = ((licensedPackage == 5) || (licensedPackage == 6) ||
                            (licensedPackage == 7))
                            ? Boolean.TRUE : Boolean.FALSE;
              
              /*
               * if licensePackage is 6 or 7
               */
              icdEnhancedEnabled = ((licensedPackage == 6) || (licensedPackage == 7))
                            ? Boolean.TRUE : Boolean.FALSE;

              /*
               * deployment type 1
               */
              CCMDeployment =  (getDeploymentType() == 1) ? Boolean.TRUE : Boolean.FALSE;
              
              /*
               * deployment type 2
               */
              CMEDeployment =  (getDeploymentType() == 2) ? Boolean.TRUE : Boolean.FALSE;
              
              /*
               * Outbound is given by the caller.
               */
              isOutboundEnabled = outboundFlag ;

              /*
               * chat and route and queue traces
               */
              icdEnhCTIPackage = (licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE;

    }
    
    // ====================================================================
    // ====================================================================
    // protected interface
    // ====================================================================
    // ====================================================================

    /**
     * Returns cached trace settings after applying licensing 
     * restrictions.
     *
     * @return Hashtable of trace enable flags per node type and component
     *  after applying licensing restrictions
     */
    protected Hashtable getTracesForLicenseTable() {

        // Clearing first means the table holds exactly the keys put below on every call, even
        // though the same Hashtable object is returned each time; the "MIVR" values read the
        // static flags at call time, so the two-argument constructor must run first for them to
        // reflect the license.
        traceLicenseTable.clear();

        // Each component gets three keys, one per node prefix; only the "MIVR" values depend on
        // the license or deployment flags, and the "MADM" and "MCVD" values are literals.
        traceLicenseTable.put("MADM.LIB_LDAP",Boolean.FALSE);
        traceLicenseTable.put("MCVD.LIB_LDAP",Boolean.FALSE);
        traceLicenseTable.put("MIVR.LIB_LDAP",Boolean.FALSE);
        // Library components from LIB_EVENT through LIB_AXL are enabled on all three prefixes
        // whatever the license.
        traceLicenseTable.put("MADM.LIB_EVENT",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_EVENT",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_EVENT",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_RMI",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_RMI",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_RMI",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_TPL",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_TPL",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_TPL",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_LICENSE",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_LICENSE",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_LICENSE",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_CFG",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_CFG",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_CFG",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_DATABASE",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_DATABASE",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_DATABASE",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_DIRECTORY",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_DIRECTORY",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_DIRECTORY",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_AXL",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_AXL",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_AXL",Boolean.TRUE);
        // Media-related libraries are enabled only under the "MIVR" prefix and are off for the
        // other two.
        traceLicenseTable.put("MADM.LIB_CRTP",Boolean.FALSE);
        traceLicenseTable.put("MCVD.LIB_CRTP",Boolean.FALSE);
        traceLicenseTable.put("MIVR.LIB_CRTP",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_MEDIA",Boolean.FALSE);
        traceLicenseTable.put("MCVD.LIB_MEDIA",Boolean.FALSE);
        traceLicenseTable.put("MIVR.LIB_MEDIA",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_ICM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.LIB_ICM",Boolean.FALSE);
        // Stores the shared Boolean object, so the entry is TRUE exactly when icmEnabled was TRUE
        // at the last two-argument construction.
        traceLicenseTable.put("MIVR.LIB_ICM",icmEnabled);
        traceLicenseTable.put("MADM.LIB_JMAIL",Boolean.FALSE);
        traceLicenseTable.put("MCVD.LIB_JMAIL",Boolean.FALSE);
        // Example: package 4 or 7 sets this to TRUE; any other package, or no two-argument
        // construction at all, leaves it FALSE.
        traceLicenseTable.put("MIVR.LIB_JMAIL",fullIVREnabled);
        traceLicenseTable.put("MADM.LIB_JCUP",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_JCUP",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_JCUP",Boolean.TRUE);
        traceLicenseTable.put("MADM.LIB_JLEX",Boolean.TRUE);
        traceLicenseTable.put("MCVD.LIB_JLEX",Boolean.TRUE);
        traceLicenseTable.put("MIVR.LIB_JLEX",Boolean.TRUE);

        // Manager components from MGR_MGR through FILE_MGR are enabled on all three prefixes.
        traceLicenseTable.put("MADM.MGR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.MGR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.MGR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.CFG_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.CFG_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.CFG_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.EXECUTOR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.EXECUTOR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.EXECUTOR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.NODE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.NODE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.NODE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.CLUSTER_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.CLUSTER_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.CLUSTER_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.SCRIPT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.SCRIPT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.SCRIPT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.USER_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.USER_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.USER_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.SOCKET_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.SOCKET_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.SOCKET_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.PROMPT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.PROMPT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.PROMPT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.GRAMMAR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.GRAMMAR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.GRAMMAR_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.DOC_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.DOC_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.DOC_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.FILE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.FILE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.FILE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.EXPR_MGR",Boolean.TRUE);
        // EXPR_MGR is the one manager in this run that is off for "MCVD" while on for the other
        // two prefixes.
        traceLicenseTable.put("MCVD.EXPR_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.EXPR_MGR",Boolean.TRUE);
        // Call-handling managers from APP_MGR through HR_MGR are enabled only for "MIVR".
        traceLicenseTable.put("MADM.APP_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.APP_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.APP_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.RTPPORT_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.RTPPORT_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.RTPPORT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.CHANNEL_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.CHANNEL_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.CHANNEL_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.CONTACT_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.CONTACT_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.CONTACT_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.SESSION_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SESSION_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SESSION_MGR",Boolean.TRUE);
        traceLicenseTable.put("MADM.HR_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.HR_MGR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.HR_MGR",Boolean.TRUE);

        traceLicenseTable.put("MADM.ARCHIVE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MCVD.ARCHIVE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.ARCHIVE_MGR",Boolean.TRUE);
        // DBPURGE_MGR is enabled only for "MCVD", the opposite pattern from the managers above.
        traceLicenseTable.put("MADM.DBPURGE_MGR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.DBPURGE_MGR",Boolean.TRUE);
        traceLicenseTable.put("MIVR.DBPURGE_MGR",Boolean.FALSE);
        traceLicenseTable.put("MADM.SS_ICM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_ICM",Boolean.FALSE);
        // Same flag as LIB_ICM, so SS_ICM, CRA_CMM and STEPS_ICM always switch together with it.
        traceLicenseTable.put("MIVR.SS_ICM",icmEnabled);
        traceLicenseTable.put("MADM.SS_TEL",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_TEL",Boolean.FALSE);
        // Deployment type 1 enables SS_TEL here and SIP_STACK and JASMIN below; type 2 enables
        // only SS_SIP on the next entry.
        traceLicenseTable.put("MIVR.SS_TEL",CCMDeployment);
        traceLicenseTable.put("MADM.SS_SIP",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_SIP",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_SIP",CMEDeployment);
        traceLicenseTable.put("MADM.SS_CMT",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_CMT",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_CMT",Boolean.TRUE);
        traceLicenseTable.put("MADM.SS_RTR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_RTR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_RTR",Boolean.TRUE);
        traceLicenseTable.put("MADM.SS_DB",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_DB",Boolean.FALSE);
        // fullIVREnabled controls this and the following MRCP, VB, EMAIL and HTTP entries
        // together, so package 4 or 7 turns all of them on at once.
        traceLicenseTable.put("MIVR.SS_DB",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_MRCP_ASR",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_MRCP_ASR",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_MRCP_ASR",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_MRCP_TTS",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_MRCP_TTS",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_MRCP_TTS",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_VB",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_VB",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_VB",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_VB_OUTPUT",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_VB_OUTPUT",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_VB_OUTPUT",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_RM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_RM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_RM",Boolean.TRUE);
        traceLicenseTable.put("MADM.SS_EMAIL",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_EMAIL",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_EMAIL",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_HTTP",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_HTTP",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_HTTP",fullIVREnabled);
        traceLicenseTable.put("MADM.SS_RMCM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_RMCM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_RMCM",Boolean.TRUE);
        traceLicenseTable.put("MADM.SS_CM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_CM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_CM",Boolean.TRUE);

        traceLicenseTable.put("MADM.SS_OB",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_OB",Boolean.FALSE);
        // Value comes straight from the constructor argument rather than from the package number,
        // so outbound tracing is independent of the package.
        traceLicenseTable.put("MIVR.SS_OB",isOutboundEnabled);

        traceLicenseTable.put("MADM.SS_CHAT",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_CHAT",Boolean.FALSE);
        // Package 7 is the only package that turns on the chat, route and queue entries here and
        // in the next two groups.
        traceLicenseTable.put("MIVR.SS_CHAT",icdEnhCTIPackage);

        traceLicenseTable.put("MADM.SS_ROUTEANDQUEUE",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SS_ROUTEANDQUEUE",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SS_ROUTEANDQUEUE",icdEnhCTIPackage);
        
        traceLicenseTable.put("MADM.CHAT_RTDM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.CHAT_RTDM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.CHAT_RTDM",icdEnhCTIPackage);

        // ADM_CFG is on for "MADM" and "MCVD" and off for "MIVR", the reverse of most other
        // components.
        traceLicenseTable.put("MADM.ADM_CFG",Boolean.TRUE);
        traceLicenseTable.put("MCVD.ADM_CFG",Boolean.TRUE);
        traceLicenseTable.put("MIVR.ADM_CFG",Boolean.FALSE);

        // Each of CVD and UCCX_WEBSERVICES below is enabled for exactly one prefix; CVD for "MCVD"
        // and UCCX_WEBSERVICES for "MADM".
        traceLicenseTable.put("MADM.CVD",Boolean.FALSE);
        traceLicenseTable.put("MCVD.CVD",Boolean.TRUE);
        traceLicenseTable.put("MIVR.CVD",Boolean.FALSE);

        traceLicenseTable.put("MADM.ENG",Boolean.FALSE);
        traceLicenseTable.put("MCVD.ENG",Boolean.FALSE);
        traceLicenseTable.put("MIVR.ENG",Boolean.TRUE);
        traceLicenseTable.put("MADM.CRA_HRDM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.CRA_HRDM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.CRA_HRDM",Boolean.TRUE);
        traceLicenseTable.put("MADM.CRA_CMM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.CRA_CMM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.CRA_CMM",icmEnabled);

        traceLicenseTable.put("MADM.ICD_RTDM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.ICD_RTDM",Boolean.FALSE);
        // Package 5, 6 or 7 enables this and the ICD_HDM, GRP_CFG, STEP_ICD and STEP_ENT_SRV
        // entries together.
        traceLicenseTable.put("MIVR.ICD_RTDM",icdEnabled);

        traceLicenseTable.put("MADM.ICD_HDM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.ICD_HDM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.ICD_HDM",icdEnabled);

        traceLicenseTable.put("MADM.ICD_CTI",Boolean.FALSE);
        traceLicenseTable.put("MCVD.ICD_CTI",Boolean.FALSE);
        // ICD_CTI is on for "MIVR" under every package, unlike the ICD entries around it.
        traceLicenseTable.put("MIVR.ICD_CTI",Boolean.TRUE);

        traceLicenseTable.put("MADM.GRP_CFG",Boolean.FALSE);
        traceLicenseTable.put("MCVD.GRP_CFG",Boolean.FALSE);
        traceLicenseTable.put("MIVR.GRP_CFG",icdEnabled);
        
        traceLicenseTable.put("MADM.SIP_STACK",Boolean.FALSE);
        traceLicenseTable.put("MCVD.SIP_STACK",Boolean.FALSE);
        traceLicenseTable.put("MIVR.SIP_STACK",CCMDeployment); 

        traceLicenseTable.put("MADM.JASMIN",Boolean.FALSE);
        traceLicenseTable.put("MCVD.JASMIN",Boolean.FALSE);
        traceLicenseTable.put("MIVR.JASMIN",CCMDeployment); 
        
        traceLicenseTable.put("MADM.UCCX_WEBSERVICES",Boolean.TRUE);
        traceLicenseTable.put("MCVD.UCCX_WEBSERVICES",Boolean.FALSE);
        traceLicenseTable.put("MIVR.UCCX_WEBSERVICES",Boolean.FALSE);
        
        traceLicenseTable.put("MADM.UCCX_AUTHSERVICES",Boolean.FALSE);
        traceLicenseTable.put("MCVD.UCCX_AUTHSERVICES",Boolean.FALSE);
        traceLicenseTable.put("MIVR.UCCX_AUTHSERVICES",Boolean.TRUE);

        traceLicenseTable.put("MADM.STEPS_GENERAL",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_GENERAL",Boolean.FALSE);
        // Computed inline from licensedPackage rather than from a flag: package 3 turns it off and
        // every other value, including the default 0, turns it on; STEPS_CONTACT, STEPS_PROMPT and
        // STEP_SESSION_MGMT follow the same rule.
        traceLicenseTable.put("MIVR.STEPS_GENERAL", (licensedPackage == 3) ? Boolean.FALSE : Boolean.TRUE);

        traceLicenseTable.put("MADM.STEP_ICD",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEP_ICD",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEP_ICD", icdEnabled);

        traceLicenseTable.put("MADM.STEP_ENT_SRV",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEP_ENT_SRV",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEP_ENT_SRV",icdEnabled);

        traceLicenseTable.put("MADM.STEPS_DB",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_DB",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEPS_DB",fullIVREnabled);

        // STEPS_DOCUMENT is the only step group left on for "MADM"; all other step groups are off
        // for both non-"MIVR" prefixes.
        traceLicenseTable.put("MADM.STEPS_DOCUMENT",Boolean.TRUE);
        traceLicenseTable.put("MCVD.STEPS_DOCUMENT",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEPS_DOCUMENT",Boolean.TRUE);

        traceLicenseTable.put("MADM.STEPS_ICM",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_ICM",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEPS_ICM", icmEnabled);

        traceLicenseTable.put("MADM.STEPS_JAVA",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_JAVA",Boolean.FALSE);
        // Package 5 is the single value that turns Java step tracing off; for example package 6 or
        // 7 leaves it TRUE.
        traceLicenseTable.put("MIVR.STEPS_JAVA", (licensedPackage == 5) ? Boolean.FALSE : Boolean.TRUE);

        traceLicenseTable.put("MADM.MESSAGING_STEPS",Boolean.FALSE);
        traceLicenseTable.put("MCVD.MESSAGING_STEPS",Boolean.FALSE);
        traceLicenseTable.put("MIVR.MESSAGING_STEPS",fullIVREnabled);

        traceLicenseTable.put("MADM.STEP_CALL_CONTROL",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEP_CALL_CONTROL",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEP_CALL_CONTROL",Boolean.TRUE);

        traceLicenseTable.put("MADM.STEP_MEDIA_CONTROL",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEP_MEDIA_CONTROL",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEP_MEDIA_CONTROL",Boolean.TRUE);

        traceLicenseTable.put("MADM.STEPS_SESSION",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_SESSION",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEPS_SESSION",Boolean.TRUE);

        traceLicenseTable.put("MADM.WEB_STEPS",Boolean.FALSE);
        traceLicenseTable.put("MCVD.WEB_STEPS",Boolean.FALSE);
        traceLicenseTable.put("MIVR.WEB_STEPS",fullIVREnabled);

        traceLicenseTable.put("MADM.STEPS_CONTACT",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_CONTACT",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEPS_CONTACT", (licensedPackage == 3) ? Boolean.FALSE : Boolean.TRUE);

        traceLicenseTable.put("MADM.STEPS_PROMPT",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEPS_PROMPT",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEPS_PROMPT", (licensedPackage == 3) ? Boolean.FALSE : Boolean.TRUE);

        traceLicenseTable.put("MADM.STEP_SESSION_MGMT",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEP_SESSION_MGMT",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEP_SESSION_MGMT",(licensedPackage == 3) ? Boolean.FALSE : Boolean.TRUE);

        traceLicenseTable.put("MADM.STEP_VOICEBROWSER",Boolean.FALSE);
        traceLicenseTable.put("MCVD.STEP_VOICEBROWSER",Boolean.FALSE);
        traceLicenseTable.put("MIVR.STEP_VOICEBROWSER",fullIVREnabled);
        // Returns the shared static table itself, so callers see later rebuilds and any change
        // they make to it is visible to other holders.
        return traceLicenseTable;
    }

    /**
     * Returns cached trace settings for those traces not
     * affected by licensing.
     *
     * @return Hashtable of trace enable flags for traces
     *  not affected by licensing
     */
    protected Hashtable getTracesForNoneLicenseTable() {
        // Cleared and refilled on each call like the licensed table, but only with literal values,
        // so the result does not depend on which constructor ran or on any license flag.
        traceNoneLicenseTable.clear();

        // Every "MIVR" key in this table is set to FALSE; only some "MADM" and "MCVD" entries are
        // TRUE.
        traceNoneLicenseTable.put("MADM.LIB_LDAP",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_LDAP",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_LDAP",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_EVENT",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_EVENT",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_EVENT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_RMI",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_RMI",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_RMI",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_TPL",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_TPL",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_TPL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_LICENSE",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_LICENSE",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_LICENSE",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_CFG",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_CFG",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_CFG",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_DATABASE",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_DATABASE",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_DATABASE",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_DIRECTORY",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.LIB_DIRECTORY",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.LIB_DIRECTORY",Boolean.FALSE);
        // From LIB_AXL onward the libraries are off for all three prefixes in this table, whereas
        // the licensed table enables several of them.
        traceNoneLicenseTable.put("MADM.LIB_AXL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_AXL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_AXL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_CRTP",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_CRTP",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_CRTP",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_MEDIA",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_MEDIA",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_MEDIA",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_JMAIL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_JMAIL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_JMAIL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_JCUP",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_JCUP",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_JCUP",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.LIB_JLEX",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.LIB_JLEX",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.LIB_JLEX",Boolean.FALSE);

        // Core managers stay on for "MADM" and "MCVD" as in the licensed table, with "MIVR"
        // switched off.
        traceNoneLicenseTable.put("MADM.MGR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.MGR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.MGR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CFG_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.CFG_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.CFG_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.EXECUTOR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.EXECUTOR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.EXECUTOR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.NODE_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.NODE_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.NODE_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CLUSTER_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.CLUSTER_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.CLUSTER_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SCRIPT_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.SCRIPT_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.SCRIPT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.USER_MGR",Boolean.TRUE);
        // USER_MGR and SOCKET_MGR are on only for "MADM" here, while the licensed table enables
        // them on all three prefixes.
        traceNoneLicenseTable.put("MCVD.USER_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.USER_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SOCKET_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.SOCKET_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SOCKET_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.PROMPT_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.PROMPT_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.PROMPT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.GRAMMAR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.GRAMMAR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.GRAMMAR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.DOC_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.DOC_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.DOC_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.FILE_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.FILE_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.FILE_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.EXPR_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.EXPR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.EXPR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.APP_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.APP_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.APP_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.RTPPORT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.RTPPORT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.RTPPORT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CHANNEL_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.CHANNEL_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.CHANNEL_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CONTACT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.CONTACT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.CONTACT_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SESSION_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SESSION_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SESSION_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.HR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.HR_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.HR_MGR",Boolean.FALSE);

        // ARCHIVE_MGR and DBPURGE_MGR stay on only for "MCVD".
        traceNoneLicenseTable.put("MADM.ARCHIVE_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.ARCHIVE_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.ARCHIVE_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.DBPURGE_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.DBPURGE_MGR",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.DBPURGE_MGR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_TEL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_TEL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_TEL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_CMT",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_CMT",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_CMT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_RTR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_RTR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_RTR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_DB",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_DB",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_DB",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_MRCP_ASR",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_MRCP_ASR",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_MRCP_ASR",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_MRCP_TTS",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_MRCP_TTS",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_MRCP_TTS",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_VB",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_VB",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_VB",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_VB_OUTPUT",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_VB_OUTPUT",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_VB_OUTPUT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_RM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_RM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_RM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_EMAIL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_EMAIL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_EMAIL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_HTTP",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_HTTP",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_HTTP",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_RMCM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_RMCM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_RMCM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.SS_CM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_CM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.SS_CM",Boolean.FALSE);

        traceNoneLicenseTable.put("MADM.SS_OB",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.SS_OB",Boolean.FALSE);
        // Outbound tracing is off here whatever the constructor received.
        traceNoneLicenseTable.put("MIVR.SS_OB", Boolean.FALSE);

        // ADM_CFG is the only component in this run enabled for "MADM" alone.
        traceNoneLicenseTable.put("MADM.ADM_CFG",Boolean.TRUE);
        traceNoneLicenseTable.put("MCVD.ADM_CFG",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.ADM_CFG",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CVD",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.CVD",Boolean.TRUE);
        traceNoneLicenseTable.put("MIVR.CVD",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CVD",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.CVD",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.CVD",Boolean.FALSE);
        // From here to the end of the method every entry is FALSE for all three prefixes.
        traceNoneLicenseTable.put("MADM.CRA_HRDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.CRA_HRDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.CRA_HRDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.CRA_CMM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.CRA_CMM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.CRA_CMM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.ICD_RTDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.ICD_RTDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.ICD_RTDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.ICD_HDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.ICD_HDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.ICD_HDM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.ICD_CTI",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.ICD_CTI",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.ICD_CTI",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.GRP_CFG",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.GRP_CFG",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.GRP_CFG",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_GENERAL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_GENERAL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_GENERAL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEP_ICD",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEP_ICD",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEP_ICD",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEP_ENT_SRV",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEP_ENT_SRV",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEP_ENT_SRV",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_DB",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_DB",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_DB",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_DOCUMENT",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_DOCUMENT",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_DOCUMENT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_ICM",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_JAVA",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_JAVA",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_JAVA",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.MESSAGING_STEPS",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.MESSAGING_STEPS",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.MESSAGING_STEPS",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEP_CALL_CONTROL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEP_CALL_CONTROL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEP_CALL_CONTROL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEP_MEDIA_CONTROL",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEP_MEDIA_CONTROL",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEP_MEDIA_CONTROL",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_SESSION",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_SESSION",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_SESSION",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.WEB_STEPS",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.WEB_STEPS",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.WEB_STEPS",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_CONTACT",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_CONTACT",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_CONTACT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEPS_PROMPT",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEPS_PROMPT",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEPS_PROMPT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEP_SESSION_MGMT",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEP_SESSION_MGMT",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEP_SESSION_MGMT",Boolean.FALSE);
        traceNoneLicenseTable.put("MADM.STEP_VOICEBROWSER",Boolean.FALSE);
        traceNoneLicenseTable.put("MCVD.STEP_VOICEBROWSER",Boolean.FALSE);
        traceNoneLicenseTable.put("MIVR.STEP_VOICEBROWSER",Boolean.FALSE);
        // Returns the shared static table by reference, like getTracesForLicenseTable.
        return traceNoneLicenseTable;
    }

    /**
     * Returns the deployment type of the last node that runs the
     * CRS Engine component, or 0 if none is found.
     */
    @SuppressWarnings("DLS_DEAD_LOCAL_STORE")
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        value="DLS_DEAD_LOCAL_STORE")
	public int getDeploymentType() {
        // Stays 0 if no node qualifies or an exception occurs before any qualifying node is read;
        // the constructor's checks for 1 and 2 then leave both deployment flags FALSE.
        int deploymentType = 0;
        if (log.isEnabled(DEBUG))
            log.debug("Reading deploymentType from NodeConfig repository"); 
        // The whole scan is inside one try, so any exception other than the per-node
        // ConfigNotFoundException ends the loop early and the method returns whatever value was
        // last stored.
        try {
        	// only nodes running the CRS Engine component are considered
            Config[] nodeConfigs = NodeConfig.getAllNodeConfig();
            NodeConfig nodeConfig = null;
            // Example: nodes with types 1, 2 and 1 where only the first two have the component
            // returns 2, because each qualifying node overwrites the previous value and the last
            // one wins.
            for (int i = 0; i<nodeConfigs.length; i++) {
                nodeConfig = (NodeConfig)nodeConfigs[i];
                int nodeId = nodeConfig.getNodeId();
                try {
	                // The returned config is discarded; the call serves only as an existence test,
	                // succeeding when the node has the engine component configured.
	                ComponentConfig.getComponentConfig(nodeId,"CRS Engine");
		          } catch (ConfigNotFoundException e) {
		              // A node without the component is skipped without changing deploymentType.
		              continue;
		          }
                	
	            // Overwrites rather than combines, so the result is the type of the last
	            // qualifying node in the order returned by getAllNodeConfig.
	            deploymentType = nodeConfig.getDeploymentType(); 
	            if (log.isEnabled(DEBUG))
	                log.debug("Deployment Type is " + deploymentType + ", on node " + nodeId);
            }
        } catch (Exception e) {
            // ignore exps here
            if (log.isEnabled(DEBUG))
                log.debug(DEBUG,"Exception at TraceSettings.getDeploymentType() : ", e);
        } 
        
        // Logged after the try so the final value is recorded on both the normal and the exception
        // path.
        if (log.isEnabled(DEBUG))
            log.debug("Returning deploymentType " + deploymentType);
        // The constructor calls this twice, once for each deployment flag, so a configuration
        // change between the two scans could make both flags be derived from different results.
        return deploymentType;
	}
    
}
