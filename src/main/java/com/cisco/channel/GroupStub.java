/*
 * Implemented on the channel manager's side: ChannelManager.defineStub creates one in the Group
 * constructor, Group forwards its getters, add, remove and getIdleChannel to it, and the
 * implementation reaches it through ChannelBridge.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;

import java.util.Iterator;

/**
 * The implementation side of a group.
 */
public interface GroupStub {
	Class getChannelClass();
	String getType();
	int getId();
	Group.State getState();
	void setState(Channel.State state);
	void setState(Channel.State state, boolean pending);
	boolean clearPendingState();
	void postEvent(GroupEvent ge);
	int size();
	boolean isEmpty();
	Channel getChannel(int id);
	Iterator getChannels();
	Channel getIdleChannel(Contact contact, boolean replace, long timeout)
		throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException;
	/**
	 * Group forwards only the contact form; the task form is reached through the stub itself.
	 */
	Channel getIdleChannel(ApplicationTask task, boolean replace, long timeout)
		throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException;
	void add(Channel channel);
	void remove(int id);
	void remove(int[] ids);
	void remove(Channel channel);
	void remove(Channel[] channels);
}
