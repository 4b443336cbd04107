/*
 * Caches calendars by string id in a Guava LoadingCache. On a miss the id is parsed as an int and
 * read through CCCalendarService. An entry expires three hours after its last read or write, and
 * the invalidate methods drop entries so the next get reloads them from the database.
 */
package com.cisco.cache;

import com.cisco.wf.calendar.beans.CCCalendarBean;
import com.cisco.wf.calendar.service.CCCalendarService;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class CCCalendarCache implements ICache<String,Optional<CCCalendarBean>> {

	private static final long CACHE_EXPIRY_DURATION_IN_HOURS = 3L;
	/**
	 * One service instance per cache, created together with the cache.
	 */
	private final CCCalendarService calService = new CCCalendarService();
	
	/**
	 * Expiry is measured from last access, so an entry that is read at least every three hours is
	 * never reloaded unless it is invalidated.
	 */
	private LoadingCache<String, Optional<CCCalendarBean>> calendarCache = 
			 CacheBuilder.newBuilder()
			 .expireAfterAccess(CACHE_EXPIRY_DURATION_IN_HOURS,TimeUnit.HOURS)
			 .build(new CalendarLoader());
	
	private class CalendarLoader extends CacheLoader<String, Optional<CCCalendarBean>> {
		@Override
		public Optional<CCCalendarBean> load(final String calId) throws Exception {
			// A non-numeric id makes parseInt throw NumberFormatException inside load, which Guava
			// rethrows from get as UncheckedExecutionException rather than ExecutionException.
			return calService.getCalendarFromDB(Integer.parseInt(calId));
		}
	}
	
	//Instances are obtained through CacheFactory
	protected CCCalendarCache() {
		super();
	}
	
	@Override
	public Optional<CCCalendarBean> get(final String calId) throws ExecutionException {
		// Returns the cached value or loads it while blocking. Concurrent callers for the same
		// missing id wait for a single load.
		return calendarCache.get(calId);
	}

	@Override
	public void invalidate(final String calId) {
		calendarCache.invalidate(calId);
	}

	@Override
	public void invalidate(final Set<String> calIds) {
		calendarCache.invalidateAll(calIds);
	}
}
