/*
 * Holds the smart license state that Gson builds from the stored JSON: a license type, licensed
 * counts by feature name and overage and reservation flags. The field initializers supply defaults
 * for keys missing from the JSON.
 */
package com.cisco.license.impl;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class SmartLicenseEntitlements implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum LICENSE_TYPE {
        PERPETUAL_PREMIUM, PERPETUAL_ENHANCED, FLEX, HCS_FLEX, NFR, NPS, IP_IVR, NONE
    }

    private LICENSE_TYPE licenseType = LICENSE_TYPE.NONE;

    /**
     * Maps a feature name to its licensed count; getCount reports a missing name as absent rather
     * than 0.
     */
    private HashMap<String, Integer> licenseFeatureMap = new HashMap<String, Integer>();

    private boolean  isOverageAllowanceEnabled = true;

    private boolean isSystemOnSLR = false;

    private boolean isSystemOnPLR = false;

    public LICENSE_TYPE getLicenseType() {
        // Gson writes null here when the JSON holds null for this field, so null is reported as
        // NONE.
        return licenseType == null ? LICENSE_TYPE.NONE : licenseType;
    }

    public Map<String, Integer> getLicenseFeatureMap() {
        // Returns a read-only view of the current map, so callers cannot change the counts through
        // it.
        return Collections.unmodifiableMap(licenseFeatureMap);
    }

    public void setLicenseFeatureMap(HashMap<String, Integer> licFeatureMap) {
        this.licenseFeatureMap = licFeatureMap;
    }

    public Optional<Integer> getCount(String featureName) {
        // E.g. with the map holding PORT_INB as 50, getCount("PORT_INB") is present with 50, while
        // an unlisted name gives an absent Optional.
        return Optional.fromNullable(licenseFeatureMap.get(featureName));
    }

    public boolean isOverageAllowanceEnabled() {
        return isOverageAllowanceEnabled;
    }

    public void setOverageAllowanceEnabled(boolean isOverageAllowanceEnabled) {
        this.isOverageAllowanceEnabled = isOverageAllowanceEnabled;
    }

    public boolean isSystemOnSLR() {
        return isSystemOnSLR;
    }

    public void setSystemOnSLR(boolean isSystemOnSLR) {
        this.isSystemOnSLR = isSystemOnSLR;
    }

    public boolean isSystemOnPLR() {
        return isSystemOnPLR;
    }

    public void setSystemOnPLR(boolean isSystemOnPLR) {
        this.isSystemOnPLR = isSystemOnPLR;
    }

    @Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}
}
