package com.cisco.smartlicense.bean;

import com.cisco.License.flexlm.LicenseConstants;
import com.cisco.smartlicense.util.SmartLicenseUtil;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Model used by smart-licensing util
 * This class extends {@link PerpetualLicenseUtilizationStats}
 * to provide a feature wise usage stats
 * ie. premium agents and standard agents.
 *
 */
@SuperBuilder
@Getter
@ToString
public class LicenseUtilizationStats extends PerpetualLicenseUtilizationStats {

	/** Number of current active Premium agents */
	short premiumAgents;

	/** Number of current active Standard agents */
	short standardAgents;


	/**
	 *
	 * @param featureFamily the feature family to look up
	 * @return the usage for a particular feature
	 */
	public int getUsage(LicenseConstants.FEATURE_FAMILY featureFamily) {
		// -1 is returned for any feature family the switch does not handle, so callers must treat
		// a negative value as unknown, not as zero usage.
		int usageCount = -1;
		switch (featureFamily) {
			case AGENT_STD:
				// The short fields widen to int with no loss.
				usageCount = this.getStandardAgents();
				break;
			case AGENT_PREM:
				usageCount = this.getPremiumAgents();
				break;
			case AGENT_PERPETUAL:
				usageCount = this.getInboundSeats();
				break;
			case PORT_INB:
				usageCount = this.getInboundPorts();
				break;
			case PORT_OB:
				usageCount = this.getOutboundPorts();
				break;
			case SERVER_SA:
				// A standalone server is always counted as one unit in use.
				usageCount = 1;
				break;
			case SERVER_HA:
				// High availability counts as one unit only when the cluster has more than one
				// node, for example 2 nodes gives 1 and 1 node gives 0.
				usageCount = (SmartLicenseUtil.getNodeCount() > 1) ? 1 : 0;
				break;
		}
		return usageCount;
	}
}
