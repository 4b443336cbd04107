package com.cisco.contact;

import com.cisco.event.EventListener;

/**
 * A contact listener told of the final event of a contact in the thread that ends it.
 */
public interface SynchronousContactListener extends EventListener {
	/**
	 * @return true to get the final event later, through the event queue, with the others.
	 */
	boolean delayFinalEvent();
}
