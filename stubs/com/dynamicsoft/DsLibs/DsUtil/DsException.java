/*
 * Stand-in for the SIP stack's exception class (com.dynamicsoft.DsLibs, another product):
 * only what the engine's code calls. Not the real SIP stack.
 */
package com.dynamicsoft.DsLibs.DsUtil;

public class DsException extends Exception {
	public DsException(String message) {
		super(message);
	}
}
