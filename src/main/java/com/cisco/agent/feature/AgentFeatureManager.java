/*
 * Keeps a single shared record of each agent's login state and feature bitmask, decides whether a
 * login fits the license seat limits, and tracks current and peak counts of logged-in and premium
 * agents. Login and logout events go through checkAndComputeLicenseUsage, which builds a feature
 * list, turns it into a mask and then, under the write lock, skips repeated events, applies the
 * seat check and updates the counters and the per-agent map. A mask above 3 counts as premium.
 * recomputeLicUsage moves an already tracked agent between the standard and premium tiers when its
 * features change. resetCountersAndUpdateFeatureMapping purges logged-off entries and lowers the
 * peaks to the current counts.
 */
package com.cisco.agent.feature;

import com.cisco.agent.feature.model.AgentFeatureMap;
import com.cisco.agent.feature.model.Feature;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.log.Log;
import com.cisco.smartlicense.CampaignCSQMapper;
import com.cisco.util.Collections;
import com.google.common.base.Optional;
import com.google.common.collect.ComparisonChain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * Enum singleton, so every caller shares one set of counters and one agent map.
 */
public enum AgentFeatureManager {
  INSTANCE;
  private final Log log = Log.getLog("LIB_LICENSE");
  /**
   * Keyed by agent ID. A logged-off agent keeps its entry, with isLoggedIn false, until
   * resetCountersAndUpdateFeatureMapping removes it. The map is concurrent because some puts and
   * the purge run outside the lock.
   */
  private final Map<String, AgentFeatureMap> agentFeatureMap;
  private short curLoggedInAgents;
  /**
   * Peak counts since the last reset. They only grow on login and are lowered by
   * resetCountersAndUpdateFeatureMapping.
   */
  private short maxPremiumAgents;
  private short maxLoggedInAgents;
  /**
   * Flat cap used when the flex seat limits are not enforced. With the default of 0, such logins
   * are refused until setMaxAllowedLoggedInAgents raises it.
   */
  private short maxAllowedLoggedInAgents = 0;
  /**
   * Every read and write of this plain HashSet happens under the write lock.
   */
  private HashSet<String> loggedInPremiumAgents;

  private final ReadWriteLock lock = new ReentrantReadWriteLock();
  private final Lock readLock = lock.readLock();
  private final Lock writeLock = lock.writeLock();

  private AgentFeatureManager() {
    agentFeatureMap = new ConcurrentHashMap<>(100);
    loggedInPremiumAgents = new HashSet<>(50);
  }

  public static AgentFeatureManager getInstance() {
    return INSTANCE;
  }

  /**
   * Check license restriction and compute license usage
   *
   * @param agentId ID of Agent who signs in
   * @param isLoggedIn
   * @param isNonVoiceAgent
   * @param isSupervisor
   * @param csqIds
   * @return true if the agent is allowed to log in under the current license limits.
   */
  public boolean checkAndComputeLicenseUsage(String agentId, boolean isLoggedIn, boolean isNonVoiceAgent, boolean isSupervisor, Optional<List<Integer>> csqIds) {
    // Built before the lock is taken because it only reads the flags and the campaign CSQ lists.
    List<Feature> features = getFeatureList(isNonVoiceAgent, isSupervisor, csqIds);
    int featureMask = Feature.getFeaturesAsBitMask(features);
    boolean isAgentLoginAllowed = true;
    try {
      writeLock.lock();
      // An event with the same login state and mask as the stored entry changes nothing, so a
      // repeated event is not counted twice.
      if (isDuplicateUpdate(agentId, isLoggedIn, featureMask)) {
        log.debug("Not updating the counters and model as they are unchanged");
      } else {
        if (isLoggedIn) {
          final License lic = Cluster.getCluster().getLicense();
          final int stdSeatCntLimit = lic.get("NUM_FLEX_STD_AGENTS");
          final int premSeatCntLimit = lic.get("NUM_FLEX_PREM_AGENTS");

          // Seat limits apply only when the FLEX license checks out and the restriction applies.
          // Otherwise the flat cap in the else branch is used.
          if (lic.checkout("FLEX") && isLoginToBeRestricted(lic)) {
            // With 10 standard and 5 premium seats, 15 logged-in agents block every further login.
            if (curLoggedInAgents >= stdSeatCntLimit + premSeatCntLimit) {
              isAgentLoginAllowed = false;
            } else {
              // A premium agent needs a premium license; a standard agent may also use a free premium license
              if (featureMask > 3) {
                // With a premium limit of 5 and 5 premium agents already in, a premium login is
                // refused even if standard seats are free.
                isAgentLoginAllowed = loggedInPremiumAgents.size() < premSeatCntLimit;
              } else {
                // Standard agents in use must stay below the standard seats plus the unused
                // premium seats. For example, std 10, prem 5, 12 logged in with 3 premium gives 9
                // < 10 + 2, so the login is allowed.
                isAgentLoginAllowed = (curLoggedInAgents - loggedInPremiumAgents.size()) < stdSeatCntLimit + (premSeatCntLimit - loggedInPremiumAgents.size());
              }
            }
          } else {
            isAgentLoginAllowed = curLoggedInAgents < maxAllowedLoggedInAgents;
          }

          if (isAgentLoginAllowed) {
            log.debug(String.format("Adding/Updating feature map for agent %s. Is logged in ? %s. Is non voice agent ? %s. Is Supervisor ? %s. Csq ids: %s",
                    agentId,
                    isLoggedIn,
                    isNonVoiceAgent,
                    isSupervisor,
                    csqIds));

            // Only allowed logins are recorded. A refused login leaves the map and counters
            // unchanged, so a retry is checked again rather than treated as a duplicate.
            AgentFeatureMap afMap = new AgentFeatureMap(isLoggedIn, featureMask);
            agentFeatureMap.put(agentId, afMap);
            ++curLoggedInAgents;

            // A premium agent can consume only premium agent license
            if (featureMask > 3) {
              loggedInPremiumAgents.add(agentId);
            }
          }
        } else {
          // Logout frees a seat and any premium seat. Removing a standard agent from the premium
          // set does nothing.
          --curLoggedInAgents;

          loggedInPremiumAgents.remove(agentId);
          log.debug(String.format("Adding/Updating feature map for agent %s. Is logged in ? %s. Is non voice agent ? %s. Is Supervisor ? %s. Csq ids: %s",
                  agentId,
                  isLoggedIn,
                  isNonVoiceAgent,
                  isSupervisor,
                  csqIds));
          // The entry is kept with isLoggedIn false, so a repeated logout with the same mask is
          // caught as a duplicate.
          AgentFeatureMap afMap = new AgentFeatureMap(isLoggedIn, featureMask);
          agentFeatureMap.put(agentId, afMap);
        }

        // Peaks are only raised here, after either branch.
        if (maxPremiumAgents < loggedInPremiumAgents.size()) {
          maxPremiumAgents = (short) loggedInPremiumAgents.size();
        }

        if (maxLoggedInAgents < curLoggedInAgents) {
          maxLoggedInAgents = curLoggedInAgents;
        }

        log.debug(String.format("Computing license usage..curLoggedInAgents : %d, maxPremiumAgents : %d, maxLoggedInAgents :%d",
                curLoggedInAgents, maxPremiumAgents, maxLoggedInAgents));
      }

    } finally {
      writeLock.unlock();
    }
    return isAgentLoginAllowed;
  }

  private boolean isLoginToBeRestricted(License lic) {
    // Restricted when overage is not enabled, or when the system is on SLR even with overage
    // enabled.
    return !lic.checkout("OVERAGE_ALLOWANCE_ENABLED") || lic.checkout("SYSTEM_ON_SLR");
  }

  /**
   * Requires an existing entry for agentId. Otherwise get returns null and getFeatures throws. The
   * logged-in count is not changed here.
   */
  public void recomputeLicUsage(String agentId, boolean isLoggedIn, boolean isNonVoiceAgent, boolean isSupervisor, Optional<List<Integer>> csqIds) {
    List<Feature> features = getFeatureList(isNonVoiceAgent, isSupervisor, csqIds);
    int curFeatureMask = Feature.getFeaturesAsBitMask(features);

    int prevFeatureMask = agentFeatureMap.get(agentId).getFeatures();
    if (prevFeatureMask == curFeatureMask) {
      log.debug(String.format("Ignoring recompute for agent %s as there is no change in feature mask", agentId));
      return;
    }

    try {
      writeLock.lock();
      // Only crossing the threshold of 3 moves the agent into or out of the premium set. Changes
      // within a tier are just logged.
      if (3 >= prevFeatureMask && curFeatureMask > 3) {
        log.debug(String.format("Agent %s upskilled to premium agent.", agentId));
        loggedInPremiumAgents.add(agentId);
      } else if (prevFeatureMask > 3 && curFeatureMask <= 3) {
        log.debug(String.format("Agent %s downskilled to standard agent.", agentId));
        loggedInPremiumAgents.remove(agentId);
      } else{
        log.debug(String.format("Feature mask for %s changed from %d to %d",agentId,prevFeatureMask,curFeatureMask));
      }

      // Set to the current size rather than only raised, so a downgrade can lower the premium
      // peak.
      maxPremiumAgents = (short) loggedInPremiumAgents.size();

    } finally {
      writeLock.unlock();
    }
    // Written after the lock is released. The concurrent map keeps the put itself consistent.
    AgentFeatureMap afMap = new AgentFeatureMap(isLoggedIn, curFeatureMask);
    agentFeatureMap.put(agentId, afMap);
  }

  public Set<String> getAllLoggedInAgents() {
    // The key set includes logged-off agents whose entries have not been purged yet.
    return Collections.unmodifiableSet(agentFeatureMap.keySet());
  }

  /**
   * Returns true when the agent sign-on update is just a refresh
   *
   * @param agentId
   * @param isLoggedIn
   * @param featureMask
   * @return
   */
  private boolean isDuplicateUpdate(String agentId, boolean isLoggedIn, int featureMask) {
    AgentFeatureMap fmModel = agentFeatureMap.get(agentId);
    // An unknown agent is never a duplicate, so its first event is always processed.
    if (fmModel == null) return false;

    // The chain yields 0 only when both the login flag and the mask match the stored entry.
    return ComparisonChain.start()
            .compareFalseFirst(isLoggedIn, fmModel.isLoggedIn())
            .compare(featureMask, fmModel.getFeatures()).result() == 0;
  }

  private List<Feature> getFeatureList(boolean isNonVoiceAgent, boolean isSupervisor, Optional<List<Integer>> csqIds) {
    List<Feature> features = new ArrayList<>(Feature.values().length);
    // VOICE is always present, so every agent's mask includes it.
    features.add(Feature.VOICE);

    if (isNonVoiceAgent) {
      features.add(Feature.NON_VOICE);
    }

    if (isSupervisor) {
      features.add(Feature.SUPERVISOR);
    }

    // Campaign features are added when any of the agent's CSQ IDs is in that campaign's CSQ list.
    // An absent Optional adds neither.
    if (isAgentBelongsToDirectPreviewCampaign(csqIds)) {
      features.add(Feature.OB_DIRECT_PREVIEW);
    }

    if (isAgentBelongsToPredictiveProgressiveCampaign(csqIds)) {
      features.add(Feature.OB_PRED_PROG);
    }
    return features;
  }

  /**
   * Returns the max logged in agents minus the max logged in premium agents.
   *
   * @return
   */
  public short getNumStandardAgents() {
    short numStdAgents = 0;
    try {
      readLock.lock();
      // The two peaks may come from different moments. For example, a peak of 20 logged in and a
      // peak of 6 premium give 14.
      numStdAgents = (short) (maxLoggedInAgents - maxPremiumAgents);
    } finally {
      readLock.unlock();
    }
    return numStdAgents;
  }

  public short getNumPremiumAgents() {
    // Return max logged in premium agents
    return maxPremiumAgents;
  }

  public short getNumCurrLoggedInAgents() {
    short numLoggedInAgents = 0;
    try {
      readLock.lock();
      numLoggedInAgents = curLoggedInAgents;
    } finally {
      readLock.unlock();
    }
    return numLoggedInAgents;
  }

  /**
   * Removes logged off agents from the feature map and resets the max counters to the current counts.
   */
  public void resetCountersAndUpdateFeatureMapping() {
    log.debug("Clearing logged off agents from agentfeaturemap");
    // Runs outside the lock. The ConcurrentHashMap iterator tolerates concurrent puts and supports
    // remove.
    Iterator<Map.Entry<String, AgentFeatureMap>> iterator = agentFeatureMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, AgentFeatureMap> entry = iterator.next();
      AgentFeatureMap afm = entry.getValue();
      if (!afm.isLoggedIn()) {
        iterator.remove();
      }
    }

    try {
      writeLock.lock();
      // Peaks restart from current usage, so later peaks reflect only logins after this reset.
      maxPremiumAgents = (short) loggedInPremiumAgents.size();
      maxLoggedInAgents = curLoggedInAgents;
    } finally {
      writeLock.unlock();
    }
  }

  public Map<String, AgentFeatureMap> getAgentFeatureMap() {
    // Read-only view over the live map, so callers see later updates.
    return MapUtils.unmodifiableMap(agentFeatureMap);
  }

  private boolean isAgentBelongsToDirectPreviewCampaign(Optional<List<Integer>> csqIds) {
    if (csqIds.isPresent()) {
      return CollectionUtils.containsAny(csqIds.get(), CampaignCSQMapper.INSTANCE.getDirectPreviewCampCSQList());
    }
    return false;
  }

  private boolean isAgentBelongsToPredictiveProgressiveCampaign(Optional<List<Integer>> csqIds) {
    if (csqIds.isPresent()) {
      return CollectionUtils.containsAny(csqIds.get(), CampaignCSQMapper.INSTANCE.getPredictiveProgressiveCampCSQList());
    }
    return false;
  }

  /**
   * Sets the flat cap that the login check uses when the flex seat limits are not enforced.
   */
  public void setMaxAllowedLoggedInAgents(short maxAllowedLoggedInAgents) {
    this.maxAllowedLoggedInAgents = maxAllowedLoggedInAgents;
  }

  public short getMaxAllowedLoggedInAgents() {
    return maxAllowedLoggedInAgents;
  }
}
