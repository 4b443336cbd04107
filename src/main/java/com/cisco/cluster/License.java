package com.cisco.cluster;

import com.cisco.lang.sync.Async;

import java.util.Iterator;

/**
 * The license of the cluster: the counts of the licensed features, checked out by the code that
 * uses them.
 */
public interface License {

    Iterator info();

    int get(String key);

    Async getAsync(String key, String clientData);

    boolean checkout(String key);

    boolean checkout(String key, boolean permit);

    String getExpDate(String key);

    int getDeploymentType();

    void setDeploymentType(int deploymentType);

    /**
     * Callers must handle MonitoringNotSupportedException, a checked exception, when this license
     * cannot be watched by observers.
     */
    void addObserver(LicenseObserver observer) throws MonitoringNotSupportedException;

    void removeObserver(LicenseObserver observer);

    void refresh();

    void configureLicenseCountForCampaign(String campaignId, int campaignType);

    void deleteLicenseCountForCampaign(String campaignId);

    int getAvailablePermits(String featureName);

    int getMaxPermitsForPlatform(String platform);

    String getPlatformType();
}
