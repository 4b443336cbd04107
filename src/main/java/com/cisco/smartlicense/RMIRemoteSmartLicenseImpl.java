/*
 * Serves the smart licensing RMI interface. Status queries and entitlement reads go straight to
 * the SmartAgentManager singleton. Register, the renewals, deregister and clearing the last sent
 * entitlement list are handed to SmartLicenseService as tasks with a timeout and an attribute map.
 * Checked agent errors are logged with their cause and replaced by a RemoteException that carries
 * only a message, while validateCurrentEntitlements reports every outcome as a
 * SmartLicenseResponse result type instead of throwing.
 */
package com.cisco.smartlicense;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.ccbu.smartagentmanager.SmartAgentManagerException;
import com.cisco.log.Log;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.nesla.agent.SmartAgentException;
import com.cisco.nesla.agent.TestInfo;
import com.cisco.smartlicense.bean.EntitlementMetaData;
import com.cisco.smartlicense.bean.SmartAgentInfo;
import com.cisco.smartlicense.bean.SmartAgentInfo.ReservationStatus;
import com.cisco.smartlicense.bean.SmartLicenseConnectionSettings;
import com.cisco.smartlicense.bean.SmartLicenseResponse;
import com.cisco.smartlicense.service.SmartLicenseService;
import com.cisco.smartlicense.util.Constants.ResultType;
import com.cisco.smartlicense.util.Constants.TaskAttribute;
import com.cisco.smartlicense.util.Constants.TaskType;
import com.cisco.smartlicense.util.EntitlementInfoBuilder;
import com.cisco.smartlicense.util.SmartAgentInfoUtil;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class RMIRemoteSmartLicenseImpl extends UnicastRemoteObject implements RMIRemoteSmartLicense{

    private static final long serialVersionUID = -4108597298269962241L;

    private static Log log = Log.getLog("LIB_LICENSE");

    /**
     * The implicit UnicastRemoteObject constructor exports this object for remote calls, which is
     * why construction can throw RemoteException.
     */
    public RMIRemoteSmartLicenseImpl () throws RemoteException {
    }

    @Override
    public boolean enable(Long reqTimeoutInMillis) throws RemoteException {
        try {
            boolean enabled = SmartAgentManager.getInstance().enable(reqTimeoutInMillis);
            log.debug("Smart Licensing enabled:" + enabled);
            // The send-entitlement job is started after every enable call that does not throw,
            // whether the agent returned true or false.
            SmartLicenseManager.getInstance().initSendEntitlementJob();
            return enabled;
        } catch (SmartAgentException| SmartAgentManagerException e) {
            log.debug("Exception occured while enabling Smart Licensing",e);
            throw new RemoteException("Exception occured while enabling Smart Licensing");
        }
    }

    @Override
    public boolean isEnabled() throws RemoteException {
        try {
            return SmartAgentManager.getInstance().getAgentInfo().isEnabled();
        } catch (SmartAgentManagerException e) {
            log.debug("Exception occured while trying to check if smart licensing is enabled",e);
            throw new RemoteException("Exception occured while trying to check if smart licensing is enabled");
        }
    }

	@Override
    public boolean isRegistered() throws RemoteException {
		try{
             return SmartAgentManager.getInstance().isRegistered();	
		}catch(SmartAgentManagerException e){
			log.debug("Exception occured while trying to check if product is registered",e);
            throw new RemoteException("Exception occured while trying to check if product is registered");    	
		}		
    }

    @Override
    public void updateTransportSettings(String transportSettings) throws RemoteException {
        log.debug("Updating Transport Settings to " + transportSettings);
        try {
            // Deserializing the Json document
            SmartLicenseConnectionSettings settings = new Gson().fromJson(transportSettings ,SmartLicenseConnectionSettings.class);
            SmartAgentManager.getInstance().updateTransportSettings(settings.buildTransportInfo());
        } catch (SmartAgentManagerException | SmartAgentException | JsonSyntaxException e) {
            log.debug("Exception occured while trying to update transport settings",e);
            throw new RemoteException("Failed to update transport settings");
        }
    }
    @Override
    public SmartLicenseResponse register(String idToken, boolean forceRegistration, Long reqTimeoutInMillis)
            throws RemoteException {
        // ImmutableMap rejects null values, so a null idToken makes build() throw
        // NullPointerException before any task is submitted.
        Map <TaskAttribute, Object> taskAttrs = ImmutableMap.<TaskAttribute, Object>builderWithExpectedSize(2)
                .put(TaskAttribute.TOKEN, idToken)
                .put(TaskAttribute.FORCE_REGISTER, forceRegistration).build();
        return SmartLicenseService.INSTANCE.submitTask(TaskType.REGISTER, reqTimeoutInMillis, taskAttrs);
    }

    @Override
    public SmartAgentInfo getSmartAgentInfo() throws RemoteException {
        try {
            TestInfo testInfo =  SmartAgentManager.getInstance().getAgentInfo();
            // isRegistered() makes a second agent call, and any RemoteException it throws passes
            // through, because only SmartAgentManagerException is caught here.
            SmartAgentInfo filteredAgentInfo = SmartAgentInfoUtil.buildSmartAgentInfo(testInfo, isRegistered());
            return filteredAgentInfo;
        } catch (SmartAgentManagerException e) {
            log.debug("Exception occured when trying to get agent info ",e);
            throw new RemoteException("Exception occured when trying to get agent info");
        }
    }

    @Override
    public SmartLicenseResponse renewAuthorization(Long timeoutInMillis) throws RemoteException {
        // Renewals and deregistration carry no attributes, so an empty map is passed.
        return SmartLicenseService.INSTANCE.submitTask(TaskType.RENEW_AUTH, timeoutInMillis, ImmutableMap.of());
    }

    @Override
    public SmartLicenseResponse renewRegistration(Long timeoutInMillis) throws RemoteException {
         return SmartLicenseService.INSTANCE.submitTask(TaskType.RENEW_REGISTRATION, timeoutInMillis, ImmutableMap.of());
    }

    @Override
    public SmartLicenseResponse deregister(Long timeoutInMillis) throws RemoteException {
         return SmartLicenseService.INSTANCE.submitTask(TaskType.DEREGISTER, timeoutInMillis, ImmutableMap.of());
    }

    @Override
    public List<EntitlementInfo> getEntitlementInfoList() throws RemoteException {
        try {
            List<Entitlement> entitlementList = SmartAgentManager.getInstance().getEntitlementList();
            log.debug(String.format("Received EntitlementList: %s", entitlementList));

            // A null or empty list from the agent falls back to usage read from config; otherwise
            // the entitlements are converted with no reservation status.
            if (CollectionUtils.isEmpty(entitlementList)) {
                    return SmartLicenseUtil.getEntitlementUsageFromConfig();
            }else {
                List<EntitlementInfo> entitlementInfoList = EntitlementInfoBuilder.build(entitlementList, Optional.<ReservationStatus>absent());
                return entitlementInfoList;
            }
        }catch(Exception e) {
            log.debug("Exception occured when trying to get entitlementInfo info ",e);
            throw new RemoteException("Exception occured when trying to get entitlement info");
        }
    }

    @Override
    public void clearLastSentEntitlementInfoList(long timeoutInMillis) throws RemoteException {
        // The task's response is discarded, and the primitive timeout is boxed to Long for
        // submitTask.
        SmartLicenseService.INSTANCE.submitTask(TaskType.CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST,
                timeoutInMillis, ImmutableMap.of());
    }

    /* (non-Javadoc)
     * @see com.cisco.smartlicense.RMIRemoteSmartLicense#validateCurrentEntitlements()
     */
    @Override
    public SmartLicenseResponse validateCurrentEntitlements() throws RemoteException {
        try {
            // The entitlement list is fetched once and used for both the empty check and the tag
            // comparison.
            List<Entitlement> entitlementList = SmartAgentManager.getInstance().getEntitlementList();
            log.debug("EntitlementList received from SDK is:"+entitlementList);
            // Having no entitlements in use counts as valid.
            if (CollectionUtils.isEmpty(entitlementList)) {
              return new SmartLicenseResponse(ResultType.SUCCESS);
            }else {
                //Get the current entitlement tag id list from the SDK
                List<String> currentEntitlementTagList = new ArrayList<>();
                // Tags are collected as they are, so duplicates from the agent are kept and affect
                // the comparison.
                for(Entitlement entitlement : entitlementList){
                    currentEntitlementTagList.add(entitlement.getEntitlementTag());
                }
                //Get the current License Type from config file
                Optional<String> mayBeCurrentLicType = SmartLicenseUtil.getLicenseTypeFromConfig();
                // Without a license type there is nothing to compare against, so the result is
                // ERROR rather than FAILURE.
                if (!mayBeCurrentLicType.isPresent()) {
                	log.debug("Failed to get the current License Type");
                	return new SmartLicenseResponse(ResultType.ERROR);
                }
                //Get the corresponding Entitlement list for the current License Type
                List<String> expectedEntitlementTagList = new ArrayList<>();
                List<EntitlementMetaData> entitlementMetaDataList =
                		SmartLicenseManager.getInstance().getLicenseTypeMap().get(mayBeCurrentLicType.get());
                // A license type that has no entry in the manager's license type map also yields
                // ERROR.
                if (null == entitlementMetaDataList) {
                	log.debug(String.format("EntitlementMetaData received for the License type: %s is null",
                			mayBeCurrentLicType.get()));
                	return new SmartLicenseResponse(ResultType.ERROR);
                }
                for(EntitlementMetaData entitlementMetaData : entitlementMetaDataList){
                	expectedEntitlementTagList.add(entitlementMetaData.getTagID());
                }

                log.debug(String.format("Entitlement Tag IDs received from SDK are: %s, "
                		+ "expected Entitlement Tag IDs for the current License type are: %s",
                		currentEntitlementTagList, expectedEntitlementTagList));
                // The tags must match with the same counts, in any order. Agent [A, B] against
                // expected [B, A] gives SUCCESS. Agent [A] against [A, B], or [A, A] against [A],
                // gives FAILURE.
                SmartLicenseResponse response = CollectionUtils.isEqualCollection(expectedEntitlementTagList,
                		currentEntitlementTagList) ? new SmartLicenseResponse(ResultType.SUCCESS)
                				: new SmartLicenseResponse(ResultType.FAILURE);
                return response;
            }
        }catch(Exception e) {
            // Any exception is logged and returned as ERROR instead of being thrown.
            log.debug("Failed to validate the current Entitlements",e);
            return new SmartLicenseResponse(ResultType.ERROR);
        }
    }

	@Override
	public boolean isLicenseReservationEnabled() throws RemoteException {
		try {
            // Reads the reservation flag from a fresh agent info call each time.
            return SmartAgentManager.getInstance().getAgentInfo().isPlrEnabled();
        } catch (SmartAgentManagerException e) {
            log.debug("Exception occured while trying to check if license reservation is enabled",e);
            throw new RemoteException("Exception occured while trying to check if license reservation is enabled");
        }
	}

	@Override
	public ReservationStatus getLicenseReservationStatus() throws RemoteException {
		try {
            // Maps the agent's reservation status to the bean enum by constant name; a name with
            // no matching ReservationStatus constant makes valueOf throw IllegalArgumentException,
            // which is not caught here.
            return ReservationStatus.valueOf(SmartAgentManager.getInstance().getAgentInfo().getPlrStatus().name());
        } catch (SmartAgentManagerException e) {
            log.debug("Exception occured while trying to get license reservation status",e);
            throw new RemoteException("Exception occured while trying to get license reservation status");
        }
	}

}
