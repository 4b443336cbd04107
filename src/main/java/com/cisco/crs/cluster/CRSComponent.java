/*
 * Holds two shared static maps between internal and display component names, one for each
 * direction.
 */
package com.cisco.crs.cluster;

public class CRSComponent {

    public static final java.util.Map componentMapperInternalToDisplay = new java.util.HashMap();

    public static final java.util.Map componentMapperDisplayToInternal = new java.util.HashMap();
}
