package com.cisco.session;

/**
 * The values shared by the contacts of a session.
 */
public interface SessionContext {
	/**
	 * Values are shared by all contacts of the session.
	 */
	Object get(String key);
	Object put(String key, Object value);
	Object remove(String key);
	boolean containsKey(String key);
}
