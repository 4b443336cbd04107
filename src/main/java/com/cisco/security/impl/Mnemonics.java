package com.cisco.security.impl;

/**
 * Defines the log mnemonics used by the Security Manager.
 *
 */
public interface Mnemonics extends com.cisco.manager.impl.Mnemonics 
{
	
	/**
	 * Keys that link these LogCatalog definitions to JavaSecurityManager's log calls.
	 */
	public static final
	String SECURITY_VIOLATION =	"SECURITY_VIOLATION";

	public static final
	String RUNTIME_ERROR =		"RUNTIME_ERROR";
	
	public static final
	String INVALID_LOCATION =   "INVALID_LOCATION";

}
