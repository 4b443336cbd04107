/*
 * The socket-getting calls, with and without a timeout, that the queued and pooled stubs inherit.
 */
package com.cisco.socket;

import java.io.IOException;
import java.net.Socket;

public interface DirectAllocatorStub extends AllocatorStub {
	Socket getSocket(String mnemonic) throws InterruptedException, IOException, SocketException;
	Socket getSocket(String mnemonic, long timeout) throws InterruptedException, IOException, SocketException;
}
