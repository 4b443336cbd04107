package com.cisco.socket.impl;

import com.cisco.socket.Allocator;

/**
 * This class is a wrapper for each creation request.
 * <p>
 * All calls are delegated to the wrapped request, which is discarded when
 * this wrapper is finalized.
 */
final class WrapRequestImpl
   implements Allocator.Request {

	/** Reference to the original context of this request */
	private final AllocatorStubImpl.RequestImpl req;

	/** Private null constructor */
	private WrapRequestImpl() { throw new IllegalStateException(
		"invalid constructor"); }

	/** Constructor */
	WrapRequestImpl(AllocatorStubImpl.RequestImpl req)  {
		this.req = req;
	}

	/** finalize */
	protected void finalize()
		throws Throwable {
		try {
			// Discards the wrapped request when the wrapper is collected, so an unreleased request
			// is still freed; discard may thus run twice if also called directly.
			req.discard();
		} finally {
			super.finalize();
		}
	}

	/** Get the time of the wrapped request */
	public final long getTime() { return req.getTime(); }

	/**
	 * Return the mnemonic string associated with this socket request.
	 *
	 * @return mnemonic
	 * 	Mnemonic string.
	 */
	public final String getMnemonic() {

		return req.getMnemonic();
	}

	/** Get the Thread of the wrapped request */
	public final Thread getThread() { return req.getThread(); }

	/** Release the old request */
	public final void discard() { req.discard(); }

	/** Perform the <code>createSocket</code> method of the request passed to
	 * the constructor of this Request wrapper.
	 */
	public final void createSocket() { req.createSocket(); }
}
