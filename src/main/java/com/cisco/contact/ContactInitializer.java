package com.cisco.contact;

/**
 * Initializes each new contact before it is registered.
 */
public interface ContactInitializer {
	/**
	 * Runs on each new contact before it is registered. The stub already exists by then, since
	 * Contact's constructor defines it.
	 */
	void init(Contact contact);
}
