/*
 * Runs a daemon thread that, every timeout milliseconds, writes the JVM's total heap and used heap
 * (total minus free) into two counter instances. It counts garbage collections with a sentinel
 * object whose finalizer records the collection, adds the milliseconds since the previous one to
 * an average, and creates the next sentinel. Each update goes to both instances with the same
 * value.
 */
package com.cisco.manager.impl;

import com.cisco.perf.PerfAverageCounter;
import com.cisco.perf.PerfCounter;
import com.cisco.perf.PerfInstance;
import com.cisco.perf.PerfObject;
import com.cisco.perf.PerfProvider;

class PerfThread
    extends Thread {
  private final Runtime runtime = Runtime.getRuntime();
  private PerfCounter[] tbytes;
  private PerfCounter[] pbytes;
  private PerfCounter[] gc;
  private PerfAverageCounter[] gcDelay;
  private long timeout;
  private long lastGC = 0; // Time when garbage collector was called last

  PerfThread(PerfProvider provider,
             long timeout) {
    super("Performance Java Memory Thread");
    setDaemon(true);
    setPriority(Thread.NORM_PRIORITY + 1);
    PerfObject javaprc = provider.getObject(100);
    PerfInstance tprc = javaprc.addInstance(-3);
    PerfInstance prc = javaprc.addInstance(-2);
    tbytes = new PerfCounter[]{tprc.getCounter(102),
        prc.getCounter(102)};
    pbytes = new PerfCounter[]{tprc.getCounter(101),
        prc.getCounter(101)};
    gc = new PerfCounter[]{tprc.getCounter(103),
        prc.getCounter(103)};
    gcDelay = new PerfAverageCounter[]{new PerfAverageCounter(tprc.getCounter(104)),
        new PerfAverageCounter(prc.getCounter(104))};
    set(0, 0);
    // The sleep interval is clamped to at least 1000 ms: a timeout of 500 becomes 1000, while 5000
    // stays 5000.
    this.timeout = timeout <= 1000 ? 1000 : timeout;
    // The set(0, 0) call above runs before start, so the memory counters read zero until run()
    // takes its first sample.
    start();
    initGC();
  }

  private void initGC() {
    gc[0].set(0);
    gc[1].set(0);
    lastGC = System.currentTimeMillis();
    new PerfGC();
  }

  private void setGC() {
    gc[0].inc();
    gc[1].inc();
    long now = System.currentTimeMillis();
    long delay = now - lastGC;
    if (delay < 0) { // Unlikely, but be careful
      delay = 0;
    }
    gcDelay[0].add(delay);
    gcDelay[1].add(delay);
    lastGC = now;
    // Creating the next unreferenced PerfGC keeps the chain going, because its finalizer runs
    // after a later collection and calls setGC again.
    new PerfGC();
  }

  private class PerfGC {
    protected void finalize()
        throws Throwable {
      try {
        setGC();
      } finally {
        super.finalize();
      }
    }
  }

  private void set(long total,
                   long ptotal) {
    tbytes[0].set(total);
    tbytes[1].set(total);
    pbytes[0].set(ptotal);
    pbytes[1].set(ptotal);
  }

  public void run() {
    while (true) {
      long total = runtime.totalMemory();
      long ptotal = total - runtime.freeMemory();
      set(total, ptotal);
      try {
        sleep(timeout);
      } catch (InterruptedException e) {
        // Ignore
      }
    }
  }
}
