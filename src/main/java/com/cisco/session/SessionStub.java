/*
 * Implementation behind each Session. Session forwards its public methods here, and SessionManager
 * implementations supply the stub through defineStub. The stub also holds operations that Session
 * does not expose: event posting, hierarchy checks, creating children, promotion, and merging or
 * replacing contacts.
 */
package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;

import java.util.Iterator;

/**
 * The implementation side of a session.
 */
public interface SessionStub {
	void postEvent(SessionEvent event);
	long getId();
	int getNodeId();
	Session.State getState();
	long getTime();
	SessionContext getContext();
	Session getParent();
	Iterator getChildren();
	boolean inSameHierarchyAs(SessionStub session);
	Session createChild(Object mapId, Long timeout) throws IllegalSessionStateException;
	void promote() throws IllegalSessionStateException;
	Iterator getContacts();
	Iterator getMappings();
	void addMapping(Object mapId, Long timeout) throws IllegalSessionStateException;
	boolean removeMapping(Object mapId) throws IllegalSessionStateException;
	int mergeContact(Contact contact) throws IllegalSessionStateException, IllegalContactStateException;
	int addContact(Contact contact, boolean freeze) throws IllegalSessionStateException, IllegalContactStateException;
	/**
	 * freeze is a Boolean object here, so unlike addContact's boolean it can be null.
	 */
	int replaceContact(Contact original, Contact contact, Boolean freeze) throws IllegalSessionStateException, IllegalContactStateException;
	void removeContact(Contact contact) throws IllegalSessionStateException, IllegalContactStateException;
}
