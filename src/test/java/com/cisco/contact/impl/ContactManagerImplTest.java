/*
 * Starts the managers in this JVM from a generated properties file (log, executor, the refusing
 * cluster, channel, session, contact and application managers), then drives
 * ContactManagerImpl.createContact against a small control group of lines. Line, Call and Lines
 * define the channels, the contacts and the group that hands out lines while its seats allow;
 * Events collects contact events from other threads. The tests cover a line going to each contact
 * and coming back at hang-up, refusal when the seats come from the licence, and keep-alive failure
 * when a contact's monitor is held. Each test shuts the managers down afterwards.
 */
package com.cisco.contact.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.cluster.Cluster;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelLicenseViolationException;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactManager;
import com.cisco.event.EventListener;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.wfapi.WFKeepAliveException;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The contact and channel managers, started by the engine, create contacts with a channel of
 * their control group each.
 */
public class ContactManagerImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopEngine() {
		ManagerManagerImpl.instance().shutdown(false);
	}

	/** A line of the test group. */
	public static class Line extends ContactControlChannel {
		public Line(int id) {
			// A line has the same type string as Lines, and its name comes from the id, for
			// example "line-1".
			super("LINES", id, "line-" + id);
		}

		/**
		 * Accepting and terminating need no work for these tests.
		 */
		public void accept() {
		}

		public void terminate() {
		}
	}

	/** A call on a line. */
	public static class Call extends Contact {
		Call(Object implId) {
			// A contact of type "CALL" with no application attached.
			super("CALL", implId, (Application) null);
		}

		public void hangUp() {
			// Ending the contact lets the group take its line back; that happens asynchronously,
			// so the tests poll for the line to turn idle.
			setState(new Contact.Terminated(true));
		}
	}

	/** The lines, with the seats the group grants. */
	public static class Lines extends ContactControlGroup {
		/**
		 * The seat source the group reports from getAsync: a ten-seat semaphore in most tests, the
		 * licence's in the refusal test.
		 */
		private final Async seats;
		/**
		 * Counter that gives each created contact its own id; the first is "call-0", then
		 * "call-1".
		 */
		private int calls = 0;

		public Lines(int id, Async seats) {
			super(Line.class, "LINES", id, "lines-" + id);
			this.seats = seats;
		}

		protected Async getAsync() {
			return seats;
		}

		protected Contact createContact() {
			return new Call("call-" + (calls++));
		}
	}

	/** Takes the contact events. */
	public static class Events implements EventListener {
		/**
		 * Synchronized because contact events may arrive on other threads while the test reads the
		 * list.
		 */
		final List events = Collections.synchronizedList(new ArrayList());

		public void contactEvent(ContactEvent e) {
			events.add(e);
		}
	}

	/**
	 * No extra settings beyond the manager list.
	 */
	public static ContactManagerImpl start(File root) throws Exception {
		return start(root, "");
	}

	static ContactManagerImpl start(File root, String settings) throws Exception {
		// The settings text is appended after the fixed lines, so a test can add properties such
		// as the deadlock ones.
		try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
			w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
				+ "com.cisco.executor.impl.ExecutorManagerImpl," + RefusingClusterManager.class.getName() + ","
				+ "com.cisco.channel.impl.ChannelManagerImpl,com.cisco.session.impl.SessionManagerImpl,"
				+ "com.cisco.contact.impl.ContactManagerImpl,com.cisco.app.impl.ApplicationManagerImpl\n"
				+ "com.cisco.manager.rmi.port=0\n" + settings);
		}
		// Points the managers at the generated file in the temporary root.
		ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
			"-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
		// Cast to the implementation so the tests can call keepAlive and getState on it.
		return (ContactManagerImpl) ManagerManagerImpl.instance().getManager(ContactManager.class);
	}

	@Test
	public void aGroupGivesEachContactALineUntilNoneIsIdle() throws Exception {
		ContactManagerImpl mgr = start(tmp.getRoot());
		Events events = new Events();
		mgr.addListener(events, ContactEvent.class);
		// Ten seats against two lines, so the lines run out before the seats do.
		Lines lines = new Lines(1, new AsyncSemaphore(10, "LINES_SEATS"));
		Line one = new Line(1);
		Line two = new Line(2);
		lines.add(one);
		lines.add(two);
		// A line is only handed out once it is idle; here lines are added first, then set idle.
		one.setState(Channel.IDLE);
		two.setState(Channel.IDLE);
		assertEquals(2, lines.size());

		// Each call waits up to 1000 ms for a line.
		Contact a = mgr.createContact(lines, null, 1000);
		Contact b = mgr.createContact(lines, null, 1000);
		Channel la = a.getChannel(Line.class);
		Channel lb = b.getChannel(Line.class);
		assertNotNull(la);
		assertNotNull(lb);
		// Each contact gets its own line.
		assertNotSame(la, lb);
		assertTrue(la.getState() instanceof Channel.InUse);
		// Lookup by id returns the same contact, so a value put in its context is read back
		// through the lookup.
		assertSame(a, mgr.getContact(a.getId()));
		a.getContext().put("LANG", "fr");
		assertEquals("fr", mgr.getContact(a.getId()).getContext().get("LANG"));

		try {
			// Both lines are in use, so after 200 ms the third request fails with
			// MissingChannelException.
			mgr.createContact(lines, null, 200);
			fail("a third contact got a line of a group of two");
		} catch (MissingChannelException e) {
			// expected
		}

		((Call) a).hangUp();
		assertFalse(a.isActive());
		// Polls every 20 ms, for up to ten seconds, until the freed line is idle again.
		long end = System.currentTimeMillis() + 10000;
		while (!(la.getState() instanceof Channel.Idle) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Contact c = mgr.createContact(lines, null, 1000);
		// The freed line is the only idle one, so the next contact gets it.
		assertSame(la, c.getChannel(Line.class));

		end = System.currentTimeMillis() + 10000;
		// Waits for at least four contact events; the first must concern the first contact.
		while (events.events.size() < 4 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(events.events.size() >= 4);
		assertSame(a, ((ContactEvent) events.events.get(0)).getContact());
	}

	@Test
	public void aLineAddedToAGroupInServiceGoesToTheNextContactAndBackAtHangUp() throws Exception {
		ContactManagerImpl mgr = start(tmp.getRoot());
		Lines lines = new Lines(3, new AsyncSemaphore(10, "LINES_SEATS"));
		Line one = new Line(4);
		lines.add(one);
		one.setState(Channel.IDLE);
		// The group has only this line, so the first contact gets it.
		assertSame(one, mgr.createContact(lines, null, 1000).getChannel(Line.class));
		Line two = new Line(5);
		two.setState(Channel.IDLE);
		// This line is set idle before it is added, the next one after; in both orders the line is
		// handed out.
		lines.add(two);
		Contact b = mgr.createContact(lines, null, 1000);
		assertSame(two, b.getChannel(Line.class));
		Line three = new Line(6);
		lines.add(three);
		three.setState(Channel.IDLE);
		assertSame(three, mgr.createContact(lines, null, 1000).getChannel(Line.class));

		((Call) b).hangUp();
		long end = System.currentTimeMillis() + 10000;
		while (!(two.getState() instanceof Channel.Idle) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Lines one and three are still held, so the line freed by b is the only one the next
		// contact can get.
		assertSame(two, mgr.createContact(lines, null, 1000).getChannel(Line.class));
	}

	@Test
	public void aGroupWhoseSeatsTheLicenceRefusesGivesNoLine() throws Exception {
		ContactManagerImpl mgr = start(tmp.getRoot());
		// RefusingClusterManager's licence answers getAsync with a zero-seat semaphore, so no seat
		// can be taken.
		Lines lines = new Lines(2, Cluster.getCluster().getLicense().getAsync("IVR_PORTS", "LINES"));
		Line one = new Line(3);
		lines.add(one);
		one.setState(Channel.IDLE);
		try {
			mgr.createContact(lines, null, 200);
			fail("a contact got a line without a licensed seat");
		} catch (MissingChannelException e) {
			// The missing channel is caused by the licence violation, not by a lack of idle lines.
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ChannelLicenseViolationException);
		}
		// No seat was granted, so the line was never taken and stays idle.
		assertTrue(one.getState() instanceof Channel.Idle);
	}

	@Test
	public void aContactLockedPastTheTimeoutFailsTheKeepAliveAtTheDeadlockCount() throws Exception {
		// Deadlock settings: timeout 100, duration 0, period 100 and count 1, so the keep-alive
		// should fail once a contact is seen locked.
		ContactManagerImpl mgr = start(tmp.getRoot(), "com.cisco.contact.deadlock.timeout=100\n"
			+ "com.cisco.contact.deadlock.duration=0\ncom.cisco.contact.deadlock.period=100\n"
			+ "com.cisco.contact.deadlock.count=1\n");
		Lines lines = new Lines(4, new AsyncSemaphore(10, "LINES_SEATS"));
		// Two lines, ids 7 and 8, one for each contact created below.
		for (int id = 7; id <= 8; id++) {
			Line line = new Line(id);
			lines.add(line);
			line.setState(Channel.IDLE);
		}
		mgr.createContact(lines, null, 1000);
		// the detector walks the contacts by id: it checks the free first one, then this one
		final Contact held = mgr.createContact(lines, null, 1000);
		// locked makes sure the monitor is held before the keep-alive loop starts; release ends
		// the hold.
		final CountDownLatch locked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		Thread holder = new Thread(() -> {
			// Holding the contact's monitor on another thread keeps it locked for as long as the
			// test needs.
			synchronized (held) {
				locked.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					// ends the hold
				}
			}
		});
		holder.start();
		locked.await();
		try {
			boolean failed = false;
			long end = System.currentTimeMillis() + 10000;
			// Calls keepAlive every 50 ms until it throws WFKeepAliveException or ten seconds
			// pass.
			while (!failed && System.currentTimeMillis() < end) {
				try {
					mgr.keepAlive();
					Thread.sleep(50);
				} catch (WFKeepAliveException e) {
					failed = true;
				}
			}
			assertTrue("the keep-alive succeeds with a contact in deadlock", failed);
			assertEquals(6, mgr.getState());
		} finally {
			// Releases and joins the holder even when an assertion fails, so the thread does not
			// outlive the test.
			release.countDown();
			holder.join();
		}
	}
}
