package com.cisco.socket.impl;

import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.socket.Allocator;
import com.cisco.socket.AllocatorSocket;
import com.cisco.socket.KeepAlive;
import com.cisco.socket.PooledAllocator;
import com.cisco.socket.PooledAllocatorStub;
import com.cisco.socket.SocketUnavailableException;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.WeakHashMap;

import javax.net.SocketFactory;

/**
 * @see com.cisco.socket.PooledAllocatorStub PooledAllocatorStub
 */
class PooledAllocatorStubImpl extends AllocatorStubImpl implements PooledAllocatorStub {

    protected PooledAllocatorStubImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    // special requests action
    private static final Allocator.Request CLOSESOCKET = new Allocator.Request() {
	    public long getTime() {
		return -1l;
	    }

	    public String getMnemonic() {
		return null;
	    }

	    public Thread getThread() {
		return null;
	    }

	    public void discard() {
	    }

	    public void abort(final RuntimeException e) {
	    }

	    public void createSocket() {
	    }
	};
    private static final Allocator.Request SHUTDOWN = new Allocator.Request() {
	    public long getTime() {
		return -1l;
	    }

	    public String getMnemonic() {
		return null;
	    }

	    public Thread getThread() {
		return null;
	    }

	    public void discard() {
	    }

	    public void abort(final RuntimeException e) {
	    }

	    public void createSocket() {
	    }
	};
    private Object timerId = null;
    private Object keepAliveTimerId = null;

    /**
     * Timer action sent to the scheduler when keepAliveTime expires.
     */
    private final Runnable clockDaemonRun = new Runnable() {
    		public void run() {
    		    if (log.isEnabled(LogLevels.XDEBUG5)) {
    			log.debug(LogLevels.XDEBUG5, "PooledAllocator.clockDaemon.run() - id=" + id);
    		    }
                    if (shutdown || shutdownpending) return;
    		    synchronized (PooledAllocatorStubImpl.this) {
    			// time out the timer
    			timerId = null;
    			SocketInfo info;
    			// Idle sockets are scanned from the head, the least recently returned first; the
    			// loop stops at the first one still fresh and re-arms the timer for the time it
    			// has left. Example: keepAliveTime 60000 and a socket last used 45000 ms ago give
    			// a 15000 ms delay.
    			for (;  !idleSockets.isEmpty() && poolSize > minimumPoolSize;) {
    			    long time = System.currentTimeMillis() - keepAliveTime;
    			    info = (SocketInfo) idleSockets.get(0);
    			    long lastUsed = info.getLastUsed();
    			    if (lastUsed > time) {
    				// no socket time out yet, reset the timer
    				timerId = SocketManagerImpl.clockDaemon.executeAfterDelay(id,
    									(lastUsed - time),
    									this);
    				break;
    			    }
    			    idleSockets.remove(0);
    			    poolSize--;
    			    info.close(false);
    			}
    		    }
    		}
    	    };

    /**
     * Timer action running the factory keep-alive on every idle socket.
     */
    private final Runnable keepAliveClockDaemonRun = new Runnable() {
            public void run() {
                if (log.isEnabled(LogLevels.XDEBUG5)) {
                    log.debug(LogLevels.XDEBUG5, "PooledAllocator.keepAliveClockDaemon.run() - id=" + id);
                }
                if (shutdown || shutdownpending) return;
                List idleSocketListCopy = null;
  
                // locking the pool, which guards idleSockets, in order that
                // its contents won't be modified while it is cloned
                synchronized (PooledAllocatorStubImpl.this) {
                    // The copy is iterated outside the lock so the keep-alive I/O does not block
                    // allocations.
                    idleSocketListCopy=new LinkedList(idleSockets);
                }
                Socket socket = null;
                SocketInfo socInfo = null;

                keepAliveTimerId = null;
                KeepAlive kfactory=null;
                try {
                    if (!idleSocketListCopy.isEmpty()) {
                        for (Iterator i = idleSocketListCopy.iterator() ; i.hasNext() ;) {
                            socInfo = (SocketInfo) i.next() ;
                            // set the state before doing its keepAlive stuff : so it cannot switch to IN_USE
                            if (socInfo.setState(2/*KEEP_ALIVE*/)) {
                                socket = socInfo.getSocket();
                                kfactory=(KeepAlive)getFactory();
                                kfactory.processKeepAlive(socket);
                                socInfo.resetState();
                            }
                        }
                    }
                } catch (IOException e)  {
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("Exception during socket keepAlive ! " + e);
                    }
                    // Only the socket being probed when the IOException occurred is marked DIRTY;
                    // the rest of this round is skipped and is handled next round. getSocket and
                    // returnSocket later close the DIRTY socket.
                    socInfo.setState(4/*DIRTY*/);
                } catch (OutOfMemoryError er) {
                    throw er;
                } catch (StackOverflowError er) {
                    throw er;
                }
                // re-program timer for next round
                keepAliveTimerId = SocketManagerImpl.clockDaemon.executeAfterDelay(id,
                        ((KeepAlive)getFactory()).getKeepAliveTime(),
                        this);
            }
        };

    // pool informations
    private int maximumPoolSize = 75;
    private int minimumPoolSize = 1;
    private int poolSize = 0;
    private long keepAliveTime = 60000l;

    //  booleans used to manage pool shutdown (see shuntdown methods in PooledAllocator)
    private boolean shutdown = false;
    private boolean shutdownpending = false;

    // hand off queue
    private final Channel handOff;

    // active sockets
    private final Map activeSockets;

    // idle sockets
    private final List idleSockets;

    private PooledAllocator.BlockedAllocationHandler blockedAllocationHandler = null;

    PooledAllocatorStubImpl(PooledAllocator allocator,
			    String id,
			    Log log,
			    SocketAddress address,
			    SocketFactory factory,
			    Channel handOff,
			    int maximumPoolSize
			    ) {
    	super(allocator, id, log, address, factory);
	this.maximumPoolSize = maximumPoolSize;
	this.handOff = handOff;
	this.activeSockets = new WeakHashMap(maximumPoolSize);
	this.idleSockets = new LinkedList();
	if (factory instanceof KeepAlive) {
    	    keepAliveTimerId = SocketManagerImpl.clockDaemon.executeAfterDelay(id, ((KeepAlive)factory).getKeepAliveTime(), keepAliveClockDaemonRun);
	}
    }

    //--------------------------------------------------------------------------
    //
    // protected
    //
    //--------------------------------------------------------------------------

    protected synchronized void returnSocket(SocketInfo info,
					     SocketStubImpl stub,
					     int r,
					     SocketException e) {
	if (stub != null) {
	    activeSockets.remove(stub);
	    stub = null;
	}
	boolean isValid = info.isSocketValid() && (r == -1) && (e == null);
	if (!info.isTemporary()) {
	    // Above the maximum, or after shutdown, the socket is never reused; it is only uncounted
	    // here and closed at the end of the method.
	    if (shutdown || poolSize > maximumPoolSize) {
		// emergency, kill this socket
		poolSize--;
	    } else {
		scan :
		for ( boolean interrupted = false ; true ; ) {
		    Object x = null;
		    try {
			// A zero-timeout poll never waits: a null result means no request is queued. An
			// interrupt is remembered and the poll retried, and the interrupt flag is restored
			// afterwards so the caller still sees it.
			x = handOff.poll(0);
		    } catch (InterruptedException ie) {
			interrupted = true;
			continue;
		    }
		    if (interrupted) {
			// No exception will occur, just process the data
			Thread.currentThread().interrupt();
		    }
		    // With nothing queued, a pending shutdown is completed by the first returned socket:
		    // the pool stops and this socket is closed instead of going idle.
		    if (x == null) {
			if (shutdownpending) {
		    	    // don't put the socket in the pool, they will be destroyed
		    	    // also stop the pool
		    	    shutdown = true;
		    	    minimumPoolSize = 0;
		    	    maximumPoolSize = 0;
		    	    break scan;
			}
        		// no pending request, if socket is valid reuse otherwise destroy
        		if (isValid) {
        		    info.resetLastUsed();
        			// check if the socket may be cleaned
        			if (info.getState() == 4/*DIRTY*/) {
        			    info.close(shutdown || shutdownpending);
        			    poolSize--;
        			    if (log.isEnabled(LogLevels.DEBUG)) {
        				log.debug("Dirty socket thrown away. Poolsize=" + poolSize);
        			    }
        			} else {
        			   // the socket is clean, put it out of AWAITING_IN_POOL state (and put it in IDLE one)
        			    info.resetState();
        			    idleSockets.add(info);
        			}
			// The idle-expiry timer is armed only while the pool is above its minimum and no timer
			// is pending, so at most one expiry timer runs at a time.
			if (poolSize > minimumPoolSize && timerId == null) {
			    timerId = SocketManagerImpl.clockDaemon.executeAfterDelay(id,keepAliveTime, clockDaemonRun);
			}
			return;
		    } else {
			break scan;
		    }
		    } else if (x == SHUTDOWN) {
        		shutdown = true;
        		minimumPoolSize = 0;
        		maximumPoolSize = 0;
        		break scan;
		    } else if (x == CLOSESOCKET) {
        		break scan;
		    } else {
			// A waiting request gets this socket directly, so it never passes through the idle
			// list; an invalid socket only wakes the request so it can retry.
			if (isValid) {
			    info.resetLastUsed();
			    ((RequestImpl) x).allocate(info);
			} else {
			    ((RequestImpl) x).wakeup();
			}
			return;
		    }
		}
		// need to close socket
		poolSize--;
	    }
	}
	// Reached for temporary sockets and for every pooled socket not handed on or kept idle above.
	info.close(shutdown || shutdownpending);
	notifyAll();
    }

    //--------------------------------------------------------------------------
    //
    // private
    //
    //--------------------------------------------------------------------------

    //created a new socket. If the request is not null stub is returned.
    //Otherwise returned socket is added to the idle list.
    private synchronized SocketStubImpl addSocket(RequestImpl req) throws IOException {
	if (!shutdown) {
	    SocketInfo info = newSocket();
	    if (req != null) {
		SocketStubImpl stub = info.allocateStub(req);
		poolSize++;
		activeSockets.put(stub, info);
		return stub;
	    }
	    poolSize++;
	    returnSocket(info);
	}
	return null;
    }

    // see above
    private synchronized SocketStubImpl addSocket(RequestImpl req,
						  long timeout) throws IOException {
	if (!shutdown) {
	    SocketInfo info = newSocket(timeout);
	    if (info == null) {
		return null;
	    }
	    if (req != null) {
		SocketStubImpl stub = info.allocateStub(req);
		poolSize++;
		activeSockets.put(stub, info);
		return stub;
	    }
	    poolSize++;
	    returnSocket(info);
	}
	return null;
    }

    //--------------------------------------------------------------------------
    //
    // implements Allocator
    //
    //--------------------------------------------------------------------------

    public final int getMaximumPoolSize() {
	return maximumPoolSize;
    }

    public synchronized void setMaximumPoolSize(final int maximumPoolSize) {
	if (maximumPoolSize < this.maximumPoolSize) {
	    // if the new maximum pool size is smaller than the
	    // current pool size, close the additional sockets.
	    int toClose = poolSize - maximumPoolSize;
	    boolean interrupted = false;
	    for ( ; toClose > 0 ; ) {
		try {
		    // put may block while the hand-off channel is full; an interrupt is remembered and the
		    // put retried so that no marker is lost.
		    handOff.put(CLOSESOCKET);
		    toClose--;
		} catch (InterruptedException ie) {
		    interrupted = true;
		}
	    }
	    if (interrupted) {
		// No exception will occur, just process the data
      		Thread.currentThread().interrupt();
	    }
	}
	this.maximumPoolSize = maximumPoolSize;
    }

    public final int getMinimumPoolSize(){
	return minimumPoolSize;
    }

    public synchronized void setMinimumPoolSize(final int minimumPoolSize) {
	this.minimumPoolSize = minimumPoolSize;
	if (poolSize > minimumPoolSize && timerId == null) {
	    // A 1 ms delay makes the expiry check run almost at once against the new minimum.
	    timerId = SocketManagerImpl.clockDaemon.executeAfterDelay(id, 1l, clockDaemonRun);
	}
    }

    public final int getPoolSize() {
	return poolSize;
    }

    public int createSockets(int n) throws IOException {
	int r = 0;
	while (r < n) {
	    synchronized (this) {
		// The size check and socket creation share one lock, so concurrent callers cannot push the
		// pool past its maximum.
		if (poolSize < maximumPoolSize) {
		    addSocket(null);
		    r++;
		} else {
		    break;
		}
	    }
	}
	return r;
    }

    public int createSockets(int n, long timeout) throws IOException {
	int r = 0;
	while (r < n) {
	    synchronized (this) {
		if (poolSize < maximumPoolSize) {
		    // A timed-out creation returns null yet is still counted in r.
		    addSocket(null, timeout);
		    r++;
		} else {
		    break;
		}
	    }
	}
	return r;
    }

    public synchronized void interruptAll() {
	for ( Iterator i = activeSockets.keySet().iterator() ; i.hasNext() ; ) {
	    SocketStubImpl stub = (SocketStubImpl) i.next();
        // checks that the stub and its cisco socket are not null
	    if (stub != null) {
		AllocatorSocket tmp = stub.getCiscoSocket() ;
    		if (tmp != null) {
    		    tmp.interrupt();
    		}
	    }
	}
    }

    public synchronized void closeAll() {

	// close all remaining idle sockets
	for ( Iterator i = idleSockets.iterator() ; i.hasNext() ; ) {
	    SocketInfo info = (SocketInfo) i.next() ;
	    info.close(shutdown || shutdownpending);
	    i.remove();
	    poolSize--;
	}

	// close all remaining active sockets
	for ( Iterator i = activeSockets.entrySet().iterator() ; i.hasNext() ; ) {
	    Map.Entry e = (Map.Entry) i.next();
	    SocketStubImpl stub = (SocketStubImpl) e.getKey();
	    SocketInfo info = (SocketInfo) e.getValue();
	    i.remove();
	    try {
	        // checks that the stub and its cisco socket are not null
		if (stub != null) {
		    AllocatorSocket tmp = stub.getCiscoSocket() ;
		    if (tmp != null) {
			tmp.close();
		    }
		}
	    } catch (IOException ioe) {
		// do nothing but log an error message
			if (SocketManagerImpl.log.isEnabled(DEBUG)) {
			    SocketManagerImpl.log.debug("failed to close cisoco socket '" + info.getName() + '\'', ioe);
			}
	    }
	    info.close(shutdown || shutdownpending) ;
	}
	notifyAll();
    }

    /**
     * Returns the queued requests wrapped, dropping CLOSESOCKET and SHUTDOWN markers; the requests
     * are not woken.
     */
    public List drain() {
	List requests = new LinkedList();
	boolean interrupted = false;
	for (;;) {
	    Object x = null ;
	    try {
		x = handOff.poll(0);
	    } catch (InterruptedException ie) {
		interrupted = true;
		continue;
	    }
	    if (x == null) {
		break;
	    }
	    if (x == CLOSESOCKET || x == SHUTDOWN) {
		continue;
	    }
	    requests.add(new WrapRequestImpl((RequestImpl)x));
	}
	if (interrupted) {
	    // No exception will occur, just process the data
	    Thread.currentThread().interrupt();
	}
	return requests;
    }

    public final long getKeepAliveTime() {
	return keepAliveTime;
    }

    public synchronized void setKeepAliveTime(long keepAliveTime) {
	long old = this.keepAliveTime;
	this.keepAliveTime = keepAliveTime;

	// reset the timer if necessary
	if (old > keepAliveTime && timerId != null) {
	    SocketManagerImpl.clockDaemon.cancel(timerId);
	    timerId = SocketManagerImpl.clockDaemon.executeAfterDelay(id, 1, clockDaemonRun);
	}
    }

    public final void setBlockedAllocationHandler(PooledAllocator.BlockedAllocationHandler h) {
	blockedAllocationHandler = h;
    }

    //--------------------------------------------------------------------------
    //
    // implements PooledAllocatorStub
    //
    //--------------------------------------------------------------------------

    // add the feature to close all idle sockets then all active sockets
    public void shutdownNow() {
	synchronized (this) {
	    // stop the pool
	    shutdown = true;
	    minimumPoolSize = 0;
	    maximumPoolSize = 0;

	    // close all remaining sockets
	    closeAll();
	}

	// Requests still queued are woken outside the lock so that they see shutdown and give up.
	boolean interrupted = false;
	for (;;) {
	    Object x = null;
	    try {
		x = handOff.poll(0);
	    } catch (InterruptedException ie) {
		interrupted = true;
		continue;
	    }
	    if (x == null) {
		break;
	    }
	    if (x == CLOSESOCKET || x == SHUTDOWN) {
		continue;
	    }
	    ((RequestImpl) x).wakeup();
	}
	if (interrupted) {
	    // No exception will occur, just process the data
	    Thread.currentThread().interrupt();
	}
    }

    public synchronized void shutdownAfterAllocatingQueuedRequests() {
	shutdownpending = true;
	// With no sockets, no socket will ever be returned to complete the shutdown, so the limits are
	// cleared here.
	if (poolSize == 0) {
	    minimumPoolSize = 0;
	    maximumPoolSize = 0;
	}
	boolean interrupted = false;
	for (;;) {
	    try {
		handOff.put(SHUTDOWN);
		break;
	    } catch (InterruptedException ie) {
		interrupted = true;
	    }
	}
	if (interrupted) {
	    // No exception will occur, just process the data
      	    Thread.currentThread().interrupt();
	}
    }

    public synchronized boolean isClosedAfterShutdown() {
	return shutdown && poolSize == 0;
    }

    public synchronized boolean awaitClosingAfterShutdown(long timeout) throws InterruptedException {
	if (!shutdown && !shutdownpending) {
	    throw new IllegalStateException();
	}
	// A negative timeout leaves end at the current time, so the wait returns false at once unless
	// the pool is already closed.
	long end = System.currentTimeMillis();
	if (timeout >= 0) {
	    end += timeout;
	}
	while (!shutdown || poolSize != 0) {
	    timeout = end - System.currentTimeMillis();
	    if (timeout <= 0) {
		return false;
	    }
	    wait(timeout);
	}
	return true;
    }

    public synchronized void awaitClosingAfterShutdown() throws InterruptedException {
	if (!shutdown && !shutdownpending) {
	    throw new IllegalStateException();
	}
	// Waits until the pool is shut down and all its sockets are closed.
	while (!shutdown || poolSize != 0) {
	    wait();
	}
    }

    /**
     * Allocate a new <code>Socket</code> from the pool. If all the sockets
     * in the pool are in use and the maximum pool size has been reached, the
     * blocked allocation handler is invoked and the calling thread may wait
     * until a socket is placed back in the pool.
     *
     * Socket are obtained as follow:
     *      (1) if a pool has used less that minimum pool size sockets, a new one is created
     *      (2) if an idle socket is available (non-dirty and not in keep-alive), it is allocated
     *      (3) if a pool has used less that maximum pool size sockets, a new one is created
     *
     * @throws IOException if an I/O error occurs while allocating the socket.
     * @throws InterruptedException if the blocking thread is interrupted
     */
    public Socket getSocket(String mnemonic) throws InterruptedException, IOException , com.cisco.socket.SocketException {
	// build request object
	RequestImpl req = new RequestImpl(mnemonic, System.currentTimeMillis());
	try {
	    for ( boolean wasblocked = false ; true ; ) {
            int size;
    		SocketStubImpl stub;
    		SocketInfo info;
    		synchronized (this) {
    		    // Once shutdown is pending, only a request that has already blocked once may still
    		    // be served; new requests skip straight to the blocked path.
    		    if (!shutdown &&
                            (!shutdownpending
                             || (shutdownpending && wasblocked))) {
    		    size = poolSize;
    		    // Below the minimum a new socket is always created, even when idle sockets are
    		    // free.
    		    if (size < minimumPoolSize) {
    			stub = addSocket(req);
    			info = stub.getInfo();
    			req.logDone(info);
    			return (Socket) stub.newCiscoSocket();
    		    }
    	
    		    // seek for an idle socket
    		    if (!idleSockets.isEmpty()) {
                int listSize = idleSockets.size();
                int i = 0;
    			while (i < listSize) {
                    SocketInfo socInfo = (SocketInfo) idleSockets.get(i);
                    if (socInfo.getState() == 4/*DIRTY*/) {
                        // clean up this socket as it is dirty !
                        socInfo.close(shutdown || shutdownpending);
                        idleSockets.remove(i);
                        poolSize--;
                        size--;
                        // Removing at i shifts the next element into i, so i stays unchanged and
                        // only the bound shrinks.
                        listSize--;
                        continue;
                    }
                    // Fails for a socket in keep-alive; that socket is skipped but left in the
                    // list.
                    if (socInfo.setState(3/*IN_USE*/)) {
                        info = (SocketInfo) idleSockets.remove(i);
            			stub = info.allocateStub(req);
            			activeSockets.put(stub, info);
            			req.logDone(info);
            			return (Socket) stub.newCiscoSocket();
                    }
                    // if the socket has not been set to in use
                    // try on the next one (issue may come from
                    // a socket waiting for its keepAlive status)
                    i++;
    			}
    		    }
    		    if (size < maximumPoolSize) {
    			stub = addSocket(req);
    			info = stub.getInfo();
    			req.logDone(info);
    			return (Socket) stub.newCiscoSocket();
    		    }
    		    }
    		}
    
    		{
    		    Long time = (System.currentTimeMillis() - req.start);
                    PooledAllocator.BlockedAllocationHandler h = blockedAllocationHandler ;
    	
        		    SocketManagerImpl.log.log("REQUEST_BLOCKED",
    			    new Object[] {
    				    log.getFacility(),
    				    log.getSubFacility(),
    				    id,
    				    mnemonic,
    				    req.thread.getName(),
    				    time,
    				    h.getClass().getName()
    				    });
        		    try {
        			    String m = mnemonic + "_BLOCKED";
        			    LogDefinition def = log.getCatalog().getDefinition(m);
        			    if (def instanceof PooledAllocator.BlockedAllocationHandlerLogDefinition) {
        			        Level l = def.getLevel();
        				if (l instanceof DebugLevel) {
        				    if (log.isEnabled(l)) {
        					log.debug(m,
    								new Object[] {
    									id,
    									time,
    									h.getClass().getName()
    									});
        				    }
        				} else {
        				    log.log(m,
        					    new Object[] {
        						id,
        						time,
        						h.getClass().getName()
        						});
        				}
        			    }
        		    } catch (MissingResourceException e) {
        			if (log.isEnabled(defLevel)) {
    				    debug(new Object[] {
    					    "REQUEST_BLOCKED",
    					    id,
    					    mnemonic,
    					    type,
    					    null,
    					    req.thread.getName(),
    					    time
    					});
    				}
        		    }
    		    // The handler decides whether to wait; a null socket info or a refusal makes the
    		    // loop retry with wasblocked set.
    		    if (h.blockedAction(req)) {
    			info = req.waitForSocketInfo();
    			if (info != null) {
    			    stub = info.allocateStub(req);
    			    synchronized (this) {
    				activeSockets.put(stub, info);
    			    }
    			    return (Socket) stub.newCiscoSocket();
    			}
    		    }
    		    wasblocked = true;
    		}
	    }
	} catch (SocketUnavailableException e) {
	    // this is not a fatal exception. The request has
	    // only been cancelled due the unavailability of
	    // a socket.
	    throw e;
	} catch (InterruptedException e) {
	    req.logFailed(e);
	    throw e;
	} catch (com.cisco.socket.SocketException e) {
	    req.logFailed(e);
	    throw e;
	} catch (RuntimeException e) {
	    req.logFailed(e);
	    throw e;
	} catch (OutOfMemoryError er) {
	    throw er;
	} catch (StackOverflowError er) {
	    throw er;
	} catch (Error e) {
	    req.logFailed(e);
	    throw e;
	}
    }

    public Socket getSocket(String mnemonic,
			    long timeout) throws InterruptedException, IOException , com.cisco.socket.SocketException {
	long end = System.currentTimeMillis();

	// build request object
	RequestImpl req = new RequestImpl(mnemonic, end);
	try {
	    if (timeout > 0) {
		end += timeout;
	    }
	    for ( boolean wasblocked = false ; true ; ) {
		SocketStubImpl stub;
		SocketInfo info;
		synchronized (this) {
		    // The test reduces to shutdown || (shutdownpending && !wasblocked): once shutdown is
		    // pending, only a request that already blocked once may keep trying; a fresh request
		    // times out immediately.
		    if (shutdown ||
			    (shutdownpending
			     && (!shutdownpending
			         || !wasblocked))) {
		    req.logTimeout();
		    return null;
		    }
    		    int size = poolSize;
    		    if (size < minimumPoolSize) {
    			timeout = end - System.currentTimeMillis();
    			stub = addSocket(req, timeout);
    			if (stub == null) {
    			    req.logTimeout();
    			    return null;
    			}
    			info = stub.getInfo();
    			req.logDone(info);
    			return (Socket) stub.newCiscoSocket();
    		    }

    		    // seek for an idle socket
    		    if (!idleSockets.isEmpty()) {
    			int listSize = idleSockets.size();
    			int i = 0;
    			while (i < listSize) {
                    SocketInfo socInfo = (SocketInfo) idleSockets.get(i);
                    if (socInfo.getState() == 4/*DIRTY*/) {
                        // clean up this socket as it is dirty !
                        socInfo.close(shutdown || shutdownpending);
                        idleSockets.remove(i);
                        poolSize--;
                        size--;
                        listSize--;
                        continue;
                    }
                    if (socInfo.setState(3/*IN_USE*/)) {
                        info = (SocketInfo) idleSockets.remove(i);
                        stub = info.allocateStub(req);
                        activeSockets.put(stub, info);
                        req.logDone(info);
                        return (Socket) stub.newCiscoSocket();
                    }
                    // if the socket has not been set to in use
                    // try on the next one (issue may come from
                    // a socket waiting for its keepAlive status)
                    i++;
    			}
    		    }
    		    if (size < maximumPoolSize) {
    			timeout = end - System.currentTimeMillis();
    			stub = addSocket(req, timeout);
    			if (stub == null) {
    			    req.logTimeout();
    			    return null;
    			}
    			info = stub.getInfo();
    			req.logDone(info);
    			return (Socket) stub.newCiscoSocket();
    		    }
		}

		timeout = end - System.currentTimeMillis();
		// Returns null without logTimeout once the deadline has passed.
		if (timeout < 0) {
		    // to avoid log timing out
		    return null;
		}
		// Queues the request in the hand-off channel, where returnSocket will find it; failing to
		// queue within the remaining time counts as a timeout.
		if (!handOff.offer(req, timeout)) {
		    // timeout and shutdown
		    req.logTimeout();
		    return null;
		}
		timeout = end - System.currentTimeMillis();
		info = req.waitForSocketInfo(timeout);
		if (info != null) {
		    stub = info.allocateStub(req);
		    synchronized (this) {
			activeSockets.put(stub, info);
		    }
		    return (Socket) stub.newCiscoSocket();
		}
		wasblocked = true;
	    }
	} catch (SocketUnavailableException e) {
	    // not a fatal exception
	    throw e;
	} catch (InterruptedException e) {
	    req.logFailed(e);
	    throw e;
	} catch (com.cisco.socket.SocketException e) {
	    req.logFailed(e);
	    throw e;
	} catch (RuntimeException e) {
	    req.logFailed(e);
	    throw e;
	} catch (OutOfMemoryError er) {
	    throw er;
	} catch (StackOverflowError er) {
	    throw er;
	} catch (Error e) {
	    req.logFailed(e);
	    throw e;
	}
    }
}
