package com.cisco.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.contact.impl.ContactManagerImplTest;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AsyncSemaphore;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A consult transfer asks the call control channel of the call, and maps its failures.
 */
public class ConsultTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopEngine() {
		ManagerManagerImpl.instance().shutdown(false);
	}

	/** A call leg that is busy at 2002 and rings no answer at 2003. */
	public static class Leg extends CallControlChannel {
		final List transfers = new ArrayList();

		public Leg(int id) {
			super("LEGS", id, "leg-" + id);
		}

		public void accept() {
		}

		public void terminate() {
		}

		public void consultTransfer(String dest, long timeout, int mode) throws ChannelExecutionException {
			transfers.add(dest + "/" + timeout + "/" + mode);
			if (dest.startsWith("2002")) {
				throw new ChannelExecutionException("busy", 4);
			} else if (dest.startsWith("2003")) {
				throw new ChannelExecutionException("no answer", 5);
			}
		}
	}

	/** The legs. */
	public static class Legs extends ContactControlGroup {
		private final Async seats = new AsyncSemaphore(10, "LEGS_SEATS");

		public Legs() {
			super(Leg.class, "LEGS", 7, "legs");
		}

		protected Async getAsync() {
			return seats;
		}

		protected Contact createContact() {
			return new Contact("CALL", "call", (Application) null) {
			};
		}
	}

	@Test
	public void theTransferGoesThroughTheCallControlChannel() throws Exception {
		ContactManagerImpl mgr = ContactManagerImplTest.start(tmp.getRoot());
		Legs legs = new Legs();
		Leg leg = new Leg(1);
		legs.add(leg);
		leg.setState(Channel.IDLE);
		Contact call = mgr.createContact(legs, null, 1000);

		assertEquals(ConsultTransfer.OK, ConsultTransfer.consultTransfer(call, "2001", 3000));
		assertEquals(ConsultTransfer.OK, ConsultTransfer.consultTransfer(call, "<sip:2001@loopback>", 3000));
		assertEquals(ConsultTransfer.BUSY, ConsultTransfer.consultTransfer(call, "2002", 3000));
		assertEquals(ConsultTransfer.RNA, ConsultTransfer.consultTransfer(call, "2003", 3000));
		assertEquals("2001>/3000/2", leg.transfers.get(0));
		assertEquals("<sip:2001@loopback>/3000/2", leg.transfers.get(1));
		ConsultTransfer.consultTransfer(call, " 4300 ", 3000);
		assertEquals("4300>/3000/2", leg.transfers.get(4));
	}

	@Test
	public void aContactWithoutCallControlCannotBeTransferred() throws Exception {
		ContactManagerImpl mgr = ContactManagerImplTest.start(tmp.getRoot());
		ContactManagerImplTest.Lines lines = new ContactManagerImplTest.Lines(8, new AsyncSemaphore(10, "LINES_SEATS"));
		ContactManagerImplTest.Line line = new ContactManagerImplTest.Line(9);
		lines.add(line);
		line.setState(Channel.IDLE);
		Contact contact = mgr.createContact(lines, null, 1000);
		try {
			ConsultTransfer.consultTransfer(contact, "2001", 3000);
			fail("a contact without call control was transferred");
		} catch (ChannelUnsupportedException e) {
			// expected
		}
	}
}
