package com.cisco.smartlicense;

import com.cisco.smartlicense.bean.SmartAgentInfo;
import com.cisco.smartlicense.bean.SmartLicenseResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface for Smart Licensing operations, bound under SERVICE_NAME. Every method can fail
 * with RemoteException because calls cross the RMI boundary.
 */
public interface RMIRemoteSmartLicense extends Remote {

    /**
     * Lookup name for the remote object; clients and the registering side must use the same
     * string.
     */
    public static final String SERVICE_NAME = "com.cisco.smartlicense.RMIRemoteSmartLicense";

    /**
     * Enable the Smart Licensing.
     * 
     * @param reqTimeoutInMillis
     *            - Request timeout
     * @return - true or false based on the result.
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public boolean enable(Long reqTimeoutInMillis) throws RemoteException;

    /**
     * Check if Smart Licensing is enabled.
     * 
     * @return - true or false
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public boolean isEnabled() throws RemoteException;

    /**
     * Check if the product is registered.
     * 
     * @return - true or false
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public boolean isRegistered() throws RemoteException;

    /**
     * Update the transport settings (destination url, transport type) in the Smart Agent.
     * 
     * @param transportSettings the transport settings as a JSON document
     * @exception RemoteException - Throws exception in case of an error.
     */
    public void updateTransportSettings(String transportSettings) throws RemoteException;

    /**
     * Register with the Specified Registration Token.
     * 
     * @param idToken
     *            - ID certificate token
     * @param force
     *            - Force the registration.
     * @param reqTimeoutInMillis
     *            - Request timeout
     * @return - result of the registration request
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public SmartLicenseResponse register(String idToken, boolean force, Long reqTimeoutInMillis)
            throws RemoteException;

    /**
     * Get the SmartAgent information.
     * 
     * @return - SmartAgentInfo.
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public SmartAgentInfo getSmartAgentInfo() throws RemoteException;

    /**
     * Force renewal of Authorization.
     *
     * @return - Result of this API call.
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public SmartLicenseResponse renewAuthorization(Long timeoutInMillis) throws RemoteException;

    /**
     * Force renewal of Registration.
     *
     * @return - Result of this API call.
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public SmartLicenseResponse renewRegistration(Long timeoutInMillis) throws RemoteException;

    /**
     * Force deregistration.
     *
     * @return - Result of this API call.
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public SmartLicenseResponse deregister(Long timeoutInMillis) throws RemoteException;


    /**
     * Get list of Entitlements currently in use.
     *
     * @return - List of current entitlements in use.
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public List<EntitlementInfo> getEntitlementInfoList() throws RemoteException;

    /**
     * Clear the last sent Entitlement Info list.
     *
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public void clearLastSentEntitlementInfoList(long timeoutInMillis) throws RemoteException;

    /**
     * Validates current entitlements and returns the result as success
     * if it is validated successfully
     * @return SmartLicenseResponse
     */
    public SmartLicenseResponse validateCurrentEntitlements()
            throws RemoteException;

    /**
     * Check if license reservation is enabled.
     *
     * @return true if license reservation is enabled
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public boolean isLicenseReservationEnabled() throws RemoteException;

    /**
     * Get license reservation status.
     *
     * @return license reservation status
     * @exception RemoteException
     *                - Throws exception in case of an error.
     */
    public SmartAgentInfo.ReservationStatus getLicenseReservationStatus() throws RemoteException;
}
