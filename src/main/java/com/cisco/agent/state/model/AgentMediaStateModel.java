/*
 * Tracks one agent's state for the VOICE, CHAT and EMAIL media and decides whether a new item of a
 * given media can be offered. changeState checks only moves to ALLOCATED, through canOffer.
 * canOffer looks at the other media's state, and voice and chat may block each other unless the
 * channel config marks the busy media as interruptible. One reentrant lock guards the map, and the
 * nested calls changeState → isValidStateTransition → canOffer → getState each take it again on
 * the same thread.
 */
package com.cisco.agent.state.model;

import com.cisco.agent.state.Constants;
import com.cisco.agent.state.mgr.ChannelParamConfigManager;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AgentMediaStateModel {

	/**
	 * Used only in log messages and toString.
	 */
	private final String agentId;
	/**
	 * Seeded with all three media in the constructor, so getState for these never returns null.
	 */
	private final HashMap<Constants.Media, Constants.AgentMediaState> mediaStates = new HashMap<Constants.Media, Constants.AgentMediaState>();
	/**
	 * Must stay reentrant: canOffer, toString and changeState call getState while already holding
	 * this lock, and a non-reentrant lock would deadlock there.
	 */
	private final ReentrantLock lock = new ReentrantLock();
        private Log log;

	public AgentMediaStateModel(String agentId, Log log) {
		this.agentId = agentId;
		// Every media starts UNKNOWN, so canOffer is false for each and ALLOCATED is refused until
		// a media is first set to AVAILABLE (or INSESSION for chat and email).
		mediaStates.put(Constants.Media.VOICE, Constants.AgentMediaState.UNKNOWN);
		mediaStates.put(Constants.Media.CHAT, Constants.AgentMediaState.UNKNOWN);
		mediaStates.put(Constants.Media.EMAIL, Constants.AgentMediaState.UNKNOWN);
                this.log = log;
	}

	/**
	 * This method will change the state based on valid rules of state change.If
	 * the change is not allowed, nothing happens and returns false.
	 * 
	 * @param media
	 * @param newState
	 * @return true if the change is successful && false if not successful
	 */
	public boolean changeState(Constants.Media media,final Constants.AgentMediaState newState) {
		acquireLock();
		try {
			// Only ALLOCATED is checked; any other target state, such as AVAILABLE or INSESSION,
			// is always accepted.
			if (isValidStateTransition(newState, media)) {
				mediaStates.put(media, newState);
				return true;
			} else {
                                log.debug("Agent: " + agentId + " state cannot be changed to " + newState +" for  " + media);
				return false;
			}
		} finally {
			releaseLock();
		}
	}

	/**
	 * This method will return the media state for the given Media Type of the Agent.
	 * 
	 * @param media
	 * @return AgentMediaState of the given media
	 */
	public Constants.AgentMediaState getState(Constants.Media media) {
		acquireLock();
		try {
			return mediaStates.get(media);
		} finally {
			releaseLock();
		}
	}
	
	private void acquireLock() 	{
		this.lock.lock();
	}

	private void releaseLock() {
		this.lock.unlock();
	}

	/**
	 * Returns true for every state except ALLOCATED, where the answer is whatever canOffer gives
	 * for that media.
	 */
	private boolean isValidStateTransition(final Constants.AgentMediaState newState, Constants.Media media) {
		boolean isTransitionAllowed = true;
                if (newState == Constants.AgentMediaState.ALLOCATED) {
                    isTransitionAllowed = canOffer(media);
                }
                if(!isTransitionAllowed) {
                    log.debug(LogLevels.DEBUG, "isValidStateTransition:: (newState=" + newState + ")? " + isTransitionAllowed);   
                }
		return isTransitionAllowed;
	}

	public boolean canOffer(Constants.Media media) {
		acquireLock();
		try {
			boolean canOffer = false;
			switch (media) {
			case VOICE:
				canOffer = canOfferVoiceMedia();
				break;
			case CHAT:
				canOffer = canOfferChatMedia();
				break;
			case EMAIL:
				canOffer = canOfferEmailMedia();
				break;
			default:
				// Reached only for a media value other than the three handled above; the exception
				// leaves the lock through the finally block.
				throw new IllegalArgumentException("Invalid Media Type: " + media);
			}
            // Concatenating this calls toString, which re-enters the held lock through getState.
            log.debug(LogLevels.XDEBUG, "Agent Media States: " + this + ", canOffer: " + canOffer);
			return canOffer;
		} finally {
			releaseLock();
		}
	}

	/**
	 * Voice needs the voice state to be AVAILABLE. For example, voice AVAILABLE and chat INSESSION
	 * gives the config's isInterruptible(CHAT). Voice AVAILABLE and chat UNKNOWN gives true. Voice
	 * INSESSION gives false whatever chat is.
	 */
	private boolean canOfferVoiceMedia() {
		boolean canOffer = false;
		Constants.AgentMediaState voiceMediaState = getState(Constants.Media.VOICE);
		Constants.AgentMediaState chatMediaState = getState(Constants.Media.CHAT);
		if (voiceMediaState == Constants.AgentMediaState.AVAILABLE) {
			if (chatMediaState == Constants.AgentMediaState.ALLOCATED
					|| chatMediaState == Constants.AgentMediaState.INSESSION) {
                                      
				log.debug(LogLevels.XDEBUG, 
                                "Agent is either reserved for chat or already handling chat(s)");
				canOffer = ChannelParamConfigManager.getInstance().isInterruptible(
						Constants.Media.CHAT);
                                if(canOffer) {
                                    log.debug(LogLevels.XDEBUG, "Channel param config allows to offer VOICE "
                                     + "when on CHAT. Hence VOICE call can be offered.");
                                } else {
                                     log.debug(LogLevels.XDEBUG, "Channel param config does not allow to offer VOICE "
                                     + "when on CHAT. Hence VOICE call cannot be offered.");
                                }
			} else {
				canOffer = true;
			}
		}
		return canOffer;
	}

	/**
	 * Unlike voice, chat also accepts INSESSION, so more chats can be offered while one is active.
	 * For example, chat INSESSION and voice ALLOCATED gives isInterruptible(VOICE), while chat
	 * AVAILABLE and voice AVAILABLE gives true.
	 */
	private boolean canOfferChatMedia() {
		boolean canOffer = false;
		Constants.AgentMediaState voiceMediaState = getState(Constants.Media.VOICE);
		Constants.AgentMediaState chatMediaState = getState(Constants.Media.CHAT);
		if (chatMediaState == Constants.AgentMediaState.AVAILABLE
				|| chatMediaState == Constants.AgentMediaState.INSESSION) {
			if (voiceMediaState == Constants.AgentMediaState.ALLOCATED
					|| voiceMediaState == Constants.AgentMediaState.INSESSION) {
                                
                            	log.debug(LogLevels.XDEBUG, "Agent is already either reserved for VOICE "
                            	+ "or handling call actively");
				canOffer = ChannelParamConfigManager.getInstance().isInterruptible(
						Constants.Media.VOICE);
                                if(canOffer) {
                                    log.debug(LogLevels.XDEBUG, "Channel param config allows to offer CHAT "
                                    + "when on VOICE call. Hence CHAT can be offered.");
                                } else {
                                     log.debug(LogLevels.XDEBUG, "Channel param config does not allows to offer CHAT "
                                     + "when on VOICE. Hence CHAT cannot be offered.");
                                }
			} else {
				canOffer = true;
			}
		}
		return canOffer;
	}

	/**
	 * Email ignores voice and chat; only its own state, AVAILABLE or INSESSION, counts.
	 */
	private boolean canOfferEmailMedia() {
		Constants.AgentMediaState emailMediaState = getState(Constants.Media.EMAIL);
		if (emailMediaState == Constants.AgentMediaState.AVAILABLE
				|| emailMediaState == Constants.AgentMediaState.INSESSION) {
			return true;
		}
		return false;
	}
        
    @Override
    public String toString() {
        // Each getState locks separately, so outside a held lock the three values may come from
        // different moments.
        return "[AgentMediaStateModel: AgentId - " + agentId
                    + ", VOICE - " + getState(Constants.Media.VOICE)
                    + ", CHAT - " + getState(Constants.Media.CHAT)
                    + ", EMAIL - " + getState(Constants.Media.EMAIL)
                    + " ]";
        }
		
}
