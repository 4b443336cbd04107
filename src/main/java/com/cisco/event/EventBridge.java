package com.cisco.event;

import java.util.Iterator;

/**
 * Dispatches events to listeners on behalf of a listener map.
 */
public class EventBridge {
   public EventBridge() {
   }

   /**
    * Hands the event to the listener; the map is the one the listener was found in.
    */
   public void dispatchEvent(Event event, EventListener listener, EventListenerMap map) throws Exception {
      // The event picks the listener method.
      event.dispatch(listener);
   }

   /**
    * The listeners the map holds for the event.
    */
   public Iterator getListeners(Event event, EventListenerMap map) {
      // A snapshot: the map may change during iteration.
      return map.get(event);
   }
}
