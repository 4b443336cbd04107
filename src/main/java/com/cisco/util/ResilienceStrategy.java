package com.cisco.util;

/**
 * When and how often a resilient job is tried again.
 */
public interface ResilienceStrategy {
   /**
    * What a new submission does to a job of the same context still pending: REINIT cancels it
    * and starts the new one, KEEP leaves it and drops the new one.
    */
   public static enum Resubmit {
      REINIT, KEEP
   }

   /**
    * Whether a failed attempt (numbered from 1) is tried again.
    */
   public boolean shouldRetry(int attemptNumber);

   public Resubmit onResubmit();

   /**
    * Given the delay of the attempt that just failed; returns the next one, in seconds.
    */
   public int nextRetryDelayInSeconds(int currentDelay);

   public int initialDelayInSeconds();

   /**
    * Added to the initial delay only when REINIT replaces a pending job.
    */
   public int additionalInitialDelayInSecondsForResubmit();
}
