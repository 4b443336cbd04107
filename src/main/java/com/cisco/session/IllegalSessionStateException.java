package com.cisco.session;

import com.cisco.app.ApplicationException;

/**
 * The session is in a state that doesn't allow the request.
 */
public class IllegalSessionStateException extends ApplicationException {
	public IllegalSessionStateException(Session session, String message) {
		super(session, message);
	}

	/**
	 * The session is the source given to the constructor.
	 */
	public Session getSession() {
		return (Session) getSource();
	}
}
