/*
 * Process-wide cache of spoken-name entries keyed by CCMSpokenNameKey, backed by a TimedHashMap
 * whose timeout can be read and changed at run time. Every method is synchronized on the one
 * instance, so map access is serialized.
 */
package com.cisco.user.impl;

import com.cisco.util.TimedHashMap;

import java.util.Map;

public final class CCMSpokenNameCache {
    private static CCMSpokenNameCache instance = null;
    private final Map snCache = new TimedHashMap(150, 600000L);
    
    /**
     * Created on first call; the static lock keeps two threads from making two instances.
     */
    static synchronized CCMSpokenNameCache getInstance() {
        if(instance == null) {
            instance = new CCMSpokenNameCache();
        }
        return instance;
    }
    
    private CCMSpokenNameCache() {}
    
    public synchronized CCMSpokenNameCacheEntry put(CCMSpokenNameKey key, CCMSpokenNameCacheEntry value) {
        return (CCMSpokenNameCacheEntry)snCache.put(key, value);
    }
    
    public synchronized CCMSpokenNameCacheEntry get(CCMSpokenNameKey key) {
        CCMSpokenNameCacheEntry value = (CCMSpokenNameCacheEntry)snCache.get(key);
        // Misses return null without touching the map.
        if(value != null) {
            // re-put so the entry's timeout starts over
            snCache.put(key, value);
        }
        return value;
    }
    
    /**
     * Returns the removed entry, or null if none was cached.
     */
    public synchronized CCMSpokenNameCacheEntry remove(CCMSpokenNameKey key) {
        return (CCMSpokenNameCacheEntry)snCache.remove(key);
    }

    public synchronized long getTimeout() {
        return ((TimedHashMap)snCache).getTimeout();
    }

    public synchronized void setTimeout(long timeout) {
        ((TimedHashMap)snCache).setTimeout(timeout);
    }
}
