/*
 * Starts the engine from a properties file naming the log, executor and socket managers, then
 * exercises PooledAllocator and DirectAllocator against EchoServer threads on the loopback.
 * EchoServer counts accepted connections; the tests use that count to tell a reused pooled socket
 * from a new connection. echo() writes one line and reads one reply. Each test starts its own
 * engine and server, and stop() shuts both down afterwards. The cases are reuse and waiting in a
 * pool of one, one SSL connection per direct request, replacement of a socket the keep-alive finds
 * broken, and failure when nothing listens.
 */
package com.cisco.socket.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.log.Log;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.socket.DirectAllocator;
import com.cisco.socket.KeepAlive;
import com.cisco.socket.PooledAllocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The socket manager, started by the engine, gives its allocators sockets to servers on the
 * loopback.
 */
public class SocketManagerImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by each test that opens a server so stop() can close it. The first test closes one
	 * server before assigning the next.
	 */
	private EchoServer server = null;

	@After
	public void stop() throws IOException {
		ManagerManagerImpl.instance().shutdown(false);
		// Null when a test opened no server, as in the no-server case.
		if (server != null) {
			server.close();
		}
	}

	private Log start() throws Exception {
		File root = tmp.getRoot();
		// The properties file lists the managers to start and sets com.cisco.manager.rmi.port to
		// 0.
		try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
			w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
				+ "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.socket.impl.SocketManagerImpl\n"
				+ "com.cisco.manager.rmi.port=0\n");
		}
		ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
			"-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
		// Both allocator tests pass this log to their allocators.
		return Log.getLog("SOCKET_MGR");
	}

	/**
	 * A server on the loopback that answers each line with the same line.
	 */
	static class EchoServer extends Thread {
		final ServerSocket socket;
		/**
		 * Incremented on every accept. The tests read it to count connections made to this server.
		 */
		final AtomicInteger accepted = new AtomicInteger();

		EchoServer(ServerSocket socket) {
			this.socket = socket;
			// A daemon thread, so one left blocked in accept does not keep the JVM up. It starts
			// as soon as it is built.
			setDaemon(true);
			start();
		}

		InetSocketAddress address() {
			return new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort());
		}

		public void run() {
			try {
				for (;;) {
					// Loops until the server socket is closed, when accept throws and run ends.
					final Socket s = socket.accept();
					accepted.incrementAndGet();
					// Each connection gets its own echo thread, so the accept loop keeps serving
					// other clients.
					new Thread() {
						public void run() {
							try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
								PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
								// readLine returns null when the client closes, which ends this
								// thread. The autoflush writer sends each echoed line at once.
								for (String line; (line = in.readLine()) != null;) {
									out.println(line);
								}
							} catch (IOException e) {
								// the connection ends
							}
						}
					}.start();
				}
			} catch (IOException e) {
				// the server is closed
			}
		}

		void close() throws IOException {
			socket.close();
		}
	}

	private static String echo(Socket s, String line) throws IOException {
		// The autoflush writer sends the line at once. Neither stream is closed here, so the
		// socket stays open for the caller.
		PrintWriter out = new PrintWriter(s.getOutputStream(), true);
		out.println(line);
		return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
	}

	private static SSLContext loopbackContext() throws Exception {
		// The keystore in the test resource exec/loopback.p12 supplies both key and trust, so
		// client and server accept the same certificate.
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = SocketManagerImplTest.class.getResourceAsStream("/exec/loopback.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		// A null SecureRandom lets the context use its default.
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	@Test
	public void pooledAndDirectAllocatorsHandOutAndTakeBackSockets() throws Exception {
		Log log = start();

		// a pooled allocator of one socket: the socket given back is the one handed out next
		server = new EchoServer(ServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress()));
		// A pool of one socket, as the last argument; getPoolSize confirms 1 below.
		final PooledAllocator pool = new PooledAllocator("TEST_POOL", log, server.address(), SocketFactory.getDefault(), 1);
		Socket first = pool.getSocket("FIRST");
		assertEquals("a", echo(first, "a"));
		// Closing the pooled socket does not end the connection. The server still counts one
		// accept after SECOND gets a socket.
		first.close();
		Socket second = pool.getSocket("SECOND");
		assertEquals("b", echo(second, "b"));
		assertEquals(1, server.accepted.get());

		// while the only socket is out, the next request waits for it to come back
		FutureTask waiting = new FutureTask(new Callable() {
			public Object call() throws Exception {
				return pool.getSocket("THIRD");
			}
		});
		new Thread(waiting).start();
		// After 300 ms the request must still be waiting.
		Thread.sleep(300);
		assertFalse(waiting.isDone());
		second.close();
		// Closing second returns the socket; the waiter must receive it within ten seconds.
		Socket third = (Socket) waiting.get(10, TimeUnit.SECONDS);
		assertEquals("c", echo(third, "c"));
		third.close();
		// Three hand-outs over a single connection: a, b and c all used it.
		assertEquals(1, server.accepted.get());
		assertEquals(1, pool.getPoolSize());
		server.close();

		// a direct allocator opens an SSL socket for each request
		SSLContext ctx = loopbackContext();
		// The SSL server comes from the same context as the client factory, so the handshake
		// succeeds.
		server = new EchoServer(ctx.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress()));
		DirectAllocator direct = new DirectAllocator("TEST_DIRECT", log, server.address(), ctx.getSocketFactory());
		for (int i = 0; i < 2; i++) {
			Socket s = direct.getSocket("SSL");
			assertTrue(s instanceof SSLSocket);
			assertEquals("d" + i, echo(s, "d" + i));
			// Unlike a pooled socket, a direct socket is really closed.
			s.close();
			assertTrue(s.isClosed());
		}
		// Two requests made two connections on this new server, whose count started at zero.
		assertEquals(2, server.accepted.get());
	}

	/**
	 * A plain socket factory whose keep-alive finds every idle socket broken.
	 */
	static class BrokenKeepAlive extends SocketFactory implements KeepAlive {
		public long getKeepAliveTime() {
			// Keep-alive interval of 100 ms, well under the 500 ms the dirty-socket test leaves
			// the socket idle.
			return 100;
		}

		public void processKeepAlive(Socket socket) throws IOException {
			throw new IOException("broken");
		}

		/**
		 * The other three overloads throw UnsupportedOperationException; only this one opens a
		 * connection.
		 */
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return new Socket(host, port);
		}

		public Socket createSocket(String host, int port) {
			throw new UnsupportedOperationException();
		}

		public Socket createSocket(String host, int port, InetAddress local, int localPort) {
			throw new UnsupportedOperationException();
		}

		public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) {
			throw new UnsupportedOperationException();
		}
	}

	@Test
	public void aSocketFoundDirtyIsReplacedAndLeavesThePool() throws Exception {
		Log log = start();
		server = new EchoServer(ServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress()));
		PooledAllocator pool = new PooledAllocator("TEST_DIRTY", log, server.address(), new BrokenKeepAlive(), 1);
		// Getting and closing FIRST leaves one idle socket in the pool.
		pool.getSocket("FIRST").close();
		// the keep-alive marks the idle socket dirty
		Thread.sleep(500);
		long begin = System.currentTimeMillis();
		// Even with a 5000 ms limit, the request must return in under 4000 ms. So the broken
		// socket is replaced, not waited for.
		Socket second = pool.getSocket("SECOND", 5000);
		assertNotNull(second);
		assertTrue(System.currentTimeMillis() - begin < 4000);
		assertEquals("a", echo(second, "a"));
		// Two accepts: the original connection and its replacement.
		assertEquals(2, server.accepted.get());
		// The pool still holds one socket after the broken one leaves.
		assertEquals(1, pool.getPoolSize());
	}

	@Test
	public void anAllocatorWithoutServerFailsTheRequest() throws Exception {
		Log log = start();
		// Binds a free loopback port and closes it at once, leaving an address where nothing
		// listens.
		ServerSocket gone = ServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), gone.getLocalPort());
		gone.close();
		PooledAllocator pool = new PooledAllocator("TEST_NONE", log, address, SocketFactory.getDefault(), 1);
		try {
			// The failed connect surfaces as IOException from getSocket.
			pool.getSocket("NONE");
			fail("a socket was handed out without a server");
		} catch (IOException e) {
			// expected
		}
		// A failed connect adds nothing to the pool.
		assertEquals(0, pool.getPoolSize());
	}
}
