package com.cisco.smartlicense;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * The status of the last entitlement report sent to the smart agent, kept as JSON in the
 * license config "entitlementReportStatus.json": the license type, when it was sent, the state of
 * the smart account, each entitlement's state, whether the system is in enforcement mode and
 * since when (0: never) it is out of compliance.
 */
public class EntitlementReportStatus {

	private String licenseType;

	private long lastSentTimeStamp;

	private String smartAccountStatus;

	/**
	 * Starts empty, so a new status never returns null. The setter stores the given list as is,
	 * which may be null or shared.
	 */
	private List<EntitlementInfo> entitlementInfoList = new ArrayList<EntitlementInfo>();

	private boolean enforcement;

	/**
	 * A new instance starts at 0, the never-out-of-compliance value.
	 */
	private long oocTimestamp;

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public void setLastSentTimeStamp(long lastSentTimeStamp) {
		this.lastSentTimeStamp = lastSentTimeStamp;
	}

	public String getSmartAccountStatus() {
		return smartAccountStatus;
	}

	public void setSmartAccountStatus(String smartAccountStatus) {
		this.smartAccountStatus = smartAccountStatus;
	}

	/**
	 * Returns the live list: changes made by the caller change this status.
	 */
	public List<EntitlementInfo> getEntitlementInfoList() {
		return entitlementInfoList;
	}

	public void setEntitlementInfoList(List<EntitlementInfo> entitlementInfoList) {
		this.entitlementInfoList = entitlementInfoList;
	}

	public void setEnforcement(boolean enforcement) {
		this.enforcement = enforcement;
	}

	public long getOocTimestamp() {
		return oocTimestamp;
	}

	public void setOocTimestamp(long oocTimestamp) {
		this.oocTimestamp = oocTimestamp;
	}

	@Override
	public String toString() {
		// Reflects over every field, so any new field shows up in the output.
		return ReflectionToStringBuilder.toString(this);
	}
}
