package com.cisco.agent.stats;

/**
 * The statistics kept for one agent by AgentStateManager: the id of the agent's current login
 * session. They outlive the agent's logout and are dropped when the agent is deleted.
 */
public class AgentStatistics {

	private final String agentId;

	/**
	 * Null until a session id is set, and it may be set back to null.
	 */
	private String loginSessionId;

	public AgentStatistics(String agentId) {
		this.agentId = agentId;
	}

	public String getLoginSessionId() {
		return loginSessionId;
	}

	public void setLoginSessionId(String loginSessionId) {
		this.loginSessionId = loginSessionId;
	}

	@Override
	public String toString() {
		// A session id not yet set prints as null.
		return "AgentStatistics[" + agentId + ", " + loginSessionId + "]";
	}
}
