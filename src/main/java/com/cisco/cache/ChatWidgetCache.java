/*
 * Caches chat widgets by string id in a Guava LoadingCache. On a miss the id is parsed as an int
 * and looked up through the ChatHome instance. An entry expires three hours after its last access,
 * and the invalidate methods force a reload on the next get.
 */
package com.cisco.cache;

import com.cisco.wf.admin.icd.ChatHome;
import com.cisco.wf.admin.icd.entity.ChatWidgetBean;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class ChatWidgetCache implements ICache<String, Optional<ChatWidgetBean>> {
	
	private static final long CACHE_EXPIRY_DURATION_IN_HOURS = 3L;
	/**
	 * Fetched once when the cache is built and reused for every load.
	 */
	private final ChatHome chatHome = ChatHome.getInstance();
	
	private LoadingCache<String, Optional<ChatWidgetBean>> widgetCache = 
			 CacheBuilder.newBuilder()
			 .expireAfterAccess(CACHE_EXPIRY_DURATION_IN_HOURS,TimeUnit.HOURS)
			 .build(new ChatWidgetLoader());
	
	private class ChatWidgetLoader extends CacheLoader<String, Optional<ChatWidgetBean>> {
		@Override
		public Optional<ChatWidgetBean> load(final String widgetID) throws Exception {
			// fromNullable turns a missing widget into Optional.absent, because Guava rejects a
			// null returned from load. The absent result is cached too, so a widget created later
			// stays absent until its id is invalidated or left unread for three hours.
			return Optional.fromNullable(chatHome.getChatWidgetByID(Integer.parseInt(widgetID)));
		}
	}

	//Instances are obtained through CacheFactory
	protected ChatWidgetCache() {
		super();
	}
	
	@Override
	public Optional<ChatWidgetBean> get(final String widgetID) throws ExecutionException {
		// A non-numeric id surfaces as UncheckedExecutionException from the parse in load, while
		// checked failures from the lookup come back as ExecutionException.
		return widgetCache.get(widgetID);
	}

	@Override
	public void invalidate(final String widgetID) {
		widgetCache.invalidate(widgetID);
	}

	@Override
	public void invalidate(final Set<String> widgetIDs) {
		widgetCache.invalidateAll(widgetIDs);
	}

}
