/*
 * start writes a properties file listing only the log and executor managers, runs the engine's
 * main in the temporary root, and returns the executor manager looked up by its interface;
 * stopEngine shuts the engine down after each test. The main test runs each kind of executor in
 * turn, from queued to locked, then shuts the engine down and expects a new executor to be
 * refused. The others check that a failing task does not stop its queue, that priorities come from
 * the zz table with wildcards and a default, and that fatal errors end a thread.
 */
package com.cisco.executor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import com.cisco.executor.ClockDaemon;
import com.cisco.executor.DirectExecutor;
import com.cisco.executor.ExecutorManager;
import com.cisco.executor.LockedExecutor;
import com.cisco.executor.PooledExecutor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.executor.ThreadedExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The executor manager, started by the engine, hands out the executors and runs their tasks.
 */
public class ExecutorManagerImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopEngine() {
		ManagerManagerImpl.instance().shutdown(false);
	}

	private ExecutorManagerImpl start() throws Exception {
		File root = tmp.getRoot();
		try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
			w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
				+ "com.cisco.executor.impl.ExecutorManagerImpl\ncom.cisco.manager.rmi.port=0\n");
		}
		ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
			"-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
		// The cast to the implementation gives access to getPriority and getThreadFactory.
		return (ExecutorManagerImpl) ManagerManagerImpl.instance().getManager(ExecutorManager.class);
	}

	@Test
	public void handsOutExecutorsThatRunTheirTasksUntilShutdown() throws Exception {
		ExecutorManagerImpl mgr = start();
		assertEquals(Manager.State.IN_SERVICE, mgr.getState());
		Log log = Log.getLog("EXECUTOR_MGR");

		// a queued executor runs its tasks one after the other, in order
		QueuedExecutor queued = new QueuedExecutor("TEST_QUEUE", log);
		// The list is synchronized because the tasks add from the executor's thread while the test
		// reads it; the latch waits for all five.
		final List order = Collections.synchronizedList(new ArrayList());
		final CountDownLatch queuedDone = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			final Integer n = Integer.valueOf(i);
			queued.execute("STEP", new Runnable() {
				public void run() {
					order.add(n);
					queuedDone.countDown();
				}
			});
		}
		assertTrue(queuedDone.await(10, TimeUnit.SECONDS));
		// 0 to 4 in order shows the tasks ran one at a time in the order they were submitted.
		assertEquals(Arrays.asList(new Integer[] { 0, 1, 2, 3, 4 }), order);

		// a pooled executor runs its tasks side by side on its own threads
		PooledExecutor pooled = new PooledExecutor("TEST_POOL", log, 3);
		// Each task waits at the barrier until all three are running at once, so with fewer than
		// three concurrent threads await times out after 10 seconds, countDown is skipped and the
		// latch below stays short.
		final CyclicBarrier together = new CyclicBarrier(3);
		final Set threads = Collections.synchronizedSet(new HashSet());
		final CountDownLatch pooledDone = new CountDownLatch(3);
		for (int i = 0; i < 3; i++) {
			pooled.execute("MEET", new Runnable() {
				public void run() {
					threads.add(Thread.currentThread());
					try {
						together.await(10, TimeUnit.SECONDS);
						pooledDone.countDown();
					} catch (Exception e) {
						// the count stays short
					}
				}
			});
		}
		assertTrue(pooledDone.await(10, TimeUnit.SECONDS));
		// Three distinct threads, none of them the test's, show the pool ran the tasks side by
		// side.
		assertEquals(3, threads.size());
		assertFalse(threads.contains(Thread.currentThread()));

		// the clock daemon runs a task once its delay is over
		ClockDaemon clock = new ClockDaemon("TEST_CLOCK", log);
		// The time is taken before scheduling, so the elapsed time checked below can only be the
		// delay or more.
		final long asked = System.currentTimeMillis();
		// One-element arrays let the anonymous tasks hand values back to the test.
		final long[] ran = new long[1];
		final CountDownLatch ticked = new CountDownLatch(1);
		clock.executeAfterDelay("TICK", 200, new Runnable() {
			public void run() {
				ran[0] = System.currentTimeMillis();
				ticked.countDown();
			}
		});
		assertTrue(ticked.await(10, TimeUnit.SECONDS));
		assertTrue(ran[0] - asked >= 200);

		// a threaded executor runs the task on a thread of its own; a direct one in the caller's
		final Thread[] where = new Thread[2];
		final CountDownLatch threadedDone = new CountDownLatch(1);
		new ThreadedExecutor("TEST_THREADED", log).execute("RUN", new Runnable() {
			public void run() {
				where[0] = Thread.currentThread();
				threadedDone.countDown();
			}
		});
		assertTrue(threadedDone.await(10, TimeUnit.SECONDS));
		assertNotEquals(Thread.currentThread(), where[0]);
		new DirectExecutor("TEST_DIRECT", log).execute("RUN", new Runnable() {
			public void run() {
				where[1] = Thread.currentThread();
			}
		});
		// No latch is needed: the direct executor ran the task before execute returned.
		assertSame(Thread.currentThread(), where[1]);

		// a locked executor runs the task while it holds the lock
		final Mutex mutex = new Mutex();
		// free starts true, so the check below fails if the task never ran.
		final boolean[] free = new boolean[] { true };
		new LockedExecutor("TEST_LOCKED", log, mutex).execute("RUN", new Runnable() {
			public void run() {
				try {
					// Mutex is not reentrant, so this attempt fails while the executor holds the
					// lock, even on the same thread.
					free[0] = mutex.attempt(0);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		// Checked at once, without waiting, so this relies on the task having finished before
		// execute returned.
		assertFalse(free[0]);
		// Once execute returns the lock is free again; the release below leaves the mutex unheld.
		assertTrue(mutex.attempt(0));
		mutex.release();

		// the executors are gone with the manager
		ManagerManagerImpl.instance().shutdown(false);
		assertEquals(Manager.State.SHUTDOWN, mgr.getState());
		try {
			// After shutdown the constructor throws IllegalStateException, so no executor can be
			// created on a stopped manager.
			new QueuedExecutor("TEST_LATE", log);
			fail("an executor was handed out after shutdown");
		} catch (IllegalStateException e) {
			// expected
		}
	}

	@Test
	public void aFailingTaskIsLoggedAndTheQueueGoesOn() throws Exception {
		start();
		QueuedExecutor queued = new QueuedExecutor("TEST_FAIL", Log.getLog("EXECUTOR_MGR"));
		final CountDownLatch next = new CountDownLatch(1);
		queued.execute("BOOM", new Runnable() {
			public void run() {
				throw new IllegalStateException("task failed");
			}
		});
		// NEXT is queued behind the failing task; its latch reaching zero within 10 seconds shows
		// the queue kept running.
		queued.execute("NEXT", new Runnable() {
			public void run() {
				next.countDown();
			}
		});
		assertTrue(next.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void prioritiesComeFromTheFacilityTableWithWildcards() throws Exception {
		ExecutorManagerImpl mgr = start();
		// ExecutorPriorities_zz (test resources) lists ALGO_A_B_C=10, ALGO_X_*=7, ALGO_BAD_*=x
		assertEquals(10, mgr.getPriority("zz", "ALGO", "A_B_C"));
		assertEquals(7, mgr.getPriority("zz", "ALGO", "X_Y_Z"));
		assertEquals(5, mgr.getPriority("zz", "ALGO", "BAD_ONE"));
		assertEquals(5, mgr.getPriority("zz", "ALGO", "NONE"));
		// Priorities 5 and 9 share one factory object, while 10 gets another.
		assertNotEquals(mgr.getThreadFactory(10), mgr.getThreadFactory(9));
		assertSame(mgr.getThreadFactory(5), mgr.getThreadFactory(9));
	}

	@Test
	public void aThreadWhoseTargetEndsInAFatalErrorIsNoLongerAlive() throws Exception {
		start();
		Log log = Log.getLog("EXECUTOR_MGR");
		com.cisco.executor.Thread outOfMemory = new com.cisco.executor.Thread("NO_MEMORY", "1", log, new Runnable() {
			public void run() {
				throw new OutOfMemoryError("no memory");
			}
		});
		// a deadlock error is not retried, even with retries left
		com.cisco.executor.Thread deadlocked = new com.cisco.executor.Thread("DEADLOCKED", "2", log, new Runnable() {
			public void run() {
				throw new DeadlockError("deadlock");
			}
		});
		deadlocked.setMaximumRetries(2);
		outOfMemory.start();
		deadlocked.start();
		// Each join waits at most 10 seconds, and isAlive false then shows both threads ended
		// instead of running on.
		outOfMemory.join(10000);
		deadlocked.join(10000);
		assertFalse(outOfMemory.isAlive());
		assertFalse(deadlocked.isAlive());
	}
}
