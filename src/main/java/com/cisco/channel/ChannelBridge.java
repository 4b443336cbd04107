/*
 * Lets the channel manager implementation reach what only this package can touch: the stub fields
 * of Channel and Group and their protected hooks init, abort, getAsync and createChannel.
 * ChannelManager.setManager hands out the one instance, which forwards each call.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;
import com.cisco.lang.sync.Async;

/**
 * The bridge given to the channel manager implementation to reach the package internals.
 */
public interface ChannelBridge {
	ChannelStub getStub(Channel channel);
	GroupStub getStub(Group group);
	/**
	 * The instance from ChannelManager returns the given state unchanged and does not use the
	 * channel.
	 */
	Channel.State createState(Channel channel, Channel.State state);
	ChannelEvent createEvent(Channel channel, Channel.State state, Contact contact);
	GroupEvent createEvent(Group group, int id, Channel[] channels);
	Async getAsync(Group group);
	Async getAsync(Group group, int campaignID);
	Channel createChannelObject(Group group) throws ChannelExecutionException;
	void init(Channel channel);
	void abort(Channel channel, ApplicationException e);
}
