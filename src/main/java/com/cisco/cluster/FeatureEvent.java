/*
 * Records that a feature was added to or removed from the cluster, with the feature as the event
 * source and a date. The id, FEATURE_ADDED (1) or FEATURE_REMOVED (2), is turned into a log name
 * by idToString and into the FeatureListener method name by getListenerMethodName.
 */
package com.cisco.cluster;

import java.util.Date;

/**
 * Tells that a feature was added to or removed from the cluster.
 */
public class FeatureEvent extends com.cisco.event.Event {

    private static final long serialVersionUID = 1L;

    public static final int FEATURE_ADDED = 1;
    public static final int FEATURE_REMOVED = 2;

    private final Feature feature;
    private final int id;
    private final Date date;

    public FeatureEvent(Feature feature, int id, Date date) {
        super(feature);
        this.feature = feature;
        this.id = id;
        this.date = date;
    }

    public Feature getFeature() {
        return feature;
    }

    public int getID() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public static String idToString(int id) {
        switch (id) {
        case FEATURE_ADDED:
            return "FEATURE_ADDED";
        case FEATURE_REMOVED:
            return "FEATURE_REMOVED";
        default:
            // Ids other than 1 and 2 keep their number, e.g. 0 gives "UNKNOWN(0)".
            return "UNKNOWN(" + id + ")";
        }
    }

    /**
     * The method of the listener that receives this event, from its id.
     */
    protected String getListenerMethodName() {
        switch (id) {
        case FEATURE_ADDED:
            return "featureAdded";
        case FEATURE_REMOVED:
            return "featureRemoved";
        default:
            // Any other id has no FeatureListener method, so the result is null.
            return null;
        }
    }

    public String toString() {
        return "FeatureEvent[" + idToString(id) + ", " + feature + ", " + date + "]";
    }
}
