/*
 * Starts the engine through the contact manager test's helper over a temporary root, and builds
 * one idle line with a contact on it. It then checks that the session created for mapping id
 * CALL-1 can be found by its own id, by the mapping id and through the contact. After the call
 * hangs up, it polls until the session is removed. Each test's engine is shut down afterwards.
 */
package com.cisco.session.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.contact.impl.ContactManagerImplTest;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.session.Session;
import com.cisco.session.SessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The session manager, started by the engine, keeps a contact's session under its mapping id
 * until the time-out.
 */
public class SessionManagerImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopEngine() {
		// Runs after each test so the next start finds no engine running.
		ManagerManagerImpl.instance().shutdown(false);
	}

	@Test
	public void aContactsSessionIsFoundUntilItsTimeOut() throws Exception {
		ContactManagerImpl contacts = ContactManagerImplTest.start(tmp.getRoot());
		SessionManager mgr = (SessionManager) ManagerManagerImpl.instance().getManager(SessionManager.class);
		// One line group with an AsyncSemaphore of 10 named LINES_SEATS. Its single line is set
		// IDLE before the contact is created.
		ContactManagerImplTest.Lines lines = new ContactManagerImplTest.Lines(1, new AsyncSemaphore(10, "LINES_SEATS"));
		ContactManagerImplTest.Line line = new ContactManagerImplTest.Line(1);
		lines.add(line);
		line.setState(Channel.IDLE);
		Contact contact = contacts.createContact(lines, null, 1000);

		// This call, with true, a Long of 500 and the contact, yields a new session that the
		// contact then reports. Later calls with false and null only look up what is mapped.
		Session session = mgr.getSession("CALL-1", Long.valueOf(500), true, contact, false);
		assertNotNull(session);
		assertSame(session, contact.getSession());
		assertSame(session, mgr.getSession(session.getId()));
		assertSame(session, mgr.getSession("CALL-1", null, false, null, false));
		// A value put through one lookup is read through the next, showing both lookups return the
		// same object.
		session.getContext().put("LANG", "en_US");
		assertEquals("en_US", mgr.getSession("CALL-1", null, false, null, false).getContext().get("LANG"));
		// A mapping id with no session gives null, as these lookups pass false.
		assertNull(mgr.getSession("CALL-2", null, false, null, false));

		((ContactManagerImplTest.Call) contact).hangUp();
		long end = System.currentTimeMillis() + 10000;
		// Removal after the hang-up is polled every 50 ms for up to ten seconds.
		while (mgr.getSession(session.getId()) != null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertNull(mgr.getSession(session.getId()));
		assertNull(mgr.getSession("CALL-1", null, false, null, false));
		// The session's final state is Session.Disposed, and it is no longer found by either key.
		assertTrue(session.getState() instanceof Session.Disposed);
	}
}
