package com.cisco.dialog;

import com.cisco.channel.Channel;

/**
 * The media channel of a contact: it creates the dialogs (prompt playing, input collection...)
 * run on the contact.
 */
public abstract class DialogChannel extends Channel {

	/**
	 * All three arguments go straight to Channel; this class keeps no state of its own.
	 */
	protected DialogChannel(String type, int id, Object implId) {
		super(type, id, implId);
	}

	/**
	 * Create a dialog of the specified class.
	 *
	 * @param clazz the dialog class, e.g. PlayPromptDialog.
	 * @return the dialog.
	 */
	public abstract Object create(Class clazz);
}
