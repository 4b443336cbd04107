/*
 * Holds two shared static maps between internal and display service names, one for each direction,
 * plus toShortName.
 */
package com.cisco.crs.cluster;

public class CRSService {

    public static final java.util.Map serviceMapperInternalToDisplay = new java.util.HashMap();

    public static String toShortName(String arg0) {
        return null;
    }

    public static final java.util.Map serviceMapperDisplayToInternal = new java.util.HashMap();
}
