/*
 * Operations a clock daemon's stub provides beyond the common executor stub: thread control, queue
 * size, the schedule methods and cancel, all forwarded to by ClockDaemon.
 */
package com.cisco.executor;

import java.util.Date;

public interface ClockDaemonStub extends ExecutorStub {
	long getKeepAliveTime();
	void setKeepAliveTime(long msecs);
	Thread getThread();
	void restart();
	void shutDown();
	int size();
	Object executeAt(String mnemonic, Date date, Runnable command);
	Object executeAfterDelay(String mnemonic, long timeout, Runnable command);
	Object executePeriodically(String mnemonic, long period, Runnable command, boolean startNow);
	Object executeDaily(String mnemonic, Date time, Runnable command, boolean startNow);
	Object executeWeekly(String mnemonic, Date time, Runnable command, boolean startNow);
	void cancel(Object id);
}
