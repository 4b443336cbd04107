/*
 * Keeps a cached copy of the HTTP proxy host and port from SystemParamsConfig and, when a modified
 * event carries a different proxy, pushes the new values to Smart Licensing and Cloud Connect. The
 * single instance seeds the cache from the current config when the class is first initialized.
 * configModified unwraps the event and isProxyInfoChanged compares it with the cache; on a change
 * the cache is refreshed before the two downstream updates run. Each update catches its own
 * failures and raises its own alert, so one failing neither stops the other nor rolls back the
 * cache.
 */
package com.cisco.config.listener;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.cluster.util.SystemUtil;
import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.crs.sysparams.SystemParamsConfig;
import com.cisco.log.Log;
import com.cisco.smartlicense.bean.SmartLicenseConnectionSettings;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.cisco.wf.admin.cloudconnect.service.CloudConnectService;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.sun.jersey.api.client.ClientResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link ConfigListener} for receiving the ConfigEvents related to {@link SystemParamsConfig}
 *
 */
public class SystemParamsConfigListener implements ConfigListener {

    /**
     * Created eagerly during class initialization, so the constructor's config read happens on
     * first use of the class, not when an event arrives.
     */
    private static final SystemParamsConfigListener INSTANCE = new SystemParamsConfigListener();

    /**
     * Absent until a value is read, and stays absent when the config holds a null host or the
     * initial read fails.
     */
    private Optional<String> cachedHttpProxyHostName = Optional.absent();
    private Optional<String> cachedHttpProxyPort = Optional.absent();
    private Log log = Log.getLog("CFG_MGR");


    /**
     * Private, so getInstance is the only way in; a failed read is logged at debug level and
     * leaves both cache fields absent, which makes the first modified event count as a change.
     */
    private SystemParamsConfigListener() {
        try {
            final SystemParamsConfig systemParamsConfig = SystemParamsConfig.getSystemParamsConfig();

            this.cachedHttpProxyHostName = Optional.fromNullable(systemParamsConfig.getHttpProxyHostName());
            this.cachedHttpProxyPort = Optional.fromNullable(systemParamsConfig.getHttpProxyPort());
        } catch (ConfigException | ClassNotFoundException | IOException exception) {
            this.log.debug("SystemParamsConfigListener: Exception occured while getting " + "systemParamsConfig : ",
                exception);
        }
    }

    public Optional<String> getCachedHttpProxyHostName() {
        return this.cachedHttpProxyHostName;
    }

    public Optional<String> getCachedHttpProxyPort() {
        return this.cachedHttpProxyPort;
    }


    public static SystemParamsConfigListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void configCreated(ConfigEvent event) {
        // not required
    }

    /* (non-Javadoc)
     * @see com.cisco.config.ConfigListener#configDeleted(com.cisco.config.ConfigEvent)
     */
    @Override
    public void configDeleted(ConfigEvent event) {
        // not required
    }

    /* (non-Javadoc)
     * @see com.cisco.config.ConfigListener#configModified(com.cisco.config.ConfigEvent)
     */
    @Override
    public void configModified(ConfigEvent event) {
        this.log.debug("Received SystemParamsConfig modified event");

        // event.getConfig() is what declares the checked exceptions caught here; they are only
        // logged and the event is dropped with the cache unchanged.
        try {
            // Performs the action when the event is emitted when the HTTP proxy information
            // is modified
            handleSystemParamsConfigModifiedEvent(event.getConfig());
        } catch (ConfigException | ClassNotFoundException | IOException exception) {
            this.log.debug("Exception occured while getting the Config", exception);
        }
    }

    private void handleSystemParamsConfigModifiedEvent(Config config) {
        final SystemParamsConfig spConfig = (SystemParamsConfig) (Object) config;

        // The cache is written before the downstream calls, so if they fail, a later event with
        // the same values is seen as unchanged and is not retried.
        if (isProxyInfoChanged(spConfig.getHttpProxyHostName(), spConfig.getHttpProxyPort())) {
            updateSystemParamsConfigCache(spConfig.getHttpProxyHostName(), spConfig.getHttpProxyPort());
            updateSmartLicenseConnectionSettings(spConfig.getHttpProxyHostName(), spConfig.getHttpProxyPort());
            updateCloudConnectProxyConfig(spConfig.getHttpProxyHostName(), spConfig.getHttpProxyPort());
        }
    }


    private void updateSmartLicenseConnectionSettings(String currentProxyHostname, String currentProxyPort) {
        try {
            final Optional<String> connectionSettings;
            // Nothing happens unless the smart agent is enabled, stored connection settings exist
            // and their transport mode is PROXY; other modes keep their settings.
            if (SmartAgentManager.getInstance().getAgentInfo().isEnabled()) {
                connectionSettings = SmartLicenseUtil.getSmartLicConnSettings();
                if (connectionSettings.isPresent()) {

                    final SmartLicenseConnectionSettings transportInfo = new Gson().fromJson(connectionSettings.get(),
                        SmartLicenseConnectionSettings.class);
                    this.log.debug("Current SmartLicense Tranport settings info:" + transportInfo);
                    // modify it with current proxy settings
                    if (SmartLicenseConnectionSettings.TransportMode.PROXY.equals(transportInfo.getTransportMode())) {
                        // Updates when the address differs, or when a stored port exists and its
                        // text differs; e.g. stored 8080 against current "8080" matches, while
                        // "3128" triggers an update. A stored null port with an unchanged address
                        // is left alone.
                        if (!StringUtils.equals(transportInfo.getProxyAddress(), currentProxyHostname)
                            || (transportInfo.getProxyPort() != null && !StringUtils.equals(
                                transportInfo.getProxyPort().toString(), currentProxyPort))) {
                            transportInfo.setProxyAddress(currentProxyHostname);
                            // Integer.valueOf throws NumberFormatException for a null or
                            // non-numeric port, which reaches the catch below and raises the alert
                            // before the agent manager or persistence is touched.
                            transportInfo.setProxyPort(Integer.valueOf(currentProxyPort));
                            // update it in agent manager service
                            SmartAgentManager.getInstance().updateTransportSettings(transportInfo.buildTransportInfo());
                            // update it in persistence
                            final boolean isPersisted = SmartLicenseUtil.persistTransportSettings(new Gson()
                                .toJson(transportInfo));
                            this.log.debug("Is new SmartLicense connection settings persisted:" + isPersisted);
                            // The agent manager already holds the new settings here, so a false
                            // result only raises the alert; nothing is reverted.
                            if (!isPersisted) {
                                SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_TRANSPORT_SETTINGS_UPDATE_ERROR");
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            this.log.debug("Failed to update the Smart License Transport Settings", exception);
            SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_TRANSPORT_SETTINGS_UPDATE_ERROR");
        }
    }

    /**
     * Any status other than 200 OK, or any exception, is reported through the
     * CLOUD_CONNECT_PROXY_UPDATE_ERROR log entry; nothing is retried.
     */
    private void updateCloudConnectProxyConfig(String httpProxyHostName, String httpProxyPort) {
        ClientResponse response;
        try {
            // Make sure we are not trying to connect with Cloud Services when the system is low
            // on memory. Because in that case cloud services might not be running
            if (SystemUtil.isMemInsufficientForCloudServices()) {
                this.log
                    .debug("Cloud services not running because of insufficient memory, hence not updating the CloudConnect Proxy config");
                return;

            }

            response = CloudConnectService.INSTANCE.updateProxy(httpProxyHostName, httpProxyPort);
            this.log.debug(String.format("Response for cloud connect proxy update : %s, status code is %d, reason is %s",

                response.getStatus(), response.getClientResponseStatus().getStatusCode(), response
                    .getClientResponseStatus().getReasonPhrase()));

            if (ClientResponse.Status.OK.getStatusCode() != response.getStatus()) {
                this.log.log("CLOUD_CONNECT_PROXY_UPDATE_ERROR");
            }

        } catch (Exception exception) {
            this.log.debug("Failed to update the CloudConnect proxy config", exception);
            this.log.log("CLOUD_CONNECT_PROXY_UPDATE_ERROR");
        }
    }

    // This is to get the info whether the proxy has changed or not
    private void updateSystemParamsConfigCache(String currentProxyHostname, String currentProxyPort) {
        // A null value becomes absent, which makes isProxyInfoChanged report a change on every
        // later event until both values are non-null again.
        this.cachedHttpProxyHostName = Optional.fromNullable(currentProxyHostname);
        this.cachedHttpProxyPort = Optional.fromNullable(currentProxyPort);
    }

    /**
     * Null current values are compared without error. A difference in either the host or the
     * port counts as a change.
     */
    private boolean isProxyInfoChanged(String currentProxyHostname, String currentProxyPort) {
        boolean isChanged;
        // Both cached values must be present for a real comparison; e.g. cached proxy1/8080
        // against current proxy1/3128 is a change, and so is a null current host, since
        // StringUtils.equals treats null as unequal to any string.
        if (this.cachedHttpProxyHostName.isPresent() && this.cachedHttpProxyPort.isPresent()) {
            isChanged =
                    !StringUtils.equals(currentProxyHostname, this.cachedHttpProxyHostName.get())
                            || !StringUtils.equals(currentProxyPort, this.cachedHttpProxyPort.get());
        } else {
            isChanged = true; // updating the cache is must when its empty
        }
        return isChanged;
    }

    /* (non-Javadoc)
     * @see com.cisco.config.ConfigListener#configRefresh(com.cisco.config.ConfigEvent)
     */
    @Override
    public void configRefresh(ConfigEvent event) {
        // not required
    }

    /**
     * It's a no op method.
     *
     */
    @Override
    public void configRefreshAll(ConfigEvent event) {

    }

}
