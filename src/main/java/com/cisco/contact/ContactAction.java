package com.cisco.contact;

/**
 * An action run when a contact is set handled; its result is returned by setHandled.
 */
public interface ContactAction {
	/**
	 * Its return value is what setHandled(ContactAction) returns.
	 */
	Object run();
}
