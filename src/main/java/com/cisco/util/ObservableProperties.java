/*
 * Keeps an observer list built on the first addObserver and calls each observer's update after a
 * change, or its failure once when observation stops. put and remove notify only on an actual
 * change, putAll and clear always do, and all four notify while holding this instance's lock.
 * After notifyFailure, addObserver throws for good, whereas after destroy new observers may be
 * added.
 */
package com.cisco.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Properties whose observers are told of each change made through setProperty, put, putAll,
 * remove or clear, and of a failure to observe them.
 */
public class ObservableProperties extends Properties {
   private static final long serialVersionUID = 1L;

   /**
    * Transient, so a deserialized copy starts with no observers.
    */
   private transient List observers = null;
   /**
    * Set only by notifyFailure and never cleared.
    */
   private transient boolean failed = false;

   public ObservableProperties() {
      super();
   }

   public ObservableProperties(java.util.Properties defaults) {
      super(defaults);
   }

   public String getName() {
      return getPropertiesName();
   }

   protected String getPropertiesName() {
      return getClass().getName();
   }

   public void addObserver(PropertiesObserver observer) throws MonitoringNotSupportedException {
      if (observer == null) {
         return;
      }
      synchronized (this) {
         if (failed) {
            throw new MonitoringNotSupportedException(getName());
         }
         if (observers == null) {
            observers = new ArrayList();
         }
         if (!observers.contains(observer)) {
            observers.add(observer);
         }
      }
   }

   /**
    * Drops the observers.
    */
   public synchronized void destroy() {
      observers = null;
   }

   public synchronized void removeObserver(PropertiesObserver observer) {
      if (observers != null) {
         observers.remove(observer);
      }
   }

   /**
    * Tells each observer of a change.
    */
   protected void notifyObservers() {
      Object[] os;
      synchronized (this) {
         if (observers == null || observers.isEmpty()) {
            return;
         }
         // Iterates over a copy so an observer may add or remove observers from within update.
         os = observers.toArray();
      }
      for (int i = 0; i < os.length; i++) {
         try {
            ((PropertiesObserver) os[i]).update(this);
         } catch (RuntimeException e) {
         }
      }
   }

   /**
    * Observation is no longer possible: each observer is told once and dropped.
    */
   protected void notifyFailure() {
      Object[] os;
      synchronized (this) {
         failed = true;
         if (observers == null) {
            return;
         }
         os = observers.toArray();
         // Dropped here so removeObserver and later notifications find no observers.
         observers = null;
      }
      for (int i = 0; i < os.length; i++) {
         try {
            ((PropertiesObserver) os[i]).failure(this);
         } catch (RuntimeException e) {
         }
      }
   }

   public synchronized Object put(Object key, Object value) {
      Object old = super.put(key, value);
      // Example: putting "a"="1" when "a" already maps to "1" notifies nobody, while putting "2"
      // notifies once.
      if (value == null ? old != null : !value.equals(old)) {
         notifyObservers();
      }
      return old;
   }

   public synchronized void putAll(Map t) {
      super.putAll(t);
      notifyObservers();
   }

   public synchronized Object remove(Object key) {
      Object old = super.remove(key);
      // Hashtable holds no null values, so old is null only for a missing key, and removing one
      // notifies nobody.
      if (old != null) {
         notifyObservers();
      }
      return old;
   }

   public synchronized void clear() {
      super.clear();
      notifyObservers();
   }
}
