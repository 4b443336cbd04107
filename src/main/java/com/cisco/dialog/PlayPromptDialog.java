package com.cisco.dialog;

import com.cisco.prompt.Playable;

/**
 * A dialog playing a prompt to a contact.
 */
public interface PlayPromptDialog {
	void setPrompt(Playable prompt);
	void setSynchronous(boolean synchronous);
	void setInterruptible(boolean interruptible);

	/**
	 * Play the prompt; a synchronous dialog returns once it was played.
	 *
	 * @throws InterruptedException if interrupted.
	 */
	void invoke() throws InterruptedException;
}
