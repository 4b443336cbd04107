/*
 * Receives the agent's callback results for registration, deregistration, authorization renewal,
 * ID certificate renewal and entitlement reporting. Each result is forwarded as a task result to
 * the shared SmartLicenseService singleton. For the four callbacks that carry a result type, a
 * FAILURE result also raises an alert specific to that callback. Miscellaneous global
 * notifications are ignored.
 */
package com.cisco.smartlicense.listener;

import com.cisco.ccbu.smartagentmanager.callback.INotificationHandler;
import com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType;
import com.cisco.log.Log;
import com.cisco.nesla.agent.EntitlementNotification;
import com.cisco.nesla.agent.GlobalNotification;
import com.cisco.smartlicense.service.SmartLicenseService;
import com.cisco.smartlicense.util.Constants.TaskType;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;

public class SmartLicenseNotificationHandler implements INotificationHandler {

    private static Log log = Log.getLog("LIB_LICENSE");

    @Override
    public void handleAuthRenewNotification(ResultType resultType,
            Optional<GlobalNotification> notification) {
        // The same result is recorded against both the RENEW_AUTH and REGISTER tasks.
        SmartLicenseService.INSTANCE.updateTask(TaskType.RENEW_AUTH, resultType);
        SmartLicenseService.INSTANCE.updateTask(TaskType.REGISTER, resultType);
        // Only FAILURE raises an alert; any other result type only updates the tasks. FAILURE is
        // the receiver of equals, so a null resultType gives false instead of throwing.
        if (ResultType.FAILURE.equals(resultType)) {
            SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_RENEW_AUTH_FAILURE");
        }
    }

    @Override
    public void handleDeRegisterNotification(ResultType resultType,
            Optional<GlobalNotification> notification) {
        SmartLicenseService.INSTANCE.updateTask(TaskType.DEREGISTER, resultType);
        if (ResultType.FAILURE.equals(resultType)) {
            SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_DEREGISTRATION_FAILURE");
        }
    }

    @Override
    public void handleEntitlementNotification(EntitlementNotification notification) {
        log.debug("Received entitlementNotification " + notification);
        // This callback has no result type, so the SEND_ENTITLEMENTS task is always marked
        // SUCCESS; the notification itself is only logged.
        SmartLicenseService.INSTANCE.updateTask(TaskType.SEND_ENTITLEMENTS, ResultType.SUCCESS);
    }

    @Override
    public void handleMiscGlobalNotification(GlobalNotification notification) {
        // Do nothing

    }

    @Override
    public void handleRegisterNotification(ResultType resultType,
            Optional<GlobalNotification> notification) {
        // Unlike the authorization renewal callback, only the REGISTER task is updated here.
        SmartLicenseService.INSTANCE.updateTask(TaskType.REGISTER, resultType);
        if (ResultType.FAILURE.equals(resultType)) {
            SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_REGISTRATION_FAILURE");
        }
    }

    @Override
    public void handleRenewIdCertNotification(ResultType resultType,
            Optional<GlobalNotification> notification) {
        SmartLicenseService.INSTANCE.updateTask(TaskType.RENEW_REGISTRATION, resultType);
        if (ResultType.FAILURE.equals(resultType)) {
            SmartLicenseUtil.raiseRTMTAlert("SMART_LICENSE_RENEW_REG_FAILURE");
        }
    }
}
