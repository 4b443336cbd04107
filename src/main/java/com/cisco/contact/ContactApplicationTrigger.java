package com.cisco.contact;

/**
 * An application trigger fired by a contact.
 */
public interface ContactApplicationTrigger {
	/**
	 * The contact that fired this trigger.
	 */
	Contact getContact();
}
