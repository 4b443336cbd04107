/*
 * Queues events for asynchronous delivery: postEvent hands each one to a fixed pool of daemon
 * threads, where the listener map picks its listeners at dispatch time and the bridge calls each
 * in turn. Logger traces posting, queue wait, dispatch time and failures to a log fetched lazily
 * and cached in the queue's log field. With more than one thread, events posted in a row can be
 * dispatched in any order or at the same time.
 */
package com.cisco.event;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The system event queue: posted events are dispatched by a pool of threads to the listeners
 * registered for their class (and source), each dispatch traced through the LIB_EVENT log.
 */
public class EventQueue implements LogLevels {
   /**
    * Traces the life of the events on the queue.
    */
   public class Logger {
      private Log log() {
         // Until a log manager exists, getLog throws and the field stays null, so the lookup is
         // tried again on the next trace.
         if (log == null) {
            try {
               log = Log.getLog("LIB_EVENT");
            } catch (IllegalStateException e) {
               // no log manager yet: the event is not traced
            }
         }
         return log;
      }

      public void postingEvent(Event event) {
         // The level is checked first so the argument array is only built when the trace will be
         // written.
         if (log() != null && log().isEnabled(XDEBUG4)) {
            log().debug("POSTING_EVENT", XDEBUG4, new Object[] { event });
         }
      }

      public void postedEvent(Event event) {
         if (log() != null && log().isEnabled(XDEBUG5)) {
            log().debug("POSTED_EVENT", XDEBUG5, new Object[] { event });
         }
      }

      public void dispatchingEvent(Event event, long qtime) {
         if (log() != null && log().isEnabled(XDEBUG2)) {
            log().debug("DISPATCHING_EVENT", XDEBUG2, new Object[] { event, Long.valueOf(qtime) });
         }
      }

      public void dispatchedEvent(Event event, EventListener listener, long qtime, long dtime) {
         if (log() != null && log().isEnabled(DEBUG)) {
            log().debug("DISPATCHED_EVENT", DEBUG, new Object[] { event, Long.valueOf(qtime), Long.valueOf(dtime),
               listener == null ? null : listener.getClass().getName(), listener });
         }
      }

      public void dispatchedEvent(Event event, long qtime, long dtime) {
         dispatchedEvent(event, null, qtime, dtime);
      }

      public void dispatchError(Event event, EventListener listener, Throwable t) {
         // Failures are written whatever the debug level.
         if (log() != null) {
            log().log("DISPATCH_FAILURE", new Object[] { event, event.getSource(), listener, t });
         }
      }
   }

   private final EventListenerMap map = new EventListenerMap.Default();
   private final EventBridge bridge = new EventBridge();
   private final Logger logger = new Logger();
   private final ExecutorService executor;
   private Log log = null;

   public EventQueue(int numThreads) {
      // A count of zero or less still gives one thread. The threads are daemons, so they don't
      // keep the JVM alive, and are named EventQueue-0, EventQueue-1 and so on; the counter is
      // synchronized because the pool creates threads from whichever thread calls execute.
      executor = Executors.newFixedThreadPool(Math.max(1, numThreads), new ThreadFactory() {
         private int num = 0;

         public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EventQueue-" + (num++));
            t.setDaemon(true);
            return t;
         }
      });
   }

   public Logger getLogger() {
      return logger;
   }

   public void addEventListener(EventListener l, Class event) {
      map.add(l, event);
   }

   public void addEventListener(EventListener l, Class event, Object source) {
      map.add(l, event, source);
   }

   public boolean removeEventListener(EventListener l) {
      return map.remove(l);
   }

   public boolean removeEventListener(EventListener l, Class event) {
      return map.remove(l, event);
   }

   public boolean removeEventListener(EventListener l, Class event, Object source) {
      return map.remove(l, event, source);
   }

   public boolean removeAllEventListeners(Object source) {
      return map.removeAll(source);
   }

   /**
    * Queues the event for its listeners; they are called on the queue's threads.
    */
   public void postEvent(final Event event) {
      logger.postingEvent(event);
      final long posted = System.currentTimeMillis();
      executor.execute(new Runnable() {
         public void run() {
            // Time spent waiting for a pool thread: posted at 1000 ms and run at 1025 ms gives 25.
            long qtime = System.currentTimeMillis() - posted;
            logger.dispatchingEvent(event, qtime);
            // Listeners are looked up when the event runs, not when it was posted, so
            // registrations added or removed in between take effect.
            for (Iterator i = map.get(event); i.hasNext();) {
               EventListener l = (EventListener) i.next();
               long start = System.currentTimeMillis();
               try {
                  bridge.dispatchEvent(event, l, map);
               } catch (ThreadDeath t) {
                  throw t;
               } catch (Throwable t) {
                  logger.dispatchError(event, l, t);
               } finally {
                  // Runs after failures too, so each listener's dispatch time is traced.
                  logger.dispatchedEvent(event, l, qtime, System.currentTimeMillis() - start);
               }
            }
         }
      });
      logger.postedEvent(event);
   }

   /**
    * Stops the threads once the queued events are dispatched.
    */
   public void close() {
      // No new events are accepted after this, and posting then throws RejectedExecutionException.
      // The wait is capped at five seconds and returns either way; an interrupt during it is
      // restored on the calling thread.
      executor.shutdown();
      try {
         executor.awaitTermination(5, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }
}
