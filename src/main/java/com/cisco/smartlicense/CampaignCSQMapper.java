/*
 * Keeps, for campaigns whose type is 1, a map from campaign ID to that campaign's CSQ IDs. One map
 * holds dialer type 0 and the other holds dialer types 1 and 2. init registers a config listener
 * and then fills both maps from every stored campaign, and later create, modify and delete events
 * keep them current. Writes take the write lock and the two public list getters take the read
 * lock, so each caller gets a flattened CSQ list built from one consistent view of a map.
 */
package com.cisco.smartlicense;

import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.crs.outbound.CampaignConfig;
import com.cisco.log.Log;
import com.cisco.util.Collections;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

public enum CampaignCSQMapper {
    INSTANCE;

    private final Log log = Log.getLog("LIB_LICENSE");

    /**
     * Maps campaign ID to CSQ IDs for dialer type 0; a LinkedHashMap keeps the flattened CSQ list
     * in insertion order.
     */
    private LinkedHashMap<Integer, List<Integer>> dpCSQMapping = new LinkedHashMap<>(2);

    /**
     * Same shape, for dialer types 1 and 2.
     */
    private LinkedHashMap<Integer, List<Integer>> predProgCSQMapping = new LinkedHashMap<>(2);

    /**
     * One lock guards both maps: updates and removals use the write side, lookups and list
     * building use the read side.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();


    /**
     * Refresh events are ignored; only create, modify and delete events change the maps.
     */
    private final ConfigListener configListener = new ConfigListener() {
        @Override
        public void configCreated(ConfigEvent event) {
            log.debug("Received CampaignConfig created event");
            processConfigCreatedModifiedEvent(event);
        }

        @Override
        public void configModified(ConfigEvent event) {
            log.debug("Received CampaignConfig modified event");
            processConfigCreatedModifiedEvent(event);
        }

        @Override
        public void configDeleted(ConfigEvent event) {
            log.debug("Received CampaignConfig deleted event");
            processConfigDeletedEvent(event);
        }

        @Override
        public void configRefresh(ConfigEvent arg0) {
        }

        @Override
        public void configRefreshAll(ConfigEvent arg0) {
        }
    };

    public static CampaignCSQMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Any failure is logged and swallowed, so callers never see an exception. The listener is
     * added before the scan so that a campaign created or changed during the scan is still
     * applied; a later put for the same ID simply replaces the stored list.
     */
    public void init() {
        log.debug("Initializing CampaignCSQMapper");
        try {
            addCampaignConfigListener();
            constructCampCsqMaps();
        } catch (Exception e) {
            log.debug("Exception occured while initializing CampaignCSQMapper instance",e);
        }
    }

    private void addCampaignConfigListener() {
        try {
            Config.addConfigListener(CampaignConfig.class, configListener);
            log.debug("CampaignCSQMapper - Successfully added CampaignConfig listener");
        } catch (ConfigException e) {
            log.debug("Exception occured while adding the campaignConfig listener ",e);
        }

    }

    private void constructCampCsqMaps() {
        try {
            Config[] campaignConfigs = CampaignConfig.getAllCampaigns();
            for (Config config : campaignConfigs) {
                // Campaigns of any other type are skipped.
                if (isAgentBasedCampaign((CampaignConfig)config)) {
                    updateCampaignCSQMaps((CampaignConfig)config);
                }
            }
            log.debug(String.format("DirectPreviewCampaignCSQ Map: %s , PredictiveProgressiveCampaignCSQ Map: %s",
                    dpCSQMapping, predProgCSQMapping));
        } catch (ConfigException | ClassNotFoundException |IOException e) {
            log.debug("Failed to construct the campaign-csq maps due to exception.",e);
        }
    }

    /**
     * A campaign whose type is not 1, or whose dialer type is not 0, 1 or 2, is stored in neither
     * map; an existing entry with the same ID is overwritten.
     */
    public void updateCampaignCSQMaps(CampaignConfig campConfig) {
        try {
            writeLock.lock();
            if(isDirectPreviewCampaign(campConfig)) {
                dpCSQMapping.put(campConfig.getCampaignID(), getCSQIdAsList(campConfig));
            } else if(isPredProgCampaign(campConfig)) {
                predProgCSQMapping.put(campConfig.getCampaignID(), getCSQIdAsList(campConfig));
            }
        } finally {
            writeLock.unlock();
        }
    }

    private void processConfigCreatedModifiedEvent(ConfigEvent event){
        try {
            CampaignConfig campaignConfig = (CampaignConfig) event.getConfig();
            // Event ID 1 is a creation, 2 a modification; a modified campaign is only remapped when its CSQs changed.
            if(isAgentBasedCampaign(campaignConfig) && (1==event.getID() ||
                    (2==event.getID() && isCSQsChanged(campaignConfig)))) {
                updateCampaignCSQMaps(campaignConfig);
                log.debug(String.format("DirectPreviewCampaignCSQ Map: %s , PredictiveProgressiveCampaignCSQ Map: %s",
                        dpCSQMapping, predProgCSQMapping));
            }
        }  catch (ConfigException | ClassNotFoundException | IOException e) {
            log.debug("Exception occured while reading the campaignConfig ",e);
        }
    }

    private void processConfigDeletedEvent(ConfigEvent event) {
        // The deleted campaign's ID is taken from the event header, not from a config object.
        int campaignID = event.getHeader().getInt("campaignID");
        removeCampaignFromMap(campaignID);
    }

    /**
     * The dialer type is not known here, so the ID is removed from both maps; removing an absent
     * ID does nothing.
     */
    private void removeCampaignFromMap(int campaignID) {
        try {
            writeLock.lock();
            dpCSQMapping.remove(campaignID);
            predProgCSQMapping.remove(campaignID);
        } finally {
            writeLock.unlock();
        }
    }

    private boolean isAgentBasedCampaign(CampaignConfig campaignConfig) {
        return (campaignConfig.getCampaignType() == 1);
    }

    private boolean isDirectPreviewCampaign(CampaignConfig campaignConfig) {
        return isAgentBasedCampaign(campaignConfig) &&
                0 == campaignConfig.getDialerType();
    }


    private boolean isPredProgCampaign(CampaignConfig campaignConfig) {
        return isAgentBasedCampaign(campaignConfig) &&
                (1 == campaignConfig.getDialerType() ||
                        2 == campaignConfig.getDialerType());
    }

    /**
     * Reports a change unless an entry already exists and holds the same CSQ IDs with the same
     * counts, in any order. Example: stored [3, 5] and new [5, 3] give false, so no update. Stored
     * [3, 5] and new [3, 3, 5] give true. No stored entry gives true, so a modified campaign not
     * yet mapped gets added.
     */
    private boolean isCSQsChanged(CampaignConfig campaignConfig) {
        List<Integer> currentCsqList = null;
        boolean isChanged = true;
        List<Integer> newCsqList = getCSQIdAsList(campaignConfig);
        try {
            readLock.lock();
            if(isDirectPreviewCampaign(campaignConfig)) {
                currentCsqList = dpCSQMapping.get(campaignConfig.getCampaignID());
            } else if(isPredProgCampaign(campaignConfig)) {
                currentCsqList = predProgCSQMapping.get(campaignConfig.getCampaignID());
            }
        } finally {
            readLock.unlock();
        }

        if(currentCsqList != null && newCsqList != null) {
            isChanged = !(CollectionUtils.isEqualCollection(newCsqList, currentCsqList));
        }
        return isChanged;
    }

    private List<Integer> getCSQIdAsList(CampaignConfig campaignConfig) {
        // Boxes the int array into a fixed-size list backed by a new Integer array; this list is
        // what goes into the maps.
        List<Integer> csqIdList = Arrays.asList(ArrayUtils.toObject(campaignConfig.getCSQIDs()));
        return csqIdList;
    }

    /**
     * Concatenates every campaign's list in insertion order and keeps duplicates: campaign 7 with
     * [3, 5] and campaign 9 with [5] give [3, 5, 5]. Callers must already hold the read lock.
     */
    private List<Integer> getCsqList(LinkedHashMap<Integer, List<Integer>> campCSQMap) {
        List<Integer> csqList = new ArrayList<>();
        Collection<List<Integer>> csqCollection = campCSQMap.values();
        Iterator<List<Integer>> iter = csqCollection.iterator();
        while(iter.hasNext()) {
            List<Integer> campList = iter.next();
            csqList.addAll(campList);
        }
        return Collections.unmodifiableList(csqList);
    }

    /**
     * A new list is assembled from the map under the read lock on each call.
     */
    public List<Integer> getDirectPreviewCampCSQList() {
        readLock.lock();
        try {
            return getCsqList(dpCSQMapping);
        } finally {
            readLock.unlock();
        }
    }

    public List<Integer> getPredictiveProgressiveCampCSQList() {
        readLock.lock();
        try {
            return getCsqList(predProgCSQMapping);
        } finally {
            readLock.unlock();
        }
    }

}
