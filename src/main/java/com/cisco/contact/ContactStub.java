/*
 * Declares the operations each Contact delegates to. Contact's getters and setState forward here,
 * and ContactManager.defineStub creates one stub for each contact while the contact is being
 * constructed. Besides state, the stub also holds the owning application and task, the context,
 * the channels attached to the contact, a permit set and event posting. It also holds the session
 * binding, with its sequence number and frozen flag, and a record of deadlock objects.
 */
package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.MissingChannelException;
import com.cisco.event.EventListener;
import com.cisco.lang.sync.PermitSet;
import com.cisco.session.Session;

import java.util.Iterator;
import java.util.Map;

/**
 * The implementation side of a contact.
 */
public interface ContactStub {
	int getId();
	Class getContactClass();
	String getType();
	Object getImplId();
	void setImplId(Object implId) throws IllegalArgumentException;
	long getTime();
	Contact.State getState();
	boolean isInbound();
	void setState(Contact.State state);
	Application getApplication();
	ApplicationTask getTask();
	void setTask(ApplicationTask task);
	Object setHandled(ContactAction action) throws ApplicationException;
	/**
	 * Contact.aborting forwards its task's exception here, before abort moves an active contact to
	 * an aborted state.
	 */
	void aborting(Throwable reason) throws ContactInactiveException;
	boolean isAborting();
	ContactContext getContext();
	void addChannel(Channel channel, EventListener listener) throws ChannelExecutionException, MissingChannelException;
	void addChannels(Map channels, boolean replace) throws DuplicateChannelException;
	void removeChannel(Channel channel);
	Channel getChannel(Class clazz) throws ContactInactiveException;
	Channel getChannel(String type) throws ContactInactiveException;
	PermitSet getPermitSet();
	void postEvent(ContactEvent event);
	/**
	 * The session can be bound only while the contact's state allows it; otherwise
	 * IllegalContactStateException is thrown.
	 */
	void setSession(Session session, int seqNum, boolean freeze) throws IllegalContactStateException;
	Session getSession();
	int getSeqNum();
	boolean isFrozen();
	void checkForDeadlock(Object deadlockObject, boolean register);
	Iterator getDeadlockObjects();
}
