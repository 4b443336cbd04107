package com.cisco.contact;

import com.cisco.channel.Group;

/**
 * The group of the contact control channels; it creates the contacts of its kind.
 */
public abstract class ContactControlGroup extends Group {

	/**
	 * createContact is reached from the manager implementation through
	 * ContactBridge.createContactObject.
	 */
	protected ContactControlGroup(Class clazz, String type, int id, Object implId) {
		super(clazz, type, id, implId);
	}

	/**
	 * Create a contact of the group's kind.
	 *
	 * @return the contact.
	 */
	protected abstract Contact createContact();
}
