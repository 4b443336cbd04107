/*
 * Indexes the permit arrays held by the MultiPermits base so that each array can be found by its
 * first permit's value.
 */
package com.cisco.channel.impl;

import com.cisco.lang.sync.AsyncPermit;
import com.cisco.lang.sync.MultiPermits;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MultiAsyncChannels extends MultiPermits {

    Map map() {
        Map map = new HashMap(12);

        Iterator i = iterator();
        while (i.hasNext()) {
            AsyncPermit[] permits = (AsyncPermit[]) i.next();
            // An empty array throws here, and when two arrays share a first value, the array
            // iterated later replaces the earlier one.
            map.put(permits[0].get(), permits);
        }

        return map;
    }
}
