/*
 * Runs each submitted command on a new thread from the manager's thread factory. execute and
 * attempt wrap the command in a RequestImpl and refuse the call if the caller was interrupted.
 * Otherwise newThread renames the thread to prefix plus a running counter, moves it to the stub's
 * priority, and the caller starts it. On that thread RequestImpl.run makes up to maxRetries extra
 * passes, logging each retry, and clearThread restores the factory's thread name when the command
 * succeeds or its final pass fails. request.oname carries that saved name from newThread to
 * clearThread.
 */
package com.cisco.executor.impl;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.executor.ThreadedExecutor;
import com.cisco.executor.ThreadedExecutorStub;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

class ThreadedExecutorStubImpl extends ExecutorStubImpl implements ThreadedExecutorStub {
   /**
    * Obtained once in the constructor for the inherited priority; every request thread comes from
    * it.
    */
   private final ThreadFactory factory;
   /**
    * Counts passes beyond the first, so run makes maxRetries + 1 attempts in all.
    */
   private int maxRetries;
   /**
    * Suffix for thread names; it grows by one per allocated thread and is never reset.
    */
   private int threadNum = 0;

   /**
    * Fails on use, so construction has to go through the full constructor below.
    */
   protected ThreadedExecutorStubImpl() {
      throw new IllegalStateException("invalid constructor");
   }

   public ThreadedExecutorStubImpl(ExecutorManagerImpl mgr, ThreadedExecutor executor, String id, Log log, int max) {
      super(mgr,executor.getClass(),id,log);
      // priority is an inherited field, read here after super() has returned.
      this.factory = mgr.getThreadFactory(priority);
      this.maxRetries = max;
   }

   /**
    * Builds but does not start the thread for one request; the caller must start it. With a prefix
    * of w-, the first two threads are named w-0 and w-1.
    */
   private Thread newThread(RequestImpl request) {
      Thread t = factory.newThread(request);
      String name = prefix + threadNum++;
      int tpriority = t.getPriority();
      // Threads of the factory's own thread type are linked back to this stub before use.
      if (t instanceof ThreadPoolFactoryImpl.ExecThreadImpl) {
         ((ThreadPoolFactoryImpl.ExecThreadImpl)t).associate(this);
      }
      // Record old name
      request.oname = t.getName();
      // The factory-given name saved in oname is what clearThread puts back when the request
      // finishes.
      t.setName(name);
      // The manager log and this stub's own log each get an allocation record, each gated by its
      // own level.
      if (mgr.log.isEnabled(LogLevels.DEBUG)) {
         mgr.log.debug("THREAD_ALLOCATED",new Object[]{log.getFacility(),log.getSubFacility(),id,name,
                       Integer.valueOf(tpriority),request.oname});
      }
      if (log.isEnabled(defLevel)) {
         debug(new Object[]{"THREAD_ALLOCATED",id,null, type,name,Integer.valueOf(tpriority),request.oname});
      }
      // Priority is only changed when the factory's choice differs; both logs then record the new
      // and old values.
      if (tpriority != priority) {
         t.setPriority(priority);
         if (mgr.log.isEnabled(LogLevels.XDEBUG)) {
            mgr.log.debug(LogLevels.XDEBUG,"THREAD_PRIORITY_CHANGED",
                          new Object[]{log.getFacility(),log.getSubFacility(),id,name,
                          Integer.valueOf(t.getPriority()),Integer.valueOf(tpriority)});
         }
         if (log.isEnabled(defLevel)) {
            debug(new Object[]{"THREAD_PRIORITY_CHANGED",id,null, type,name,
                               Integer.valueOf(t.getPriority()), null,Integer.valueOf(tpriority)});
         }
      }
      return t;
   }

   /**
    * Called on the request thread itself to undo the rename done in newThread. It logs the
    * restored name next to the name the thread had while running.
    */
   private void clearThread(Thread thread, RequestImpl request, Throwable error) {
      String name = thread.getName();
      thread.setName(request.oname);
      if (mgr.log.isEnabled(LogLevels.DEBUG)) {
         mgr.log.debug("THREAD_RELEASED",new Object[]{log.getFacility(),log.getSubFacility(),id,
                        request.oname,Integer.valueOf(thread.getPriority()),name});
      }
      if (log.isEnabled(defLevel)) {
         debug(new Object[]{"THREAD_RELEASED",id,null, type,
                            request.oname, Integer.valueOf(thread.getPriority()), name});
      }
   }

   public final int getMaximumRetries() { return maxRetries; }

   /**
    * A negative value makes run skip its loop, so the command is never invoked; 0 means exactly
    * one attempt.
    */
   public final void setMaximumRetries(int max) { maxRetries = max; }

   /**
    * Returns as soon as the thread has started. Failures of the command itself surface on the new
    * thread, not here.
    */
   public void execute(String mnemonic, Runnable command) throws InterruptedException {
      long start = System.currentTimeMillis();
      if (mgr.log.isEnabled(LogLevels.XDEBUG3)) {
         mgr.log.debug("EXECUTE_CMD",new Object[]{log.getFacility(),log.getSubFacility(),id,mnemonic});
      }
      if (log.isEnabled(defLevel)) {
         debug(new Object[]{"EXECUTE_CMD",id,mnemonic});
      }
      RequestImpl request = new RequestImpl(mnemonic, command, start);
      Throwable error = null;
      try {
         // Thread.interrupted clears the flag while checking it, so an interrupted caller gets
         // InterruptedException and no thread is made.
         if (Thread.interrupted())
            throw new InterruptedException();
         Thread thread = newThread(request);
         thread.start();
      } catch (RuntimeException e) {
         error = e;
         throw e;
      } catch (Error e) {
         error = e;
         throw e;
      } finally {
         // Only a RuntimeException or Error from allocating or starting the thread is logged, with
         // elapsed milliseconds. OutOfMemoryError and StackOverflowError are rethrown without
         // building a record, and InterruptedException is not caught, so it passes unlogged.
         if (error != null && !(error instanceof java.lang.OutOfMemoryError)
             && !(error instanceof java.lang.StackOverflowError)) {
            Long time = System.currentTimeMillis() - start;
            mgr.log.log("EXECUTE_FAILED",new Object[]{log.getFacility(),log.getSubFacility(),id,mnemonic,time,error});
            if (log.isEnabled(defLevel)) {
               debug(new Object[]{"EXECUTE_FAILED",id,mnemonic,null,null,null,null,null,time,error});
            }
         }
      }
   }

   /**
    * Follows the same path as execute under ATTEMPT_ log keys; returns true once the thread
    * starts, otherwise throws.
    */
   public boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException {
      long start = System.currentTimeMillis();
      if (mgr.log.isEnabled(LogLevels.XDEBUG3)) {
         mgr.log.debug("ATTEMPT_CMD",new Object[]{log.getFacility(),log.getSubFacility(),id,mnemonic,Long.valueOf(timeout)});
      }
      if (log.isEnabled(defLevel)) {
         debug(new Object[]{"ATTEMPT_CMD",id,mnemonic,null,null,null,null,null,timeout});
      }
      RequestImpl request = new RequestImpl(mnemonic, command, start);
      Throwable error = null;
      try {
         if (Thread.interrupted())
            throw new InterruptedException();
         Thread thread = newThread(request);
         thread.start();
         return true;
      } catch (RuntimeException e) {
         error = e;
         throw e;
      } catch (Error e) {
         error = e;
         throw e;
      } finally {
         if (error != null && !(error instanceof java.lang.OutOfMemoryError)
             && !(error instanceof java.lang.StackOverflowError)) {
            Long time = System.currentTimeMillis() - start;
            mgr.log.log("ATTEMPT_FAILED",new Object[]{log.getFacility(),log.getSubFacility(),id,mnemonic,time,error});
            if (log.isEnabled(defLevel)) {
               debug(new Object[]{"ATTEMPT_FAILED",id,mnemonic,null,null,null,null,null,time,error});
            }
         }
      }
   }

   /**
    * Request wrapper whose run adds retries, retry logging and name restoration around the base
    * request's run.
    */
   class RequestImpl extends ExecutorStubImpl.RequestImpl {
      public RequestImpl(String mnemonic, Runnable command, long start) {
         super(mnemonic,command,start);
      }
      public void run() {
         Throwable error = null;
         // i counts the passes left: with maxRetries 2 it takes the values 3, 2, 1. Success sets i
         // to 1 so the loop ends after this pass.
         for (int i=ThreadedExecutorStubImpl.this.maxRetries+1;i>0;i--) {
            try {
               try {
                  super.run();
                  i = 1;
               } catch (RuntimeException e) {
                  error = e;
                  // RuntimeException and other plain Errors are kept for a retry while passes
                  // remain and rethrown only on the last pass.
                  if (i == 1) {
                     throw e;
                  }
               } catch (java.lang.OutOfMemoryError e) {
                  error = e;
                  // These errors, like DeadlockError and ThreadDeath below, leave the loop at once
                  // on any pass.
                  throw e;
               } catch (java.lang.StackOverflowError e) {
                  error = e;
                  throw e;
               } catch (DeadlockError e) {
                  error = e;
                  throw e;
               } catch (java.lang.ThreadDeath t) {
                  error = t;
                  throw t;
               } catch (Error e) {
                  error = e;
                  if (i == 1) {
                     throw e;
                  }
               }
            } catch (Throwable e) {
               // Release or log the retry before the failure propagates
               if (!(error instanceof java.lang.OutOfMemoryError)
                   && !(error instanceof java.lang.StackOverflowError)) {
                  // On the last pass the name is restored before the failure leaves run. On
                  // earlier passes, which only the errors rethrown at once can reach, a CMD_RETRY
                  // record is written instead.
                  if (i == 1) {
                     ThreadedExecutorStubImpl.this.clearThread(Thread.currentThread(),this,error);
                  } else {
                     Long time = System.currentTimeMillis() - start;
                     Thread thread = Thread.currentThread();
                     // The retry record names the thread as its current name plus the mnemonic, so
                     // thread w-3 running poll gives w-3-poll; time is milliseconds since the
                     // request was created.
                     String n = thread.getName() + "-" + mnemonic;
                     if (ThreadedExecutorStubImpl.this.mgr.log.isEnabled(LogLevels.XDEBUG2)) {
                        ThreadedExecutorStubImpl.this.mgr.log.debug(LogLevels.XDEBUG2,"CMD_RETRY",new Object[]{ThreadedExecutorStubImpl.this.log.getFacility(),
                               ThreadedExecutorStubImpl.this.log.getSubFacility(),ThreadedExecutorStubImpl.this.id,mnemonic,n,
                               Integer.valueOf(thread.getPriority()),time});
                     }
                     if (ThreadedExecutorStubImpl.this.log.isEnabled(ThreadedExecutorStubImpl.this.defLevel)) {
                        ThreadedExecutorStubImpl.this.debug(new Object[]{"CMD_RETRY",ThreadedExecutorStubImpl.this.id,mnemonic,null,n,
                                                                         Integer.valueOf(thread.getPriority()),null,null,time});
                     }
                  }
               }
               throw e;
            }
            if (!(error instanceof java.lang.OutOfMemoryError)
                && !(error instanceof java.lang.StackOverflowError)) {
               // A pass reaches here only without an exception escaping, so i == 1 means the
               // command succeeded and the name is restored. Otherwise a kept failure is logged as
               // CMD_RETRY before the next pass.
               if (i == 1) {
                  ThreadedExecutorStubImpl.this.clearThread(Thread.currentThread(),this,error);
               } else {
                  Long time = System.currentTimeMillis() - start;
                  Thread thread = Thread.currentThread();
                  String n = thread.getName() + "-" + mnemonic;
                  if (ThreadedExecutorStubImpl.this.mgr.log.isEnabled(LogLevels.XDEBUG2)) {
                     ThreadedExecutorStubImpl.this.mgr.log.debug(LogLevels.XDEBUG2,"CMD_RETRY",new Object[]{ThreadedExecutorStubImpl.this.log.getFacility(),
                            ThreadedExecutorStubImpl.this.log.getSubFacility(),ThreadedExecutorStubImpl.this.id,mnemonic,n,
                            Integer.valueOf(thread.getPriority()),time});
                  }
                  if (ThreadedExecutorStubImpl.this.log.isEnabled(ThreadedExecutorStubImpl.this.defLevel)) {
                     ThreadedExecutorStubImpl.this.debug(new Object[]{"CMD_RETRY",ThreadedExecutorStubImpl.this.id,mnemonic,null,n,
                                                                      Integer.valueOf(thread.getPriority()),null,null,time});
                  }
               }
            }
         }
      }
   }
}
