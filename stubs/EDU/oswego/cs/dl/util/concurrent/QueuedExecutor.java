package EDU.oswego.cs.dl.util.concurrent;

/**
 * The queued executor of util.concurrent 1.3.4 with the hooks the engine's executors use: a
 * keep-alive time after which the idle thread ends (a new one is made for the next command),
 * the newThread and clearThread(Throwable) hooks around the thread's life, and attempt.
 * It takes the place of the class of the same name in concurrent-1.3.4.jar.
 */
public class QueuedExecutor extends ThreadFactoryUser implements Executor {

	/** The thread running the commands, or null. */
	protected Thread thread_;

	/** The command that ends the thread. */
	protected static Runnable ENDTASK = new Runnable() {
		public void run() {
		}
	};

	protected volatile boolean shutdown_;

	protected final Channel queue_;

	protected final RunLoop runLoop_;

	/** Time an idle thread waits for a command before it ends; negative for ever. */
	protected long keepAliveTime_ = -1;

	public QueuedExecutor(Channel queue) {
		queue_ = queue;
		runLoop_ = new RunLoop();
	}

	public QueuedExecutor() {
		this(new BoundedLinkedQueue());
	}

	/**
	 * The loop of the thread: it runs the queued commands until shutdown, or until it was idle
	 * for the keep-alive time.
	 */
	protected class RunLoop implements Runnable {
		public void run() {
			boolean cleared = false;
			Throwable error = null;
			try {
				while (!shutdown_) {
					long keepAlive = getKeepAliveTime();
					Runnable task = (keepAlive < 0) ? (Runnable) queue_.take() : (Runnable) queue_.poll(keepAlive);
					if (task == null) {
						synchronized (QueuedExecutor.this) {
							if (queue_.peek() == null) {
								cleared = true;
								clearThread(null);
								return;
							}
						}
					} else if (task == ENDTASK) {
						shutdown_ = true;
					} else if (!shutdown_) {
						task.run();
					}
				}
			} catch (InterruptedException ex) {
				// ends the thread
			} catch (RuntimeException e) {
				error = e;
				throw e;
			} catch (Error e) {
				error = e;
				throw e;
			} finally {
				if (!cleared) {
					synchronized (QueuedExecutor.this) {
						clearThread(error);
					}
				}
			}
		}
	}

	public synchronized Thread getThread() {
		return thread_;
	}

	public synchronized long getKeepAliveTime() {
		return keepAliveTime_;
	}

	public synchronized void setKeepAliveTime(long msecs) {
		keepAliveTime_ = msecs;
	}

	/**
	 * Make and start the thread.
	 */
	protected synchronized void newThread() {
		thread_ = getThreadFactory().newThread(runLoop_);
		thread_.start();
	}

	/**
	 * The thread ends.
	 *
	 * @param error what ended it, or null.
	 */
	protected synchronized void clearThread(Throwable error) {
		if (thread_ == Thread.currentThread()) {
			thread_ = null;
		}
	}

	/**
	 * Start a thread if none runs.
	 */
	public synchronized void restart() {
		if (thread_ == null && !shutdown_) {
			newThread();
		}
	}

	public void execute(Runnable command) throws InterruptedException {
		queue_.put(command);
		restart();
	}

	/**
	 * Queue the command if the queue takes it within the time.
	 *
	 * @param command the command.
	 * @param msecs the time to wait, in milliseconds.
	 * @return true if queued.
	 * @throws InterruptedException if interrupted.
	 */
	public boolean attempt(Runnable command, long msecs) throws InterruptedException {
		if (!queue_.offer(command, msecs)) {
			return false;
		}
		restart();
		return true;
	}

	public synchronized void shutdownAfterProcessingCurrentlyQueuedTasks() {
		if (!shutdown_) {
			try {
				queue_.put(ENDTASK);
				restart();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public synchronized void shutdownAfterProcessingCurrentTask() {
		shutdown_ = true;
		try {
			while (queue_.poll(0) != null) {
				// drained
			}
			queue_.put(ENDTASK);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void shutdownNow() {
		shutdown_ = true;
		Thread t = thread_;
		if (t != null) {
			t.interrupt();
		}
		shutdownAfterProcessingCurrentTask();
	}
}
