/*
 * Creates and tracks client sockets for one allocator and carries the hand-off between a thread
 * that asks for a socket and the code that grants one. The outer class gives each instance a
 * unique number and a name prefix, and resolves a debug mnemonic and level from the log catalog.
 * Its newSocket methods create, connect and name sockets and wrap them in SocketInfo or
 * SSLSocketInfo. RequestImpl parks a requesting thread until allocate, createSocket or discard
 * sets a flag and notifies it, or until its wait ends. Subclasses decide what happens to a
 * returned socket through the abstract returnSocket.
 */
package com.cisco.socket.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.socket.Allocator;
import com.cisco.socket.AllocatorStub;
import com.cisco.socket.SocketUnavailableException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Base for concrete allocator stubs; it is abstract only because returnSocket is left to
 * subclasses, and its no-argument constructor always throws, so every instance goes through the
 * full constructor.
 */
abstract
class AllocatorStubImpl
   implements AllocatorStub, LogLevels, Mnemonics

   {
   /**
    * Fallback format for debug messages, used when the catalog holds no per-allocator definition;
    * normalize pads arguments to its size.
    */
   private static final 
   LogDefinition DEBUG_DEF = new Allocator.DebugLogDefinition("");


   /**
    * Package of the public Allocator type; getAllocatorType uses it to find the first class in the
    * allocator's hierarchy that lives in that package.
    */
   private static final Package PACKAGE = Allocator.class.getPackage(); 

   /**
    * Walks from c up the superclass chain and returns the first class whose package equals
    * PACKAGE. For example, a subclass declared elsewhere whose parent sits in the allocator
    * package yields that parent. If the chain runs out, or c is null, it throws
    * IllegalArgumentException naming the starting class.
    */
   public static Class getAllocatorType(Class c)
      {
      Class original = c;
      while (c != null)
         if (PACKAGE.equals(c.getPackage())) 
            return c;
         else 
            c = c.getSuperclass();

      throw new IllegalArgumentException("invalid allocator class: "+(original == null ? null : original.getName()));
      }


   /**
    * Class-wide counter read and bumped only under the AllocatorStubImpl class lock, so every
    * instance gets a distinct num.
    */
   private static int allocNum = 0;

   /**
    * Per-instance sequence appended to prefix to name sockets; it is only advanced inside the
    * synchronized newSocket methods.
    */
   private int      socketNum = 0;
   private final int  num;
   protected final String id;
   protected final String clazz;
   protected final String type;
   private final SocketAddress address;
   private final String prefix;
   private final Locale locale;
   /**
    * True only when the catalog held a DebugLogDefinition under defMnemonic; it picks the logging
    * path in debug and keeps setDebugLevel from overriding defLevel.
    */
   private final boolean hasDef;
   private final String defMnemonic;

   protected final Log     log;
   protected final SocketFactory factory;
   protected final Allocator allocator;

   /**
    * level is the level the fallback path logs at, while defLevel gates every per-allocator debug
    * call; without a catalog definition, setDebugLevel keeps the two equal.
    */
   protected DebugLevel level = XDEBUG;
   protected DebugLevel defLevel = XDEBUG;

   @SuppressWarnings("unused")
   protected
   AllocatorStubImpl()
      {
      throw new IllegalStateException("invalid constructor");
      }

   /**
    * Order matters: num must be taken before prefix is built, and defLevel must be resolved before
    * the final creation log checks it.
    */
   protected
   AllocatorStubImpl(Allocator allocator, String id,
                     Log log, 
                     SocketAddress address, SocketFactory factory)
      {
      Class c = allocator.getClass();
      this.log = log;
      this.allocator = allocator;
      this.clazz = c.getName();
      this.id = id;
      this.address = address;
      this.factory = factory;
      this.type = getAllocatorType(c).getName();

      // Locks the class, not the instance, because allocNum is static and shared by all stubs.
      synchronized (AllocatorStubImpl.class)
         { this.num = allocNum++; }

      // For facility "NET", sub-facility "POOL", id "db" and num 3, the prefix is
      // "NET_POOL_db-3-", and the first socket is named "NET_POOL_db-3-0".
      this.prefix = log.getFacility() +'_'+ log.getSubFacility() +'_'+ id +'-'+ num +'-';

      LogCatalog cat = log.getCatalog();
      locale = cat.getLocale();

      // A catalog without the mnemonic throws MissingResourceException, which leaves hasDef false.
      // A definition of another type is also ignored, and defLevel stays XDEBUG.
      boolean hasDef = false;
      defMnemonic = "ALLOCATOR_"+id;
      try 
         { 
         LogDefinition def = cat.getDefinition(defMnemonic); 
         if (def instanceof Allocator.DebugLogDefinition)
            {
            defLevel = (DebugLevel)(def.getLevel());
            hasDef = true;
            }
         }
      catch (MissingResourceException ignore) {}
      this.hasDef = hasDef;

      // Reported twice: once on the shared manager log at DEBUG, and once on this allocator's own
      // log at defLevel.
      if (SocketManagerImpl.log.isEnabled(DEBUG))
         SocketManagerImpl.log.debug("ALLOCATOR_CREATED", new Object[] {
                                          log.getFacility(), log.getSubFacility(),
                                          id, type, clazz
                                          });

      if (log.isEnabled(defLevel))
         debug(new Object[] {
               "ALLOCATOR_CREATED", id, null,
               type
               });
      }

   /**
    * Pads parms with trailing nulls up to the definition's size so formatting has a value for each
    * slot. With size 5 and 3 arguments, it returns a new 5-element array whose last two entries
    * are null. A longer or equal array is returned unchanged, and null stays null when size is 0.
    */
   private Object[] normalize(Object[] parms, LogDefinition definition)
      {
      int length = parms == null ? 0 : parms.length;
      int size = definition.size();

      if (length < size && size != 0)
         {
         Object[] p = new Object[size];
         if (parms != null) 
            System.arraycopy(parms, 0, p, 0, length);
         return p;
         }

      return parms;
      }

   /**
    * With a catalog definition, the mnemonic and defLevel are passed through and formatting is
    * left to the log. Otherwise, the message is formatted here in the catalog's locale and logged
    * at level.
    */
   protected
   final void debug(Object[] parms)
      {
      if (hasDef)
         log.debug(defMnemonic, defLevel, parms);
      else
         {
         parms = normalize(parms, DEBUG_DEF);
         log.debug(level, DEBUG_DEF.formatMessage(parms, locale));
         }
      }

   /**
    * Only logs disposal; it releases no sockets itself. The superclass finalizer runs even if
    * logging throws.
    */
   protected void finalize() throws Throwable
      {
      try {
         if (SocketManagerImpl.log.isEnabled(DEBUG))
            SocketManagerImpl.log.debug("ALLOCATOR_DISPOSED", new Object[] {
                                             log.getFacility(), log.getSubFacility(),
                                             id, type, clazz
                                             });

         if (log.isEnabled(defLevel))
            debug(new Object[] {
                  "ALLOCATOR_DISPOSED", id, null,
                  type
                  });
         }
      finally
         { super.finalize(); }
      }


   /**
    * Synchronized on the stub, so naming and counting stay consistent across threads. Only
    * InetSocketAddress targets are supported; any other address throws IOException. The factory
    * returns an already connected socket, so SocketInfo skips connecting and only the SSL wrapper
    * adds a handshake.
    */
   protected
   final synchronized SocketInfo newSocket() throws IOException
      {
      Socket socket = null;

      if (address instanceof InetSocketAddress)
         {
         InetSocketAddress iaddress = (InetSocketAddress)address;

         try
            {
            socket = factory.createSocket(iaddress.getAddress(), iaddress.getPort());
            }
         catch (IOException  x)
            {
            if (SocketManagerImpl.log.isEnabled(DEBUG))
               SocketManagerImpl.log.debug("failed to create socket.", x);
            throw x;
            }
         }
      else
         throw new IOException("unknown socket address: "+address);


      // socketNum advances only after the socket was created, but before the wrapper is built, so
      // a failed SSL handshake still uses up a number.
      String name = prefix + socketNum++;

      // Chooses the wrapper by runtime type, so SSL sockets get a handshake and an SSL-aware close
      // and stub.
      SocketInfo info = 
         socket instanceof SSLSocket ? new SSLSocketInfo((SSLSocket)socket, name, address)
                                     : new SocketInfo(socket, name, address);

      if (SocketManagerImpl.log.isEnabled(DEBUG))
         SocketManagerImpl.log.debug("SOCKET_CREATED", new Object[] {
                                          name, 
                                          socket.getClass().getName(), 
                                          socket.getLocalAddress().getHostAddress() +':'+ socket.getLocalPort(),
                                          socket.getInetAddress().getHostAddress() +':'+ socket.getPort()
                                          });

      if (log.isEnabled(defLevel))
         debug(new Object[] {
               "SOCKET_CREATED", id, null,
               type, name
               });

      return info;
      }


   /**
    * Like newSocket(), but keeps the whole connect and handshake within timeout milliseconds. A
    * timeout of zero or less makes the deadline "now", which the wrappers raise to a 5 ms minimum.
    * Returns null instead of throwing when the wrapper reports SocketUnavailableException.
    */
   protected
   final synchronized SocketInfo newSocket(long timeout)
      throws IOException
      {
      // Fixes an absolute deadline up front, so time spent creating the socket counts against the
      // budget.
      long end = System.currentTimeMillis();
      if (timeout > 0)
         end += timeout;

      Socket socket = null;

      if (address instanceof InetSocketAddress)
         {
         InetSocketAddress iaddress = (InetSocketAddress)address;

         // Prefers an unconnected socket so that the connect can take a timeout. A factory that
         // cannot create one throws SocketException, and the code then falls back to a socket the
         // factory connects itself, with no time limit.
         try
            { socket = factory.createSocket(); }
         catch (SocketException x)
            { socket = factory.createSocket(iaddress.getAddress(), iaddress.getPort()); }
         }
      else
         throw new IOException("unknown socket address: "+address);

      String name = prefix + socketNum++;

      // Recomputes what is left. For example, with timeout 1000 and 200 ms spent creating the
      // socket, 800 ms reach the wrapper; it may be negative, and the wrapper clamps it.
      timeout = end - System.currentTimeMillis();
      try 
        {
        SocketInfo info = 
           socket instanceof SSLSocket ? new SSLSocketInfo((SSLSocket)socket, name, address, timeout)
                                       : new SocketInfo(socket, name, address, timeout);
 
        if (SocketManagerImpl.log.isEnabled(DEBUG))
           SocketManagerImpl.log.debug("SOCKET_CREATED", new Object[] {
                                            name, 
                                            socket.getClass().getName(), 
                                            socket.getLocalAddress().getHostAddress() +':'+ socket.getLocalPort(),
                                            socket.getInetAddress().getHostAddress() +':'+ socket.getPort()
                                            });

         if (log.isEnabled(defLevel))
            debug(new Object[] {
                  "SOCKET_CREATED", id, null,
                  type, name
                  });
 
        return info;
        }
      catch (SocketUnavailableException ignore)
         { return null; }
      }


   /**
    * Convenience form for returning a socket with no stub, no status code (-1) and no exception.
    */
   protected 
   final void returnSocket(SocketInfo info)
      { returnSocket(info, null, -1, null); }


   /**
    * Subclasses decide whether a returned socket is pooled or closed; code and exception describe
    * how the stub finished.
    */
   protected 
   abstract
   void returnSocket(SocketInfo info, SocketStubImpl socket, int code, SocketException exception);


   /**
    * One pending socket request. A single monitor guards its three flags: info (a socket was
    * granted), create (make a new temporary socket) and discard (give up). The allocator sets one
    * of them and notifies, and the requesting thread checks them in that order inside
    * waitForSocketInfo.
    */
   final class RequestImpl 
      implements Allocator.Request
      {
      protected final long   start;
      protected final Thread thread;
      protected final String mnemonic;

      private SocketInfo info   = null;
      private boolean    create = false;
      private boolean    discard = false;

      @SuppressWarnings("unused")
      protected
      RequestImpl()
         {
         throw new IllegalStateException("invalid constructor");
         }

      /**
       * Captures the calling thread and the caller-supplied start time. Every later duration is
       * measured from start, so time spent before construction counts if the caller passes an
       * earlier start.
       */
      public
      RequestImpl(String mnemonic, long start)
         {
         this.mnemonic = mnemonic;
         this.thread = Thread.currentThread();
         this.start = start;

         if (SocketManagerImpl.log.isEnabled(XDEBUG3))
            SocketManagerImpl.log.debug("REQUEST_SOCKET", new Object[] {
                                             log.getFacility(), log.getSubFacility(),
                                             id, mnemonic,
                                             thread.getName()
                                             });

         if (AllocatorStubImpl.this.log.isEnabled(defLevel))
            debug(new Object[] {
                  "REQUEST_SOCKET", id, mnemonic,
                  type, null, thread.getName()
                  });
         }

      /**
       * Uses the "REQUEST_SOCKET" mnemonic on the allocator's own log, with socket name and
       * elapsed time added. The manager log uses "REQUEST_DONE".
       */
      final
      void logDone(SocketInfo info)
         {
         Long time = System.currentTimeMillis() - start;

         if (SocketManagerImpl.log.isEnabled(XDEBUG2))
            SocketManagerImpl.log.debug("REQUEST_DONE", new Object[] {
                                             log.getFacility(), log.getSubFacility(),
                                             id, mnemonic,
                                             thread.getName(),
                                             info.getName(), info.getImpl(), info.getLocalAddress(), info.getRemoteAddress(),
                                             time
                                             });

         if (AllocatorStubImpl.this.log.isEnabled(defLevel))
            debug(new Object[] {
                  "REQUEST_SOCKET", id, mnemonic,
                  type, info.getName(), thread.getName(), time
                  });
         }

      final
      void logTimeout()
         {
         Long time = System.currentTimeMillis() - start;

         if (SocketManagerImpl.log.isEnabled(XDEBUG2))
            SocketManagerImpl.log.debug("REQUEST_TIMEOUT", new Object[] {
                                             log.getFacility(), log.getSubFacility(),
                                             id, mnemonic,
                                             thread.getName(),
                                             time
                                             });

         if (AllocatorStubImpl.this.log.isEnabled(defLevel))
            debug(new Object[] {
                  "REQUEST_TIMEOUT", id, mnemonic,
                  type, null, thread.getName(), time
                  });
         }

      /**
       * Unlike the other request logs, the manager-log entry is written with no level check.
       */
      final
      void logFailed(Throwable t)
         {
         Long time = System.currentTimeMillis() - start;

         SocketManagerImpl.log.log("REQUEST_FAILED", new Object[] {
                                        log.getFacility(), log.getSubFacility(),
                                        id, mnemonic,
                                        thread.getName(),
                                        time, t
                                        });

         if (AllocatorStubImpl.this.log.isEnabled(defLevel))
            debug(new Object[] {
                  "REQUEST_FAILED", id, mnemonic,
                  type, null, thread.getName(), time, t
                  });
         }


      final 
      AllocatorStubImpl getAllocatorStub()
         { return AllocatorStubImpl.this; }


      /**
       * Waits at most once. After a single wakeup, if no flag is set and there was no interrupt,
       * it returns null rather than waiting again, so a spurious wakeup also yields null. The flag
       * order means a granted socket wins over create, and create wins over discard.
       */
      final synchronized
      SocketInfo waitForSocketInfo()
         throws InterruptedException, IOException, com.cisco.socket.SocketException
         {
         // An interrupt during wait is kept and rethrown on the next pass, but only if no flag was
         // set meanwhile, so a socket granted at the same moment is still returned.
         boolean waited = false;
         InterruptedException interrupted = null;

         for (;;)
            {
            // Clears info before returning it, so the finalizer will not hand the same socket back
            // to the allocator.
            if (info != null) 
               {
               SocketInfo i = info;
               info = null;
               logDone(i);
               return i;
               }

            if (create)
               {
               create = false;
               // Called while holding this request's monitor; newSocket then takes the stub's
               // monitor, so the lock order is request, then stub. The new socket is marked
               // temporary.
               SocketInfo i =  AllocatorStubImpl.this.newSocket();
               Long time = System.currentTimeMillis() - start;

               i.setTemporary();

               if (SocketManagerImpl.log.isEnabled(XDEBUG2))
                  SocketManagerImpl.log.debug("REQUEST_BLOCKED_DONE", new Object[] {
                                                   log.getFacility(), log.getSubFacility(),
                                                   id, mnemonic,
                                                   thread.getName(),
                                                   i.getName(), i.getImpl(), i.getLocalAddress(), i.getRemoteAddress(),
                                                   time
                                                   });

               if (AllocatorStubImpl.this.log.isEnabled(defLevel))
                  debug(new Object[] {
                        "REQUEST_BLOCKED_DONE", id, mnemonic,
                        type, i.getName(), thread.getName(), time
                        });
               return i;
               }

            // Clears the flag and reports a SocketUnavailableException, so the caller sees a
            // rejected request rather than null.
            if (discard)
               {
               Long time = System.currentTimeMillis() - start;
               discard = false;

               if (SocketManagerImpl.log.isEnabled(XDEBUG2))
                  SocketManagerImpl.log.debug("REQUEST_DISCARDED", new Object[] {
                                                   log.getFacility(), log.getSubFacility(),
                                                   id, mnemonic,
                                                   thread.getName(),
                                                   time
                                                   });

               if (AllocatorStubImpl.this.log.isEnabled(defLevel))
                  debug(new Object[] {
                        "REQUEST_DISCARDED", id, mnemonic,
                        type, null, thread.getName(), time
                        });
               throw new SocketUnavailableException("request discarded");
               }

            if (interrupted != null)
               throw interrupted;

            if (waited)
               return null;

            try { wait(); }
            catch (InterruptedException x) { interrupted = x; }
            waited = true;
            }
         }

      /**
       * Deadline form: loops through wakeups, recomputing the time left each pass, until a flag is
       * set, an interrupt is seen, or the deadline passes. A timeout of zero or less makes the
       * deadline "now", so it returns null at once unless a flag is already set.
       */
      final synchronized
      SocketInfo waitForSocketInfo(long timeout)
         throws InterruptedException, IOException, com.cisco.socket.SocketException
         {
         long end = System.currentTimeMillis();
         if (timeout > 0)
            end += timeout;

         InterruptedException interrupted = null;

         for (;;)
            {
            if (info != null) 
               {
               SocketInfo i = info; 
               info = null; 
               logDone(i);
               return i;
               }

            if (create)
               {
               create = false;
               // Passes on only the time left, so socket creation cannot run past the request's
               // deadline.
               timeout = end - System.currentTimeMillis();
               SocketInfo i =  AllocatorStubImpl.this.newSocket(timeout);

               // newSocket(long) returns null when the connect ran out of time, which is reported
               // as a timeout, not a failure.
               if (i == null)
                  {
                  logTimeout();
                  return null;
                  }

               Long time = System.currentTimeMillis() - start;

               i.setTemporary();

               if (SocketManagerImpl.log.isEnabled(XDEBUG2))
                  SocketManagerImpl.log.debug("REQUEST_BLOCKED_DONE", new Object[] {
                                                   log.getFacility(), log.getSubFacility(),
                                                   id, mnemonic,
                                                   thread.getName(),
                                                   i.getName(), i.getImpl(), i.getLocalAddress(), i.getRemoteAddress(),
                                                   time
                                                   });

               if (AllocatorStubImpl.this.log.isEnabled(defLevel))
                  debug(new Object[] {
                        "REQUEST_BLOCKED_DONE", id, mnemonic,
                        type, i.getName(), thread.getName(), time
                        });
               return i;
               }

            if (discard)
               {
               Long time = System.currentTimeMillis() - start;
               discard = false;

               if (SocketManagerImpl.log.isEnabled(XDEBUG2))
                  SocketManagerImpl.log.debug("REQUEST_DISCARDED", new Object[] {
                                                   log.getFacility(), log.getSubFacility(),
                                                   id, mnemonic,
                                                   thread.getName(),
                                                   time
                                                   });

               if (AllocatorStubImpl.this.log.isEnabled(defLevel))
                  debug(new Object[] {
                        "REQUEST_DISCARDED", id, mnemonic,
                        type, null, thread.getName(), time
                        });
               throw new SocketUnavailableException();
               }

            if (interrupted != null)
               throw interrupted;

            // Example: with timeout 500 and 520 ms gone, timeout becomes -20, which logs the
            // timeout and returns null. Otherwise wait gets the remaining time, which is always
            // positive here.
            timeout = end - System.currentTimeMillis();
            if (timeout <= 0)
               { logTimeout(); return null; }

            try { wait(timeout); }
            catch (InterruptedException x) { interrupted = x; }
            }
         }

      /**
       * Hands over a granted socket. It is picked up on the waiter's next pass, before create or
       * discard is looked at.
       */
      final synchronized
      void allocate(SocketInfo info)
         {
         this.info = info;
         notify();
         }

      /**
       * Wakes the waiter without setting a flag; the untimed wait then returns null, and the timed
       * wait rechecks its deadline.
       */
      final synchronized
      void wakeup()
         { notify(); }

      /**
       * A socket granted but never claimed would otherwise leak, so it goes back to the allocator
       * here.
       */
      protected void finalize() throws Throwable
         {
         try 
            {
            if (info != null)
               AllocatorStubImpl.this.returnSocket(info);
            }
         finally
            { super.finalize(); }
         }

      public final long getTime()
         { return start; }

      public final String getMnemonic()
         { return mnemonic; }

      public final Thread getThread()
         { return thread; }

      /**
       * Ends the wait with SocketUnavailableException, unless a socket was already granted, since
       * info is checked first.
       */
      public final synchronized
      void discard()
         { discard = true; notify(); }

      /**
       * Asks the waiting thread to make its own temporary socket instead of waiting for a pooled
       * one.
       */
      public final synchronized
      void createSocket()
         { create = true; notify(); }
      }


   /**
    * Wraps one socket with its name, its last-use time, a temporary mark and a small state
    * machine. Its constructors connect the socket if it is not yet connected, and on failure they
    * close it and rethrow.
    */
   class SocketInfo
      {
      /**
       * Pool states. Only IDLE allows any move, and DIRTY can be entered from any state; see
       * setState.
       */
      public static final int IDLE_STATE = 1;
      public static final int KEPTALIVE_STATE = 2;
      public static final int IN_USE_STATE = 3;
      public static final int DIRTY_STATE = 4;

      private final Socket socket;
      protected final String name;
      private long lastUsed   = System.currentTimeMillis();
      private boolean temporary = false;
      protected boolean closed  = false;
      protected long end = 0;

      /**
       * Held as a long but set only from the int constants; starts IDLE.
       */
      private long state = IDLE_STATE;


      @SuppressWarnings("unused")
      protected SocketInfo()
         {
         throw new IllegalStateException("invalid constructor");
         }

      /**
       * Skips connecting when the factory already connected the socket, which is the case for
       * newSocket().
       */
      SocketInfo(Socket socket, String name, SocketAddress address)
         throws IOException
         {
         this.socket = socket;
         this.name = name;

         if (!socket.isConnected())
            try 
               { socket.connect(address); }
            catch (IOException x)
               {
               closeAfterFailure(x);
               throw x;
               }
         }

      /**
       * Sets end before connecting, so SSLSocketInfo can give the handshake only what the connect
       * left over.
       */
      SocketInfo(Socket socket, String name, SocketAddress address, long timeout)
         throws IOException, SocketUnavailableException
         {
         end = System.currentTimeMillis();
         if (timeout > 0)
            end += timeout;

         this.socket = socket;
         this.name = name;

         if (!socket.isConnected())
            try 
               { 
               // Gives a connect timeout of at least 5 ms, since a zero timeout would mean wait
               // forever. This also handles the zero or negative time left by an expired deadline.
               if (timeout < 5) timeout = 5;
               try
                  { socket.connect(address, (int)timeout); }
               catch (UnsupportedOperationException x) 
                  {
                  // A socket that cannot take a timed connect falls back to a blocking connect.
                  // The exception is when the budget was already down to the 5 ms floor; then it
                  // closes the socket and reports it unavailable. For example, 2 ms left is raised
                  // to 5 and gives up, while 3000 ms left falls back to connect(address).
                  if (timeout == 5)
                     {
                     closeAfterFailure(x);
                     throw new SocketUnavailableException("timed out connecting socket");
                     }
                  socket.connect(address); 
                  }
               }
            catch (IOException x)
               {
               closeAfterFailure(x);
               throw x;
               }
         }

      /**
       * Marks this socket closed and closes it after its connect or handshake failed with x;
       * both that failure and a failure to close are logged.
       */
      final void closeAfterFailure(Exception x)
         {
         if (SocketManagerImpl.log.isEnabled(LogLevels.DEBUG))
            SocketManagerImpl.log.debug("failed to connect socket '"+name+'\'', x);

         closed = true;
         try
            { socket.close(); }
         catch (IOException xx)
            {
            if (SocketManagerImpl.log.isEnabled(LogLevels.DEBUG))
               SocketManagerImpl.log.debug("failed to close socket '"+name+'\'', xx);
            }
         }

      final void setTemporary() { temporary = true; }

      final void resetLastUsed()
         { lastUsed = System.currentTimeMillis(); }


      /**
       * Idempotent: the closed flag makes only the first call log and close. The shutdown argument
       * is unused here; SSLSocketInfo reads it before delegating.
       */
      synchronized
      void close(boolean shutdown)
         {
         if (closed)
            return;

         closed = true;

         if (SocketManagerImpl.log.isEnabled(LogLevels.DEBUG))
            SocketManagerImpl.log.debug("SOCKET_DISPOSED", new Object[] {
                                             name,
                                             getImpl(), getLocalAddress(), getRemoteAddress()
                                             });

         if (AllocatorStubImpl.this.log.isEnabled(defLevel))
            debug(new Object[] {
                  "SOCKET_DISPOSED", id, null,
                  type, name
                  });

         try
            { socket.close(); }
         catch (IOException x)
            {
            if (SocketManagerImpl.log.isEnabled(LogLevels.DEBUG))
               SocketManagerImpl.log.debug("failed to close socket '"+name+'\'', x);
            }
         }

      /**
       * Checks only local state (this wrapper's flag and the socket's closed and shutdown flags);
       * a peer that silently went away is not detected.
       */
      synchronized
      boolean isSocketValid()
         {
         return !closed && !socket.isClosed() 
                          && !socket.isInputShutdown() && !socket.isOutputShutdown();
         }

      /**
       * Overridden by SSLSocketInfo, so each wrapper creates a matching stub type.
       */
      SocketStubImpl allocateStub(RequestImpl req)
         { return new SocketStubImpl(req, this); }


      public final String  getLocalAddress() 
         { return socket.getLocalAddress().getHostAddress() +':'+ socket.getLocalPort(); }

      public final String getRemoteAddress()
         { return socket.getInetAddress().getHostAddress() +':'+ socket.getPort(); }

      public final Socket  getSocket()     { return socket; }
      public final String  getImpl()       { return socket.getClass().getName(); }
      public final String  getName()       { return name; }
      public final long    getLastUsed()   { return lastUsed; }
      public final boolean isTemporary()   { return temporary; }
      public final long    getState()      { return state; }

      /**
       * Allowed only from IDLE, or when the target is DIRTY. For example, IN_USE to KEPTALIVE
       * returns false and changes nothing, while IN_USE to DIRTY succeeds; resetState is the way
       * back to IDLE.
       */
      final synchronized
      boolean setState(int newState)
         {
         if (state != IDLE_STATE && newState != DIRTY_STATE)
            return false;

         state = newState; 
         return true;
         }

      final synchronized
      void resetState()
         { state = IDLE_STATE; }
      }

   /**
    * SSL variant: after the base constructor connects, it runs the TLS handshake, and on close
    * with shutdown it invalidates the session.
    */
   final
   class SSLSocketInfo extends SocketInfo
      {
      private final SSLSocket sslsocket;

      @SuppressWarnings("unused")
      private SSLSocketInfo()
         {
         throw new IllegalStateException("invalid constructor");
         }


      /**
       * The handshake runs at construction, so a returned wrapper always holds a completed
       * session; on failure the socket is closed and the IOException rethrown.
       */
      SSLSocketInfo(SSLSocket socket, String name, SocketAddress address)
         throws IOException
         {
         super(socket, name, address);

         sslsocket = socket;
         try
            { socket.startHandshake(); }
         catch (IOException x)
            {
            closeAfterFailure(x);
            throw x;
            }
         }

      /**
       * Bounds the handshake by the same deadline as the connect, with at least 5 ms.
       */
      SSLSocketInfo(SSLSocket socket, String name, SocketAddress address, long timeout)
         throws IOException, SocketUnavailableException
         {
         super(socket, name, address, timeout);

         sslsocket = socket;
         try
            {
            // Saves the caller's read timeout, uses the remaining budget while the handshake runs,
            // and restores it afterwards. On failure the socket is closed, so there is nothing to
            // restore.
            int sotimeout = socket.getSoTimeout();
            timeout = end - System.currentTimeMillis();
            if (timeout < 5) timeout = 5;
            socket.setSoTimeout((int)timeout);
            socket.startHandshake();
            socket.setSoTimeout(sotimeout);
            }
          catch (IOException x)
             {
             closeAfterFailure(x);
             throw x;
             }
         }


      synchronized
      void close(boolean shutdown)
         {
         if (closed)
            return;

         // Invalidating the session on shutdown keeps it from being resumed by later connections.
         if (shutdown)
            {
            SSLSession session = sslsocket.getSession();
            if (session != null)
               session.invalidate();
            }

         super.close(shutdown);
         }

      SocketStubImpl allocateStub(RequestImpl req)
         { return new SSLSocketStubImpl(req, this); }

      }

   /**
    * Returns the per-instance sequence number from allocNum, not the id string, which getImplId
    * returns.
    */
   public final int getId()
      { return num; }

   public final String getImplId()
      { return id; }

   public final Log getLog()
      { return this.log; }

   public final String getFacility()
      { return this.log.getFacility(); }

   public final String getSubFacility()
      { return this.log.getSubFacility(); }

   public final DebugLevel getDebugLevel()
      { return this.level; }

   /**
    * Without a catalog definition, defLevel follows level, so the gate and the logging level stay
    * the same; with one, the catalog's level stays in force.
    */
   public final void setDebugLevel(DebugLevel level)
      { this.level = level; if (!hasDef) this.defLevel = level; }

   public final SocketAddress getSocketAddress()
      { return this.address; }

   public final SocketFactory getFactory()
      { return this.factory; }
}
