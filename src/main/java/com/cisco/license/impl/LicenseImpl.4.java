package com.cisco.license.impl;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.util.Hashtable;

/**
 * License implementation for the cluster. It also serves the fallback table of feature, service
 * and menu flags that applies while no license package is in force.
 */
public class LicenseImpl implements CRSLicense, LogLevels, Mnemonics {

    /**
     * Shared by every instance because it is static. The instance-level synchronized on
     * generateNoneLicenseTable does not serialize two instances, so the block on this table's own
     * monitor is what keeps concurrent rebuilds apart. It must be assigned before
     * generateNoneLicenseTable runs, since locking on null throws NullPointerException.
     */
    private static Hashtable noneLicenseTable = null;
    private TraceSettings m_objTraceSet = null;
/**
 * Read once per rebuild into the CM_COLLOCATED entry. Changing it later has no effect on the table
 * until generateNoneLicenseTable runs again.
 */
private static boolean cmCollocated = false;
private Log log = null;

/*
 * Builds the table of license entries used when no license package is in force.
 */
private synchronized void generateNoneLicenseTable()
{
    // The level check avoids building the message string when DEBUG output is off.
    if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("License - Generating License Table for None package.");
    }
    
    // Read once so that every derived flag below agrees, even if the deployment type changes
    // during the rebuild.
    int deploymentType = this.getDeploymentType();
    // Type 2 maps to CME and type 1 to CCM. Any other value leaves both false, so neither
    // configuration menu is enabled further down.
    Boolean CMEDeployment = deploymentType == 2 ? Boolean.TRUE : Boolean.FALSE;
    Boolean CCMDeployment = deploymentType == 1 ? Boolean.TRUE : Boolean.FALSE;
    // Tracks CMEDeployment exactly. The identity test is reliable only because CMEDeployment is
    // always one of the two canonical Boolean constants assigned above, never a newly boxed value.
    Boolean SQLServerConfigServiceEnabled = (CMEDeployment == Boolean.TRUE) ? Boolean.TRUE : Boolean.FALSE;
    
    if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("LicenseImpl.generateNoneLicenseTable() :: Deployment Type -> " +
                ((deploymentType == 1) ? "UCCM" : "UCME"));
        log.debug("LicenseImpl.generateNoneLicenseTable() :: SQLServerConfigServiceEnabled -> " 
                + SQLServerConfigServiceEnabled);
    }
    // Callers that read the table while holding this same monitor see either the previous full
    // table or the new one, never the cleared, half-filled state in between.
    synchronized(noneLicenseTable) {
        // Clearing first means a key dropped from this method cannot survive from an earlier
        // build. The rebuild is also idempotent: calling it twice with the same deployment type
        // gives the same contents.
        noneLicenseTable.clear();
        
       
        // Written inside the lock from the static flag, so every instance reports the same
        // collocation value.
        noneLicenseTable.put("CM_COLLOCATED",
                (cmCollocated) ? Boolean.TRUE : Boolean.FALSE);
        noneLicenseTable.put("SMARTLICENSE_ENABLED", Boolean.FALSE);

        // From here on, entries are keyed by plain strings that lookups must match character for
        // character. That includes spaces, case and fully qualified class names, so renaming a
        // subsystem or step class without changing its key here leaves that lookup unmatched.
        noneLicenseTable.put("FLEX", Boolean.FALSE);

        noneLicenseTable.put("ICM", Boolean.FALSE);
        noneLicenseTable.put("IVR", Boolean.FALSE);
        noneLicenseTable.put("ICD_BASIC", Boolean.FALSE);
        noneLicenseTable.put("ICD_ENTERPRISE", Boolean.FALSE);


        noneLicenseTable.put("ICD", Boolean.FALSE);

        noneLicenseTable.put("IVR_ENHANCED", Boolean.FALSE);

        noneLicenseTable.put("EXTENDED_SERVICES", Boolean.FALSE);
        noneLicenseTable.put("AA", Boolean.FALSE);
        noneLicenseTable.put("EM", Boolean.FALSE);
        noneLicenseTable.put("ICD_ANY_ENTERPRISE", Boolean.FALSE);
        noneLicenseTable.put("OUTBOUND_IVR", Boolean.FALSE);
        noneLicenseTable.put("CRS_DEV", Boolean.FALSE);
        noneLicenseTable.put("ICM_WITH_ICD", Boolean.FALSE);

        noneLicenseTable.put("CRS_SDK", Boolean.FALSE);

        noneLicenseTable.put("JTAPI",Boolean.FALSE);
        noneLicenseTable.put("HTTP",Boolean.FALSE);
        noneLicenseTable.put("SIP",Boolean.FALSE);
        noneLicenseTable.put("Cisco Script Application",Boolean.FALSE);
        noneLicenseTable.put("Cisco ICM Post-Routing",Boolean.FALSE);
        noneLicenseTable.put("Cisco ICM Translation-Routing",Boolean.FALSE);
        noneLicenseTable.put("Ring-No-Answer",Boolean.FALSE);
        noneLicenseTable.put("Busy",Boolean.FALSE);
        noneLicenseTable.put("Cisco Simulation Script",Boolean.FALSE);
        noneLicenseTable.put("ICD_STD_HIST_RPT", Boolean.FALSE);
        noneLicenseTable.put("ICD_ENH_HIST_RPT", Boolean.FALSE);
        noneLicenseTable.put("ICD_PRE_HIST_RPT", Boolean.FALSE);
        noneLicenseTable.put("HRC", Boolean.FALSE);
        // Subsystems appear under both a display name and a class name. Both spellings must be
        // kept in step, since a lookup may use either one.
        noneLicenseTable.put("com.cisco.app.subsystem.SubsystemApp",Boolean.FALSE);
        noneLicenseTable.put("Unified CM Telephony Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.jtapi.SubsystemJTAPI",
        Boolean.FALSE);
        noneLicenseTable.put("CMT Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.cmt.SubsystemCMT",
        Boolean.FALSE);
        noneLicenseTable.put("Core RTR Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.corereporting.SubsystemCoreRTR",
        Boolean.FALSE);
        noneLicenseTable.put("Database Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.edbs.SubsystemEDBS",
        Boolean.FALSE);
        noneLicenseTable.put("ICM Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.ged125.SubsystemGED125",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.http.SubsystemHTTP",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.email.SubsystemEMail",
        Boolean.FALSE);
        noneLicenseTable.put("NonVoice Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.chat.SubsystemChat",
        Boolean.FALSE);
        noneLicenseTable.put("Route And Queue Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.routeandqueue.SubsystemRouteAndQueue",
        Boolean.FALSE);
        noneLicenseTable.put("RmCm Subsystem", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.subsystems.rmcm.SubsystemRmCm",
        Boolean.FALSE);
        noneLicenseTable.put("MRCP_ASR_SS", Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.subsystems.mrcp.asr.SubsystemMRCPASR",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.subsystems.voicebrowser.SubsystemVB",
        Boolean.FALSE);

        noneLicenseTable.put("ASR", Boolean.FALSE);

        noneLicenseTable.put("MRCP_TTS_SS", Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.subsystems.mrcp.tts.SubsystemMRCPTTS",
        Boolean.FALSE);
        noneLicenseTable.put("TTS", Boolean.FALSE);

        noneLicenseTable.put("ICMSteps", Boolean.FALSE);
        noneLicenseTable.put("ICDSteps", Boolean.FALSE);
        noneLicenseTable.put("DBSteps", Boolean.FALSE);
        noneLicenseTable.put("JavaSteps", Boolean.FALSE);
        noneLicenseTable.put("IOSteps", Boolean.FALSE);
        // Each workflow step is gated by the name of its BeanInfo class. With no license package
        // every step is disabled.
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCommentBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCallSubflowBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DayOfWeekStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetReportingStatStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepDecBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepDelayBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepEndBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepGotoBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepIfBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepIncBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepLabelBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.hoteling.StepGenerateLoginXMLBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionClearBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionGotoBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepAssignBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepDoBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepSwitchBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.TimeStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.CCCalendarBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.GetSessionInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.GetSessionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.SessionMappingStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.session.steps.SetSessionInfoStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.ivr.AcceptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetContactInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetTriggerInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.TriggerApplicationStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.HandledSessionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.RejectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.TerminateStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetSessionInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.HoldStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.RedirectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.UnholdStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.CreateCallStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ged125.GetGED125DataStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.eMail.AttachToEMailStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.eMail.CreateEMailStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.eMail.SendEMailStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.GetHttpHeaderStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.RedirectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.ApplyJSPBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.StepSendHTTPBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.SetHttpHeaderStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.ivr.NameToAddressStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ExtendedParseInputStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ExtendedOutputStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.MenuStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.OutputStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.ivr.SendDigitStringStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ParseInputStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.StepRecordingBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ExplicitConfirmStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.ImplicitConfirmStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.SimpleRecognitionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.voicebrowser.VoiceBrowserStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateConditionalPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateGeneratedPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateTTSPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.CreateLanguagePromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.prompt.steps.UploadPromptStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.grammar.steps.CreateLanguageGrammarStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.grammar.steps.CreateMenuGrammarStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.grammar.steps.UploadGrammarStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("JAVA", Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCreateHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepCreateRemoteHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.core.StepGetHostBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CacheDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CreateFileDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.GetXMLDocValueStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.TextSubstitutionStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.io.WriteDocStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.http.StepXSLTransformDocBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.doc.steps.UploadDocumentStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ccnuser.AuthenticateBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.SetUserInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.user.steps.GetUserStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wfframework.steps.io.CloseStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.StepGetXMLPropertyBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.OpenFileStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.OpenUrlStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wfframework.steps.io.StepParseXMLBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ged125.SetGED125ResultStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBGetStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBReadStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBReleaseStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.ivr.DBWriteStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.ConnectStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.DequeueStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.QueueDelayStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLinearStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcCircularStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLongestAvailableStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo",
        Boolean.FALSE);

        noneLicenseTable.put("com.cisco.wf.steps.iaq.SetPriorityStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.StartMonitoringStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.StopMonitoringStepBeanInfo",
        Boolean.FALSE);
        noneLicenseTable.put("com.cisco.wf.steps.iaq.CreateCSQSpokenNamePromptStepBeanInfo",
        Boolean.FALSE);
                noneLicenseTable.put("com.cisco.wf.steps.iaq.RouteRequestStepBeanInfo",
                Boolean.FALSE);

        // Service licensing

        noneLicenseTable.put("CRS Node Manager", Boolean.TRUE);
        // In this service group, a TRUE value keeps a service allowed without a license, covering
        // the node manager, cluster view, serviceability, administration and monitoring pieces.
        // Call-processing, datastore and reporting services stay FALSE.
        noneLicenseTable.put("CRS Engine",Boolean.FALSE);
        noneLicenseTable.put("CRS Repository Datastore",Boolean.FALSE);
        noneLicenseTable.put("CRS Historical Datastore",Boolean.FALSE);
        noneLicenseTable.put("CRS Config Datastore",Boolean.FALSE);
        noneLicenseTable.put("CRS Historical Datastore 3x",Boolean.FALSE);
        noneLicenseTable.put("Cisco Unified Intelligence Center Reporting",Boolean.FALSE);
	noneLicenseTable.put("Cisco Unified CCX Cluster View Daemon",
                                  Boolean.TRUE);
	noneLicenseTable.put("Cisco Unified CCX Serviceability"                ,
                                  Boolean.TRUE);
		noneLicenseTable.put("Cisco Unified CCX Engine", Boolean.FALSE);
        noneLicenseTable.put("Cisco Unified CCX WebServices", Boolean.FALSE);

		noneLicenseTable.put("Cisco Unified CCX Configuration API",
                                  Boolean.TRUE);

		noneLicenseTable.put("Cisco Unified CCX Notification Service",
                                  Boolean.FALSE);

		noneLicenseTable.put("Cisco Unified CCX Socket.IO Service",
                                  Boolean.FALSE);

   noneLicenseTable.put("Cisco Finesse Tomcat",Boolean.TRUE);

	// Only a CME deployment (type 2) keeps the database service allowed without a license.
	noneLicenseTable.put("Cisco Unified CCX Database",CMEDeployment);

	noneLicenseTable.put("Microsoft SQL Agent", Boolean.FALSE);

	noneLicenseTable.put("Microsoft Distributed Transaction Coordinator",
                                          Boolean.FALSE);

    noneLicenseTable.put("Cisco Unified CCX Administration",Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX DB Perfmon Counter Service",
                                  Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX SNMP Java Adapter",
                                  Boolean.TRUE);

	noneLicenseTable.put("Cisco Unified CCX Voice Subagent",
                                  Boolean.TRUE);

        noneLicenseTable.put("Cisco Unified CCX CVD Dependent Webapp",
                                  Boolean.TRUE);

        // Standby operation is disabled without a license.
        noneLicenseTable.put("WARM_STANDBY",
                                  Boolean.FALSE);

        noneLicenseTable.put("Cisco Unified CCX Reporting Server",Boolean.FALSE);

	noneLicenseTable.put("Cisco Unified CCX Reporting Server",Boolean.FALSE);

        noneLicenseTable.put("Cisco Unified Intelligence Center Reporting Service",Boolean.FALSE);

        noneLicenseTable.put("Cisco Unified Intelligence Center Serviceability Service",Boolean.FALSE);

        noneLicenseTable.put("WFO",Boolean.FALSE);

        noneLicenseTable.put("ICM_appadmin", Boolean.FALSE);

        //Adding the menus here

        noneLicenseTable.put("System_Menu", Boolean.TRUE);
        // Menu flags decide what administration remains reachable in license mode none. System,
        // tools, help, control center, alarms, user management, troubleshooting and logout stay
        // TRUE, so the system can still be administered and licensed.
        noneLicenseTable.put("Application_Menu", Boolean.FALSE);
        noneLicenseTable.put("Subsystems_Menu", Boolean.FALSE);
        noneLicenseTable.put("Tools_Menu", Boolean.TRUE);
        noneLicenseTable.put("Help_Menu", Boolean.TRUE);
        noneLicenseTable.put("CDA_Menu", Boolean.FALSE);
        noneLicenseTable.put("Control_Center_Menu", Boolean.TRUE);
        noneLicenseTable.put("LDAPInformation_Menu", Boolean.FALSE);
        noneLicenseTable.put("DSCC_Menu", Boolean.FALSE);
        noneLicenseTable.put("SysParam_Menu", Boolean.FALSE);
        noneLicenseTable.put("Custom_File_Configuration_Menu", Boolean.FALSE);
        noneLicenseTable.put("Alarm_and_Tracing_Menu", Boolean.TRUE);

		//Logout stays allowed in license mode none
        noneLicenseTable.put("Logout_Menu", Boolean.TRUE);

        // At most one of these two configuration menus is TRUE: type 1 enables the first, type 2
        // the second, and any other type enables neither.
        noneLicenseTable.put("Call_Manager_Configuration_Menu", CCMDeployment);
        noneLicenseTable.put("Call_Manager_Express_Configuration_Menu", CMEDeployment);

        noneLicenseTable.put("Wizards_Menu", Boolean.FALSE);
        noneLicenseTable.put("RmCm_Wizard_Menu", Boolean.FALSE);
        noneLicenseTable.put("Alarm_Menu", Boolean.TRUE);
        noneLicenseTable.put("RTR_Menu", Boolean.FALSE);
        noneLicenseTable.put("RTS_Menu", Boolean.FALSE);
        noneLicenseTable.put("HR_Menu", Boolean.FALSE);
        noneLicenseTable.put("UM_Menu", Boolean.TRUE);
        noneLicenseTable.put("Plugins_Menu", Boolean.FALSE);
        noneLicenseTable.put("Troubleshoot_Menu", Boolean.TRUE);
        noneLicenseTable.put("AT_CRS_Engine_Menu", Boolean.FALSE);
        noneLicenseTable.put("AT_CRS_SQL_Server_Menu", Boolean.FALSE);
        noneLicenseTable.put("UM_NGG_Menu", Boolean.FALSE);
        noneLicenseTable.put("UM_SNU_Menu", Boolean.FALSE);

		// Both reservation modes are reported as off in the unlicensed table.
		noneLicenseTable.put("SYSTEM_ON_SLR",Boolean.FALSE);
		noneLicenseTable.put("SYSTEM_ON_PLR",Boolean.FALSE);

		// Overage is reported as not enabled when no license package applies.
		noneLicenseTable.put("OVERAGE_ALLOWANCE_ENABLED",Boolean.FALSE);

        // A new TraceSettings is built on every rebuild, so trace flags are re-read each time
        // rather than cached from an earlier call.
        m_objTraceSet = new TraceSettings();
		Hashtable traceNoneLicTable = new Hashtable();
		traceNoneLicTable.clear();

		if (m_objTraceSet != null) {
		    // The fresh table created just above is replaced by the one returned here. A null
		    // return means no trace entries are added.
		    traceNoneLicTable = m_objTraceSet.getTracesForNoneLicenseTable();

		    if (traceNoneLicTable != null) {
			// This putAll runs after every fixed entry, so any key that TraceSettings also returns
			// overrides the value set above in this method.
			noneLicenseTable.putAll(traceNoneLicTable);
		    }
		}
    }
    
    // The full dump is gated at the most verbose level because the table holds a few hundred
    // entries. It is taken after the lock is released, so it reflects whatever the table holds at
    // that moment.
    if (log.isEnabled(LogLevels.XDEBUG3)) {
        log.debug(LogLevels.XDEBUG3, "Contents of noneLicenseTable : "
                + noneLicenseTable.toString());
    }
}

}
