/*
 * Holds an agent's logged-in flag, which can change after construction, and an integer feature
 * value, which has no setter.
 */
package com.cisco.agent.feature.model;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class AgentFeatureMap {

	private boolean isLoggedIn;
	int features;

	public AgentFeatureMap(boolean isLoggedIn, int features) {
		this.isLoggedIn = isLoggedIn;
		this.features = features;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}

	public int getFeatures() {
		return features;
	}

	@Override
	public String toString() {
		// Builds the string by reflection, so both fields appear in the output.
		return ReflectionToStringBuilder.toString(this);
	}

}
