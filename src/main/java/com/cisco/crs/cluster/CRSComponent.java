package com.cisco.crs.cluster;

public class CRSComponent {

    public static final Object componentMapperInternalToDisplay = null;

    public static final Object componentMapperDisplayToInternal = null;
}
