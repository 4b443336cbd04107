package com.cisco.smartlicense;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.ccbu.smartagentmanager.SmartAgentManagerException;
import com.cisco.ccbu.smartagentmanager.config.ProductConfig;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.nesla.agent.SmartAgentException;
import com.cisco.nesla.agent.TestInfo;
import com.cisco.services.Services;
import com.cisco.smartlicense.bean.EntitlementMetaData;
import com.cisco.smartlicense.bean.SmartLicenseConnectionSettings;
import com.cisco.smartlicense.listener.SmartLicenseNotificationHandler;
import com.cisco.smartlicense.service.EntitlementReportingScheduler;
import com.cisco.smartlicense.util.SmartAgentInfoUtil;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.MapUtils;

/**
 * This class is supposed to be used directly by the smart license user app.
 */
public class SmartLicenseManager {

	// In this approach, the unique instance is created by the class loader
	// during the class initialization. This approach neatly side-steps any
	// synchronization issues. However, when/if come about that the singleton
	// must be allocated lazily, this approach will not work that well.
	private static final SmartLicenseManager INSTANCE = new SmartLicenseManager();

	/**
	 * Starts empty and is replaced wholesale by initSmartAgent, so callers of getLicenseTypeMap
	 * see an empty map until entitlement tags load, and also whenever initialization returns early
	 * or fails.
	 */
	private Map<String, List<EntitlementMetaData>> licenseTypeMap = Maps.newHashMap();

	private SmartLicenseManager() {}

	public static SmartLicenseManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Order matters: the agent must exist before its info is read, transport settings need the
	 * created agent instance, and the reporting job starts only when the agent reports itself
	 * enabled.
	 */
	public void initSmartAgent() {
		// Start the smart agent.
		Log.debug("Initializing smart agent");
		// Kept outside the try so the catch block and the final check can tell whether agent info
		// was obtained before the failure.
		Optional<TestInfo> mayBeTestInfo = Optional.absent();
		try {
			SmartAgentManager.createInstance(getProductConfig(),
					new SmartLicenseNotificationHandler());
			mayBeTestInfo = SmartAgentInfoUtil.getSDKAgentInfo();
			if (!mayBeTestInfo.isPresent()) {
				// If Optional is absent, then the agent creation is successful, but we get Null from agent.
				// This should not happen under normal conditions.
				// Raising an RTMT alert
				SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR",
						new Object[]{"Failed to get the licensing status due to an internal error."});
				// Returning here skips the reporting job as well, since without agent info there
				// is no way to tell whether smart licensing is enabled.
				return;
			}
			// update the existing transport settings
			updateTransportSettingsIfExists();
			// populate the licenseTypeMap
			licenseTypeMap = SmartLicenseUtil.populateLicenseEntitlementMap();
			// An empty or null map only raises an alert; initialization still goes on to start the
			// reporting job.
			if(MapUtils.isEmpty(licenseTypeMap)) {
				SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR",
						new Object[]{"Exception when trying to get entitlement tags."});
			}
		} catch (Exception e) {
			Log.debug("Exception when trying to initialize smart agent", e);
			// The alert is raised only when the agent was already known to be enabled, so a system
			// on classic licensing, or one failing before agent info was read, fails silently
			// apart from the debug log.
			if (isSmartAgentAvailableAndEnabled(mayBeTestInfo)) {
				SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR",
						new Object[]{"Exception occurred while initializing smart agent."});
			}
		}
		// Also runs after a caught exception, so a failure in transport settings or entitlement
		// loading does not stop reporting while the agent is enabled.
		if(isSmartAgentAvailableAndEnabled(mayBeTestInfo)) {
			initSendEntitlementJob();
		} else {
			Log.debug("Not enabling send entitlement job since the smart agent is not enabled or available."
					+ " Ignore if the system is on classic license");
		}
	}

	/**
	 * @param mayBeTestInfo
	 * @return true if mayBeTestInfo is present and if its enabled, false otherwise
	 */
	private boolean isSmartAgentAvailableAndEnabled(Optional<TestInfo> mayBeTestInfo) {
		// Guards get() so an absent Optional never throws here.
		return mayBeTestInfo.isPresent() && mayBeTestInfo.get().isEnabled();
	}

	/**
	 * Public so the job can be started apart from agent initialization; failures are alerted
	 * rather than thrown.
	 */
	public void initSendEntitlementJob() {
		try {
			Log.debug("Initiating send entitlement job");
			EntitlementReportingScheduler.INSTANCE.init();
		} catch (Exception e) {
			Log.debug("Exception when trying to initialize sendEntitlement Job", e);
			SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS",
					new Object[]{"Exception when trying to start send entitlement job"});
		}
	}

	/**
	 * A missing connectionsettings.json is the normal default-transport case and is only logged;
	 * read, parse or agent errors raise an alert. None of these failures stop initialization.
	 */
	private void updateTransportSettingsIfExists() {
		try {
			// if transport settings exists
			LicenseConfig transportCfg = LicenseConfig.getLicenseConfig("connectionsettings.json");
			// Decodes the stored bytes with the platform default charset.
			SmartLicenseConnectionSettings connectionSettings = new Gson()
					.fromJson(new String(transportCfg.getLicense()), SmartLicenseConnectionSettings.class);
			// update transport settings
			SmartAgentManager.getInstance().updateTransportSettings(
					connectionSettings.buildTransportInfo());
			Log.debug("Successfully updated transport settings to " + connectionSettings.toString());
		} catch (ConfigNotFoundException cnfe) {
			Log.debug("Transport settings does not exist ! Hence, not updating", cnfe);
		} catch (ConfigException | ClassNotFoundException | IOException e) {
			Log.debug("Failed to retrieve transport settings", e);
			SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR",
					new Object[]{"Exception when trying to update transport settings."});
		} catch (SmartAgentManagerException | SmartAgentException e) {
			Log.debug("Failed to update transport settings", e);
			SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR",
					new Object[]{"Exception when trying to update transport settings."});
		}
	}

	/**
	 * Load product config
	 *
	 * @return a product configuration
	 */
	private ProductConfig getProductConfig() throws IOException {
		// Fails with an exception if UCCX_HOME is unset or the file is missing; initSmartAgent
		// catches it and never creates the agent.
		Path confFilePath = Paths.get(System.getenv("UCCX_HOME"), "smartlicense",
				"conf", "productConfig.properties");
		try (final InputStream stream = Files
				.newInputStream(confFilePath, StandardOpenOption.READ)) {
			Properties properties = new Properties();
			properties.load(stream);
			return new ProductConfig(properties);
		}
	}

	/**
	 * Registers the smart license RMI service on the publisher node.
	 */
	public void initRemoteService() {
		try {
			// Only the publisher node exposes the service, so subscribers must reach it remotely.
			// Any failure here is only logged.
			if (Cluster.getCluster().getLocalNode().isVosPublisherNode()) {
				RMIRemoteSmartLicenseImpl remoteSmartLicense = new RMIRemoteSmartLicenseImpl();
				// The same instance goes into the daemon context and the RMI registry under one
				// name, so both lookups reach the same object.
				Cluster
						.getCluster()
						.getLocalNode()
						.getService("Cisco Unified CCX Cluster View Daemon").getContext()
						.put("com.cisco.smartlicense.RMIRemoteSmartLicense",
								remoteSmartLicense);
				Services
						.getServices()
						.getRegistry()
						.rebind("com.cisco.smartlicense.RMIRemoteSmartLicense",
								remoteSmartLicense);
				Log.debug("RMI initialised for SmartLicensing");
			} else {
				Log.debug("SmartLicensing RMI is not initialized as this is a Subscriber node");
			}
		} catch (Exception e) {
			Log.debug("RMI initialization of SmartLicensing failed", e);
		}
	}

	/**
	 * Returns the live map rather than a copy; it may be empty if initialization did not complete.
	 */
	public Map<String, List<EntitlementMetaData>> getLicenseTypeMap() {
		return licenseTypeMap;
	}

}
