package com.cisco.license.impl;

import com.cisco.crs.cluster.CRSLicense;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.util.Hashtable;

/**
 * Holds the licensed levels, options and seat counts as static state shared by all instances. It
 * turns them into a feature table (name to Boolean) and a count table (name to Integer) through
 * generateLicenseTable().
 */
public class LicenseImpl implements CRSLicense, LogLevels, Mnemonics {

	/** License table */
	private static Hashtable licenseTable = null;
	/** Table recording the license counts */
	private static Hashtable licenseCounts = null;
	/** Table recording the license MAC addresses */
	private static Hashtable licenseMacAddrs = null;
	/** Table recording the license expiry dates */
	private static Hashtable licenseExpDate = null;
	/**
	 * This object is replaced on each rebuild and supplies the trace entries merged into the
	 * feature table.
	 */
	private TraceSettings m_objTraceSet = null;

	/** Boolean variable used to indicate if the license table was generated earlier */
	private boolean licenseTableGeneratedEarlier = false;

	/** Licensed package level */
	private static int licensedPackage = 0;
	/** Licensed historical reporting level */
	private static int licensedHRC = 0;
	/** Variable that determines if this license includes the SDK option */
	private static boolean licensedSDK = false;
	/** Variable that determines if this license includes the EM option */
	private static boolean licensedEM = false;
	/** Indicates whether CallManager is collocated on this node. */
	private static boolean cmCollocated = false;
	/** Variable that determines if this license includes the developer option */
	private static boolean licensedDEV = false;
	/** Boolean variable to identify if the system is ICD and Quality manager enabled */
	static boolean licensedQM = false;
	/** Integer variable to remember the number of IVR ports */
	private static int ivrPorts = 0;
	/**
	 * Integer variable to remember the number of Engines that can be installed
	 * on this system
	 */
	private static int CRS_Engine_Count = 1;
	/**
	 * Seat and port counts start at 0. A count of 0 or less turns off the features that check for
	 * a positive count.
	 */
	private static int stdSeatCount = 0;
	private static int enhSeatCount = 0;
	private static int preSeatCount = 0;
	private static int icdSeatType = 0;
	private static int pvOutboundSeatCount = 0;
	private static int outboundIVRPortCount = 0;
	private static int outboundAgentLicenseCount = 0;
	private static int dedicatedOutboundIVRPortCount = 0;
	private static int recordingPortCount = 0;
	private static int emailSeatCount = 0;
	private static int advEmailSeatCount = 0;
	private static int webSeatCount = 0;
	private static int advWebSeatCount = 0;
	private static int qualityManagerSeatCount = 0;
	private static int advQualityManagerSeatCount = 0;
	private static int workForceManagerSeatCount = 0;
	private static int complianceRecordingSeatCount = 0;

	/**
	 * Integer variable to remember the maximum number of agents that are
	 * supported
	 */
	private static int icdMaxAgents = 400;

	/** Log object */
	private Log log = null;
	/** Indicates if the system is currently on smart licensing mode */
	private static boolean onSmartLicenseMode = false;
	/**
	 * Indicates if the system is currently on flex mode(i.e. either flex_with
	 * SLR or PLR)
	 */
	private static boolean isSystemOnFlexLicense = false;
	/** Indicates if the system is currently on flex mode with SLR */
	private static boolean isSystemOnSLR = false;
	/** Indicates if the system is currently on flex mode with PLR */
	private static boolean isSystemOnPLR = false;
	/**
	 * Indicates if the system currently has an overage allowance either for
	 * std or premium
	 */
	private static boolean isOverageAllowanceEnabled = true;
	/** Number of standard agents configured. */
	private static int stdSeatCountLimit = 0;
	/** Number of premium agents configured. */
	private static int premSeatCountLimit = 0;

	/**
	 * This method is used to generate the license table and the license counts.
	 */
	private synchronized void generateLicenseTable() {

		// The debug check avoids the logging call when DEBUG is off.
		if (log.isEnabled(DEBUG)) {
			log.debug("License - Generating License Table.");
		}
		/* For license feature ICM */
		Boolean icmEnabled = (getDeploymentType() == 1)
				&& (((licensedPackage == 4) || (licensedPackage == 3)) || (licensedQM)) ? Boolean.TRUE
						: Boolean.FALSE;

		/* For license feature IVR */
		Boolean ivrPackage = (licensedPackage == 4) ? (Boolean.TRUE) : (Boolean.FALSE);

		/* For full IVR features */
		Boolean fullIVREnabled = ((licensedPackage != 4) && (licensedPackage != (7))) ? (Boolean.FALSE)
				: (Boolean.TRUE);

		/* For license feature ICD */
		Boolean icdEnabled = ((licensedPackage != 5) && (licensedPackage != 6) && (licensedPackage != (7))) ? (Boolean.FALSE)
				: (Boolean.TRUE);

		/* For license feature ICD_ENHANCED */
		Boolean icdEnhancedEnabled = ((licensedPackage != 6) && (licensedPackage != (7))) ? (Boolean.FALSE)
				: (Boolean.TRUE);

		/* For license feature IVR_ENHANCED */
		Boolean icdEnhCTIPackage = (licensedPackage == (7)) ? (Boolean.TRUE) : (Boolean.FALSE);

		/* For license feature EXTENDED_SERVICES */
		Boolean esPackage = (licensedPackage == 2) ? (Boolean.TRUE) : (Boolean.FALSE);

		/* Enabled for every package except none */
		Boolean allExpNonePkgEnabled = (licensedPackage == 0) ? (Boolean.FALSE) : (Boolean.TRUE);

		/* To identify history reporting tables */
		Boolean icdOrHREnabled = ((licensedHRC == 0) && (!icdEnabled)) ? (Boolean.FALSE) : (Boolean.TRUE);

		// If CCM is deployment type --> CCMDeployment=TRUE, if CME --> CMEDeployment=TRUE
		Boolean CCMDeployment = (getDeploymentType() == 1) ? Boolean.TRUE : Boolean.FALSE;
		// The two deployment flags cannot both be true. A deployment type other than 1 or 2 leaves
		// both FALSE, which hides both call manager menus.
		Boolean CMEDeployment = (getDeploymentType() == 2) ? Boolean.TRUE : Boolean.FALSE;

		// for preview outbound buttons enablement
		Boolean previewOutBoundEnabled = ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 7))
				? Boolean.TRUE : Boolean.FALSE;

		// for outbound ivr port button enablement
		Boolean outboundIVREnabled = previewOutBoundEnabled && (outboundIVRPortCount > 0);

		// for recording enablement
		Boolean recordingEnabled = ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 7))
				|| ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 5))
				|| ((CCMDeployment == Boolean.TRUE) && (licensedPackage == 6)) ? Boolean.TRUE : Boolean.FALSE;

		// Recording ports need both the recording feature (package 5, 6 or 7 with deployment type
		// 1) and a positive port count.
		Boolean recordingPortEnabled = recordingEnabled && (recordingPortCount > 0);

		// for email and web seat enablement
		Boolean cimEnabled = ((((emailSeatCount <= 0) && (advEmailSeatCount <= 0)) && (webSeatCount <= 0)
				&& (advWebSeatCount <= 0)) || (licensedPackage != 7)
				|| (CCMDeployment != Boolean.TRUE)) ? Boolean.FALSE : Boolean.TRUE;

		// for QM WFM AQM enablement
		Boolean QM_AQM_WFM_ENABLED = (((qualityManagerSeatCount <= 0) && (advQualityManagerSeatCount <= 0))
				&& workForceManagerSeatCount <= 0) || licensedPackage != 7
				|| CCMDeployment != Boolean.TRUE ? Boolean.FALSE : Boolean.TRUE;

		// for Compliance Recording enablement
		Boolean CR_ENABLED = ((complianceRecordingSeatCount > 0) && icdEnabled) && (CCMDeployment == Boolean.TRUE) ? Boolean.TRUE
				: Boolean.FALSE;

		// WFO is on when either the QM/AQM/WFM group or compliance recording is on.
		Boolean wfoEnabled = (QM_AQM_WFM_ENABLED || CR_ENABLED) ? Boolean.TRUE : Boolean.FALSE;

		// for DSCC Menu Enablement
		Boolean multipleNodeCluster = "MULTIPLE_NODES_CLUSTER".equalsIgnoreCase(getClusterType())
				? Boolean.TRUE : Boolean.FALSE;

		/* Clear out the contents */
		synchronized (licenseTable) {
			// Clearing first means the table holds only what this pass puts in, so a feature from
			// an earlier pass never lingers. The whole rebuild runs while holding the table's
			// monitor, so a reader that also synchronizes on licenseTable sees either the old
			// table or the complete new one.
			licenseTable.clear();

			// If CCX coresides with Call Manager, this would be true.
			licenseTable.put("CM_COLLOCATED", cmCollocated ? Boolean.TRUE : Boolean.FALSE);

			// Hashtable rejects null values. These flags are primitives, so autoboxing always
			// gives a non-null Boolean.
			licenseTable.put("SMARTLICENSE_ENABLED", onSmartLicenseMode);
			licenseTable.put("FLEX", isSystemOnFlexLicense);

			/* Install license features in to the license table */
			licenseTable.put("ICM", icmEnabled);
			licenseTable.put("IVR", ivrPackage);
			licenseTable.put("ICD_BASIC", (licensedPackage == 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_ENTERPRISE", (licensedPackage == 6) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD", icdEnabled);
			licenseTable.put("IVR_ENHANCED", icdEnhCTIPackage);
			licenseTable.put("EXTENDED_SERVICES", esPackage);
			licenseTable.put("AA", esPackage);
			licenseTable.put("EM", licensedEM ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_ANY_ENTERPRISE", icdEnhancedEnabled);

			licenseTable.put("CRS_DEV", licensedDEV ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICM_WITH_ICD", licensedQM ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("CRS_SDK", licensedSDK ? Boolean.TRUE : Boolean.FALSE);
			// The SDK option always enables the editor. Without it, packages 2 and 0 disable the
			// editor and every other package enables it.
			licenseTable.put("EDITOR",
					licensedSDK ? Boolean.TRUE : (((licensedPackage == 2)
							|| (licensedPackage == 0)) ? Boolean.FALSE : Boolean.TRUE));
			/* Install UI features in to the license table */
			licenseTable.put("ICM_appadmin", icmEnabled);
			licenseTable.put("System_Menu", Boolean.TRUE);
			licenseTable.put("Application_Menu", Boolean.TRUE);
			licenseTable.put("Subsystems_Menu", Boolean.TRUE);
			licenseTable.put("Tools_Menu", Boolean.TRUE);
			licenseTable.put("Help_Menu", Boolean.TRUE);
			licenseTable.put("CDA_Menu", Boolean.TRUE);
			licenseTable.put("LDAPInformation_Menu", Boolean.TRUE);
			licenseTable.put("Control_Center_Menu", Boolean.TRUE);
			// The DSCC menu depends on the cluster type string, compared without regard to case.
			licenseTable.put("DSCC_Menu", multipleNodeCluster);
			licenseTable.put("Call_Manager_Configuration_Menu", CCMDeployment);
			licenseTable.put("Call_Manager_Express_Configuration_Menu", CMEDeployment);
			licenseTable.put("DSCC_Hist_Menu", Boolean.TRUE);
			licenseTable.put("DSCC_Repos_Menu", Boolean.TRUE);
			licenseTable.put("DSCC_Config_Menu", Boolean.TRUE);
			licenseTable.put("SysParam_Menu", Boolean.TRUE);
			licenseTable.put("RecordingConf_Menu", icdEnabled);
			licenseTable.put("Custom_File_Configuration_Menu", Boolean.TRUE);
			// The class-path menu is hidden only for package 5. The Java entries below use the
			// same rule.
			licenseTable.put("CFC_CP_Class_Menu", (licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);

			licenseTable.put("CFC_CP_Step_Menu", Boolean.TRUE);
			licenseTable.put("CFC_CP_Subsystem_Menu", Boolean.TRUE);
			licenseTable.put("CFC_List_Step_Menu", Boolean.TRUE);
			licenseTable.put("CFC_List_Subsystem_Menu", Boolean.TRUE);
			licenseTable.put("Alarm_and_Tracing_Menu", Boolean.TRUE);
			licenseTable.put("Logout_Menu", Boolean.TRUE);
			licenseTable.put("AppMgmt_Menu", Boolean.TRUE);
			licenseTable.put("ScriptsMgmt_Menu", Boolean.TRUE);

			licenseTable.put("PM_Menu", Boolean.TRUE);
			licenseTable.put("GM_Menu", Boolean.TRUE);
			licenseTable.put("DM_Menu", Boolean.TRUE);

			licenseTable.put("JTAPI_Menu", CCMDeployment);
			licenseTable.put("SIP_Menu", CMEDeployment);
			licenseTable.put("ICD_Menu", icdEnabled);
			licenseTable.put("Chat_Menu", icdEnabled);
			licenseTable.put("ICM_Menu", icmEnabled);
			licenseTable.put("Database_Menu", fullIVREnabled);
			licenseTable.put("eMail_Menu", fullIVREnabled);
			// The HTTP entries are on when either full IVR (package 4 or 7) or the EM option is
			// present. The same rule is repeated for the object and subsystem HTTP keys.
			licenseTable.put("HTTP_Menu", (!fullIVREnabled && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("Media_Menu", Boolean.TRUE);
			licenseTable.put("MRCP_ASR_Menu", fullIVREnabled);
			licenseTable.put("MRCP_TTS_Menu", fullIVREnabled);
			licenseTable.put("Outbound_Menu", previewOutBoundEnabled);
			licenseTable.put("RmCm_Wizard_Menu", icdEnabled);
			licenseTable.put("Alarm_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_Editor_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_SDK_Menu", licensedSDK ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Plugins_HR_Menu", Boolean.TRUE);
			licenseTable.put("Plugins_ICDDesktop_Menu", icdEnabled);
			licenseTable.put("RTR_Menu", Boolean.TRUE);
			licenseTable.put("RTS_Menu", icdEnabled);
			licenseTable.put("UM_Menu", Boolean.TRUE);
			licenseTable.put("UM_UM_Menu", Boolean.TRUE);
			licenseTable.put("UM_CCMLDAP_Menu", Boolean.TRUE);
			licenseTable.put("UM_NGG_Menu", Boolean.TRUE);
			licenseTable.put("UM_SNU_Menu", Boolean.TRUE);
			licenseTable.put("HR_Menu", (licensedHRC != 0) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Troubleshoot_Menu", Boolean.TRUE);
			licenseTable.put("Contents_Menu", Boolean.TRUE);
			licenseTable.put("About_Menu", Boolean.TRUE);

			licenseTable.put("Page_Menu", Boolean.TRUE);

			/* Install Object features in to the license table */
			licenseTable.put("JTAPI", Boolean.TRUE);
			licenseTable.put("HTTP", (!fullIVREnabled && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("SIP", CMEDeployment);
			// This is disabled only for package 3 without EM, so package 3 with EM still enables
			// it.
			licenseTable.put("Cisco Script Application",
					((licensedPackage == 3) && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("Cisco ICM Post-Routing", icmEnabled);
			licenseTable.put("Cisco ICM Translation-Routing", icmEnabled);
			licenseTable.put("Ring-No-Answer", (licensedPackage != 2) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Busy", (licensedPackage != 2) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Cisco Simulation Script", licensedDEV ? Boolean.TRUE : Boolean.FALSE);
			// The levels overlap. Level 4 enables both the enhanced and the premium reports, level
			// 3 only the enhanced ones, and level 2 only the standard ones.
			licenseTable.put("ICD_STD_HIST_RPT", (licensedHRC == 2) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_ENH_HIST_RPT",
					((licensedHRC == 3) || (licensedHRC == 4)) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("ICD_PRE_HIST_RPT", (licensedHRC == 4) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("HRC", (licensedHRC != 0) ? Boolean.TRUE : Boolean.FALSE);

			licenseTable.put("com.cisco.app.subsystem.SubsystemApp", Boolean.TRUE);
			licenseTable.put("Unified CM Telephony Subsystem", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.jtapi.SubsystemJTAPI", Boolean.TRUE);
			licenseTable.put("CMT Subsystem", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.cmt.SubsystemCMT", Boolean.TRUE);
			licenseTable.put("Core RTR Subsystem", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.corereporting.SubsystemCoreRTR", Boolean.TRUE);
			licenseTable.put("Database Subsystem", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.edbs.SubsystemEDBS", fullIVREnabled);
			licenseTable.put("ICM Subsystem", icmEnabled);
			licenseTable.put("com.cisco.wf.subsystems.ged125.SubsystemGED125", icmEnabled);
			licenseTable.put("com.cisco.wf.subsystems.http.SubsystemHTTP",
					(!fullIVREnabled && !licensedEM) ? Boolean.FALSE : Boolean.TRUE);
			licenseTable.put("com.cisco.wf.subsystems.email.SubsystemEMail", fullIVREnabled);
			licenseTable.put("NonVoice Subsystem", (licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.subsystems.chat.SubsystemChat",
					(licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("Route And Queue Subsystem", (licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.subsystems.routeandqueue.SubsystemRouteAndQueue",
					(licensedPackage == 7) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("RmCm Subsystem", icdOrHREnabled);
			licenseTable.put("com.cisco.wf.subsystems.rmcm.SubsystemRmCm", icdOrHREnabled);
			licenseTable.put("MRCP_ASR_SS", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.mrcp.asr.SubsystemMRCPASR", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.voicebrowser.SubsystemVB", fullIVREnabled);
			licenseTable.put("ASR", fullIVREnabled);
			licenseTable.put("MRCP_TTS_SS", fullIVREnabled);
			licenseTable.put("com.cisco.wf.subsystems.mrcp.tts.SubsystemMRCPTTS", fullIVREnabled);
			licenseTable.put("TTS", fullIVREnabled);

			licenseTable.put("com.cisco.wf.subsystems.outbound.SubsystemOutbound", previewOutBoundEnabled);
			licenseTable.put("Outbound Subsystem", previewOutBoundEnabled);
			licenseTable.put("OUTBOUND_IVR", outboundIVREnabled);
			licenseTable.put("CRS_REC_PORT", recordingPortEnabled);
			licenseTable.put("CIM", cimEnabled);
			licenseTable.put("WFO", wfoEnabled);

			licenseTable.put("ICMSteps", icmEnabled);
			licenseTable.put("ICDSteps", icdEnabled);
			licenseTable.put("DBSteps", fullIVREnabled);
			licenseTable.put("JavaSteps", (licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("IOSteps", Boolean.FALSE);

			licenseTable.put("com.cisco.wfframework.steps.core.StepCommentBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepCallSubflowBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.DayOfWeekStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetReportingStatStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wfframework.steps.core.StepDecBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepDelayBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepEndBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepGotoBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepIfBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepIncBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepLabelBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.hoteling.StepGenerateLoginXMLBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionClearBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepOnExceptionGotoBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepAssignBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepDoBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepSwitchBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.TimeStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.CCCalendarBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.session.steps.GetSessionInfoStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.session.steps.GetSessionStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.session.steps.SessionMappingStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.session.steps.SetSessionInfoStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.AcceptStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetContactInfoStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetTriggerInfoStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.TriggerApplicationStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.HandledSessionStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.RejectStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.TerminateStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetSessionInfoStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.HoldStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.RedirectStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.UnholdStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ivr.CreateCallStepBeanInfo",
					(licensedPackage != 3) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ged125.GetGED125DataStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.eMail.AttachToEMailStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.eMail.CreateEMailStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.eMail.SendEMailStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.GetHttpHeaderStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.RedirectStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.ApplyJSPBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.StepSendHTTPBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.http.SetHttpHeaderStepBeanInfo", fullIVREnabled);
			// Package 3 forces FALSE. Otherwise the entry follows allExpNonePkgEnabled, so package
			// 0 is also FALSE.
			licenseTable.put("com.cisco.wf.steps.ivr.NameToAddressStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ivr.ExtendedParseInputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.ExtendedOutputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.MenuStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.OutputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.SendDigitStringStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.ParseInputStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.StepRecordingBeanInfo", allExpNonePkgEnabled);

			licenseTable.put("com.cisco.wf.steps.ivr.ExplicitConfirmStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.ImplicitConfirmStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.SimpleRecognitionStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.wf.steps.voicebrowser.VoiceBrowserStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateConditionalPromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateGeneratedPromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateTTSPromptStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.CreateLanguagePromptStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.prompt.steps.UploadPromptStepBeanInfo", Boolean.TRUE);

			licenseTable.put("com.cisco.grammar.steps.CreateLanguageGrammarStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.grammar.steps.CreateMenuGrammarStepBeanInfo", allExpNonePkgEnabled);
			licenseTable.put("com.cisco.grammar.steps.UploadGrammarStepBeanInfo", Boolean.TRUE);

			licenseTable.put("JAVA", (licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepCreateHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepCreateRemoteHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.core.StepGetHostBeanInfo",
					(licensedPackage != 5) ? Boolean.TRUE : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.io.CacheDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.CreateFileDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.GetXMLDocValueStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.TextSubstitutionStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.io.WriteDocStepBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.wf.steps.http.StepXSLTransformDocBeanInfo", Boolean.TRUE);
			licenseTable.put("com.cisco.doc.steps.UploadDocumentStepBeanInfo", Boolean.TRUE);

			licenseTable.put("com.cisco.wf.steps.ccnuser.AuthenticateBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ivr.SetUserInfoStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.ivr.GetUserInfoStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);
			licenseTable.put("com.cisco.user.steps.GetUserStepBeanInfo",
					(licensedPackage != 3) ? allExpNonePkgEnabled : Boolean.FALSE);

			licenseTable.put("com.cisco.wfframework.steps.io.CloseStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.StepGetXMLPropertyBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.OpenFileStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.OpenUrlStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wfframework.steps.io.StepParseXMLBeanInfo", Boolean.FALSE);

			licenseTable.put("com.cisco.wf.steps.ged125.SetGED125ResultStepBeanInfo", icmEnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBGetStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBReadStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBReleaseStepBeanInfo", fullIVREnabled);
			licenseTable.put("com.cisco.wf.steps.ivr.DBWriteStepBeanInfo", fullIVREnabled);

			licenseTable.put("com.cisco.wf.steps.iaq.ConnectStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.DequeueStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.QueueDelayStepBeanInfo", Boolean.FALSE);
			licenseTable.put("com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLinearStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcCircularStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcLongestAvailableStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStepBeanInfo", icdEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.InsertRsrcShortestAvgHandleTimeStepBeanInfo", icdEnabled);

			licenseTable.put("com.cisco.wf.steps.iaq.SetPriorityStepBeanInfo", icdEnhancedEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.CreateCSQSpokenNamePromptStepBeanInfo", icdEnhancedEnabled);
			licenseTable.put("com.cisco.wf.steps.iaq.RouteRequestStepBeanInfo", icdEnabled);

			// A new TraceSettings object is built on every rebuild from the current package and
			// preview-outbound state. Its table may be null, and then no trace entries are added.
			m_objTraceSet = new TraceSettings(licensedPackage, previewOutBoundEnabled);
			Hashtable traceLicTable = new Hashtable();

			traceLicTable.clear();
			if (m_objTraceSet != null) {
				traceLicTable = m_objTraceSet.getTracesForLicenseTable();
				if (traceLicTable != null) {
					// This putAll comes after the feature, menu, step and subsystem entries, so
					// trace entries replace any of those with the same key. The component entries
					// put after it replace trace entries in turn.
					licenseTable.putAll(traceLicTable);
				}
			}

			/* Installs CRS functional components in to the license table */

			licenseTable.put("CRS Node Manager", Boolean.TRUE);
			licenseTable.put("CRS Engine", Boolean.TRUE);
			licenseTable.put("CRS Repository Datastore", Boolean.TRUE);
			licenseTable.put("CRS Historical Datastore", Boolean.TRUE);
			licenseTable.put("CRS Config Datastore", Boolean.TRUE);
			licenseTable.put("CRS Historical Datastore 3x", Boolean.TRUE);
			licenseTable.put("Cisco Unified Intelligence Center Reporting", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Cluster View Daemon", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Serviceability", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Engine", Boolean.TRUE);
			// Warm standby needs more than one engine and a deployment type of 1. For example, a
			// count of 2 with type 2 stores FALSE. CCMDeployment is unboxed here and is never
			// null.
			if ((CRS_Engine_Count > 1) && CCMDeployment) {
				licenseTable.put("WARM_STANDBY", Boolean.TRUE);
			} else {
				licenseTable.put("WARM_STANDBY", Boolean.FALSE);
			}

			String platformType = LicenseUtil.getPlatformType();
			// The null check guards indexOf. The match is on a substring, so any platform string
			// that contains "VMware" counts.
			if (platformType != null && platformType.indexOf("VMware") >= 0) {
				log.debug("Platform Type is VM ");
				licenseTable.put("Cisco Finesse Tomcat", Boolean.TRUE);
			} else {
				log.debug("Platform Type is bare-metal");
				licenseTable.put("Cisco Finesse Tomcat", false);
			}
			licenseTable.put("Cisco Unified CCX Database", Boolean.TRUE);
			licenseTable.put("Microsoft SQL Agent", Boolean.TRUE);
			licenseTable.put("Microsoft Distributed Transaction Coordinator", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Administration", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX DB Perfmon Counter Service", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX SNMP Java Adapter", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Voice Subagent", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX CVD Dependent Webapp", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX WebServices", icdEnabled);
			licenseTable.put("Cisco Unified CCX Configuration API", Boolean.TRUE);
			licenseTable.put("Cisco Unified CCX Notification Service", icdEnabled);
			licenseTable.put("Cisco Unified CCX Socket.IO Service", icdEnabled);
			licenseTable.put("Cisco Identity Service", icdEnabled);
			licenseTable.put("Cisco Unified CCX Reporting Server", icdEnabled);
			licenseTable.put("Cisco Unified CCX Reporting Server", icdEnabled);
			licenseTable.put("Cisco Unified Intelligence Center Reporting Service", Boolean.TRUE);
			licenseTable.put("Cisco Unified Intelligence Center Serviceability Service", Boolean.TRUE);
			licenseTable.put("SYSTEM_ON_SLR", isSystemOnSLR);
			licenseTable.put("SYSTEM_ON_PLR", isSystemOnPLR);
			licenseTable.put("OVERAGE_ALLOWANCE_ENABLED", isOverageAllowanceEnabled);
		}

		/* Install license count feature in to the license table */

		synchronized (licenseCounts) {
			// The counts are cleared and rebuilt under their own monitor, separate from the
			// feature table. A reader may therefore see a new feature table alongside the old
			// counts for a moment.
			licenseCounts.clear(); // Clear the existing table

			/* Update the newly arrived values in to the counts table */
			updateCount("IVR_PORTS", ivrPorts);
			updateCount("PROGRESSIVE_PREDICTIVE_OUTBOUND_SEATS", outboundAgentLicenseCount);
			updateCount("ENG_TASKS", ivrPorts);
			updateCount("ASR_PORTS", ivrPorts);
			updateCount("ASYNC_PROMPTS", ivrPorts);
			updateCount("ICD_MAX_AGENTS", icdMaxAgents);
			updateCount("SEAT_TYPE", icdSeatType);
			updateCount("PREVIEW_OUTBOUND_SEAT", pvOutboundSeatCount);
			updateCount("OUTBOUND_IVR_PORT", outboundIVRPortCount);

			updateCount("DEDICATED_OUTBOUND_IVR", dedicatedOutboundIVRPortCount);
			// DEDICATED_INBOUND_IVR is written only when outbound IVR is on. Otherwise the key is
			// absent after the clear above, so a lookup returns null rather than a count.
			if (outboundIVREnabled) {
				updateCount("DEDICATED_INBOUND_IVR", ivrPorts);
			}
			updateCount("CRS_REC_PORT", recordingPortCount);
			updateCount("EMAIL_SEAT", emailSeatCount);
			updateCount("ADVANCED_EMAIL_SEAT", advEmailSeatCount);
			updateCount("WEB_SEAT", webSeatCount);
			updateCount("ADVANCED_WEB_SEAT", advWebSeatCount);
			updateCount("QUALITY_MANAGER_SEAT", qualityManagerSeatCount);
			updateCount("ADVANCED_QUALITY_MANAGER_SEAT", advQualityManagerSeatCount);
			updateCount("WORKFORCE_MANAGER_SEAT", workForceManagerSeatCount);
			updateCount("COMPLIANCE_RECORDING_SEAT", complianceRecordingSeatCount);
			// seat type table
			updateCount("STD_SEAT", stdSeatCount);
			updateCount("ENH_SEAT", enhSeatCount);
			updateCount("PRE_SEAT", preSeatCount);

			updateCount("CRS Engine", CRS_Engine_Count);
			// Integer.MAX_VALUE stands for a component count with no limit, unlike "CRS Engine",
			// which is bounded by CRS_Engine_Count.
			updateCount("CRS Node Manager", Integer.MAX_VALUE);
			updateCount("CRS Repository Datastore", Integer.MAX_VALUE);
			updateCount("CRS Historical Datastore", Integer.MAX_VALUE);
			updateCount("CRS Config Datastore", Integer.MAX_VALUE);
			updateCount("CRS Historical Datastore 3x", Integer.MAX_VALUE);
			updateCount("Cisco Unified CCX Reporting Server", Integer.MAX_VALUE);
			updateCount("Cisco Unified CCX Reporting Server", Integer.MAX_VALUE);
			updateCount("Cisco Unified Intelligence Center Reporting", Integer.MAX_VALUE);

			// Add flex agent count licenses to the Table
			updateCount("NUM_FLEX_PREM_AGENTS", premSeatCountLimit);
			updateCount("NUM_FLEX_STD_AGENTS", stdSeatCountLimit);

		}

		// The flag is set only after both the feature table and the count table are rebuilt.
		licenseTableGeneratedEarlier = true;

		// Dumping the tables happens only at XDEBUG3, because the feature table holds several
		// hundred entries.
		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of licenseTable: " + licenseTable.toString());
		}

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of License Count Table : " + licenseCounts.toString());
		}

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of License Mac Table   : " + licenseMacAddrs.toString());
		}

		if (log.isEnabled(XDEBUG3)) {
			log.debug(XDEBUG3, "Contents of License ExpDate Table : " + licenseExpDate.toString());
		}

	}

	/*
	 * The platform type is used to set the max seat count.
	 * @param String representing platform type
	 */

	private void setMaxAgentsBasedOnProfile(String platformType) {

		// The match is exact and case-sensitive. An unmatched or null platform type leaves
		// icdMaxAgents at its current value, which starts at 400. For example, "VMware_300" gives
		// 300, while "vmware_300" changes nothing.
		if ("VMware_500".equals(platformType)) {
			icdMaxAgents = 400;
		} else if ("VMware_300".equals(platformType)) {
			icdMaxAgents = 300;
		} else if ("VMware_100".equals(platformType)) {
			icdMaxAgents = 100;
		}
		if (log.isEnabled(DEBUG)) {
			log.debug("License setMaxAgentsBasedOnProfile:: Agent max seat count is set to " + icdMaxAgents
					+ " for the platform type " + platformType);
		}
	}

}
