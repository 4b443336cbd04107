/*
 * Implemented on the channel manager's side: ChannelManager.defineStub creates one in the Channel
 * constructor, Channel forwards getId, getType, getState, getGroup and setState to it, and the
 * implementation reaches it through ChannelBridge.getStub.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.lang.sync.AsyncPermit;

import java.util.Iterator;

/**
 * The implementation side of a channel.
 */
public interface ChannelStub {
	/**
	 * The contact and task forms mirror the two requestChannelLock forms, which return permits of
	 * the kind passed in here.
	 */
	void notifyInUse(Contact contact, AsyncPermit[] newPermits);
	void notifyInUse(ApplicationTask task, AsyncPermit[] newPermits);
	void notifyIdle(ApplicationException ce, boolean async);
	Group getGroup();
	String getType();
	Class getChannelClass();
	Class getChannelBaseClass();
	int getId();
	Channel.State getState();
	void setState(Channel.State state);
	void setState(Channel.State state, boolean pending);
	boolean isPending();
	Channel.State getPendingState();
	boolean clearPendingState();
	void postEvent(ChannelEvent ce);
	AsyncPermit[] requestChannelLock(ApplicationTask task, long timeout) throws ChannelLicenseViolationException, MissingChannelException;
	AsyncPermit[] requestChannelLock(Contact contact, long timeout) throws ChannelLicenseViolationException, MissingChannelException;
	Contact getContact();
	ApplicationTask getTask();
	void checkForDeadlock(Object o, boolean register);
	Iterator getDeadlockObjects();
}
