/*
 * Caches the channel-parameter configuration in one shared instance and tells, per media, whether
 * an agent busy on that media may be interrupted. Construction loads the current config and then
 * registers a listener whose create, modify and delete callbacks all replace the cache from the
 * event. isInterruptible reads only the cache, so its answers follow the latest event.
 */
package com.cisco.agent.state.mgr;

import com.cisco.agent.state.Constants;
import com.cisco.config.Config;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.crs.chat.ChannelParametersConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.base.Optional;

import java.io.IOException;

public final class ChannelParamConfigManager {
	
	/**
	 * Created eagerly at class initialization, so the load and listener registration run once, on
	 * first use of the class.
	 */
	private static final ChannelParamConfigManager INSTANCE = new ChannelParamConfigManager();

	private final Log log = Log.getLog("RESOURCE_MGR");
	
	/**
	 * Stays absent when loading fails or yields null, which makes voice and chat report
	 * non-interruptible.
	 */
	private Optional<ChannelParametersConfig> maybeChannelParamsConfig = Optional.absent();
	
	private final ConfigListener configListener = new ConfigAdapter(){
		
		@Override
		public void configCreated(ConfigEvent event) {
			readConfig(event);
		}

		@Override
		public void configDeleted(ConfigEvent event) {
			readConfig(event);
		}

		@Override
		public void configModified(ConfigEvent event) {
			readConfig(event);
		}

		private void readConfig(ConfigEvent event){
			ChannelParamConfigManager.this.log.debug(LogLevels.XDEBUG, "ChannelParamConfigManager: Received ConfigEvent Type: "
					+ ConfigEvent.idToString(event.getID()));
			try {
				ChannelParametersConfig chConfig = (ChannelParametersConfig) event.getConfig();
				ChannelParamConfigManager.this.log.debug("ChannelParamConfigManager: Channel Parameter Config from event is: " + chConfig);
				// A null config from the event resets the cache to absent, while a read exception
				// below leaves the previous value in place.
				ChannelParamConfigManager.this.maybeChannelParamsConfig = Optional.fromNullable(chConfig);
			} catch (ConfigException | IOException | ClassNotFoundException e) {
				ChannelParamConfigManager.this.log.debug("Exception while reading from Config event", e);
			}
		}
	};
	
	private ChannelParamConfigManager(){
		init();
	}
	
	private void init(){
		// Loads before registering, so an event that arrives afterwards overwrites the initial
		// value instead of being overwritten by it.
		loadChannelParameterConfig();
		addChannelParamsConfigListener();
	}

	public static ChannelParamConfigManager getInstance() {
		return INSTANCE;
	}

	public Optional<ChannelParametersConfig> getChannelParametersConfig() {
		return this.maybeChannelParamsConfig;
	}
	
	public boolean isInterruptible(Constants.Media media){
		
		switch (media) {
		case VOICE:
			return isVoiceInterruptible();
		case CHAT:
			return isChatInterruptible();
		default:
			// EMAIL lands here and counts as interruptible whatever the config says.
			return true;//All other media are treated as interruptible.
		}
		
	}
	
	private void loadChannelParameterConfig() {
		try {
			this.maybeChannelParamsConfig = Optional
					.fromNullable(ChannelParametersConfig.getChannelParametersConfig());
		} catch (Exception e) {
			log.debug("Exception while reading Channel Parameter Configurations", e);
		}
	}

	private void addChannelParamsConfigListener() {
		try {
			Config.addConfigListener(
					ChannelParametersConfig.class, this.configListener);
			log.debug(LogLevels.XDEBUG, "ChannelParametersConfig listener registered successfully.");
		} catch (Exception e) {
			// If registration fails, the cache keeps its initial value and no later event updates
			// it.
			log.debug("Exception while adding ChannelParametersConfig listener", e);
		}
	}

	private boolean isVoiceInterruptible() {
		boolean isInterruptible = false;
		if(this.maybeChannelParamsConfig.isPresent()){
			// Voice counts as interruptible only when the config allows offering chat to an agent
			// on voice. With no config, false stands.
			isInterruptible = this.maybeChannelParamsConfig.get().getOfferChatWhenOnVoice();
		}
		return isInterruptible;
	}
	
	private boolean isChatInterruptible() {
		boolean isInterruptible = false;
		if(this.maybeChannelParamsConfig.isPresent()){
			isInterruptible = this.maybeChannelParamsConfig.get().getOfferVoiceWhenOnChat();
		}
		return isInterruptible;
	}
}
