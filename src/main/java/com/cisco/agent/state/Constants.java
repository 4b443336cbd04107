/*
 * Groups the media types and per-media agent states the state manager uses.
 */
package com.cisco.agent.state;

public interface Constants {

    public enum Media { VOICE, CHAT, EMAIL };

    public enum AgentMediaState {
        UNKNOWN, AVAILABLE, UNAVAILABLE, ALLOCATED, INSESSION
    };

}
