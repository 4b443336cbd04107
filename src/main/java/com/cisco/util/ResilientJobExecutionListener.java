package com.cisco.util;

/**
 * Told of the attempts of a resilient job.
 */
public interface ResilientJobExecutionListener<T> {
   public void jobExecutionStarted(int attemptCount);

   /**
    * th is null when the job returned Boolean.FALSE instead of throwing.
    */
   public void jobExecutionFailed(int attemptCount, Throwable th);

   /**
    * After the last attempt: the success and the job's result (null when it failed).
    */
   public void jobExecutionCompleted(boolean isSuccess, T jobResultOrNull, int attemptCount);
}
