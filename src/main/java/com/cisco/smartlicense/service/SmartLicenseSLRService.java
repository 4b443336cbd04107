/*
 * Runs the license reservation commands (request specific or permanent reservation, enable,
 * disable, cancel, install an authorization code, return) and turns each outcome into a Gson
 * JsonObject. Every response has "operation" and "result"; a failure adds "failureReason", and
 * some successes add a code field. Most public methods first call
 * validateLicenseReservationPreConditions, then call the agent's reservation operations through
 * the SmartAgentManager singleton. They then read the reservation state back through
 * SmartLicenseUtil to decide success, rather than trusting the call's return. Installing and
 * returning a reservation also rewrite the stored license entitlements and then call
 * SystemUtil.refreshLicense. Exceptions raised inside each public method's try block become
 * failure JSON instead of propagating.
 */
package com.cisco.smartlicense.service;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.ccbu.smartagentmanager.SmartAgentManagerException;
import com.cisco.cluster.impl.cvd.external.CVDMessageConstants;
import com.cisco.cluster.util.SystemUtil;
import com.cisco.license.impl.SmartLicenseEntitlements;
import com.cisco.log.Log;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.nesla.agent.SmartAgentException;
import com.cisco.smartlicense.SmartLicenseManager;
import com.cisco.smartlicense.bean.EntitlementMetaData;
import com.cisco.smartlicense.bean.SmartAgentInfo;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

/**
 * Command execution business logic for SLR operations
 */
public enum SmartLicenseSLRService {

    /* Enum Singleton pattern */
    INSTANCE;

    /**
     * Every log call in this enum is at debug level, so none of these diagnostics appear unless
     * debug logging is on for this log name.
     */
    final Log log = Log.getLog("LIB_LICENSE");

    /**
     * Checks run in a fixed order: the shared preconditions first, then whether reservation is
     * enabled, and only then the agent call. A system with Smart Licensing off therefore gets that
     * message rather than the 'reservation enable' hint. On success the agent's request code is
     * returned under "reqCode".
     */
    public JsonObject requestReservation() {
        try {
            Optional<String> validationErrorMsg = validateLicenseReservationPreConditions();
            if (validationErrorMsg.isPresent()) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION, validationErrorMsg.get());
            }
            if (!SmartLicenseUtil.isLicenseReservationEnabled()) {
                log.debug("License reservation not enabled. Hence, not proceeding with specific request reservation.");
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION,
                        "Run 'license smart reservation enable' command before executing this command.");
            }
            // The inner try separates SmartAgentException, whose own message is shown to the user
            // as is, from any other exception, which gets the generic text. The outer catch covers
            // exceptions thrown by the precondition or enabled checks.
            try {
                log.debug("Requesting specific reservation");
                String requestCode = SmartAgentManager.getInstance().getLicenseReservationOps()
                        .requestSpecificReservation();
                log.debug("Specific request code is " + requestCode);
                JsonObject respJson = getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION);
                respJson.addProperty("reqCode", requestCode);
                return respJson;
            } catch (SmartAgentException sae) {
                log.debug("Smart Agent Exception when requesting for specific license reservation. ", sae);
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION, sae.getMessage());
            } catch (Exception e) {
                log.debug("Exception when requesting for specific license reservation", e);
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION,
                        "Failed to request specific license reservation. Try again and if problem persists, contact Cisco Support.");
            }
        } catch (Exception e) {
            log.debug("Exception when trying to request specific license reservation", e);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION,
                    "Failed to request specific license reservation. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /**
     * Same flow as requestReservation, but it asks the agent for a permanent reservation. It uses
     * the same "reqCode" key and tags responses with the permanent operation.
     */
    public JsonObject requestReservationPermanent() {
        try {
            Optional<String> validationErrorMsg = validateLicenseReservationPreConditions();
            if (validationErrorMsg.isPresent()) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION_PERMANENT,
                        validationErrorMsg.get());
            }
            if (!SmartLicenseUtil.isLicenseReservationEnabled()) {
                log.debug("License reservation not enabled. Hence, not proceeding with permanent request reservation.");
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION_PERMANENT,
                        "Run 'license smart reservation enable' command before executing this command.");
            }
            try {
                log.debug("Requesting permanent reservation");
                String requestCode = SmartAgentManager.getInstance().getLicenseReservationOps()
                        .requestPermanentReservation();
                log.debug("Permanent request code is " + requestCode);
                JsonObject respJson = getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION_PERMANENT);
                respJson.addProperty("reqCode", requestCode);
                return respJson;
            } catch (SmartAgentException sae) {
                log.debug("Smart Agent Exception when requesting for permanent license reservation. ", sae);
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION_PERMANENT, sae.getMessage());
            } catch (Exception e) {
                log.debug("Exception when requesting for permanent license reservation", e);
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION_PERMANENT,
                        "Failed to request permanent license reservation. Try again and if problem persists, contact Cisco Support.");
            }
        } catch (Exception e) {
            log.debug("Exception when trying to request permanent license reservation", e);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.REQUEST_RESERVATION_PERMANENT,
                    "Failed to request permanent license reservation. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /**
     * Requires only the shared preconditions and does not check whether reservation is already
     * enabled, so a repeat call invokes the agent again. Success is decided by re-reading the
     * enabled flag after the call. If the flag is still false and no exception was thrown, the
     * result is a failure.
     */
    public JsonObject enableReservation() {
        try {
            Optional<String> validationErrorMsg = validateLicenseReservationPreConditions();
            if (validationErrorMsg.isPresent()) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.ENABLE_RESERVATION, validationErrorMsg.get());
            }
            try {
                log.debug("Enabling reservation");
                // Unlike the request methods, a SmartAgentException from this call is reported
                // with the generic text, not the exception's message.
                SmartAgentManager.getInstance().getLicenseReservationOps().enableReservation();
                if (!SmartLicenseUtil.isLicenseReservationEnabled()) {
                    log.debug("Failed to enable license reservation due to SDK error");
                    return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.ENABLE_RESERVATION,
                            "Failed to enable license reservation. Try again and if problem persists, contact Cisco Support.");
                }
                log.debug("Successfully enabled license reservation");
                return getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation.ENABLE_RESERVATION);
            } catch (SmartAgentException sae) {
                log.debug("Smart Agent Exception when enabling license reservation. ", sae);
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.ENABLE_RESERVATION,
                        "Failed to enable license reservation. Try again and if problem persists, contact Cisco Support.");
            } catch (Exception e) {
                log.debug("Exception when trying to enable license reservation", e);
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.ENABLE_RESERVATION,
                        "Failed to enable license reservation. Try again and if problem persists, contact Cisco Support.");
            }
        } catch (Exception e) {
            log.debug("Exception when trying to enable license reservation", e);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.ENABLE_RESERVATION,
                    "Failed to enable license reservation. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /**
     * Case-insensitive match against the NFR, NPS and HCS_FLEX type names. For example, "nfr" is
     * blocked, while a null type gives false because equalsIgnoreCase(null) is false.
     */
    private boolean isSLRBlockedForLicenseType(String licenseType) {
        return SmartLicenseEntitlements.LICENSE_TYPE.NFR.toString().equalsIgnoreCase(licenseType) ||
                SmartLicenseEntitlements.LICENSE_TYPE.NPS.toString().equalsIgnoreCase(licenseType) ||
                SmartLicenseEntitlements.LICENSE_TYPE.HCS_FLEX.toString().equalsIgnoreCase(licenseType);
    }

    /**
     * Disabling needs reservation to be enabled and no request or installed code outstanding. The
     * user must first cancel or return through the other commands, and each blocking state names
     * the command to run.
     */
    public JsonObject disableReservation() {
        try {
            // As part of disabling request, we need to ensure the Product instance is either in evaluation mode or unregistered
            // at this point for processing the disable reservation task.

            Optional<String> validationErrorMsg = validateLicenseReservationPreConditions();
            if (validationErrorMsg.isPresent()) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION, validationErrorMsg.get());
            }
            if (!SmartLicenseUtil.isLicenseReservationEnabled()) {
                log.debug("License reservation is not enabled. Hence, not proceeding with disable request.");
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                        "License Reservation is not enabled.");
            }
            log.debug("Disabling reservation");
            // The status picks the branch: IN_PROGRESS, SPECIFIC and UNIVERSAL each refuse with
            // their own message. Only any other present status reaches the agent's disable call.
            // An absent status is treated as a failure, not as having nothing reserved.
            Optional<SmartAgentInfo.ReservationStatus> maybeStatus = SmartLicenseUtil.getLicenseReservationStatus();
            if(maybeStatus.isPresent()){
                if(SmartAgentInfo.ReservationStatus.IN_PROGRESS == maybeStatus.get()) {
                    log.debug("License reservation code generated. Hence, not proceeding with disable request.");
                    return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                            "License reservation has already been requested. Cancel the request by using the 'license smart reservation cancel' command and then execute this command to disable the license reservation.");
                } else if(SmartAgentInfo.ReservationStatus.SPECIFIC == maybeStatus.get()) {
                    log.debug("SLR Auth code is installed. Hence, not proceeding with disable request.");
                    return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                            "Specific License reservation has already been installed. Return the License reservation by using the 'license smart reservation return' command and then execute this command to disable the license reservation.");
                } else if(SmartAgentInfo.ReservationStatus.UNIVERSAL == maybeStatus.get()) {
                    log.debug("PLR Auth code is installed. Hence, not proceeding with disable request.");
                    return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                            "Permanent License reservation has already been installed. Return the License reservation by using the 'license smart reservation return' command and then execute this command to disable the license reservation.");
                } else {
                    // As in enableReservation, the outcome is checked by reading the enabled flag
                    // again. If it is still true after the call, the result is a failure even
                    // though no exception occurred.
                    SmartAgentManager.getInstance().getLicenseReservationOps().disableReservation();
                    if (SmartLicenseUtil.isLicenseReservationEnabled()) {
                        log.debug("Failed to disable license reservation due to SDK error.");
                        return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                                "Failed to disable license reservation. Try again and if problem persists, contact Cisco Support.");
                    }
                    log.debug("Successfully disabled license reservation");
                    return getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION);
                }
            } else{
                log.debug("The License reservation status returning null");
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                        "Failed to disable license reservation. Try again and if problem persists, contact Cisco Support.");
            }
        } catch (SmartAgentException sae) {
            // The SmartAgentException message goes straight into failureReason, while any other
            // exception below gets the generic text.
            log.debug("Smart Agent Exception when disabling license reservation. ", sae);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION, sae.getMessage());
        } catch (Exception e) {
            log.debug("Exception when trying to disabling license reservation. ", e);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.DISABLE_RESERVATION,
                    "Failed to disable license reservation. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /**
     * Checks that Smart Licensing is enabled, the license type allows reservation
     * and the product instance is not registered.
     *
     * @return Optional of the error message, absent when all preconditions hold
     */
    private Optional<String> validateLicenseReservationPreConditions() {
        // The checks run in order: Smart Licensing enabled, then license type, then registration.
        // The first one that fails decides the message, so a registered system with a blocked type
        // reports the license type error.
        if (!SmartLicenseUtil.isSmartLicensingEnabled()) {
            log.debug("Smart Licensing is not enabled ! Hence, not enabling licensing reservation. Returning error");
            return Optional.of("Unable to execute this command as Smart Licensing is not enabled. Run this command after enabling Smart Licensing.");
        }

        // If no license type is configured, the blocked-type check is skipped and the reservation
        // may go ahead.
        Optional<String> licenseType = SmartLicenseUtil.getLicenseTypeFromConfig();
        if (licenseType.isPresent() && isSLRBlockedForLicenseType(licenseType.get())) {
            log.debug(String.format("SLR is not supported for license type %s.", licenseType));
            return Optional.of(String.format("License reservation is not supported for license type: %s",
                    licenseType.get()));
        }

        // Reservation commands are refused while the product instance is registered. The only
        // state that gets past this check is an unregistered one.
        if (SmartLicenseUtil.isRegistered()) {
            log.debug("Product instance already registered for Smart Licensing. This command can only be run in " +
                    "Evaluation or Evaluation Expired modes. Returning error");
            return Optional.of("You cannot run this command as this product instance is registered with Cisco SSM.");
        }

        // An absent result means every check passed, and callers test isPresent() to decide
        // whether to stop.
        return Optional.absent();
    }

    /**
     * This method calls neither the shared preconditions nor the enabled check. It reads the
     * status before installing: if a SPECIFIC or UNIVERSAL code is already in place, the install
     * counts as an update. Only then is the agent's confirmation code returned under "confCode",
     * while "isUpdateReservationRequest" is added to every success.
     */
    public JsonObject installAuth(String authCode) {
        try {
            log.debug("Installing license reservation.");
            final Optional<SmartAgentInfo.ReservationStatus> maybeCurrentStatus = SmartLicenseUtil.getLicenseReservationStatus();
            final boolean isUpdateReservationRequest = maybeCurrentStatus.isPresent() &&
                    (SmartAgentInfo.ReservationStatus.SPECIFIC.equals(maybeCurrentStatus.get()) ||
                            SmartAgentInfo.ReservationStatus.UNIVERSAL.equals(maybeCurrentStatus.get()));
            // The confirmation code is captured here, but it is added to the response only on the
            // update path.
            final String confirmationCode = SmartAgentManager.getInstance().getLicenseReservationOps()
                    .installReservationCode(authCode);
            //Another SDK call to read PLR Status

            Optional<SmartAgentInfo.ReservationStatus> maybeStatus = SmartLicenseUtil.getLicenseReservationStatus();
            // The installation counts only if the status read after the install is SPECIFIC or
            // UNIVERSAL. Any other status, or none, gives a failure even though the agent call
            // returned normally.
            if (!maybeStatus.isPresent() || (!(SmartAgentInfo.ReservationStatus.SPECIFIC.equals(maybeStatus.get()) ||
                    SmartAgentInfo.ReservationStatus.UNIVERSAL.equals(maybeStatus.get())))) {
                log.debug(String.format("PLR status is neither SPECIFIC nor UNIVERSAL. It is %s. Hence, sending " +
                        "error response.", maybeStatus.get()));
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH,
                        "Failed to install authorization. Try again and if problem persists, contact Cisco Support.");
            }

            // The stored license entitlements must exist so that processReservedLicense can
            // rewrite their feature counts. A missing entry fails with the same message as a
            // failed rewrite.
            final Optional<SmartLicenseEntitlements> lic = SmartLicenseUtil.readLicenseFromConfig();
            if (!lic.isPresent()) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH,
                        "Processing of reserved license was not successful. Try again and if problem persists, contact Cisco Support.");
            }

            if (!processReservedLicense(lic.get(), maybeStatus.get())) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH,
                        "Processing of reserved license was not successful. Try again and if problem persists, contact Cisco Support.");
            }

            // The refresh runs only after the updated license has been persisted, so whatever
            // reads the license afterwards sees the new counts and flags.
            SystemUtil.refreshLicense();

            JsonObject respJson = getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH);
            respJson.addProperty("isUpdateReservationRequest", isUpdateReservationRequest);
            if (isUpdateReservationRequest) {
                respJson.addProperty("confCode", confirmationCode);
            }
            return respJson;
        } catch (SmartAgentException sae) {
            log.debug("Smart Agent Exception when installing license reservation. ", sae);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH, sae.getMessage());

        } catch (Exception e) {
            log.debug("Exception when installing license reservation", e);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.INSTALL_AUTH,
                    "Failed to install authorization. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /*
     * FN to process the reserved license with the latest negotiated reservations
     */
    private boolean processReservedLicense(SmartLicenseEntitlements lic, SmartAgentInfo.ReservationStatus rStatus) {
        // Builds a map from feature family name to count, using the entitlement metadata
        // registered for the license's type. Each metadata tag is matched against the agent's
        // entitlement list. A match uses its aggregatedSLRCount; otherwise the count is 400 under
        // UNIVERSAL status and 0 otherwise. For example, tags A and B with only A present at count
        // 25 give {A's family: 25, B's family: 0} for SPECIFIC, and {A's family: 25, B's family:
        // 400} for UNIVERSAL.
        try {

            // 3) create HM with <feature_family, count> pairs
            HashMap<String, Integer> licenseFeatureMap = new HashMap<>(2);

            // 4) get the count of SLRS turned on by user for various entitlements
            List<EntitlementMetaData> entitlementMetaDataList =
                    SmartLicenseManager.getInstance().getLicenseTypeMap().get(lic.getLicenseType().toString());
            // The agent's entitlement list is fetched once, before the loop, and every metadata
            // entry is matched against that same snapshot.
            List<Entitlement> entitlementList = SmartAgentManager.getInstance().getEntitlementList();
            for (EntitlementMetaData em : entitlementMetaDataList) {
                String tagID = em.getTagID();
                Optional<Entitlement> en = getMatchingEntitlement(tagID, entitlementList);

                if (en.isPresent()) {
                    // If two metadata entries share a feature family, the later put replaces the
                    // earlier count.
                    licenseFeatureMap.put(em.getFeatureFamily().name(), en.get().aggregatedSLRCount());
                } else {
                    if (SmartAgentInfo.ReservationStatus.UNIVERSAL.equals(rStatus)) {
                        // Under UNIVERSAL status an unmatched tag still gets a count of 400
                        // instead of 0.
                        licenseFeatureMap.put(em.getFeatureFamily().name(), 400);
                        /*
                         * If PLR was generated, set the tagcount max
                         * To avoid SDK discrepancies lead to max tag count for individual failure
                         */
                    } else {
                        // mark count 0 in config for missing tag
                        licenseFeatureMap.put(em.getFeatureFamily().name(), 0);
                    }
                }

            } // entitlement list ends

            // Only the flag that matches rStatus is set to true, and the other flag keeps whatever
            // value the stored license already had. clearReservedLicenses is the method that
            // resets both.
            if (SmartAgentInfo.ReservationStatus.SPECIFIC.equals(rStatus)) {
                lic.setSystemOnSLR(true);
            } else if (SmartAgentInfo.ReservationStatus.UNIVERSAL.equals(rStatus)) {
                lic.setSystemOnPLR(true);
            }

            // 6) set in LicenseConfig
            lic.setLicenseFeatureMap(licenseFeatureMap);

            // 7) write license to file
            return SmartLicenseUtil.persistLicenseInConfig(lic);
        } catch (SmartAgentException | SmartAgentManagerException e) {
            // Only agent and manager exceptions are turned into false here. Other runtime
            // exceptions propagate to installAuth, which reports the generic install failure.
            log.debug("Processing reserved licenses failed. ", e);
            return false;
        }
    }

    /**
     * Linear scan that compares each entitlement's tag with tagID using equals. The first matching
     * entitlement is returned, so later duplicates with the same tag are ignored.
     */
    private Optional<Entitlement> getMatchingEntitlement(String tagID, List<Entitlement> entitlementList) {
        for (Entitlement en : entitlementList) {
            if (en.getEntitlementTag().equals(tagID)) {
                return Optional.of(en);
            }
        }
        return Optional.absent();
    }

    /**
     * After the shared preconditions it calls the agent's cancel directly, then requires the
     * status read afterwards to be exactly NONE. Any other status, or an absent one, is reported
     * as a failure.
     */
    public JsonObject cancelReservation() {
        try {
            // As we rely on getLicenseReservationStatus SmartAgentManager' call
            // to identify whether a request is in progress or not which internally
            // relies on status file, we're not checking if license reservation is enabled.
            Optional<String> validationErrorMsg = validateLicenseReservationPreConditions();
            if (validationErrorMsg.isPresent()) {
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.CANCEL_RESERVATION, validationErrorMsg.get());
            }
            log.debug("Cancelling license reservation request");
            // No check of the current status comes before this call, so cancelling when no request
            // exists still reaches the agent.
            SmartAgentManager.getInstance().getLicenseReservationOps().cancelReservation();

            Optional<SmartAgentInfo.ReservationStatus> maybeStatus = SmartLicenseUtil.getLicenseReservationStatus();
            if (!maybeStatus.isPresent() || !SmartAgentInfo.ReservationStatus.NONE.equals(maybeStatus.get())) {
                log.debug(String.format("PLR status is not NONE. It is %s. Hence, sending error response.", maybeStatus.get()));
                return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.CANCEL_RESERVATION,
                        "Failed to cancel license reservation request. Try again and if problem persists, contact Cisco Support.");
            }
            JsonObject respJson = getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation.CANCEL_RESERVATION);
            return respJson;
        } catch (SmartAgentException sae) {
            log.debug("Smart Agent Exception when cancelling license reservation request. ", sae);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.CANCEL_RESERVATION, sae.getMessage());
        } catch (Exception e) {
            log.debug("Exception when trying to cancel license reservation request ", e);
            return getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation.CANCEL_RESERVATION,
                    "Failed to cancel license reservation request. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /**
     * The operation is chosen before the try block from whether authCode is present. Every
     * response, including those from the exception handlers, is then tagged with the with-authcode
     * or plain return operation.
     */
    public JsonObject returnReservation(Optional<String> authCode) {
        final CVDMessageConstants.LicenseReservationOperation operation = authCode.isPresent() ?
                CVDMessageConstants.LicenseReservationOperation.RETURN_RESERVATION_WITH_AUTHCODE
                : CVDMessageConstants.LicenseReservationOperation.RETURN_RESERVATION;
        try {
            log.debug("Return reservation request received.");
            Optional<String> validationErrorMsg = validateLicenseReservationPreConditions();
            if (validationErrorMsg.isPresent()) {
                return getErrorResponseJson(operation, validationErrorMsg.get());
            }

            // An absent status stops the return before any agent call, because the branches below
            // depend on knowing which state the reservation is in.
            Optional<SmartAgentInfo.ReservationStatus> maybeStatus = SmartLicenseUtil.getLicenseReservationStatus();
            if (!maybeStatus.isPresent()) {
                log.debug("License reservation status is unknown, cancelling the reservation return request.");
                return getErrorResponseJson(operation,
                        "Failed to return the Reservation. Try again and if problem persists, contact Cisco Support.");
            }

            // Either PLR is installed or user has calculated auth code manually and gave it to PCS.
            // Both ways, we need to return the reservation
            if (authCode.isPresent() || SmartAgentInfo.ReservationStatus.SPECIFIC.equals(maybeStatus.get())
                    || SmartAgentInfo.ReservationStatus.UNIVERSAL.equals(maybeStatus.get())) {
                // The agent return runs when an auth code is given or a SPECIFIC or UNIVERSAL code
                // is installed. The Optional authCode is passed through unchanged.
                String returnCode = SmartAgentManager.getInstance().getLicenseReservationOps()
                        .returnReservation(authCode);
                log.debug("License Reservation return code:" + returnCode);

                // The agent return comes first, and the local feature map and flags are cleared
                // second. If the clearing fails, the failure message tells the user to re-run with
                // the authorization code form of the command.
                if (clearReservedLicenses()) {
                    // application level refresh required
                    SystemUtil.refreshLicense();
                    JsonObject respJson = getSuccessResponseJson(operation);
                    respJson.addProperty("returnCode", returnCode);
                    return respJson;
                }

                return getErrorResponseJson(operation,
                        "Failed to clear the license reservation. Try again with 'license smart reservation return-authorization \"authCode\"' command and if problem persists, contact Cisco Support.");
            } else if (SmartAgentInfo.ReservationStatus.NONE.equals(maybeStatus.get())) {
                // With status NONE, a return code stored in the agent info means a return already
                // ran, so that code is echoed back for the user to finish the process. With no
                // stored code, there is nothing to return. Both cases give a failure result.
                final String returnCode = SmartAgentManager.getInstance().getAgentInfo().getPlrReturnCode();
                JsonObject respJson = returnCode != null
                        ? getErrorResponseJson(operation,
                        String.format("You have already run this command once and the Reservation Return Code is: %s \nUse this code in Cisco SSM to complete the reservation return process.",
                                returnCode))
                        : getErrorResponseJson(operation, "There is no license reservation to return.");
                return respJson;
            } else if (SmartAgentInfo.ReservationStatus.IN_PROGRESS.equals(maybeStatus.get())) {
                // A request code exists but no authorization code is installed yet, so the only
                // way out is to cancel the request.
                return getErrorResponseJson(operation,
                        "License reservation authorization code is not installed. Cancel the request by using the 'license smart reservation cancel' command.");
            } else {
                // Reached for any status other than SPECIFIC, UNIVERSAL, NONE or IN_PROGRESS when
                // no auth code was given.
                return getErrorResponseJson(operation,
                        "Failed to return the Reservation. Try again and if problem persists, contact Cisco Support.");
            }
        } catch (SmartAgentException sae) {
            log.debug("Smart Agent Exception when returning the license reservation. ", sae);
            return getErrorResponseJson(operation, sae.getMessage());
        } catch (Exception e) {
            log.debug("Exception when returning the license reservation", e);
            return getErrorResponseJson(operation,
                    "Failed to return the Reservation. Try again and if problem persists, contact Cisco Support.");
        }
    }

    /**
     * Counterpart of processReservedLicense: it replaces the feature map with an empty one and
     * sets both reservation flags to false, then persists the result. It returns false when no
     * license is stored, when persisting reports false, or when any exception is thrown.
     */
    private boolean clearReservedLicenses() {
        try {
            final Optional<SmartLicenseEntitlements> maybeLic = SmartLicenseUtil.readLicenseFromConfig();
            if (!maybeLic.isPresent()) {
                return false;
            }

            SmartLicenseEntitlements lic = maybeLic.get();

            //Reset the HM to configure the entitlement in evaluation mode
            HashMap<String, Integer> emptyLicenseFeatureMap = new HashMap<>();
            // An empty map, not a null one, is stored, so later readers of the feature map find no
            // entries rather than a missing map.
            lic.setLicenseFeatureMap(emptyLicenseFeatureMap);
            lic.setSystemOnSLR(false);
            lic.setSystemOnPLR(false);

            return SmartLicenseUtil.persistLicenseInConfig(maybeLic.get());
        } catch (Exception e) {
            log.debug("Failed to clear the LicenseFeatureMap from LicenseConfig", e);
            return false;
        }
    }

    /**
     * Success shape is {"operation": the operation's toString(), "result": "success"}. Callers add
     * their own extra fields, such as "reqCode" or "returnCode", to the returned object.
     */
    private JsonObject getSuccessResponseJson(CVDMessageConstants.LicenseReservationOperation operation) {
        JsonObject respJson = new JsonObject();
        respJson.addProperty("operation", operation.toString());
        respJson.addProperty("result", "success");
        return respJson;
    }

    /**
     * Failure shape is the same as success, with "result" set to "failure" and the given message
     * under "failureReason". The message is placed in the JSON as is, including
     * SmartAgentException messages passed through by the callers.
     */
    private JsonObject getErrorResponseJson(CVDMessageConstants.LicenseReservationOperation operation, String errMsg) {
        JsonObject respJson = new JsonObject();
        respJson.addProperty("operation", operation.toString());
        respJson.addProperty("result", "failure");
        respJson.addProperty("failureReason", errMsg);
        return respJson;
    }

}
