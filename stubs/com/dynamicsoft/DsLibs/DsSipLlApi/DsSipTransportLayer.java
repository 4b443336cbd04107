/*
 * Stand-in for the SIP stack's transport layer (com.dynamicsoft.DsLibs, another product):
 * only what the engine's code calls. It opens no socket.
 */
package com.dynamicsoft.DsLibs.DsSipLlApi;

public class DsSipTransportLayer {
	public DsSipTransportLayer() {
	}
}
