package com.cisco.util;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.log.Log;

/**
 * A queued executor whose single thread is named after it; a task that fails is traced in the
 * given log and does not stop the thread.
 */
public class QueuedExecutor extends EDU.oswego.cs.dl.util.concurrent.QueuedExecutor {
   private final String name;
   private final Log log;

   public QueuedExecutor() {
      this(new LinkedQueue());
   }

   /**
    * No name and no log. The library's own thread factory is kept, and failures passed to the
    * mnemonic execute go untraced.
    */
   public QueuedExecutor(Channel queue) {
      super(queue);
      this.name = null;
      this.log = null;
   }

   public QueuedExecutor(String name, Log log) {
      super(new LinkedQueue());
      this.name = name;
      this.log = log;
      setThreadFactory(new EDU.oswego.cs.dl.util.concurrent.ThreadFactory() {
         private int num = 0;

         public Thread newThread(Runnable command) {
            // Threads are numbered from 0 as they are created, e.g. "name-0".
            return new Thread(command, QueuedExecutor.this.name + "-" + (num++));
         }
      });
   }

   /**
    * Queues the task; the mnemonic names it in the trace of its failure.
    */
   public void execute(final String mnemonic, final Runnable task) throws InterruptedException {
      execute(new Runnable() {
         public void run() {
            try {
               // Only RuntimeException is caught, so an Error still propagates. Without a log the
               // failure is dropped.
               task.run();
            } catch (RuntimeException e) {
               if (log != null) {
                  log.debug("Task " + mnemonic + " failed", e);
               }
            }
         }
      });
   }
}
