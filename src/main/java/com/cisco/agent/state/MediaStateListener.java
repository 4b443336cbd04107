package com.cisco.agent.state;

/**
 * Callbacks run one at a time on a single notifier thread, so a slow listener delays every later
 * notification.
 */
public interface MediaStateListener {

	/**
	 * This call-back is called whenever there is a state change
	 * happened for the agent(reservation, release, on-session etc..).
	 * Note: Don't do any heavy stuff here as this is executed in separate
	 * thread. If you need to do that, do it in separate thread explicitly.
	 * @param agentId
	 */
	public void mediaStateUpdated(String agentId);

}
