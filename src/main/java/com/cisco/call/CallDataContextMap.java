package com.cisco.call;

import java.util.HashMap;
import java.util.Map;

/**
 * The call data of the calls, by call id; the data follows a call whose id changes.
 */
public class CallDataContextMap {

	/**
	 * One map is shared by the whole process, and every change to it goes through a synchronized
	 * method.
	 */
	private static final CallDataContextMap INSTANCE = new CallDataContextMap();

	private final Map contexts = new HashMap();

	private CallDataContextMap() {
	}

	public static CallDataContextMap instance() {
		return INSTANCE;
	}

	/**
	 * Move the data of a call to its new id.
	 *
	 * @param oldKey the former id of the call.
	 * @param newKey the new id.
	 * @param replace true to replace data already under the new id, false to keep it.
	 */
	public synchronized void replaceKey(String oldKey, String newKey, boolean replace) {
		// A missing old key leaves the map untouched, so data already under newKey is never
		// removed here.
		if (!contexts.containsKey(oldKey)) {
			return;
		}
		Object data = contexts.remove(oldKey);
		// When replace is false and newKey is taken, the moved data is dropped. For example,
		// replaceKey("a", "b", false) with "b" present removes a's data and keeps b's.
		if (replace || !contexts.containsKey(newKey)) {
			contexts.put(newKey, data);
		}
	}
}
