package com.cisco.cluster.impl.base.log;

/**
 * Lower numbers are more severe; a message is written when its level is at or below the configured
 * threshold, so DEBUG5 is the most verbose.
 */
public interface BaseLogLevels {
    public final static int EMERG   = 0;   // system is unusable
    public final static int ALERT   = 1;   // action must be taken immediately
    public final static int FATAL   = 2;
    public final static int ERROR   = 3;   // error conditions
    public final static int WARNING = 4;   // warning conditions
    public final static int NOTIFY  = 5;   // normal but significant condition
    public final static int INFO    = 6;   // informational
    public final static int DEBUG   = 7;
    public final static int DEBUG1  = 8;
    public final static int DEBUG2  = 9;
    public final static int DEBUG3 = 10;
    public final static int DEBUG4 = 11;
    public final static int DEBUG5 = 12;
}
