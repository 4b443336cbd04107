package com.cisco.call;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.ContactControlChannel;

/**
 * The contact control channel of a call.
 */
public abstract class CallControlChannel extends ContactControlChannel {

	/**
	 * Protected so that only concrete call channel kinds are built. The type, id and implId reach
	 * the ContactControlChannel constructor unchanged.
	 */
	protected CallControlChannel(String type, int id, Object implId) {
		super(type, id, implId);
	}

	/**
	 * Transfer the call to the destination after consulting it.
	 *
	 * @param dest the destination.
	 * @param timeout the time to wait for the destination to answer, in milliseconds.
	 * @param mode the transfer mode.
	 * @throws ChannelExecutionException if the transfer fails; its reason tells why.
	 */
	public abstract void consultTransfer(String dest, long timeout, int mode) throws ChannelExecutionException;
}
