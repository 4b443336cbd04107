package com.cisco.dialog;

/**
 * An RTP port, handed out by the RTP port manager.
 */
public class RTPPort {

	private final int port;

	/**
	 * Package-private, so a manager in another package can create ports only through the
	 * RTPPortBridge it gets from setManager.
	 */
	RTPPort(int port) {
		this.port = port;
	}

	/**
	 * Allocate an RTP port.
	 *
	 * @param reception true for a port receiving media.
	 * @return the port.
	 */
	public static RTPPort getPort(boolean reception) {
		// Throws IllegalStateException while no manager is registered, as release and
		// getRTPPayload do.
		return RTPPortManager.getManager().getPort(reception);
	}

	/**
	 * Give the specified port back.
	 *
	 * @param port the port.
	 */
	public static void release(RTPPort port) {
		RTPPortManager.getManager().release(port);
	}

	/**
	 * Return the payload types installed on the system.
	 *
	 * @return the payload types (RTPProperties.Payload).
	 * @throws IllegalStateException if the RTP port manager isn't available.
	 */
	public static int[] getRTPPayload() {
		return RTPPortManager.getManager().getRTPPayload();
	}

	/**
	 * @return the port number.
	 */
	public int getRTPPort() {
		return port;
	}

	public String toString() {
		return "RTPPort[" + port + "]";
	}
}
