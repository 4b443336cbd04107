package com.cisco.agent.state.mgr;

import com.cisco.agent.state.Constants;
import com.cisco.agent.state.MediaStateListener;
import com.cisco.agent.state.model.AgentMediaStateModel;
import com.cisco.agent.stats.AgentStatistics;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.Validate;

public enum AgentStateManager {

	INSTANCE;

	private final Log log = Log.getLog("RESOURCE_MGR");

	private final Map<String, AgentMediaStateModel> agentMediaStateMap;
	private final Map<String, AgentStatistics> agentStatsMap;
	private final List<MediaStateListener> listeners;
	private AtomicInteger counter;
	private int maxVal;

	private static final int PUBLISHER_NODE_ID_START = 0;
	private static final int PUBLISHER_NODE_ID_LIMIT_EXCLUSIVE = 501;

	/**
	 * A single thread delivers notifications one at a time, in the order the state changes were
	 * submitted.
	 */
	private ExecutorService execService = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "MediaStateChangeNotifier");
				}
			});

	AgentStateManager() {
		// init the fields.
		this.agentMediaStateMap = new HashMap<String, AgentMediaStateModel>(100);
		this.agentStatsMap = new HashMap<String, AgentStatistics>(100);
		this.listeners = new ArrayList<MediaStateListener>(2);

		// publisher and subscriber nodes use separate id ranges
		Cluster cluster = Cluster.getCluster();
		Node node = cluster.getLocalNode();
		// A publisher starts at 0 with limit 501, a subscriber starts at 500 with limit 1001;
		// getNextInt increments before returning, so the first ids are 1 and 501.
		if (node.isVosPublisherNode()) {
			this.counter = new AtomicInteger(0);
			maxVal = PUBLISHER_NODE_ID_LIMIT_EXCLUSIVE;
		} else {
			this.counter = new AtomicInteger(500);
			maxVal = 1001;
		}
	}

	public static AgentStateManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs in the agent. The request is ignored if the agent is already
	 * logged in.
	 * 
	 * @param agentId
	 * @throws NullPointerException
	 *             - if the agentId is null.
	 * @throws IllegalArgumentException
	 *             - if the agentId is empty or blank.
	 */
	public void login(String agentId) {
		this.log.debug("Received login request for agent: " + agentId);

		Validate.notBlank(agentId,
				"Missing agent id for login", new Object[0]);

		boolean agentConfigurationExist = this.agentMediaStateMap
				.containsKey(agentId);

		if (agentConfigurationExist) {
			this.log.debug("Ignoring the login request for the already logged in agent: "
					+ agentId);
			return;
		}

		// Only agents missing from the state map are added, so a second login keeps the existing
		// states and session id.
		this.agentMediaStateMap.put(agentId, new AgentMediaStateModel(agentId,
				this.log));
		updateAgentStatsOnLogin(agentId);
	}

	private void updateAgentStatsOnLogin(String agentId) {
		String loginSessionId = generateUniqueId();

		Optional<AgentStatistics> mayBeAgentStat = Optional
				.fromNullable(this.agentStatsMap.get(agentId));

		// Statistics outlive logout, which clears only the state map; a later login reuses the
		// record and just replaces its session id.
		if (mayBeAgentStat.isPresent()) {
			mayBeAgentStat.get().setLoginSessionId(loginSessionId);
		} else {
			AgentStatistics agentStat = new AgentStatistics(agentId);
			agentStat.setLoginSessionId(loginSessionId);
			this.agentStatsMap.put(agentId, agentStat);
		}
		this.log.debug(loginSessionId + " is the login session id for the agent: "
				+ agentId);
	}

	private String generateUniqueId() {
		// The time plus the counter value gives ids like "1700000000000_42"; the counter alone
		// repeats after 500 calls.
		return System.currentTimeMillis() + "_" + getNextInt();
	}

	/**
	 * Logouts the agent. Clears its states.
	 * 
	 * @param agentId
	 */
	public void logout(String agentId) {
		this.log.debug("logout agent with id: " + agentId);
		// Statistics and the session id are kept here; deleteAgent is what removes them.
		this.agentMediaStateMap.remove(agentId);
	}

	public boolean changeState(String agentId, Constants.AgentMediaState newState,
			Constants.Media media) {

		String logPrefix = "change state of Agent: " + agentId + " to "
				+ newState + " for " + media;

		this.log.debug(logPrefix + (" is requested"));

		Optional<AgentMediaStateModel> mayBeStateModel = getAgentModel(agentId);
		if (mayBeStateModel.isPresent()) {

			// On success listeners are notified asynchronously; a refused change sends no
			// notification.
			if (mayBeStateModel.get().changeState(media, newState)) {
				this.log.debug(LogLevels.XDEBUG2,
						logPrefix + " is successful");
				sendMediaStateNotification(agentId);
				return true;
			} else {
				this.log.debug(logPrefix + " Failed.");
				return false;
			}
		}

		// An agent that is not logged in always gets false, the same as a refused change.
		return false;
	}

	private int getNextInt() {
		int curVal, newVal;
		do {

			curVal = this.counter.get();

			// With maxVal 501 the publisher counts 1..500 and wraps back to 1; a subscriber counts
			// 501..1000 and wraps back to 501, so the two node types never share an id.
			newVal = (curVal + 1) % maxVal;

			// A result of 0 means the range has wrapped, so the restart value is picked again from
			// the node role rather than from maxVal.
			if (newVal == 0) {
				Cluster cluster = Cluster.getCluster();
				Node node = cluster.getLocalNode();
				if (node.isVosPublisherNode()) {
					newVal = PUBLISHER_NODE_ID_START + 1;
				} else {
					newVal = PUBLISHER_NODE_ID_LIMIT_EXCLUSIVE;
				}
			}

		} while (!this.counter.compareAndSet(curVal, newVal));
		return newVal;
	}

	/**
	 * Gets current state of the given agent for given media.
	 * 
	 * @param agentId
	 * @param media
	 * @return state or UNKNOWN if the agent not found or notyet logged in.
	 */
	public Constants.AgentMediaState getState(String agentId, Constants.Media media) {
		Optional<AgentMediaStateModel> mayBeStateModel = getAgentModel(agentId);

		if (mayBeStateModel.isPresent()) {
			return mayBeStateModel.get().getState(media);
		}

		return Constants.AgentMediaState.UNKNOWN;
	}

	/**
	 * Gets loginSessionId of a logged in agent.
	 * 
	 * @param agentId
	 *            of the agent
	 * @return loginSessionId or empty state if the agent not found or not yet
	 *         logged in.
	 */
	public Optional<String> getLoginSessionId(String agentId) {
		String loginSessionid = null;
		Optional<AgentStatistics> mayBeAgentStats = Optional
				.fromNullable(this.agentStatsMap.get(agentId));

		if (mayBeAgentStats.isPresent()) {
			loginSessionid = mayBeAgentStats.get().getLoginSessionId();
		}

		return Optional.fromNullable(loginSessionid);
	}

	public void deleteAgent(String agentId) {
		Optional<AgentStatistics> mayBeAgentStats = Optional
				.fromNullable(this.agentStatsMap.get(agentId));

		if (mayBeAgentStats.isPresent()) {
			this.agentStatsMap.remove(agentId);
			this.log.debug("Cleared the statistics for the agent: " + agentId);
		} else {
			this.log.debug("No statistics are found for the agent: " + agentId);
		}
	}

	/**
	 * Gets the status from the given agent.
	 * 
	 * @param agentId
	 * @param media
	 * @return true if the agent is not oncall(done, ready, reserved etc.) for
	 *         the given media. otherwise false.
	 */
	public boolean canOffer(String agentId, Constants.Media media) {
		Optional<AgentMediaStateModel> mayBeStateModel = getAgentModel(agentId);
		if (mayBeStateModel.isPresent()) {
			return mayBeStateModel.get().canOffer(media);
		}

		// An agent that is not logged in is never offered work.
		return false;
	}

	/**
	 * Adds the listener so that its callback is called once the agent state is
	 * modified.
	 * 
	 * @param listener
	 * @return true if the Listener not already registered otherwise return
	 *         false.
	 * @throws IllegalArgumentException
	 *             if the given listener is null
	 */
	public boolean addMediaStateListener(MediaStateListener listener) {
		if (listener == null) {
			this.log.debug(LogLevels.XDEBUG2,
					"addMediaStateListener:: Listener cannot be null. Ignoring the request.");
			throw new IllegalArgumentException("Listener can not be null");
		}

		// Duplicates are rejected by equals, so one listener is called at most once per change.
		if (!this.listeners.contains(listener)) {
			this.log.debug("addMediaStateListener:: Added Listener: "
					+ listener);
			return this.listeners.add(listener);
		}
		this.log.debug(LogLevels.XDEBUG2,
				"addMediaStateListener:: Already registered the Listener: "
						+ listener);
		return false;
	}

	/**
	 * Stops the listener.
	 * 
	 * @param listener
	 * @return true if the listener was registered and now it is removed,
	 *         otherwise, false.
	 * @throws IllegalArgumentException
	 *             if the listener is null
	 */
	public boolean removeMediaStateListener(MediaStateListener listener) {
		if (listener == null) {
			this.log.debug(LogLevels.XDEBUG2,
					"removeMediaStateListener:: Listener cannot be null.");
			throw new IllegalArgumentException("Listener can not be null");
		}

		this.log.debug(LogLevels.XDEBUG,
				"removeMediaStateListener:: removing listener: " + listener);
		return this.listeners.remove(listener);
	}

	private Optional<AgentMediaStateModel> getAgentModel(String agentId) {
		AgentMediaStateModel mediaStatesModel = this.agentMediaStateMap
				.get(agentId);
		// A missing entry is logged and returned as absent; callers map that to UNKNOWN or false.
		if (mediaStatesModel == null) {
			String msg = agentId + ": agent is not yet logged in.";
			this.log.debug(msg);
		}
		return Optional.fromNullable(mediaStatesModel);
	}

	private void sendMediaStateNotification(final String agentId) {
		this.log.debug("sendMediaStateNotification for AgentId: " + agentId);

		this.execService.submit(new Runnable() {
			@Override
			public void run() {
				// The listener list is read on the notifier thread while add and remove can change
				// it from other threads.
				for (MediaStateListener listener : AgentStateManager.this.listeners) {
					listener.mediaStateUpdated(agentId);
				}				
			}
		});
	}

}
