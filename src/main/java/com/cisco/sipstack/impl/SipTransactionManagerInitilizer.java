/*
 * Lazily builds one shared SIP transaction manager over a new transport layer on the first call,
 * then returns that same instance; synchronization stops concurrent first calls from creating two.
 */
package com.cisco.sipstack.impl;

import com.dynamicsoft.DsLibs.DsSipLlApi.DsSipTransactionManager;
import com.dynamicsoft.DsLibs.DsSipLlApi.DsSipTransportLayer;
import com.dynamicsoft.DsLibs.DsUtil.DsException;

import java.io.IOException;

public class SipTransactionManagerInitilizer {

	private static DsSipTransactionManager transactionManager = null;

	public static synchronized DsSipTransactionManager 
		getSipTransactionManager() throws DsException, IOException{
		if(null == transactionManager){
			final DsSipTransportLayer transportLayer = new DsSipTransportLayer();
			transactionManager = new DsSipTransactionManager(transportLayer, null);
		}
		return transactionManager;
	}
	
}
