/*
 * Creates one instance of each cache when the class initializes and keeps it in a static field.
 * Every caller of the getters therefore shares the same entries, and an invalidation made through
 * one caller is seen by all.
 */
package com.cisco.cache;

public class CacheFactory {

	private static final CCCalendarCache CCCALENDAR_CACHE = new CCCalendarCache();
	private static final ChatWidgetCache CHAT_WIDGET_CACHE = new ChatWidgetCache();
	
	public static CCCalendarCache getCCCalendarCache(){
		return CCCALENDAR_CACHE;
	}
	
	public static ChatWidgetCache getChatWidgetCache(){
		return CHAT_WIDGET_CACHE;
	}
}
