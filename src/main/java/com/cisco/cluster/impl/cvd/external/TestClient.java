/*
 * Drives the publisher's wire protocol from the client side: it connects to a port on the local
 * host, starts a writer that sends a fixed sequence of requests and a reader that parses and
 * prints replies, and repeats while the run flag is set. Every frame starts with two 4-byte
 * big-endian unsigned integers, the message type and the body length; the request bodies here are
 * a tag byte, a length byte and that many bytes. stopClient() clears the flag and closes the
 * socket, which unblocks the reader, and run() reconnects whenever the socket it last used has
 * been closed.
 */
package com.cisco.cluster.impl.cvd.external;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class simulated a clients sent some messages to the agent.
 */
public class TestClient implements Runnable, CVDMessageConstants {
		/**
		 * The run flag is shared with both inner threads; sock is volatile so stopClient() on
		 * another thread sees the socket run() opened.
		 */
		private int portNbr = 0;
		private InetAddress server;
		private boolean run = true;
		private volatile Socket sock;
		
	/**
	 * If the local host cannot be resolved the error is printed and server stays null.
	 */
	public TestClient(int port){
		try{
			this.server = InetAddress.getLocalHost();
			this.portNbr = port;
		}
		catch(UnknownHostException e){
			System.out.println("TestClient: "+e);
		}
	}//constructor
	
	/**
	 * Closing the socket, not only clearing the flag, unblocks a reader stuck in read() so the
	 * current pass ends and the loop sees run is false.
	 */
	public void stopClient(){
		this.run = false;
		Socket current = this.sock;
		if (current != null) {
			try {
				current.close();
			}
			catch (IOException e) {
			}
		}
		System.out.println("TestClient.stopClient() called. ");
	}
	
	public void run() {
		System.out.println("TestClient.run() "); 
		Socket s = null;
		// The socket is reused on every pass until it is closed, then created again; each pass
		// starts a new reader and writer on it.
		while (this.run) {
			System.out.println("client is running");
			try {
				if (null == s) {
					s = new Socket(this.server, this.portNbr);
					this.sock = s;
				}
				// The writer sends its whole sequence each pass, so a socket that stays open
				// receives the sequence again on the next pass.
				Thread outT = new OutputThread(s.getOutputStream());
				outT.start();
				Thread inT = new InputThread(s.getInputStream());
				inT.start();
				try{
					// The reader ends only when run is false after a message or on an exception
					// such as end of stream, so a pass lasts until then.
					inT.join();
					outT.join();
				}catch(InterruptedException e){
				}
				// The reader closes its input stream on failure, which closes the socket, so the
				// next pass opens a new connection.
				if (s.isClosed()) {
					s = null;
				}
			}
			catch (IOException e) {
				// A failed connect is printed and retried immediately while run is true.
				System.out.println("IOE received by the client: "+e);
			}
		}// while(run)
		System.out.println("TestClient.run(). exit client loop."); 
	}// run()

	class InputThread extends Thread {
		private InputStream in;

		public InputThread(InputStream in) {
			super();
			this.in = in;
		}

		public void run() {
			int messageType;
			try {
				while (run) {
					messageType = readUINT(this.in);
					// A type of 0xFFFFFFFF arrives as -1 and is skipped; the next four bytes are
					// read as a new type.
					if (messageType == -1) {
						continue;
					}
					int msgLength = readUINT(this.in);
					// The length is only checked for sign; each handler reads its own fixed
					// layout.
					if (msgLength < 0) {
						throw new IllegalArgumentException("invalid message length: " + msgLength);
					}

					switch (messageType) {
					case 2:
						System.out.println("TestClient receives Open Session Conformation.");
						handleOpenReqConf(this.in);
						break;
					case 3:
						handleFailedConf(this.in);
						break;
					case 102:
						System.out.println("TestClient receives Register Master Conformation.");
						handleRegisterMasterConf(this.in);
						break;
					case 104:
						System.out.println("TestClient receives Un-Register Master Conformation.");
						handleUnRegisterMasterConf(this.in);
						break;
					case 105:
						handleUnsolicitedMasterChangedEvent(this.in);
						break;
					case 202:
						System.out.println("TestClient receives Enabled Snapshot Conformation.");
						handleEnableServicesSnapShotConf(in);
						break;
					default:
						// An unknown type ends the reader through the catch below, which also
						// closes the socket.
						throw new IllegalArgumentException("invalid request type: " + messageType);
					}// switch
				}// while()
			}// try
			catch (Exception e) {
				System.out.println("InputThread reports exception " + e);
				try {
					// Closing a socket's input stream closes the socket itself.
					this.in.close();
				}
				catch (IOException e1) {
				}
			}
			System.out.println("Exiting InputThread.");
		}// run()

		/**
		 * Loops because read() may return fewer bytes than asked; end of stream before b is full
		 * raises EOFException.
		 */
		private void readFully(InputStream in, byte[] b) throws IOException {
			int off = 0;
			while (off < b.length) {
				int n = in.read(b, off, b.length - off);
				if (n < 0) {
					throw new EOFException();
				}
				off += n;
			}
		}

		private void handleOpenReqConf(InputStream in) throws IOException {
			// The body of this reply is a single 4-byte invoke id.
			int invokeID = readUINT(in);
			System.out.println("handleOpenReqConf(). invokeID is " + invokeID);
		}

		private void handleFailedConf(InputStream in) throws IOException {
			System.out.println("handleFailedConf(). received");
		}

		private void handleRegisterMasterConf(InputStream in) throws IOException {
			// Layout: tag byte, length byte, that many bytes printed one character per line, then
			// four bytes printed as unsigned values. The length byte is signed, so only 0 to 127
			// allocate; a higher value is negative and throws, ending the reader.
			byte[] tagAndLength = new byte[2];
			readFully(in, tagAndLength);
			System.out.println("handleRegisterMasterConf(). tag is " + tagAndLength[0]);
			System.out.println("handleRegisterMasterConf(). payload length is " + tagAndLength[1]);
			byte[] sp = new byte[tagAndLength[1]];
			readFully(in, sp);
			for (int i = 0; i < sp.length; i++) {
				char c = (char) sp[i];
				System.out.println(c);
			}
			System.out.println("handleRegisterMasterConf().");
			byte[] ip = new byte[4];
			readFully(in, ip);
			for (int i = 0; i < ip.length; i++) {
				// Maps a signed byte to 0..255, e.g. -64 + 256 = 192.
				int ii = ip[i];
				if (ii < 0) {
					ii += 256;
				}
				System.out.println(ii);
			}
		}

		/**
		 * Same tag, length and payload layout as the register reply, without the trailing four
		 * bytes.
		 */
		private void handleUnRegisterMasterConf(InputStream in) throws IOException {
			System.out.println("handleUnRegisterMasterConf().");
			byte[] tagAndLength = new byte[2];
			readFully(in, tagAndLength);
			System.out.println("handleUnRegisterMasterConf(). tag is " + tagAndLength[0]);
			System.out.println("handleUnRegisterMasterConf(). payload length is " + tagAndLength[1]);
			byte[] sp = new byte[tagAndLength[1]];
			readFully(in, sp);
			for (int i = 0; i < sp.length; i++) {
				char c = (char) sp[i];
				System.out.println(c);
			}
		}

		/**
		 * Same layout as the register reply, including the four trailing bytes.
		 */
		private void handleUnsolicitedMasterChangedEvent(InputStream in) throws IOException {
			System.out.println("handleUnsolicitedMasterChangedEvent().");
			byte[] tagAndLength = new byte[2];
			readFully(in, tagAndLength);
			System.out.println("handleUnsolicitedMasterChangedEvent(). tag is " + tagAndLength[0]);
			System.out.println("handleUnsolicitedMasterChangedEvent(). payload length is " + tagAndLength[1]);
			byte[] sp = new byte[tagAndLength[1]];
			readFully(in, sp);
			for (int i = 0; i < sp.length; i++) {
				char c = (char) sp[i];
				System.out.println(c);
			}
			byte[] ip = new byte[4];
			readFully(in, ip);
			for (int i = 0; i < ip.length; i++) {
				int ii = ip[i];
				if (ii < 0) {
					ii += 256;
				}
				System.out.println(ii);
			}
		}// handleUnsolicitedMasterChangedEvent

		private void handleEnableServicesSnapShotConf(InputStream in) throws IOException {
			byte[] tagAndLength = new byte[2];
			readFully(in, tagAndLength);
			System.out.println("handleEnableServicesSnapShotConf(). tag is " + tagAndLength[0]);
			System.out.println("handleEnableServicesSnapShotConf(). payload length is " + tagAndLength[1]);
			byte[] sp = new byte[tagAndLength[1]];
			readFully(in, sp);
			for (int i = 0; i < sp.length; i++) {
				char c = (char) sp[i];
				System.out.println(c);
			}
			// The count is one unsigned byte; at end of stream read() gives -1 and the loop does
			// not run.
			short nbrService = (short) in.read();
			System.out.println("handleEnableServicesSnapShotConf(). number is " + nbrService);
			// Each entry is four bytes followed by a 4-byte state value.
			for (short j = 0; j < nbrService; j++) {
				byte[] ip = new byte[4];
				readFully(in, ip);
				for (int i = 0; i < ip.length; i++) {
					int ii = ip[i];
					if (ii < 0) {
						ii += 256;
					}
					System.out.println("handleEnableServicesSnapShotConf(). ip segment " + i + " for service # " + j + " is " + ii);
				}
				int state = readUINT(in);
				System.out.println("handleEnableServicesSnapShotConf(). state for service # " + j + " is " + state);
			} // read tuples
		}

		/**
		 * Values above Integer.MAX_VALUE are rejected except 0xFFFFFFFF, which casts to -1, e.g.
		 * 4294967295 becomes -1 while 4294967294 throws.
		 */
		public synchronized int readUINT(InputStream in) throws IOException {
			final long ui = readUINT_L(in);

			// 0xFFFFFFFF is let through and becomes -1
			if (ui != 4294967295L && ui > Integer.MAX_VALUE) {
				throw new IOException("unsigned value exceeds supported maximum value: " + ui);
			}
			return (int) ui;
		}// readUINT

		public synchronized long readUINT_L(InputStream in) throws IOException {
			long ch1 = in.read();
			long ch2 = in.read();
			long ch3 = in.read();
			long ch4 = in.read();
			// Each read is 0..255 or -1, so the OR is negative only if some read hit end of
			// stream.
			if ((ch1 | ch2 | ch3 | ch4) < 0) {
				throw new EOFException();
			}
			// Big-endian assembly, e.g. bytes 0, 0, 0, 102 give 102.
			return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		}// readUINT_L
	}// InputThread

	class OutputThread extends Thread {
		OutputStream out;

		public OutputThread(OutputStream out) {
			super();
			this.out = out;
		}

		public void run() {
			// With maxTry 1 each writer sends the sequence once.
			final int maxTry = 1;
			int count = 0;
			try {
				while (count < maxTry) {
					System.out.println("TestClient sending Un-RegisterMasterListener request");
					testUnRegMasterListener(); // UnRegisterMasterListener
					System.out.println("TestClient sending RegisterMasterListener request");
					testRegMasterListener(); // RegisterMasterListener
					System.out.println("TestClient sending Open Session request");
					testOpenSessionReq(); // Open Session request
					System.out.println("TestClient sending Enabled Snapshot request");
					testEnabledServidesSnapshotReq(); // Enabled Snapshot request
					System.out.println("TestClient sending Un-RegisterMasterListener request");
					testUnRegMasterListener(); // UnRegisterMasterListener
					System.out.println("TestClient sending Un-RegisterMasterListener request");
					testUnRegMasterListener(); // UnRegisterMasterListener
					System.out.println("TestClient sending RegisterMasterListener request");
					testRegMasterListener(); // RegisterMasterListener
					System.out.println("TestClient sending RegisterMasterListener request");
					testRegMasterListener(); // RegisterMasterListener

					count++;
					// Closing the output stream closes the socket, which also ends the reader when
					// stopping.
					if(!run){
						this.out.close();
					}				
				}
			} catch (IOException e) {
					// no-op
			}
			System.out.println("Exiting OutputThread.");
		}// run()

		public synchronized void testOpenSessionReq() {

			final int invokeID = 123;
			final int versionNbr = 1;

			try {
				writeUINT(1, this.out);
				// 8 covers the invoke id and version that follow, four bytes each.
				writeUINT(8, this.out);
				writeUINT(invokeID, this.out);
				writeUINT(versionNbr, this.out);
				this.out.flush();
			} catch (IOException e) {
							//no-op
			}
		}// testOpenSessionReq()

		public synchronized void testRegMasterListener() {

			final byte[] source = {102,114, 97,110, 107 };

			try {
				writeUINT(101, this.out);
				// The length counts the tag byte, the length byte and the payload: 1 + 1 + 5 = 7.
				writeUINT(source.length + 1 + 1, this.out);
				this.out.write(1);
				this.out.write(source.length);
				this.out.write(source);
				this.out.flush();
			} catch (IOException e) {
							//no-op			
			}
		}// testRegMasterListener()
		
		public synchronized void testUnRegMasterListener() {

			final byte[] source = {102,114, 97,110, 107 };

			try {
				// Same body layout as the register request, with type 103.
				writeUINT(103, this.out);
				writeUINT(source.length + 1 + 1, this.out);
				this.out.write(1);
				this.out.write(source.length);
				this.out.write(source);
				this.out.flush();
			} catch (IOException e) {
							//no-op	
			}
		}// testUnRegMasterListener()

		public synchronized void testEnabledServidesSnapshotReq() {

			final byte[] source = {101,110, 103,105, 110,101};

			try {
				writeUINT(201, this.out);
				// 1 + 1 + 6 = 8 for the tag, length byte and six payload bytes.
				writeUINT(source.length + 1 + 1, this.out);
				this.out.write(1);
				this.out.write(source.length);
				this.out.write(source);
				this.out.flush();
			} catch (IOException e) {
							//no-op
			}
		}// testEnabledServidesSnapshotReq()

		public synchronized void writeUINT(int ui, OutputStream out) throws IOException {
			// The int is sign-extended to long; only the low 32 bits are written, so -1 goes out
			// as four 0xFF bytes.
			writeUINT_L(ui, out);
		}// writeUINT()

		public synchronized void writeUINT_L(long ui, OutputStream out) throws IOException {
			// Writes the most significant byte first, e.g. 101 goes out as 0, 0, 0, 101.
			out.write((int) (ui >>> 24) & 0xFF);
			out.write((int) (ui >>> 16) & 0xFF);
			out.write((int) (ui >>> 8) & 0xFF);
			out.write((int) (ui >>> 0) & 0xFF);
		}// writeUINT_L()
	}// OutputThread
}// class
