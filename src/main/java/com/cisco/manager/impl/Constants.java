/*
 * Gathers the shared names the manager layer works with: registry paths, trace facility and
 * sub-facility tokens, display names of the engine's managers, property keys, property and data
 * file names, relative resource directories, file extension lists and short executor keys. Every
 * field of an interface is implicitly public, static and final, so classes read them as
 * Constants.X or, by implementing the interface, unqualified. Fields built only from literals are
 * compile-time constants copied into each class that uses them, so changing one needs those
 * classes recompiled. Fields that involve File.separatorChar or an array are set instead when the
 * interface is initialized. Several distinct names share one value, so the value alone does not
 * tell them apart.
 */
package com.cisco.manager.impl;

import java.io.File;

/**
 * Declares no methods, so implementing it adds only these static names to a class and no state to
 * its instances.
 */
public interface Constants
{
	/* Registry Keys */
	String ROOT_REG_KEY =
		"HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\CRS";
	/**
	 * Appends the Properties subkey to ROOT_REG_KEY, so it always sits under that root. Each
	 * doubled backslash in the source is a single backslash in the value, giving a path that ends
	 * in \Properties.
	 */
	String PROPERTY_REG_KEY = ROOT_REG_KEY + "\\Properties";
	/**
	 * Not built from ROOT_REG_KEY; its upper segments differ, so moving ROOT_REG_KEY leaves this
	 * path unchanged.
	 */
	String VERSION_INFO_KEY =
		"HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems\\CRA\\CurrentVersion";

	/* Facility Names */
	String TRACE_FACILITY_NAME = "MIVR";
	/**
	 * Sub-facility tokens are bare upper-case words used alongside TRACE_FACILITY_NAME. Most
	 * repeat the stem of their field name, but not all, so search by value as well as by name.
	 */
	String TRACE_APP_MGR_SUB_FACILITY_NAME = "APP_MGR";
	String TRACE_APP_SVC_SUB_FACILITY_NAME = "APP_SVC";
	String TRACE_LOG_MGR_SUB_FACILITY_NAME = "LOG_MGR";
	String TRACE_ALARM_MGR_SUB_FACILITY_NAME = "ALARM_MGR";
	String TRACE_RMI_SUB_FACILITY_NAME = "LIB_RMI";
	String TRACE_LIB_TPL_SUB_FACILITY_NAME = "LIB_TPL";
	String TRACE_EVENT_SUB_FACILITY_NAME = "LIB_EVENT";
	String TRACE_CRTP_SUB_FACILITY_NAME = "LIB_CRTP";
	
    String TRACE_PROMPT_MGR_SUB_FACILITY_NAME = "PROMPT_MGR";
    String TRACE_DM_MGR_SUB_FACILITY_NAME = "DM_MGR";
    String TRACE_RTPPORT_MGR_SUB_FACILITY_NAME = "RTPPORT_MGR";
    String TRACE_GRAMMAR_MGR_SUB_FACILITY_NAME = "GRAMMAR_MGR";
    String TRACE_DOC_MGR_SUB_FACILITY_NAME = "DOC_MGR";
    String TRACE_HOLIDAY_MGR_SUB_FACILITY_NAME = "HOLIDAY_MGR";
    String TRACE_EXPR_MGR_SUB_FACILITY_NAME = "EXPR_MGR";
    String TRACE_LIB_JLEX_SUB_FACILITY_NAME = "LIB_JLEX";
    String TRACE_LIB_JCUP_SUB_FACILITY_NAME = "LIB_JCUP";
    String TRACE_RESOURCE_MGR_SUB_FACILITY_NAME = "RESOURCE_MGR";
    String TRACE_CONTACT_MGR_SUB_FACILITY_NAME = "CONTACT_MGR";
    String TRACE_CHANNEL_MGR_SUB_FACILITY_NAME = "CHANNEL_MGR";
    String TRACE_SESSION_MGR_SUB_FACILITY_NAME = "SESSION_MGR";
    /* Internal */
    String TRACE_MGRMGR_SUBFACILITY_NAME = "MGR_MGR";
	
	
	String TRACE_EXECUTOR_MGR_SUB_FACILITY_NAME = "EXECUTOR_MGR";
	String TRACE_SOCKET_MGR_SUB_FACILITY_NAME = "SOCKET_MGR";
	/**
	 * The value is CFG_MGR, not CONFIG_MGR, so a search for the field name's stem will not find it
	 * in trace text.
	 */
	String TRACE_CONFIG_MGR_SUB_FACILITY_NAME = "CFG_MGR";
	String TRACE_BOOTSTRAP_MGR_SUB_FACILITY_NAME = "BOOTSTRAP_MGR";
    String TRACE_FILE_MGR_SUB_FACILITY_NAME = "FILE_MGR";
    String TRACE_SCRIPT_MGR_SUB_FACILITY_NAME = "SCRIPT_MGR";
	String TRACE_SECURITY_MGR_SUB_FACILITY_NAME = "SECURITY_MGR";
	String TRACE_USER_MGR_SUB_FACILITY_NAME = "USER_MGR";
	/**
	 * Also abbreviated: the value is SS_MGR.
	 */
	String TRACE_SUBSYSTEM_MGR_SUB_FACILITY_NAME = "SS_MGR";
	String TRACE_DBPURGE_MGR_SUB_FACILITY_NAME="DBPURGE_MGR";

	//Internal Constants
	int PRE_ALLOCATED_THREADS = 5;

	/* Engine Manager Names*/
	String CRS_ENGINE_NAME                  = "Cisco Unified CCX Engine";
	/**
	 * Display names, not keys. Unlike the sub-facility tokens above, they contain spaces and mixed
	 * case.
	 */
	String MANAGER_NAME                     = "Manager";
	String MANAGER_MANAGER_NAME             = "Manager Manager";
	String APPLICATION_MANAGER_NAME         = "Application Manager";
	String LOG_MANAGER_NAME                 = "Log Manager";
	String CONFIG_MANAGER_NAME              = "Config Manager";
	String BOOTSTRAP_MANAGER_NAME           = "Bootstrap Manager";
	String EXECUTOR_MANAGER_NAME            = "Executor Manager";
	String SOCKET_MANAGER_NAME              = "Socket Manager";
	String CLUSTER_MANAGER_NAME             = "Cluster Manager";
	String FILE_MANAGER_NAME                = "File Manager";
	String PROMPT_MANAGER_NAME              = "Prompt Manager";
	String GRAMMAR_MANAGER_NAME             = "Grammar Manager";
	String DOCUMENT_MANAGER_NAME            = "Document Manager";
	String RESOURCE_MANAGER_NAME            = "Resource Manager";
	String USER_MANAGER_NAME                = "User Manager";
	String EXPRESSION_MANAGER_NAME          = "Expression Manager";
	String RTP_PORT_MANAGER_NAME            = "RTP Port Manager";
	String CONTACT_MANAGER_NAME             = "Contact Manager";
	String CHANNEL_MANAGER_NAME             = "Channel Manager";
	String SESSION_MANAGER_NAME             = "Session Manager";
	String SCRIPT_MANAGER_NAME              = "Script Manager";
	String SECURITY_MANAGER_NAME            = "Security Manager";
	String HOLIDAY_MANAGER_NAME             = "Holiday Manager";
	String NODE_MANAGER_NAME				= "Node Manager";
	String DB_MGR_NAME                      = "Database Manager";

	// Files
	String CONFIG_FILENAME = "application.properties";
	/**
	 * Same value as SYSTEM_PROPERTIES_NAME. Likewise, CUSTOM_PROP_FILENAME equals
	 * CUSTOMFILECLASSPATH_PROPERTIES_NAME and CURRENCY_CONFIG_FILENAME equals
	 * CURRENCY_PROPERTIES_NAME. Each pair is two separate literals, so editing one leaves its twin
	 * unchanged.
	 */
	String SYS_CONFIG_FILENAME = "system.properties";
	String CUSTOM_PROP_FILENAME = "CustomFileClasspath.properties";
	String CURRENCY_CONFIG_FILENAME = "currency.properties";
	String LANGUAGE_ALIASES_FILENAME = "LanguageAliases.properties";
	String COUNTRY_ALIASES_FILENAME  = "CountryAliases.properties";
	// Properties
	String CONFIG_DEFAULT_CURRENCY = "default.currency";
	String CONFIG_NATIVE_VM_PARAMS = "com.cisco.node.native.vm_params";
	String CONFIG_JAVA_TRACE_INSTRUCTIONS = "java.runtime.trace.instructions";
	String CONFIG_JAVA_TRACE_METHOD_CALLS = "java.runtime.trace.method.calls";
	String CONFIG_TRACE_CONSOLE = "trace.console";
	String CONFIG_APP_PACKAGES = "com.cisco.app.pkgs";
	String CONFIG_PROTOCOL_PACKAGES = "com.cisco.net.protocol.handler.pkgs";
	String CONFIG_TTS_PACKAGES = "com.cisco.prompt.tts.pkgs";
	String CONFIG_TTS_PROVIDER = "com.cisco.prompt.tts.provider";
	String CONFIG_TTS_FALLBACK_PROVIDER = "com.cisco.prompt.tts.fallback.provider";
	String CONFIG_TTS_FALLBACK = "com.cisco.prompt.tts.fallback";
	String CONFIG_SESSION_ID_BLOCK = "com.cisco.session.id.block";
	/**
	 * Same key string as CONFIG_MEMORY_THRESHOLD_PERCENT further down; they are separate literals
	 * and change separately.
	 */
	String CONFIG_HEAP_THRESHOLD = "jvm.heap.memory.usage.threshold.percent";

	// Session
	String CONFIG_SESSION_TIMEOUT = "com.cisco.session.timeout";
	/**
	 * Session, application and contact keys share one pattern of timeout, period and count
	 * suffixes, with contact adding a duration key.
	 */
	String CONFIG_SESSION_DEADLOCK_TIMEOUT =
		"com.cisco.session.deadlock.timeout";
	String CONFIG_SESSION_DEADLOCK_PERIOD = "com.cisco.session.deadlock.period";
	String CONFIG_SESSION_DEADLOCK_COUNT = "com.cisco.session.deadlock.count";

	// Application
	String CONFIG_APP_DEADLOCK_TIMEOUT =
		"com.cisco.app.deadlock.timeout";
	String CONFIG_APP_DEADLOCK_PERIOD = "com.cisco.app.deadlock.period";
	String CONFIG_APP_DEADLOCK_COUNT = "com.cisco.app.deadlock.count";
	String CONFIG_CONTACT_TIMEOUT =
		"com.cisco.contact.timeout";
	String CONFIG_CONTACT_DEADLOCK_TIMEOUT =
		"com.cisco.contact.deadlock.timeout";
	String CONFIG_CONTACT_DEADLOCK_DURATION =
		"com.cisco.contact.deadlock.duration";
	String CONFIG_CONTACT_DEADLOCK_PERIOD ="com.cisco.contact.deadlock.period";
	String CONFIG_CONTACT_DEADLOCK_COUNT = "com.cisco.contact.deadlock.count";

	// log, cluster
	String CONFIG_NODE_ID = "com.cisco.cluster.node.id";
	String CONFIG_LOG_FACILITY = "com.cisco.log.facility";
	String CONFIG_LOG_WRITER = "com.cisco.log.writer";
	String CONFIG_LOG_TRACE_THREAD = "com.cisco.log.trace.thread";
	String CONFIG_LOG_TRACE_SRC = "com.cisco.log.trace.source";

	/**
	 * Two package names joined by a vertical bar. If it is split with String.split, the bar must
	 * be escaped, because split takes a regular expression and a lone bar matches the empty
	 * string.
	 */
	String DEFAULT_APP_PACKAGE = "com.cisco.app.impl|com.cisco.wf.subsystems.ged125";
	String DEFAULT_TTS_PACKAGE = "com.cisco.prompt.tts.impl";

	// XML Parser/log executor
	String CONFIG_LOG_PARSER = "com.cisco.log.xml.parser";
	String CONFIG_LOG_EXECUTOR = "com.cisco.log.executor";
	// App master
	String CONFIG_APP_MASTER = "com.cisco.app.master";

	// Dialog
	String CONFIG_CODEC_SUPPORTED = "com.cisco.dialog.codec";

	/* Resource Locations and Extensions */
	// Documents
	String DEFAULT_DOCUMENT_DIR = "default";
	/**
	 * DEFAULT_DOCUMENT_DIR and the holiday, prompt, script and grammar defaults all hold the value
	 * default. They are separate literals, so changing one leaves the others as they are.
	 */
	String ROOT_WEBAPP_DIR = "ROOT";
	String DEFAULT_HOLIDAY_DIR = "default";
	String DEFAULT_PROMPT_DIR = "default";
    String DEFAULT_SCRIPT_DIR = "default";
	String DEFAULT_GRAMMAR_DIR = "default";
	String CONFIG_GRAMMAR_USERDIR = "Grammars"+File.separatorChar+"user";
	String CONFIG_GRAMMAR_SYSDIR  = "Grammars"+File.separatorChar+"system";
	String CONFIG_SCRIPT_USERDIR = "Scripts"+File.separatorChar+"user";
	String CONFIG_SCRIPT_SYSDIR  = "Scripts"+File.separatorChar+"system";
	String CONFIG_PROMPT_USERDIR = "Prompts"+File.separatorChar+"user";
	String CONFIG_PROMPT_SYSDIR  = "Prompts"+File.separatorChar+"system";
	String CONFIG_HOLIDAY_USERDIR = "Holidays"+File.separatorChar+"User";
	String CONFIG_HOLIDAY_SYSDIR  = "Holidays"+File.separatorChar+"System";
	String CONFIG_DOC_USERDIR = "Documents"+File.separatorChar+"User";
	String CONFIG_DOC_SYSDIR  = "Documents"+File.separatorChar+"System";
	String CONFIG_EDBS_DRIVERJAR = "JdbcDrivers"+File.separatorChar+"edbsdrivers";
	String USER_PROFILE = "Profiles"+File.separatorChar+"User";
	String CONFIG_CUSTOM_CLASSPATH_NAME = "classpath";
	/**
	 * Starts with a String, so the separator char is appended as text: default, separator,
	 * classpath gives default/classpath on a slash platform.
	 */
	String CONFIG_CUSTOM_CLASSPATH_DIR = DEFAULT_DOCUMENT_DIR + File.separatorChar + CONFIG_CUSTOM_CLASSPATH_NAME;
	/**
	 * Wraps the name in separators on both sides, giving /classpath/ on a slash platform, so it
	 * matches only a whole path segment. It yields text because the second operand is a String; if
	 * both operands were chars, + would add their numeric codes.
	 */
	String CONFIG_CUSTOM_CLASSPATH_FDIR = File.separatorChar + CONFIG_CUSTOM_CLASSPATH_NAME + File.separatorChar;
	String CONFIG_WEBAPPS_NAME = "webapps";
	/**
	 * Built like CONFIG_CUSTOM_CLASSPATH_DIR, giving default/webapps on a slash platform, while
	 * CONFIG_WEBAPPS_FDIR below gives /webapps/.
	 */
	String CONFIG_WEBAPPS_DIR = DEFAULT_DOCUMENT_DIR + File.separatorChar + CONFIG_WEBAPPS_NAME;
	String CONFIG_WEBAPPS_FDIR = File.separatorChar + CONFIG_WEBAPPS_NAME + File.separatorChar;
	
	// Tomcat
	String TOMCAT_HOME = "tomcat.home";
	/**
	 * Despite its name, this is a property key, not a directory; TOMCAT_HOME above is a separate,
	 * shorter key.
	 */
	String DEFAULT_TOMCAT_HOME = "com.cisco.manager.tomcat.home";
	String CONFIG_TOMCAT_FILE =
		"com.cisco.manager.tomcat.configfile";
	String CONFIG_JASPER_CLASSPATH = "com.cisco.manager.tomcat.jasper.classpath";
	String CONFIG_MGRMGR_KEEPALIVE_PERIOD =
		"com.cisco.manager.keepAlivePeriod";

	// BeanInfo
	String CONFIG_DESIGN_TIME_BEAN =
		"java.beans.Beans.DesignTime";
	String CONFIG_XML_CLASSES =
		"com.cisco.manager.xml.classpath";
	String CONFIG_CUSTOM_CLASSKEYS =
		"com.cisco.manager.custom.classpath";

	// Boot/watch
	String CONFIG_MANAGER_CLASSES =
		"com.cisco.manager.managers";
	String CONFIG_MGRMGR_CLASSPATH =
		"com.cisco.manager.classpath";
	String CONFIG_BOOTSTRAP_FILE =
		"com.cisco.manager.bootstrap.file";
	/**
	 * Bare keys with no dotted prefix, unlike most keys here.
	 */
	String CONFIG_MANAGER_STATE_KEY = "mgrmgrstate";
	String CONFIG_MANAGER_TIMEOUT = "timeout";

	// Log/trace
	String LOG_DEBUG  = "DEBUG";
	String LOG_PATH = "com.cisco.log.root";

	// RMI
	String CONFIG_RMI_PORT_KEY =
		"com.cisco.manager.rmi.port";
	String RMI_RETRY_COUNT = "com.cisco.manager.rmi.retry.count";
	String RMI_RETRY_PERIOD = "com.cisco.manager.rmi.retry.period";
	String CVD_HEARTBEAT_PORT_KEY =
		"com.cisco.cluster.heartbeat.port";
	String CVD_MASTERLISTENER_PORT_KEY =
		"com.cisco.cluster.masterlistener.port";
	String CONFIG_RMIREGISTRY_KEY =
		"com.cisco.manager.rmiregistry";

	// CM Editor
	String HOST_FILENAME = "editorHosts.ini";
	String USER_FILENAME = "editorUsers.ini";

	// Event
	String CONFIG_EVENTQUEUENUMTHREADS =
		"com.cisco.event.EventQueueNumThreads";
	String CONFIG_IN_QUEUE_THRESHOLD =
		"com.cisco.event.InQueueThreshold";
	String CONFIG_TO_DISPATCH_THRESHOLD =
		"com.cisco.event.ToDispatchThreshold";

	// Performance
	String CONFIG_PERFENABLE =
		"com.cisco.perf.PerfEnable";
	String CONFIG_PERFJAVAMEMORYINTERVAL =
		"com.cisco.perf.PerfJavaMemoryInterval";

	String CONFIG_TOMCAT_ENABLE =
		"com.cisco.tomcat.enable";

	// LDAP Retry
	String CONFIG_LDAP_RETRY_COUNT =
		"com.cisco.ldap.retry.count";

	// Database
	String CONFIG_DB_FLAG =
		"com.cisco.database.flag";

	// User manager
	String CONFIG_USERMGR_UPLOADGRAMMARONLY =
		"com.cisco.user.uploadgrammaronly";
	String CONFIG_USERMGR_QUERY_PAGE_SIZE =
		"com.cisco.user.query.page.size";
	String CONFIG_USERMGR_CACHE_TIMEOUT =
		"com.cisco.user.cache.timeout";
	String CONFIG_USERMGR_IO_TIMEOUT =
		"com.cisco.user.io.timeout";

	// ENGINE TOMCAT TIMEOUT
	String CONFIG_ENGINE_TOMCAT_SHUTDOWN_DELAY = "com.cisco.manager.tomcat.shutdown.delay";
	//prompt extensions
	String PROMPT_WAV_EXT = ".wav";
    String PROMPT_TPL_EXT = ".tpl";
    String PROMPT_TTS_EXT = ".tts";
    String PROMPT_SSML_EXT = ".ssml";
    /**
     * The order is .wav, .ssml, .tts, .tpl, which is not the order in which the extensions are
     * declared.
     */
    String[] PROMPT_EXTS = new String[]
	{
		PROMPT_WAV_EXT, PROMPT_SSML_EXT, PROMPT_TTS_EXT, PROMPT_TPL_EXT
	};


	//script extensions
    String SCRIPT_AEF_EXT = ".aef";
    /**
     * A one-element array holding only .aef.
     */
    String[] SCRIPT_EXTS = new String[]
									   {
		SCRIPT_AEF_EXT
	};

	//grammar extensions
    String GRAMMAR_GRXML_EXT = ".grxml";
    String GRAMMAR_GSL_EXT = ".gsl";
    String GRAMMAR_REGEX_EXT = ".jrx";
    String GRAMMAR_DIGIT_EXT = ".digit";
    String GRAMMAR_TGL_EXT = ".tgl";
    /**
     * Lists all five grammar extensions. Each of the four per-type arrays below holds the same
     * five, with its own type first and .tgl second; only the order of the remaining three
     * differs.
     */
    String[] GRAMMAR_EXTS = new String[]
									   {
		GRAMMAR_GRXML_EXT, GRAMMAR_GSL_EXT, GRAMMAR_REGEX_EXT, GRAMMAR_DIGIT_EXT, GRAMMAR_TGL_EXT
	};
	/**
	 * For example, this gives .grxml, .tgl, .gsl, .jrx, .digit. There is no matching array led by
	 * .tgl.
	 */
	String[] GRAMMAR_GRXML_EXTS = new String[]
												  {
		GRAMMAR_GRXML_EXT, GRAMMAR_TGL_EXT, GRAMMAR_GSL_EXT, GRAMMAR_REGEX_EXT, GRAMMAR_DIGIT_EXT
	};
	String[] GRAMMAR_GSL_EXTS = new String[]
											{
		GRAMMAR_GSL_EXT, GRAMMAR_TGL_EXT, GRAMMAR_GRXML_EXT, GRAMMAR_REGEX_EXT, GRAMMAR_DIGIT_EXT
	};
	String[] GRAMMAR_REGEX_EXTS = new String[]
											   {
		GRAMMAR_REGEX_EXT, GRAMMAR_TGL_EXT, GRAMMAR_DIGIT_EXT, GRAMMAR_GRXML_EXT, GRAMMAR_GSL_EXT
	};
	String[] GRAMMAR_DIGIT_EXTS = new String[]
											   {
		GRAMMAR_DIGIT_EXT, GRAMMAR_TGL_EXT, GRAMMAR_REGEX_EXT, GRAMMAR_GRXML_EXT, GRAMMAR_GSL_EXT
	};
	//calendar extensions
	String CALENDAR_CAL_EXT = ".cal";
	String[] CALENDAR_EXTS = new String[]
									   {
		CALENDAR_CAL_EXT
	};

	/**
	 * Begins with a String, so the separator chars are appended as text: default/silence/silence_
	 * on a slash platform. The value ends in an underscore with no extension.
	 */
	String SILENCE_PROMPT_PREFIX = DEFAULT_PROMPT_DIR + File.separatorChar + "silence" + File.separatorChar + "silence_";

	// Trace properties
	String USESYSTEMDOTOUT = "UseSystemDotOut";
	/**
	 * Trace property names are bare CamelCase words rather than dotted keys.
	 */
	String USETRACEFILE = "UseTraceFile";
	String NUMTRACEFILES = "NumTraceFiles";
	String TRACEFILESIZE = "TraceFileSize";
	String COMPRESSTRACEFILE = "CompressTraceFile";
	String TRACEFILENAME = "TraceFileName";
	String TRACEFILEEXTENSION = "TraceFileExtension";
	String UNKNOWN_FOR_NOW = "UNK";

	// Alarm Properties
	String ALARM_SERVER = "AlarmServer";
	String ALARM_PORT = "AlarmPort";
	String ALARM_QUEUE_SIZE = "AlarmQueueSize";

	// License and executor keys
	String TTS_LICENSE_KEY = "TTS";
	String JAVA_LICENSE_KEY = "JAVA";
	/**
	 * Executor keys repeat values: CLOCK is shared by six constants, DEADLOCK and GC by two each,
	 * and EXECUTOR_EVENT_DEBUG equals LOG_DEBUG. Equal strings cannot tell these apart by value
	 * alone.
	 */
	String EXECUTOR_APP_TASK = "TASK";
	String EXECUTOR_APP_DEADLOCK = "DEADLOCK";
	String EXECUTOR_CHANNEL_NOTIFY = "NOTIFY";
	String EXECUTOR_CHANNEL_NOTIFY_DYNAMIC = "NOTIFY_DYNAMIC";
	String EXECUTOR_EVENT_DEBUG = "DEBUG";
	String EXECUTOR_SESSION_GC = "GC";
	String EXECUTOR_SESSION_CLOCK = "CLOCK";
	String EXECUTOR_SESSION_DEADLOCK = "DEADLOCK";
	String EXECUTOR_PROMPT_ASYNC = "ASYNC";
	String EXECUTOR_DOC_WEBAPPS = "WEBAPPS";
	String EXECUTOR_REMOTE_FILE_CLOCK = "CLOCK";
	String EXECUTOR_REMOTE_CONFIG_CLOCK = "CLOCK";
	String EXECUTOR_CONTACT_CLOCK = "CLOCK";
	String EXECUTOR_USER_CLOCK = "CLOCK";
	String EXECUTOR_SERVICE_MONITOR_CLOCK = "CLOCK";
	String EXECUTOR_USER_CONFIG = "CONFIG";
	String EXECUTOR_SOCKET_GC = "GC";
	String EXECUTOR_RTP_INITCONFIG = "INITCONFIG";

	// Properties File Names
	String APPLICATION_MIVR_PROPERTIES_NAME = "application.MIVR.properties";
	/**
	 * The four application and five tokenised system file names differ only by the token between
	 * the base name and .properties; SYSTEM_PROPERTIES_NAME carries no token.
	 */
	String APPLICATION_MEDT_PROPERTIES_NAME = "application.MEDT.properties";
	String APPLICATION_MCVD_PROPERTIES_NAME = "application.MCVD.properties";
	String APPLICATION_MADM_PROPERTIES_NAME = "application.MADM.properties";
	String CURRENCY_PROPERTIES_NAME  = "currency.properties";
	String LOCALE_PROPERTIES_NAME = "locale.properties";
	String SYSPARAMS_PROPERTIES_NAME = "sysparams.properties";
	String SYSTEM_PROPERTIES_NAME = "system.properties";
	String SYSTEM_MCVD_PROPERTIES_NAME = "system.MCVD.properties";
	String SYSTEM_MADM_PROPERTIES_NAME = "system.MADM.properties";
	String SYSTEM_MIVR_PROPERTIES_NAME = "system.MIVR.properties";
	String SYSTEM_MEDT_PROPERTIES_NAME = "system.MEDT.properties";
	String SYSTEM_MARC_PROPERTIES_NAME = "system.MARC.properties";
	String TTSPROVIDER_PROPERTIES_NAME = "TTSProvider.properties";
	String SUBSYSTEMRMCM_PROPERTIES_NAME = "SubsystemRmCm.properties";
	String SUBSYSTEMEDBS_PROPERTIES_NAME = "SubsystemEDBS.properties";
	String CUSTOMSTEP_PROPERTIES_NAME = "CustomStep.properties";
	String CUSTOMSUBSYSTEM_PROPERTIES_NAME = "CustomSubsystem.properties";
	/**
	 * Same value as CUSTOM_PROP_FILENAME.
	 */
	String CUSTOMFILECLASSPATH_PROPERTIES_NAME = "CustomFileClasspath.properties";
	String WFENGINE_PROPERTIES_NAME = "wfengine.properties";
	String ALARMSERVICE_PROPERTIES_NAME = "AlarmService.properties";

	// Tracefile Property Names
	String TRACEFILE_DEFAULT_PROPERTIES_NAME = "tracefile.default.properties";

	String CONFIG_MERGE_FLAG = "com.cisco.config.merge.flag";
	String CFG_MGR_DBA_INT_WAIT_PERIOD = "com.cisco.config.dba.initWaitPeriod";
	String CONFIG_NOTIFY_FLAG = "com.cisco.config.notify.flag";


	// Time Zone
	String CLUSTER_TIME_ZONE_PROPERTIES_NAME = "timezone.properties";
	// JVM heap memory threshold
	String CONFIG_MEMORY_THRESHOLD_PERCENT = "jvm.heap.memory.usage.threshold.percent";
	/**
	 * Sits beside CONFIG_MEMORY_THRESHOLD_PERCENT under the same jvm.heap.memory.usage.threshold
	 * prefix, adding an event interval key.
	 */
	String CONFIG_MEMORY_THRESHOLD_EVENT_GEN_INTERVAL= "jvm.heap.memory.usage.threshold.event.interval";

    /**
     * Dotted key like the other RMI keys, but it uses a shorter prefix than the manager RMI keys
     * above.
     */
    String RMI_CONNECT_TIMEOUT = "com.cisco.rmi.connect.timeout";
}
