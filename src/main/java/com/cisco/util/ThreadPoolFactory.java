package com.cisco.util;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import java.util.LinkedList;

/**
 * A thread factory that reuses its threads: a thread whose command has ended waits idle for the
 * next newThread, which hands it the new command to run when started. Idle threads above the
 * minimum pool size end after the keep-alive time.
 */
public abstract class ThreadPoolFactory implements ThreadFactory {
   /**
    * idle holds started threads waiting for a command, oldest first. poolSize counts every thread
    * created and not yet disposed, idle or busy.
    */
   private final LinkedList idle = new LinkedList();
   private int minimumPoolSize = 1;
   private long keepAliveTime = 60000L;
   private boolean waitWhenBlocked = false;
   private int poolSize = 0;
   private int nextId = 0;

   protected ThreadPoolFactory() {
   }

   /**
    * Idle threads expire only while poolSize is above this size.
    */
   public synchronized void setMinimumPoolSize(int size) {
      minimumPoolSize = size;
   }

   public synchronized int getMinimumPoolSize() {
      return minimumPoolSize;
   }

   /**
    * Each thread reads this as it starts waiting, so a change applies from its next wait. With 0,
    * wait blocks until start notifies.
    */
   public synchronized void setKeepAliveTime(long msecs) {
      keepAliveTime = msecs;
   }

   public synchronized long getKeepAliveTime() {
      return keepAliveTime;
   }

   /**
    * Callers wait for a thread rather than fail when none can be had.
    */
   public synchronized void waitWhenBlocked() {
      waitWhenBlocked = true;
   }

   public synchronized int getPoolSize() {
      return poolSize;
   }

   /**
    * Starts the given number of idle threads.
    */
   public void createThreads(int n) {
      // Each thread starts with no command, so it runs nothing, joins idle and waits. poolSize
      // grows by n.
      for (int i = 0; i < n; i++) {
         createThread(null).start();
      }
   }

   /**
    * An idle thread given the command, or a new thread for it.
    */
   public Thread newThread(Runnable command) {
      // assign runs outside the factory lock: a waiting thread holds its own lock while calling
      // mayExpire, so taking the two locks in the other order could deadlock. An ended thread
      // refuses the command, and the next one is tried.
      while (true) {
         ThreadImpl t;
         synchronized (this) {
            if (idle.isEmpty()) {
               break;
            }
            t = (ThreadImpl) idle.removeFirst();
         }
         // The returned thread only runs the command once start is called on it.
         if (t.assign(command)) {
            return t;
         }
      }
      return createThread(command);
   }

   protected ThreadImpl newThread(Integer id, Runnable command) {
      return new ThreadImpl(this, id, command);
   }

   /**
    * poolSize is counted before the thread exists. Ids run 0, 1, 2 and so on, and are never
    * reused.
    */
   protected ThreadImpl createThread(Runnable command) {
      Integer id;
      synchronized (this) {
         poolSize++;
         id = Integer.valueOf(nextId++);
      }
      return newThread(id, command);
   }

   /**
    * A thread leaves the pool, its last command having ended with the error, if any.
    */
   protected synchronized void disposeThread(ThreadImpl thread, Throwable error) {
      // A thread interrupted while idle is still listed in idle, hence the removal.
      idle.remove(thread);
      poolSize--;
   }

   /**
    * A thread whose command has ended, with the error if any, becomes idle.
    */
   protected synchronized void releaseThread(ThreadImpl thread, Runnable command, Throwable error)
      throws InterruptedException {
      // An override that does not call this leaves the thread out of idle. newThread then never
      // hands it work, and mayExpire never lets it end.
      idle.addLast(thread);
   }

   private synchronized boolean mayExpire(ThreadImpl thread) {
      // Removing the thread under the factory lock means newThread can no longer pick it once it
      // is expiring.
      if (poolSize > minimumPoolSize && idle.contains(thread)) {
         idle.remove(thread);
         return true;
      }
      return false;
   }

   protected boolean isEnabled(int level) {
      return false;
   }

   protected void debug(int level, String msg) {
   }

   protected void debug(int level, String msg, Throwable e) {
   }

   /**
    * A pooled thread: it runs its command, then waits idle for the next one.
    */
   public static class ThreadImpl extends Thread {
      private final ThreadPoolFactory factory;
      private final Integer poolId;
      private Runnable command;
      private boolean started = false;
      /**
       * go is the start signal. assign clears it and start sets it, so a start that comes before
       * the thread waits is not lost.
       */
      private boolean go = false;
      private boolean ended = false;

      protected ThreadImpl(ThreadPoolFactory factory, Integer id, Runnable command) {
         super();
         this.factory = factory;
         this.poolId = id;
         this.command = command;
      }

      public Integer getPoolId() {
         return poolId;
      }

      synchronized boolean assign(Runnable command) {
         if (ended) {
            return false;
         }
         this.command = command;
         this.go = false;
         return true;
      }

      /**
       * Starts the thread the first time; later, runs the command newThread gave it.
       */
      public synchronized void start() {
         // The first call starts the Java thread. Later calls wake the thread waiting in
         // waitForCommand.
         if (!started) {
            started = true;
            go = true;
            super.start();
         } else {
            go = true;
            notifyAll();
         }
      }

      public void run() {
         while (true) {
            Runnable cmd;
            synchronized (this) {
               // The command is taken and cleared so that it runs only once.
               cmd = command;
               command = null;
               go = false;
            }
            Throwable error = null;
            if (cmd != null) {
               try {
                  cmd.run();
               } catch (Throwable t) {
                  error = t;
               }
            }
            // ThreadDeath ends the thread instead of returning it to the pool.
            if (error instanceof ThreadDeath) {
               end(error);
               return;
            }
            try {
               factory.releaseThread(this, cmd, error);
               if (!waitForCommand()) {
                  end(null);
                  return;
               }
            } catch (InterruptedException e) {
               // An interrupt while waiting ends the thread. disposeThread takes it out of idle.
               end(e);
               return;
            }
         }
      }

      private boolean waitForCommand() throws InterruptedException {
         long keepAlive = factory.getKeepAliveTime();
         synchronized (this) {
            while (!go) {
               long start = System.currentTimeMillis();
               wait(keepAlive);
               // A thread expires only after a full keep-alive without a start. With 60000, a
               // wake-up at 20000 without go waits another full 60000.
               if (!go && System.currentTimeMillis() - start >= keepAlive && factory.mayExpire(this)) {
                  // Set under the thread's lock, so a later assign on this thread fails.
                  ended = true;
                  return false;
               }
            }
            return true;
         }
      }

      private void end(Throwable error) {
         synchronized (this) {
            // Set before disposal, so that assign refuses any further command.
            ended = true;
         }
         factory.disposeThread(this, error);
      }
   }
}
