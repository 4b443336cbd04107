/*
 * Maps each agent feature to a bit index and sums a list of features into one integer mask.
 */
package com.cisco.agent.feature.model;

import java.util.List;

public enum Feature {

	VOICE(0), OB_DIRECT_PREVIEW(1), OB_PRED_PROG(4), NON_VOICE(5), SUPERVISOR(8);

	public static final int MAX_STANDARD_FEATURES_BITMASK = 3;

    private int index;

    Feature(int feature) {
        this.index = feature;
    }

    private int getFeature() {
        return this.index;
    }

    public static final int getFeaturesAsBitMask(List<Feature> featureList) {
        int featureMask = 0;
        for (Feature feature : featureList) {
            // Adds 2 to the power of each index. For example, VOICE plus NON_VOICE gives 1 + 32 =
            // 33, and an empty list gives 0.
            featureMask = featureMask + (int) Math.pow(2, feature.getFeature());
        }
        return featureMask;
    }
    
}
