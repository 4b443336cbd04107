package com.cisco.ccbu.smartagentmanager.callback;

import com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType;
import com.cisco.nesla.agent.EntitlementNotification;
import com.cisco.nesla.agent.GlobalNotification;
import com.google.common.base.Optional;

/**
 * Stand-in for the smart agent manager's callback: the outcomes the agent reports.
 */
public interface INotificationHandler {

    void handleAuthRenewNotification(ResultType resultType, Optional<GlobalNotification> notification);

    void handleDeRegisterNotification(ResultType resultType, Optional<GlobalNotification> notification);

    void handleEntitlementNotification(EntitlementNotification notification);

    void handleMiscGlobalNotification(GlobalNotification notification);

    void handleRegisterNotification(ResultType resultType, Optional<GlobalNotification> notification);

    void handleRenewIdCertNotification(ResultType resultType, Optional<GlobalNotification> notification);
}
