/*
 * Maintains one cluster feature whose name follows the license. The constructor creates the
 * feature, registers for license notifications, names it and adds it to the cluster, in that
 * order. Added components all go into this single feature. License updates and failures both
 * recompute its name from the cluster's current license.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Feature;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.cluster.impl.manager.log.Log;

import java.util.Iterator;

/**
 * Builds the dynamic feature of the cluster from the license and keeps its
 * name up to date as a LicenseObserver.
 */
public class FeatureBuilder implements LicenseObserver {
    private final AbstractClusterManager manager;
    private final FeatureImpl dynamicFeature;

    FeatureBuilder(AbstractClusterManager manager) {
        if (manager == null)
            throw new NullPointerException("illegal null manager");

        this.manager = manager;

        // A placeholder name that update() below replaces before the feature reaches the cluster.
        dynamicFeature = new FeatureImpl("Unknown", manager);

        ClusterImpl cluster = manager.getClusterImpl();
        License license = cluster.getLicense();
        try {
            // If registration fails, the error is logged and construction continues.
            // update(License) will then not be called for later license changes.
            license.addObserver(this);
        } catch (MonitoringNotSupportedException mnse) {
            Log.getLog().log("LICENSE_OBSERVER_ERROR", new Object[] {mnse});
        }

        update();

        // Added last so the cluster never holds the feature under its placeholder name.
        cluster.addFeature(dynamicFeature);
    }

    /**
     * Add resource.
     * 
     * @param component
     */
    void addComponent(GeneralComponent component) {
        if (component == null)
            throw new NullPointerException("illegal null component");

        // Adding resource into the dynamic feature.
        FeatureImpl feature = dynamicFeature;
        feature.addComponent(component);
    }

    /**
     * Remove resource.
     * 
     * @param component
     */
    void removeComponent(GeneralComponent component) {
        if (component == null)
            throw new NullPointerException("illegal null component");

        ClusterImpl cluster = manager.getClusterImpl();
        // Walks the component's own feature list rather than only the dynamic feature. Any feature
        // left with no components is dropped from the cluster.
        for (Iterator<Feature> i = component.getFeatures(); i.hasNext();) {
            FeatureImpl feature = (FeatureImpl) i.next();
            feature.removeComponent(component.asComponent());
            if (feature.isEmpty())
                cluster.removeFeature(feature);
        }
    }

    /**
     * Updates the feature.
     */
    final void update() {
        String dynamicFeatureName;
        ClusterImpl cluster = manager.getClusterImpl();
        License license = cluster.getLicense();

        // The first match wins. A license with both IVR and ICD gives "IP-IVR", and a license with
        // none of the four gives "None".
        if (license.checkout("EXTENDED_SERVICES")) {
            dynamicFeatureName = "Extended Services";
        } else if (license.checkout("IVR")) {
            dynamicFeatureName = "IP-IVR";
        } else if (license.checkout("ICD")) {
            dynamicFeatureName = "Unified Contact Center Express";
        } else if (license.checkout("ICM")) {
            dynamicFeatureName = "IP-QM";
        } else {
            dynamicFeatureName = "None";
        }

        // Renaming only on a real change keeps repeated notifications from logging or rewriting
        // the name.
        if (!dynamicFeature.getName().equals(dynamicFeatureName)) {
            if (Log.isEnabled(Log.DEBUG))
                Log.debug("Update dynamicFeature.name to " + dynamicFeatureName);
            dynamicFeature.setName(dynamicFeatureName);
        }
    }

    /**
     * Updates the feature after a license change.
     * 
     * @param license
     */
    @Override
    public void update(License license) {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("FeatureBuilder.LicenceObserver.update()");
        // The passed license is ignored, and the name is recomputed from the cluster's license.
        update();
    }

    /**
     * Updates the feature after a license failure.
     * 
     * @param license
     */
    public void failure(License license) {
        if (Log.isEnabled(Log.DEBUG))
            Log.debug("FeatureBuilder.LicenceObserver.failure()");
        // A failure notification also just recomputes the name from whatever the cluster's license
        // now reports.
        update();
    }
}
