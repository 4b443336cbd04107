package com.cisco.crs.cluster;

public class CRSService {

    public static final Object serviceMapperInternalToDisplay = null;

    public static String toShortName(String arg0) {
        return null;
    }

    public static final Object serviceMapperDisplayToInternal = null;
}
