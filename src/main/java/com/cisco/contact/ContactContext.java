/*
 * Extends the application context with a contact's own data: its id, its locales, a map of named
 * values, and flags and settings for the call's handling. These include the handled flag, whisper,
 * URL, custom ringtone, unique id and remote disconnect. Values are read and written by string
 * key, and keys and iterator walk them.
 */
package com.cisco.contact;

import com.cisco.app.ApplicationException;

import java.util.Iterator;
import java.util.Locale;

/**
 * The context of a contact: its locales, its values and its handling flags.
 */
public interface ContactContext extends com.cisco.app.ApplicationContext {

	/**
	 * A value of the context.
	 */
	interface Entry {
		String getKey();
		Object getValue();
	}

	int getId();
	Object getImplId();
	Locale getLocale();
	Locale[] getLocales();
	void setLocale(Locale locale);
	void setLocales(Locale[] locales);
	void addOverride(Locale locale);
	void removeOverride();
	Object get(String key);
	Object put(String key, Object value);
	Object remove(String key);
	boolean containsKey(String key);
	boolean isEmpty();
	Iterator keys();
	Iterator iterator();
	boolean isHandled();
	void setHandled();
	/**
	 * ContactAction's contract is that its result is what this returns.
	 */
	Object setHandled(ContactAction action) throws ApplicationException;
	boolean isWhisper();
	void setIsWhisper(boolean flag);
	boolean isHavingUrl();
	void setIsHavingUrl(boolean flag);
	boolean isHavingCustomRingtone();
	void setIsHavingCustomRingtone(boolean flag);
	String getWhisperUrl();
	void setWhisperUrl(String url);
	String getUniqueId();
	void setUniqueId(String id);
	boolean getRemoteDisconnected();
	void setRemoteDisconnected(boolean flag);
}
