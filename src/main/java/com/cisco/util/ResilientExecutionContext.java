/*
 * Runs each attempt of a job on one daemon thread after a delay from its strategy, and reports
 * each attempt to the job's listener. A failed attempt schedules the next one itself with the
 * strategy's next delay, so pending holds the latest attempt. A generation counter is captured
 * when an attempt is scheduled and bumped by a resubmission or by cancelJob, which stops an
 * attempt of a superseded job from scheduling more.
 */
package com.cisco.util;

import com.cisco.util.system.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one job at a time on its own thread, trying it again after each failure while its
 * strategy allows. An attempt fails when the job throws or returns Boolean.FALSE.
 */
public class ResilientExecutionContext {
   private final Logger logger;
   private final ScheduledExecutorService executor;
   private ScheduledFuture pending = null;
   /**
    * Volatile so a running attempt sees a bump without taking the lock.
    */
   private volatile int generation = 0;

   private ResilientExecutionContext(Logger logger) {
      this.logger = logger;
      this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
         Thread t = new Thread(r, "ResilientExecutionContext");
         t.setDaemon(true);
         return t;
      });
   }

   public static ResilientExecutionContext withLogger(Logger logger) {
      return new ResilientExecutionContext(logger);
   }

   /**
    * Schedules the job after the strategy's initial delay; while an earlier job is pending the
    * strategy's onResubmit decides.
    */
   public synchronized <T> void submitJob(final String name, final Callable<T> job, final ResilienceStrategy strategy,
      final ResilientJobExecutionListener<T> listener) throws ExecutionException {
      int delay = strategy.initialDelayInSeconds();
      if (pending != null && !pending.isDone()) {
         if (strategy.onResubmit() == ResilienceStrategy.Resubmit.KEEP) {
            logger.debug("job " + name + " already pending; submission dropped");
            return;
         }
         // cancel(false) lets a running attempt finish, and the bump keeps it from retrying.
         // Example: an initial delay of 5 and an extra 10 start the new job after 15 s.
         pending.cancel(false);
         generation++;
         delay += strategy.additionalInitialDelayInSecondsForResubmit();
      }
      try {
         schedule(name, job, strategy, listener, 1, delay);
      } catch (RuntimeException e) {
         throw new ExecutionException("unable to submit job " + name, e);
      }
   }

   private synchronized <T> void schedule(final String name, final Callable<T> job, final ResilienceStrategy strategy,
      final ResilientJobExecutionListener<T> listener, final int attempt, final int delay) {
      logger.debug("job " + name + " attempt " + attempt + " in " + delay + " s");
      final int gen = generation;
      pending = executor.schedule(() -> {
         listener.jobExecutionStarted(attempt);
         Throwable failure = null;
         T result = null;
         try {
            result = job.call();
         } catch (Throwable t) {
            failure = t;
         }
         // A result of Boolean.FALSE fails like a throw; any other result, null included,
         // succeeds.
         if (failure == null && !Boolean.FALSE.equals(result)) {
            listener.jobExecutionCompleted(true, result, attempt);
            return;
         }
         if (failure != null) {
            logger.log("job " + name + " attempt " + attempt + " failed", failure);
         }
         listener.jobExecutionFailed(attempt, failure);
         // Each delay comes from the previous one: a strategy doubling from 2 s waits 2, then 4,
         // then 8 s.
         if (strategy.shouldRetry(attempt)) {
            // The lock-free check lets an attempt of a cancelled job end while cancelJob holds the
            // lock and waits; the recheck under the lock catches a bump made in between.
            if (gen == generation) {
               synchronized (ResilientExecutionContext.this) {
                  if (gen == generation) {
                     schedule(name, job, strategy, listener, attempt + 1, strategy.nextRetryDelayInSeconds(delay));
                  }
               }
            }
         } else {
            listener.jobExecutionCompleted(false, result, attempt);
         }
      }, delay, TimeUnit.SECONDS);
   }

   /**
    * Cancels the pending job and waits up to the timeout, in milliseconds, for a running attempt.
    */
   public synchronized void cancelJob(boolean mayInterrupt, long timeout) {
      if (pending != null) {
         pending.cancel(mayInterrupt);
         generation++;
         try {
            // With a single thread, this empty task runs only after any running attempt ends, so
            // get waits for that attempt up to the timeout.
            executor.submit(() -> { }).get(timeout, TimeUnit.MILLISECONDS);
         } catch (Exception e) {
            // cancelled or still running: nothing to wait for
         }
         pending = null;
      }
   }
}
