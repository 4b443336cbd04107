/*
 * Mutable holder for one entitlement's feature name, display name, tag ID, description and feature
 * family, with plain getters and setters and a reflective toString. SmartLicenseManager keeps
 * lists of these, keyed by string, in its license type map.
 */
package com.cisco.smartlicense.bean;

import com.cisco.License.flexlm.LicenseConstants;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * A POJO covering the attributes of an entitlement meta data
 */
public class EntitlementMetaData {

	private String featureName;
	private String displayName;
	private String tagID;
	private String description;
	/**
	 * This is the same enum type that LicenseUtilizationStats.getUsage switches on to pick a usage
	 * count; for example, AGENT_PREM yields the premium agent count.
	 */
	private LicenseConstants.FEATURE_FAMILY featureFamily;

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeatureFamily(LicenseConstants.FEATURE_FAMILY featureFamily) {
		this.featureFamily = featureFamily;
	}

	public LicenseConstants.FEATURE_FAMILY getFeatureFamily() {
		return featureFamily;
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}

}
