/*
 * Polls a file or directory for its observers on one daemon timer thread shared by all instances.
 * The first check comes 5 seconds after the first observer is added, then every 5 seconds. Each
 * check compares the modification time and the number of directory entries (-1 when there is no
 * list) with the last values seen. A change calls update on each observer; a vanished file calls
 * failure and drops all observers. Adding the first observer schedules the task and removing the
 * last one cancels it.
 */
package com.cisco.io;

import com.cisco.util.MonitoringNotSupportedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A file checked every few seconds while it has observers; a change of its modification time, or
 * for a directory of its list of names, is reported to them.
 */
public class ObservableFile extends File {
   private static final long serialVersionUID = 1L;

   private static final long PERIOD = 5000L;
   private static Timer timer = null;

   private final transient List observers = new ArrayList();
   private transient TimerTask task = null;
   private long lastModified;
   /**
    * The number of entries at the last check, or -1 when list returns null, as it does for a plain
    * file.
    */
   private int count;

   public ObservableFile(java.io.File file) {
      super(file.getPath());
      lastModified = lastModified();
      count = names();
   }

   private int names() {
      String[] n = list();
      return n == null ? -1 : n.length;
   }

   /**
    * Created on first use and shared by all instances; the daemon flag keeps it from holding the
    * JVM open.
    */
   private static synchronized Timer timer() {
      if (timer == null) {
         timer = new Timer("FILE_OBSERVER", true);
      }
      return timer;
   }

   public void addObserver(FileObserver observer) throws MonitoringNotSupportedException {
      // A missing file can't be watched, because check would report it as a failure at once.
      if (!exists()) {
         throw new MonitoringNotSupportedException("no such file: " + getPath());
      }
      synchronized (observers) {
         if (!observers.contains(observer)) {
            observers.add(observer);
         }
         if (task == null) {
            task = new TimerTask() {
               public void run() {
                  check();
               }
            };
            timer().schedule(task, PERIOD, PERIOD);
         }
      }
   }

   public void removeObserver(FileObserver observer) {
      synchronized (observers) {
         observers.remove(observer);
         if (observers.isEmpty() && task != null) {
            task.cancel();
            task = null;
         }
      }
   }

   private void check() {
      Object[] os;
      boolean failed = !exists();
      long lm = lastModified();
      int n = names();
      // The file exists and nothing changed, so no observer is told.
      if (!failed && lm == lastModified && n == count) {
         return;
      }
      lastModified = lm;
      count = n;
      synchronized (observers) {
         // Observers are copied under the lock and called outside it, so a callback can add or
         // remove observers without blocking or disturbing the loop.
         os = observers.toArray();
         // A missing file ends observation: the list is cleared and the task cancelled, so each
         // observer gets failure once.
         if (failed) {
            observers.clear();
            if (task != null) {
               task.cancel();
            }
            task = null;
         }
      }
      for (int i = 0; i < os.length; i++) {
         // An observer's runtime exception is swallowed so that the rest are still told and the
         // shared timer thread keeps running.
         try {
            if (failed) {
               ((FileObserver) os[i]).failure(this);
            } else {
               ((FileObserver) os[i]).update(this);
            }
         } catch (RuntimeException e) {
         }
      }
   }
}
