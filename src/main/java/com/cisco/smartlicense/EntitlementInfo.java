package com.cisco.smartlicense;

import java.io.Serializable;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * The state of one entitlement as the smart agent reports it: its tag, the count requested and
 * the enforcement the agent gives it. Kept in the entitlement report status and sent over RMI.
 */
public class EntitlementInfo implements Serializable {

	/**
	 * Fixed, so both ends of the RMI call agree on the class version while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constant names must match the agent's enforce modes, because EntitlementInfoBuilder converts
	 * by name with valueOf.
	 */
	public static enum EnforceMode {
		InCompliance,
		OutOfCompliance,
		NotAuthorized,
		Waiting
	}

	private String entitlementTag;

	private String displayName;

	private String description;

	private int requestedCount;

	private int aggregatedSLRCount;

	/**
	 * Null until set. An enum is serialized by its constant name, so renaming a constant also
	 * breaks reading on the other side.
	 */
	private EnforceMode enforceMode;

	public String getEntitlementTag() {
		return entitlementTag;
	}

	public void setEntitlementTag(String entitlementTag) {
		this.entitlementTag = entitlementTag;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRequestedCount() {
		return requestedCount;
	}

	public void setRequestedCount(int requestedCount) {
		this.requestedCount = requestedCount;
	}

	public void setAggregatedSLRCount(int aggregatedSLRCount) {
		this.aggregatedSLRCount = aggregatedSLRCount;
	}

	public EnforceMode getEnforceMode() {
		return enforceMode;
	}

	public void setEnforceMode(EnforceMode enforceMode) {
		this.enforceMode = enforceMode;
	}

	@Override
	public String toString() {
		// Lists every field by reflection, including those without getters, so adding a field
		// changes this output.
		return ReflectionToStringBuilder.toString(this);
	}
}
