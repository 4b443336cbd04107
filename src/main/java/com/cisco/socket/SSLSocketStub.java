/*
 * Adds the SSL session and SSL settings to a socket stub, which StubSSLSocket forwards. The
 * session held here is the StubSSLSession wrapper that StubSSLSocket.getSession creates and
 * stores.
 */
package com.cisco.socket;

import java.io.IOException;

import javax.net.ssl.HandshakeCompletedListener;

public interface SSLSocketStub extends SocketStub {
	StubSSLSession getSession();
	void setSession(StubSSLSession session);
	void setEnabledCipherSuites(String[] suites);
	void setEnabledProtocols(String[] protocols);
	void addHandshakeCompletedListener(HandshakeCompletedListener listener);
	void removeHandshakeCompletedListener(HandshakeCompletedListener listener);
	void startHandshake() throws IOException;
	void setUseClientMode(boolean mode);
	void setNeedClientAuth(boolean need);
	void setWantClientAuth(boolean want);
	void setEnableSessionCreation(boolean flag);
}
