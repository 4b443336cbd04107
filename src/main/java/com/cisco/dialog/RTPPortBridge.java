package com.cisco.dialog;

/**
 * The bridge given to the RTP port manager implementation to reach the package internals.
 */
public interface RTPPortBridge {
	/**
	 * Lets a manager outside this package create ports although the RTPPort constructor is
	 * package-private.
	 */
	RTPPort newInstance(int port);
}
