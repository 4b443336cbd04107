package EDU.oswego.cs.dl.util.concurrent;

import java.util.Date;
import java.util.PriorityQueue;

/**
 * The clock daemon of util.concurrent 1.3.4 with the hooks the engine's executors use: daily
 * and weekly tasks, size, a keep-alive time after which the idle thread ends (a new one is made
 * for the next task), and the newThread and clearThread(Throwable) hooks around the thread's
 * life. It takes the place of the class of the same name in concurrent-1.3.4.jar.
 */
public class ClockDaemon extends ThreadFactoryUser {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * A task of the daemon; its id for cancel.
	 */
	protected static class TaskNode implements Comparable {
		final Runnable command;
		final long period;
		long time;
		private boolean cancelled = false;

		TaskNode(long time, Runnable command, long period) {
			this.time = time;
			this.command = command;
			this.period = period;
		}

		synchronized void setCancelled() {
			cancelled = true;
		}

		synchronized boolean getCancelled() {
			return cancelled;
		}

		public int compareTo(Object other) {
			long a = time;
			long b = ((TaskNode) other).time;
			return (a < b) ? -1 : ((a == b) ? 0 : 1);
		}
	}

	protected final PriorityQueue heap_ = new PriorityQueue();

	/** The thread running the tasks, or null. */
	protected Thread thread_;

	protected final RunLoop runLoop_ = new RunLoop();

	/** Time an idle thread waits for a task before it ends; negative for ever. */
	protected long keepAliveTime_ = -1;

	public ClockDaemon() {
	}

	/**
	 * The loop of the thread: it runs each task at its time, until shutdown or until it was idle
	 * for the keep-alive time.
	 */
	protected class RunLoop implements Runnable {
		public void run() {
			Throwable error = null;
			boolean cleared = false;
			try {
				for (;;) {
					TaskNode task;
					synchronized (ClockDaemon.this) {
						task = nextTask();
						if (task == null) {
							cleared = true;
							clearThread(null);
							return;
						}
					}
					task.command.run();
				}
			} catch (RuntimeException e) {
				error = e;
				throw e;
			} catch (Error e) {
				error = e;
				throw e;
			} finally {
				if (!cleared) {
					synchronized (ClockDaemon.this) {
						clearThread(error);
					}
				}
			}
		}
	}

	/**
	 * Wait for the next task due; null when the thread must end.
	 *
	 * @return the task, or null.
	 */
	protected synchronized TaskNode nextTask() {
		try {
			while (thread_ == Thread.currentThread() && !Thread.interrupted()) {
				TaskNode task = (TaskNode) heap_.peek();
				if (task == null) {
					if (keepAliveTime_ == 0) {
						return null;
					}
					long start = System.currentTimeMillis();
					wait(keepAliveTime_ < 0 ? 0 : keepAliveTime_);
					if (keepAliveTime_ > 0 && heap_.isEmpty()
						&& System.currentTimeMillis() - start >= keepAliveTime_) {
						return null;
					}
					continue;
				}
				long now = System.currentTimeMillis();
				if (task.time > now) {
					wait(task.time - now);
					continue;
				}
				heap_.poll();
				if (task.getCancelled()) {
					continue;
				}
				if (task.period > 0) {
					// A periodic task keeps its phase and skips the runs it missed. With period
					// 1000, due at 0 and taken at 2500, it is next due at 3000. util.concurrent
					// instead sets the next time to the time it was taken plus the period, which
					// here would be 3500.
					task.time += task.period;
					if (task.time <= now) {
						task.time = now + task.period - ((now - task.time) % task.period);
					}
					heap_.add(task);
				}
				return task;
			}
		} catch (InterruptedException ex) {
			// ends the thread
		}
		return null;
	}

	/**
	 * Add a task and wake the thread, or make one.
	 */
	protected synchronized Object insert(TaskNode task) {
		heap_.add(task);
		if (thread_ == null) {
			newThread();
		} else {
			notifyAll();
		}
		return task;
	}

	public Object executeAt(Date date, Runnable command) {
		return insert(new TaskNode(date.getTime(), command, 0));
	}

	public Object executeAfterDelay(long millisecondsToDelay, Runnable command) {
		return insert(new TaskNode(System.currentTimeMillis() + millisecondsToDelay, command, 0));
	}

	public Object executePeriodically(long period, Runnable command, boolean startNow) {
		if (period <= 0) {
			throw new IllegalArgumentException();
		}
		long first = System.currentTimeMillis();
		if (!startNow) {
			first += period;
		}
		return insert(new TaskNode(first, command, period));
	}

	/**
	 * Run the command each day at the time of day of the specified date.
	 *
	 * @param time the first time.
	 * @param command the command.
	 * @param startNow true to run it now too.
	 * @return the task id.
	 */
	public Object executeDaily(Date time, Runnable command, boolean startNow) {
		return executeEvery(time, DAY, command, startNow);
	}

	/**
	 * Run the command each week at the day and time of the specified date.
	 *
	 * @param time the first time.
	 * @param command the command.
	 * @param startNow true to run it now too.
	 * @return the task id.
	 */
	public Object executeWeekly(Date time, Runnable command, boolean startNow) {
		return executeEvery(time, 7 * DAY, command, startNow);
	}

	private Object executeEvery(Date time, long period, Runnable command, boolean startNow) {
		long now = System.currentTimeMillis();
		long first = time.getTime();
		if (first < now) {
			first += ((now - first) / period + 1) * period;
		}
		if (startNow) {
			insert(new TaskNode(now, command, 0));
		}
		return insert(new TaskNode(first, command, period));
	}

	/**
	 * Cancel a task.
	 *
	 * @param taskID the task id.
	 */
	public static void cancel(Object taskID) {
		((TaskNode) taskID).setCancelled();
	}

	public synchronized Thread getThread() {
		return thread_;
	}

	/**
	 * @return the number of tasks waiting.
	 */
	public synchronized int size() {
		return heap_.size();
	}

	public synchronized long getKeepAliveTime() {
		return keepAliveTime_;
	}

	public synchronized void setKeepAliveTime(long msecs) {
		keepAliveTime_ = msecs;
		notifyAll();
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
		if (thread_ == null) {
			newThread();
		} else {
			notifyAll();
		}
	}

	/**
	 * Drop the tasks and end the thread.
	 */
	public synchronized void shutDown() {
		heap_.clear();
		if (thread_ != null) {
			thread_.interrupt();
		}
		thread_ = null;
	}
}
