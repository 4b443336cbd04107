package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * The row of PurgeConfig: when the scheduled purge of the historical database runs.
 */
public class PurgeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as text; any string, including null, is accepted here without parsing.
     */
    private String scheduledTime;

    public String getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(String scheduledTime) {
        this.scheduledTime = scheduledTime;
    }
}
