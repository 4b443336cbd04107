/*
 * Allocates sockets directly, with no pool: each getSocket call records a request, opens a fresh
 * socket through the inherited newSocket, binds a stub to it and returns the wrapper that stub
 * builds. returnSocket only closes the socket info, because nothing else is held per socket.
 */
package com.cisco.socket.impl;

import com.cisco.log.Log;
import com.cisco.socket.DirectAllocator;
import com.cisco.socket.DirectAllocatorStub;
import com.cisco.socket.StubSSLSession;

import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

class DirectAllocatorStubImpl extends AllocatorStubImpl implements DirectAllocatorStub {

  /** Disables the default constructor. */
  protected DirectAllocatorStubImpl() {
    // Always throws, so only the package-private constructor can produce a usable instance, and
    // that includes instances of subclasses.
    throw new IllegalStateException("invalid constructor");
  }

  DirectAllocatorStubImpl(DirectAllocator allocator, String type, 
                          Log log, SocketAddress addr, SocketFactory factory) {
    super(allocator, type, log, addr, factory);
    return;
  }
  
  // nothing to do besides resetting the info instance to closed as we 
  // don't keep any reference about the sockets in use.
  protected void returnSocket(AllocatorStubImpl.SocketInfo info, 
                              SocketStubImpl stub, int rc, java.net.SocketException e) {
    // Only an SSL stub whose session exists and reports invalidation marks the close as failed, so
    // plain sockets always close as not failed.
    boolean failed = false;
    if(stub instanceof SSLSocketStubImpl) {
      StubSSLSession session = ((SSLSocketStubImpl)stub).getSession();
      if(session != null)
        failed = session.wasInvalidated();
    }
    info.close(failed);
    return;
  }


  // DirectAllocatorStub interface implementation


  /**
   * @see DirectAllocatorStub#getSocket(String)
   */
  public Socket getSocket(String mnemo) 
  throws InterruptedException, java.io.IOException,
         com.cisco.socket.SocketException {
    RequestImpl req = new RequestImpl(mnemo, System.currentTimeMillis());
    
    // directly allocate the socket.
    if(Thread.interrupted()) {
      // Thread.interrupted clears the interrupt flag, so the interruption is consumed here and
      // reported only through this exception.
      InterruptedException e = new InterruptedException();
      req.logFailed(e);
      throw e;
    }
    try {
      SocketInfo info = newSocket();
      SocketStubImpl stub = info.allocateStub(req);
      req.logDone(info);
      return (Socket)stub.newCiscoSocket();
    } catch(RuntimeException e) {
      req.logFailed(e);
      throw e;
    } catch(OutOfMemoryError e) {
      // Out-of-memory and stack-overflow errors are rethrown without request logging, and they
      // must come before the general Error catch to be reached. Checked I/O and socket exceptions
      // are not caught here at all.
      throw e;
    } catch(StackOverflowError e) {
      throw e;
    } catch(Error e) {
      req.logFailed(e);
      throw e;
    }
  }
  
  /**
   * @see DirectAllocatorStub#getSocket(String, long)
   */
  public Socket getSocket(String mnemo, long timeout)
  throws InterruptedException, java.io.IOException,
         com.cisco.socket.SocketException {
    long end = System.currentTimeMillis(); 
    RequestImpl req = new RequestImpl(mnemo, end);
    if(timeout > 0)
      end += timeout;
      
    // directly allocate the socket.
    if(Thread.interrupted()) {
      InterruptedException e = new InterruptedException();
      req.logFailed(e);
      throw e;
    }
    
    try {
      // The deadline is fixed before the interrupt check, so time already spent is deducted. A
      // timeout of 500 at start 1000 gives end 1500, and if now is 1020, newSocket gets 480. A
      // timeout of zero or less leaves end at the start time, so the value passed is zero or
      // negative.
      timeout = end - System.currentTimeMillis();
      SocketInfo info = newSocket(timeout);
      if(info == null) {
	req.logTimeout();
	return null;
      }
      SocketStubImpl stub = info.allocateStub(req);
      req.logDone(info);
      return (Socket)stub.newCiscoSocket();
    } catch(RuntimeException e) {
      req.logFailed(e);
      throw e;
    } catch(OutOfMemoryError e) {
      throw e;
    } catch(StackOverflowError e) {
      throw e;
    } catch(Error e) {
      req.logFailed(e);
      throw e;
    }
  }
}
