package com.cisco.cluster;

import java.util.Iterator;

/**
 * A map of named objects that a service shares with the cluster.
 */
public interface ClusterContext {

    /**
     * One key and value of the context.
     */
    interface Entry {
        String getKey();

        Object getValue();
    }

    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);

    boolean containsKey(String key);

    boolean isEmpty();

    Iterator keys();

    Iterator iterator();
}
