package com.cisco.smartlicense.bean;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Serializable, so renaming or retyping fields breaks already serialized instances even with the
 * fixed serialVersionUID.
 */
public class SmartAgentInfo implements Serializable {

	private static final long serialVersionUID = -4121169605509712530L;

	/**
	 * The current license state.
	 */
	private AgentState currentState;

	public static enum AgentState {
		UNCONFIGURED,
		TRANSIENT,
		UNIDENTIFIED,
		REGISTERED,
		AUTHORIZED,
		OUT_OF_COMPLIANCE,
		AUTHORIZED_EXPIRED,
		NOT_AUTHORIZED
	}


	/**
	 * NONE is the default case; SPECIFIC and UNIVERSAL name the kind of reservation in use.
	 */
	public static enum ReservationStatus {
		NONE,					// Default scenario
		IN_PROGRESS,
		SPECIFIC,			// Specific reservation
		UNIVERSAL			// Universal reservation
	}

	private boolean isEnabled;

	private boolean isRegistered;

	/**
	 * The unit is not shown here; it is taken as given from the agent.
	 */
	private long evaluationPeriodRemaining;

	private Date evaluationExpiredAt;

	private String productInstanceID;

	private String smartAccountName;

	private String virtualAccountName;

	private boolean allowRestricted; /** This relates to permission to use export controlled features */

	// Registration
	private Date registrationExpiryDate;

	private boolean isRegistrationFailed;

	private String registrationFailedReason;

	private Date registrationLastRenewDate;

	private Date registrationNextRenewDate;

	// Authorization
	private Date authorizationLastDate;

	private Date authorizationNextDate;

	private boolean isAuthorizationFailed;

	private String authorizationFailedReason;

	private Date authorizationExpiredAt;

	private Date authorizationDeadline;

	private boolean reservationEnabled;

	private ReservationStatus reservationStatus;

	private Date reservationInProgressStartTime;


	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the currentState
	 */
	public AgentState getCurrentState() {
		return currentState;
	}

	/**
	 * @return the isEnabled
	 */
	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * @return the productInstanceID
	 */
	public String getProductInstanceID() {
		return productInstanceID;
	}

	/**
	 * @return the smartAccountName
	 */
	public String getSmartAccountName() {
		return smartAccountName;
	}

	/**
	 * @return the virtualAccountName
	 */
	public String getVirtualAccountName() {
		return virtualAccountName;
	}

	/**
	 * @return the allowRestricted
	 */
	public boolean isAllowRestricted() {
		return allowRestricted;
	}

	/**
	 * @return the isRegistrationFailed
	 */
	public boolean isRegistrationFailed() {
		return isRegistrationFailed;
	}

	/**
	 * @return the registrationFailedReason
	 */
	public String getRegistrationFailedReason() {
		return registrationFailedReason;
	}

	/**
	 * @return the isAuthorizationFailed
	 */
	public boolean isAuthorizationFailed() {
		return isAuthorizationFailed;
	}

	/**
	 * @return the authorizationFailedReason
	 */
	public String getAuthorizationFailedReason() {
		return authorizationFailedReason;
	}

	/**
	 * @return the isRegistered
	 */
	public boolean isRegistered() {
		return isRegistered;
	}

	/**
	 * @param isRegistered
	 *            the isRegistered to set
	 */
	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	/**
	 * @param currentState
	 *            the currentState to set
	 */
	public void setCurrentState(AgentState currentState) {
		this.currentState = currentState;
	}

	/**
	 * @param isEnabled
	 *            the isEnabled to set
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * @param productInstanceID
	 *            the productInstanceID to set
	 */
	public void setProductInstanceID(String productInstanceID) {
		this.productInstanceID = productInstanceID;
	}

	/**
	 * @param smartAccountName
	 *            the smartAccountName to set
	 */
	public void setSmartAccountName(String smartAccountName) {
		this.smartAccountName = smartAccountName;
	}

	/**
	 * @param virtualAccountName
	 *            the virtualAccountName to set
	 */
	public void setVirtualAccountName(String virtualAccountName) {
		this.virtualAccountName = virtualAccountName;
	}

	/**
	 * @param allowRestricted
	 *            the allowRestricted to set
	 */
	public void setAllowRestricted(boolean allowRestricted) {
		this.allowRestricted = allowRestricted;
	}

	/**
	 * @param registrationExpiryDate
	 *            the registrationExpiryDate to set
	 */
	public void setRegistrationExpiryDate(Date registrationExpiryDate) {
		// Stores a copy so later changes to the caller's Date do not alter this object; a null
		// argument throws NullPointerException. The same holds for every Date setter below.
		this.registrationExpiryDate = new Date(registrationExpiryDate.getTime());
	}

	/**
	 * @param registrationLastRenewDate
	 *            the registrationLastRenewDate to set
	 */
	public void setRegistrationLastRenewDate(Date registrationLastRenewDate) {
		// A copy is taken, so null is not accepted.
		this.registrationLastRenewDate = new Date(registrationLastRenewDate.getTime());
	}

	/**
	 * @param registrationNextRenewDate
	 *            the registrationNextRenewDate to set
	 */
	public void setRegistrationNextRenewDate(Date registrationNextRenewDate) {
		this.registrationNextRenewDate = new Date(registrationNextRenewDate.getTime());
	}

	/**
	 * @param isRegistrationFailed
	 *            the isRegistrationFailed to set
	 */
	public void setRegistrationFailed(boolean isRegistrationFailed) {
		this.isRegistrationFailed = isRegistrationFailed;
	}

	/**
	 * @param registrationFailedReason
	 *            the registrationFailedReason to set
	 */
	public void setRegistrationFailedReason(String registrationFailedReason) {
		this.registrationFailedReason = registrationFailedReason;
	}

	/**
	 * @param authorizationLastDate
	 *            the authorizationLastDate to set
	 */
	public void setAuthorizationLastDate(Date authorizationLastDate) {
		this.authorizationLastDate = new Date(authorizationLastDate.getTime());
	}

	/**
	 * @param authorizationNextDate
	 *            the authorizationNextDate to set
	 */
	public void setAuthorizationNextDate(Date authorizationNextDate) {
		this.authorizationNextDate = new Date(authorizationNextDate.getTime());
	}

	/**
	 * @param isAuthorizationFailed
	 *            the isAuthorizationFailed to set
	 */
	public void setAuthorizationFailed(boolean isAuthorizationFailed) {
		this.isAuthorizationFailed = isAuthorizationFailed;
	}

	/**
	 * @param authorizationFailedReason
	 *            the authorizationFailedReason to set
	 */
	public void setAuthorizationFailedReason(String authorizationFailedReason) {
		this.authorizationFailedReason = authorizationFailedReason;
	}

	public long getEvaluationPeriodRemaining() {
		return evaluationPeriodRemaining;
	}

	public void setEvaluationPeriodRemaining(long evaluationPeriodRemaining) {
		this.evaluationPeriodRemaining = evaluationPeriodRemaining;
	}

	public void setAuthorizationExpiredAt(Date authorizationExpiredAt) {
		this.authorizationExpiredAt = new Date(authorizationExpiredAt.getTime());
	}

	public void setAuthorizationDeadline(Date authorizationDeadline) {
		this.authorizationDeadline = new Date(authorizationDeadline.getTime());
	}

	public void setEvaluationExpiredAt(Date evaluationExpiredAt) {
		this.evaluationExpiredAt  = new Date(evaluationExpiredAt.getTime());
	}

	public boolean isReservationEnabled() {
		return reservationEnabled;
	}

	/**
	 * @param reservationEnabled the reservationEnabled to set
	 */
	public void setReservationEnabled(boolean reservationEnabled) {
		this.reservationEnabled = reservationEnabled;
	}

	/**
	 * @return the reservationStatus
	 */
	public ReservationStatus getReservationStatus() {
		return reservationStatus;
	}

	/**
	 * @param reservationStatus the reservationStatus to set
	 */
	public void setReservationStatus(ReservationStatus reservationStatus) {
		this.reservationStatus = reservationStatus;
	}

	public void setReservationInProgressStartTime(Date reservationInProgressStartTime) {
		// A copy is taken; the object has no getter for this value.
		this.reservationInProgressStartTime = new Date(reservationInProgressStartTime.getTime());
	}

	@Override
	public String toString() {
		// Reflection output lists every field, including failure reasons and account names.
		return ReflectionToStringBuilder.toString(this);
	}

}
