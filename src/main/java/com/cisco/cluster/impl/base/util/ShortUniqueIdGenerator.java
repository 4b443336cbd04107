/*
 * Returns increasing short ids under a class-wide lock, starting from 1.
 */
package com.cisco.cluster.impl.base.util;

public class ShortUniqueIdGenerator {

    private static short uniqueId = 0;

    public static synchronized short getNextId() {
        // After 32767 the value wraps around to -32768.
        return ++uniqueId;
    }
}
