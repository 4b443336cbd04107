/*
 * Supplies the license library's log message definitions to a list-based log catalog: a subclass
 * gives the facility, and this class fixes the sub-facility and the US English locale. getContents
 * builds one definition for each key Mnemonics itself declares; this class implements Mnemonics so
 * those keys can be used unqualified. Three shared remedy texts keep the recommended actions of
 * related messages identical, and the MESSAGE parameter lets messages carry free text, while
 * failures caught as exceptions carry the exception reason instead.
 */
package com.cisco.license.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * License library log messages, under the "LIB_LICENSE" sub-facility, in US English.
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics {

    /**
     * Only the facility varies between subclasses; the sub-facility and locale passed here apply
     * to every definition getContents returns.
     */
    public LogCatalog(String facility) {
        super(facility, "LIB_LICENSE", Locale.US);
    }

    /** The text of an informative or alert message. */
    private static final LogParameter MESSAGE =
        new LogParameter("Message", "Message", "String", "The text of the message");

    /**
     * Remedy for faults the administrator cannot correct alone (repository, configuration, remote
     * service, CPU count, smart agent start-up, transport settings): restart, then escalate to
     * technical support.
     */
    private static final String CONTACT_TAC =
        "Restart server and if problem persist contact Cisco technical assistance center";

    /**
     * Remedy shared by the messages about a missing, unreadable or refused license, and by the
     * grace-period and missing-package warnings.
     */
    private static final String UPLOAD_LICENSE = "Upload a valid license or register the product for smart licensing";

    /**
     * Remedy for every smart licensing failure and compliance state except agent initialization
     * and transport settings, which use the restart remedy instead.
     */
    private static final String CHECK_SMART_LICENSE = "Check the smart licensing status and the connection to Cisco Smart Software Manager";

    /**
     * Builds a fresh array on each call, in the order Mnemonics declares its keys; each definition
     * gives the key, its severity, a short title, the recommended action, an explanation and then
     * the parameters the message carries, none where the explanation says all.
     */
    protected LogDefinition[] getContents() {
        // A key's severity is set here, not by its name: LICENSE_CONFIG_UNAVAILABLE_ERROR is
        // logged as a warning, the two compliance-forecast keys share one text but differ as
        // warning and error, and only the enforcement and out-of-compliance states are alerts.
        // Failures raised as exceptions take EXCEPTION_REASON, free-text messages take MESSAGE,
        // and the VM mismatch, registration, deregistration, renewal, transport and current
        // compliance messages take no parameter.
        return new LogDefinition[] {
            new LogDefinition(LICENSE_INFO, INFO, "License information", "No actions needed",
                              "Information about the installed license", MESSAGE),
            new LogDefinition(GRACE_PERIOD_WARNING, WARNING, "Licensing grace period", UPLOAD_LICENSE,
                              "The MAC address of the node changed: the system runs in the licensing grace period",
                              MESSAGE),
            new LogDefinition(LICENSE_PACKAGE_NONE, WARNING, "License package is None", UPLOAD_LICENSE,
                              "No license package is installed: licensed features are refused", MESSAGE),
            new LogDefinition(NO_LICENSE, WARNING, "No license found", UPLOAD_LICENSE,
                              "The license repository holds no valid license", MESSAGE),
            new LogDefinition(LICENSE_READ_ERROR, ERROR, "Cannot read the licenses", UPLOAD_LICENSE,
                              "The licenses could not be read or were refused by the license server",
                              LogParameter.EXCEPTION_REASON),
            new LogDefinition(LICENSE_REPOSITORY_ERROR, ERROR, "License repository error", CONTACT_TAC,
                              "The licenses could not be read from the repository", LogParameter.EXCEPTION_REASON),
            new LogDefinition(LICENSE_REPOSITORY_UNAVAILABLE_ERROR, ERROR, "License repository not accessible",
                              CONTACT_TAC, "The license repository could not be reached", MESSAGE),
            new LogDefinition(LICENSE_CONFIG_ERROR, ERROR, "License configuration error", CONTACT_TAC,
                              "The license configuration could not be read", LogParameter.EXCEPTION_REASON),
            new LogDefinition(LICENSE_CONFIG_UNAVAILABLE_ERROR, WARNING, "License configuration not found",
                              UPLOAD_LICENSE, "The license configuration is not in the repository",
                              LogParameter.EXCEPTION_REASON),
            new LogDefinition(RMI_LICENSE_ERROR, ERROR, "Remote license service error", CONTACT_TAC,
                              "The remote license service could not be initialized", LogParameter.EXCEPTION_REASON),
            new LogDefinition(LICENSE_CPUCOUNT_READ_ERROR, ERROR, "Cannot read the CPU count", CONTACT_TAC,
                              "The virtual CPU count could not be read", LogParameter.EXCEPTION_REASON),
            new LogDefinition(LICENSE_VM_CONFIG_ERROR, ERROR, "Virtual machine configuration mismatch",
                              "Configure the virtual machine as its template says",
                              "The virtual machine does not match its template"),
            new LogDefinition(LICENSE_UTIL, INFO, "License utility information", "No actions needed",
                              "Information about the platform and its licensed ports", MESSAGE),
            new LogDefinition(SMART_LICENSE_SMART_AGENT_INITIALIZE_ERROR, ERROR, "Smart agent initialization error",
                              CONTACT_TAC, "The smart licensing agent could not be initialized", MESSAGE),
            new LogDefinition(SMART_LICENSE_FAILURE_TO_SEND_ENTITLEMENTS, ERROR, "Cannot send entitlements",
                              CHECK_SMART_LICENSE, "The license usage could not be reported to the smart agent",
                              MESSAGE),
            new LogDefinition(SMART_LICENSE_REGISTRATION_FAILURE, ERROR, "Smart license registration failed",
                              CHECK_SMART_LICENSE, "The product could not be registered for smart licensing"),
            new LogDefinition(SMART_LICENSE_DEREGISTRATION_FAILURE, ERROR, "Smart license deregistration failed",
                              CHECK_SMART_LICENSE, "The product could not be deregistered from smart licensing"),
            new LogDefinition(SMART_LICENSE_RENEW_AUTH_FAILURE, ERROR, "Smart license authorization renewal failed",
                              CHECK_SMART_LICENSE, "The authorization of the product could not be renewed"),
            new LogDefinition(SMART_LICENSE_RENEW_REG_FAILURE, ERROR, "Smart license registration renewal failed",
                              CHECK_SMART_LICENSE, "The registration of the product could not be renewed"),
            new LogDefinition(SMART_LICENSE_TRANSPORT_SETTINGS_UPDATE_ERROR, ERROR,
                              "Smart license transport settings not saved", CONTACT_TAC,
                              "The smart licensing transport settings could not be saved"),
            new LogDefinition(SYSTEM_IN_ENFORCEMENT_MODE, ALERT, "System in enforcement mode", CHECK_SMART_LICENSE,
                              "The system is not licensed: licensed features are enforced"),
            new LogDefinition(SYSTEM_IN_OOC_STATE, ALERT, "System out of compliance", CHECK_SMART_LICENSE,
                              "The license usage is out of compliance"),
            new LogDefinition(SYSTEM_TO_ENTER_OOC_STATE, WARNING, "System to go out of compliance",
                              CHECK_SMART_LICENSE, "The license usage will be out of compliance in the time given",
                              MESSAGE),
            new LogDefinition(SYSTEM_TO_ENTER_OOC_STATE_SHORTLY, ERROR, "System to go out of compliance shortly",
                              CHECK_SMART_LICENSE, "The license usage will be out of compliance in the time given",
                              MESSAGE),
        };
    }
}
