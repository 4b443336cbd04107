package com.cisco.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.util.system.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * A job run and tried again by the resilient execution context.
 */
public class ResilientExecutionContextTest {

    /** Tries again at once, without end. */
    static class AlwaysRetry implements ResilienceStrategy {
        public boolean shouldRetry(int attemptNumber) {
            return true;
        }

        public Resubmit onResubmit() {
            return Resubmit.REINIT;
        }

        public int nextRetryDelayInSeconds(int currentDelay) {
            return 0;
        }

        public int initialDelayInSeconds() {
            return 0;
        }

        public int additionalInitialDelayInSecondsForResubmit() {
            return 0;
        }
    }

    @Test
    public void aJobCancelledWhileItRunsIsNotTriedAgain() throws Exception {
        ResilientExecutionContext context = ResilientExecutionContext.withLogger(new Logger() {
            public void log(String message, Throwable t) {
            }

            public void debug(String message) {
            }
        });
        final AtomicInteger attempts = new AtomicInteger();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch finish = new CountDownLatch(1);
        context.submitJob("job", () -> {
            attempts.incrementAndGet();
            started.countDown();
            finish.await();
            return Boolean.FALSE;
        }, new AlwaysRetry(), new ResilientJobExecutionListener<Boolean>() {
            public void jobExecutionStarted(int attemptCount) {
            }

            public void jobExecutionFailed(int attemptCount, Throwable th) {
            }

            public void jobExecutionCompleted(boolean isSuccess, Boolean jobResultOrNull, int attemptCount) {
            }
        });
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // the attempt fails as soon as the cancel interrupts it
        context.cancelJob(true, 5000);
        Thread.sleep(500);
        assertEquals(1, attempts.get());
    }
}
