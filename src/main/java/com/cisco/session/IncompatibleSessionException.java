/*
 * Raised when sessions of different hierarchies are combined, with the session concerned passed up
 * as the source.
 */
package com.cisco.session;

import com.cisco.app.ApplicationException;

/**
 * The sessions belong to different hierarchies.
 */
public class IncompatibleSessionException extends ApplicationException {
	public IncompatibleSessionException(Session session) {
		// The default message appends the session's toString, such as "incompatible session
		// Session[id=0x1a,node=2,state=...]".
		this(session, "incompatible session " + session);
	}

	public IncompatibleSessionException(Session session, String message) {
		super(session, message);
	}

	public Session getSession() {
		return (Session) getSource();
	}
}
