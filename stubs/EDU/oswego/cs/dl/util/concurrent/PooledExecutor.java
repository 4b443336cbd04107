package EDU.oswego.cs.dl.util.concurrent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The pooled executor of util.concurrent 1.3.4 with the hooks the engine's executors use: the
 * newWorker and allocateThread hooks around the making of the pool's threads, and attempt.
 * It takes the place of the class of the same name in concurrent-1.3.4.jar.
 */
public class PooledExecutor extends ThreadFactoryUser implements Executor {

	public static final int DEFAULT_MAXIMUMPOOLSIZE = Integer.MAX_VALUE;

	public static final int DEFAULT_MINIMUMPOOLSIZE = 1;

	public static final long DEFAULT_KEEPALIVETIME = 60 * 1000;

	protected int maximumPoolSize_ = DEFAULT_MAXIMUMPOOLSIZE;

	protected int minimumPoolSize_ = DEFAULT_MINIMUMPOOLSIZE;

	protected int poolSize_ = 0;

	protected long keepAliveTime_ = DEFAULT_KEEPALIVETIME;

	protected boolean shutdown_ = false;

	protected final Channel handOff_;

	/** The workers and their threads. */
	protected final Map threads_;

	protected BlockedExecutionHandler blockedExecutionHandler_;

	public PooledExecutor() {
		this(new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	public PooledExecutor(int maxPoolSize) {
		this(new SynchronousChannel(), maxPoolSize);
	}

	public PooledExecutor(Channel channel) {
		this(channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	public PooledExecutor(Channel channel, int maxPoolSize) {
		maximumPoolSize_ = maxPoolSize;
		handOff_ = channel;
		runWhenBlocked();
		threads_ = new HashMap();
	}

	/**
	 * Decides what becomes of a command the pool can't take.
	 */
	public interface BlockedExecutionHandler {
		boolean blockedAction(Runnable command) throws InterruptedException;
	}

	/**
	 * A thread of the pool: it runs its first command, then the queued ones, until it has waited
	 * the keep-alive time for none, or the pool is above its maximum or shut down.
	 */
	protected class Worker implements Runnable {
		protected Runnable firstTask_;

		protected Worker(Runnable firstTask) {
			firstTask_ = firstTask;
		}

		public void run() {
			try {
				Runnable task = firstTask_;
				firstTask_ = null;
				if (task != null) {
					task.run();
				}
				while ((task = getTask()) != null) {
					task.run();
				}
			} catch (InterruptedException ex) {
				// ends the thread
			} finally {
				workerDone(this);
			}
		}
	}

	public synchronized int getMaximumPoolSize() {
		return maximumPoolSize_;
	}

	public synchronized void setMaximumPoolSize(int newMaximum) {
		if (newMaximum <= 0) {
			throw new IllegalArgumentException();
		}
		maximumPoolSize_ = newMaximum;
	}

	public synchronized int getMinimumPoolSize() {
		return minimumPoolSize_;
	}

	public synchronized void setMinimumPoolSize(int newMinimum) {
		if (newMinimum < 0) {
			throw new IllegalArgumentException();
		}
		minimumPoolSize_ = newMinimum;
	}

	public synchronized int getPoolSize() {
		return poolSize_;
	}

	public synchronized long getKeepAliveTime() {
		return keepAliveTime_;
	}

	public synchronized void setKeepAliveTime(long msecs) {
		keepAliveTime_ = msecs;
	}

	public synchronized BlockedExecutionHandler getBlockedExecutionHandler() {
		return blockedExecutionHandler_;
	}

	public synchronized void setBlockedExecutionHandler(BlockedExecutionHandler h) {
		blockedExecutionHandler_ = h;
	}

	/**
	 * Make the worker of a new thread.
	 *
	 * @param command its first command, or null.
	 * @return the worker.
	 */
	protected Worker newWorker(Runnable command) {
		return new Worker(command);
	}

	/**
	 * Make the thread of a worker.
	 *
	 * @param worker the worker.
	 * @return the thread, not started.
	 */
	protected Thread allocateThread(Worker worker) {
		return getThreadFactory().newThread(worker);
	}

	/**
	 * Add a thread to the pool; called with the lock held.
	 *
	 * @param command its first command, or null.
	 */
	protected void addThread(Runnable command) {
		Worker worker = newWorker(command);
		Thread thread = allocateThread(worker);
		threads_.put(worker, thread);
		++poolSize_;
		thread.start();
	}

	public int createThreads(int numberOfThreads) {
		int ncreated = 0;
		for (int i = 0; i < numberOfThreads; ++i) {
			synchronized (this) {
				if (poolSize_ < maximumPoolSize_) {
					addThread(null);
					++ncreated;
				} else {
					break;
				}
			}
		}
		return ncreated;
	}

	public synchronized void interruptAll() {
		for (Iterator it = threads_.values().iterator(); it.hasNext();) {
			((Thread) it.next()).interrupt();
		}
	}

	public void shutdownNow() {
		synchronized (this) {
			shutdown_ = true;
			minimumPoolSize_ = maximumPoolSize_ = 0;
			interruptAll();
		}
		drain();
	}

	public synchronized void shutdownAfterProcessingCurrentlyQueuedTasks() {
		shutdown_ = true;
		if (poolSize_ == 0) {
			minimumPoolSize_ = maximumPoolSize_ = 0;
		}
	}

	public synchronized boolean isTerminatedAfterShutdown() {
		return shutdown_ && poolSize_ == 0;
	}

	public synchronized boolean awaitTerminationAfterShutdown(long maxWaitTime) throws InterruptedException {
		if (!shutdown_) {
			throw new IllegalStateException();
		}
		if (poolSize_ == 0) {
			return true;
		}
		long waitTime = maxWaitTime;
		if (waitTime <= 0) {
			return false;
		}
		long start = System.currentTimeMillis();
		for (;;) {
			wait(waitTime);
			if (poolSize_ == 0) {
				return true;
			}
			waitTime = maxWaitTime - (System.currentTimeMillis() - start);
			if (waitTime <= 0) {
				return false;
			}
		}
	}

	public synchronized void awaitTerminationAfterShutdown() throws InterruptedException {
		if (!shutdown_) {
			throw new IllegalStateException();
		}
		while (poolSize_ > 0) {
			wait();
		}
	}

	/**
	 * Take the queued commands out of the queue.
	 *
	 * @return the commands.
	 */
	public List drain() {
		boolean wasInterrupted = false;
		List tasks = new ArrayList();
		for (;;) {
			try {
				Object x = handOff_.poll(0);
				if (x == null) {
					break;
				}
				tasks.add(x);
			} catch (InterruptedException ex) {
				wasInterrupted = true;
			}
		}
		if (wasInterrupted) {
			Thread.currentThread().interrupt();
		}
		return tasks;
	}

	/**
	 * A worker ends.
	 *
	 * @param w the worker.
	 */
	protected synchronized void workerDone(Worker w) {
		threads_.remove(w);
		// Unlike util.concurrent, this stub starts no replacement worker when the pool falls to
		// zero or below its minimum. A command still queued then waits for another worker, or for
		// a later execute or createThreads.
		if (--poolSize_ == 0 && shutdown_) {
			maximumPoolSize_ = minimumPoolSize_ = 0;
			notifyAll();
		}
	}

	/**
	 * Wait for the next queued command; null when the thread must end.
	 *
	 * @return the command, or null.
	 * @throws InterruptedException if interrupted.
	 */
	protected Runnable getTask() throws InterruptedException {
		long waitTime;
		synchronized (this) {
			if (poolSize_ > maximumPoolSize_) {
				return null;
			}
			waitTime = shutdown_ ? 0 : keepAliveTime_;
		}
		if (waitTime >= 0) {
			return (Runnable) handOff_.poll(waitTime);
		}
		return (Runnable) handOff_.take();
	}

	/**
	 * A blocked command runs in the caller's thread.
	 */
	public void runWhenBlocked() {
		setBlockedExecutionHandler(new BlockedExecutionHandler() {
			public boolean blockedAction(Runnable command) {
				command.run();
				return true;
			}
		});
	}

	/**
	 * A blocked command waits until the queue takes it.
	 */
	public void waitWhenBlocked() {
		setBlockedExecutionHandler(new BlockedExecutionHandler() {
			public boolean blockedAction(Runnable command) throws InterruptedException {
				synchronized (PooledExecutor.this) {
					if (shutdown_) {
						return true;
					}
				}
				handOff_.put(command);
				return true;
			}
		});
	}

	public void execute(Runnable command) throws InterruptedException {
		for (;;) {
			synchronized (this) {
				if (!shutdown_) {
					int size = poolSize_;
					if (size < minimumPoolSize_) {
						addThread(command);
						return;
					}
					if (handOff_.offer(command, 0)) {
						return;
					}
					if (size < maximumPoolSize_) {
						addThread(command);
						return;
					}
				}
			}
			if (getBlockedExecutionHandler().blockedAction(command)) {
				return;
			}
		}
	}

	/**
	 * Hand the command to the pool if a thread or the queue takes it within the time.
	 *
	 * @param command the command.
	 * @param msecs the time to wait, in milliseconds.
	 * @return true if taken.
	 * @throws InterruptedException if interrupted.
	 */
	public boolean attempt(Runnable command, long msecs) throws InterruptedException {
		synchronized (this) {
			if (shutdown_) {
				return false;
			}
			int size = poolSize_;
			if (size < minimumPoolSize_) {
				addThread(command);
				return true;
			}
			if (handOff_.offer(command, 0)) {
				return true;
			}
			if (size < maximumPoolSize_) {
				addThread(command);
				return true;
			}
		}
		return handOff_.offer(command, msecs);
	}
}
