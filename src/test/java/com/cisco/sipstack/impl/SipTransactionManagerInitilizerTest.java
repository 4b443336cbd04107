package com.cisco.sipstack.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.dynamicsoft.DsLibs.DsSipLlApi.DsSipTransactionManager;

import org.junit.Test;

/**
 * The SIP transaction manager is made once, on the first call, and shared.
 */
public class SipTransactionManagerInitilizerTest {

	@Test
	public void theTransactionManagerIsMadeOnceAndShared() throws Exception {
		// The first call makes the manager. The second must hand back that same object, not a new
		// one.
		DsSipTransactionManager first = SipTransactionManagerInitilizer.getSipTransactionManager();
		assertNotNull(first);
		assertSame(first, SipTransactionManagerInitilizer.getSipTransactionManager());
	}
}
