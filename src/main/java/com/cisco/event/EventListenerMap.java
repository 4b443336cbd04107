/*
 * Keeps registrations of listeners against event classes, either for any source or for one source
 * object, and answers which listeners an event reaches. Default holds them as a list of entries
 * under the instance lock: add skips exact duplicates, each remove variant drops every entry
 * matching its filter, and get walks the list in registration order, matching by class instance
 * test and source identity.
 */
package com.cisco.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The listeners registered for event classes, optionally for one source only; get gives those an
 * event goes to.
 */
public abstract class EventListenerMap {
   public abstract void add(EventListener l, Class event);

   public abstract void add(EventListener l, Class event, Object source);

   public abstract boolean remove(EventListener l);

   public abstract boolean remove(EventListener l, Class event);

   public abstract boolean remove(EventListener l, Class event, Object source);

   public abstract boolean removeAll(Object source);

   public abstract boolean removeAll(Class event, Object source);

   protected abstract Iterator get(Event event);

   /**
    * A map kept in a list of registrations; get returns a snapshot.
    */
   public static class Default extends EventListenerMap {
      /**
       * Sentinel source for registrations made without a source; it is compared by identity, so in
       * get it matches an event from any source.
       */
      private static final Object ANY = new Object();
      private final List entries = new ArrayList();

      private static final class Entry {
         final EventListener l;
         final Class event;
         final Object source;

         Entry(EventListener l, Class event, Object source) {
            this.l = l;
            this.event = event;
            this.source = source;
         }
      }

      public synchronized void add(EventListener l, Class event) {
         add(l, event, ANY);
      }

      /**
       * A listener, class and source already registered together, all compared by identity, leave
       * the list unchanged.
       */
      public synchronized void add(EventListener l, Class event, Object source) {
         for (Iterator i = entries.iterator(); i.hasNext();) {
            Entry e = (Entry) i.next();
            if (e.l == l && e.event == event && e.source == source) {
               return;
            }
         }
         entries.add(new Entry(l, event, source));
      }

      /**
       * Shared filter: a null listener matches every listener, anyEvent and anySource ignore the
       * class and the source, and each matching entry is removed; the result is true when at least
       * one was.
       */
      private boolean remove(EventListener l, Class event, Object source, boolean anyEvent, boolean anySource) {
         boolean removed = false;
         for (Iterator i = entries.iterator(); i.hasNext();) {
            Entry e = (Entry) i.next();
            if ((l == null || e.l == l) && (anyEvent || e.event == event) && (anySource || e.source == source)) {
               i.remove();
               removed = true;
            }
         }
         return removed;
      }

      public synchronized boolean remove(EventListener l) {
         return remove(l, null, null, true, true);
      }

      /**
       * Only the registrations made without a source go; those tied to a particular source stay.
       */
      public synchronized boolean remove(EventListener l, Class event) {
         return remove(l, event, ANY, false, false);
      }

      public synchronized boolean remove(EventListener l, Class event, Object source) {
         return remove(l, event, source, false, false);
      }

      public synchronized boolean removeAll(Object source) {
         return remove(null, null, source, true, false);
      }

      public synchronized boolean removeAll(Class event, Object source) {
         return remove(null, event, source, false, false);
      }

      /**
       * A listener registered for a superclass of the event's class, or under several matching
       * entries, appears once, at its first match; one added for Event and again for a subclass is
       * called once for a subclass event. The iterator runs over a new list.
       */
      protected synchronized Iterator get(Event event) {
         List ls = new ArrayList();
         for (Iterator i = entries.iterator(); i.hasNext();) {
            Entry e = (Entry) i.next();
            if (e.event.isInstance(event) && (e.source == ANY || e.source == event.getSource()) && !ls.contains(e.l)) {
               ls.add(e.l);
            }
         }
         return ls.iterator();
      }
   }
}
