/*
 * Stand-in for the SIP stack's transaction manager (com.dynamicsoft.DsLibs, another product):
 * only what the engine's code calls. It handles no SIP transaction.
 */
package com.dynamicsoft.DsLibs.DsSipLlApi;

import com.dynamicsoft.DsLibs.DsUtil.DsException;

public class DsSipTransactionManager {

	/**
	 * @param transportLayer the transport layer.
	 * @param requestInterface the handler of the incoming requests, or null.
	 * @throws DsException without a transport layer.
	 */
	public DsSipTransactionManager(DsSipTransportLayer transportLayer, Object requestInterface) throws DsException {
		if (transportLayer == null) {
			throw new DsException("no transport layer");
		}
	}
}
