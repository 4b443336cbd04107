package com.cisco.session.impl;

import com.cisco.session.SessionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The context of a session hierarchy: the values shared by its sessions. A promoted session
 * starts with a copy of its former top's context; a merge adds the values it lacks.
 */
class SessionContextImpl implements SessionContext {

	/**
	 * Guarded by this instance's monitor; every access below holds it.
	 */
	private final Map values = new HashMap();

	SessionContextImpl() {
	}

	/**
	 * A copy of the specified context.
	 *
	 * @param context the context to copy.
	 */
	SessionContextImpl(SessionContextImpl context) {
		// Only the source is locked, because the new instance isn't visible to other threads yet.
		synchronized (context) {
			values.putAll(context.values);
		}
	}

	/**
	 * Add the values of the specified context that this one lacks.
	 *
	 * @param context the other context.
	 */
	void mergeAll(SessionContextImpl context) {
		// A context already holds all of its own keys, so there is nothing to add.
		if (context == this) {
			return;
		}
		Map other;
		// The other context is copied under its own lock before this one is taken, so the two
		// monitors are never held together.
		synchronized (context) {
			other = new HashMap(context.values);
		}
		synchronized (this) {
			for (Iterator i = other.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				// Values already here win, even null ones: {a=1} merged with {a=2, b=3} gives
				// {a=1, b=3}.
				if (!values.containsKey(e.getKey())) {
					values.put(e.getKey(), e.getValue());
				}
			}
		}
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}

	public synchronized Object put(String key, Object value) {
		return values.put(key, value);
	}

	public synchronized Object remove(String key) {
		return values.remove(key);
	}

	public synchronized boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public synchronized String toString() {
		return values.toString();
	}
}
