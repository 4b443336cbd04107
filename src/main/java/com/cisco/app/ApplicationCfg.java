package com.cisco.app;

/**
 * The configuration of one application.
 */
public interface ApplicationCfg
{
    /**
     * Records are keyed by name in ApplicationConfig; the id is a separate value.
     */
    int getId();

    String getName();

    String getType();

    String getDescription();

    int getMaxSessions();

    boolean isEnabled();
}
