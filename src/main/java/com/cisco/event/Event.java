package com.cisco.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * An engine event. It is handed to a listener by dispatch: by default the listener's one public
 * method taking this event's type is called, or the one named by getListenerMethodName when the
 * listener has several.
 */
public class Event extends EventObject {
   private static final long serialVersionUID = 1L;

   /**
    * Taken when the event is constructed, not when it is dispatched.
    */
   private final long time = System.currentTimeMillis();

   public Event(Object source) {
      super(source);
   }

   /**
    * When the event was created.
    */
   public java.util.Date getTime() {
      return new java.util.Date(time);
   }

   /**
    * The name of the listener method that receives this event; null when the listener has only
    * one method for it.
    */
   protected String getListenerMethodName() {
      return null;
   }

   /**
    * Hands this event to the listener; what the listener throws is thrown again.
    */
   public void dispatch(EventListener listener) throws Exception {
      String name = getListenerMethodName();
      List found = new ArrayList();
      Method[] ms = listener.getClass().getMethods();
      for (int i = 0; i < ms.length; i++) {
         Class[] ps = ms[i].getParameterTypes();
         // Object parameters are excluded so equals(Object) never matches; a method taking a
         // supertype of this event still does.
         if (ps.length == 1 && ps[0] != Object.class && ps[0].isInstance(this)
            && (name == null || name.equals(ms[i].getName()))) {
            found.add(ms[i]);
         }
      }
      // Zero or several matches both fail; overloads taking Event and a subclass both match a
      // subclass event unless their names differ and getListenerMethodName picks one.
      if (found.size() != 1) {
         throw new IllegalStateException("no single listener method for " + this + " in " + listener.getClass().getName());
      }
      Method m = (Method) found.get(0);
      // Needed to call a public method of a listener class that is not itself public, such as an
      // anonymous class.
      m.setAccessible(true);
      try {
         m.invoke(listener, new Object[] { this });
      } catch (InvocationTargetException e) {
         // Unwrapped so the caller sees the listener's own exception, not the reflection wrapper.
         Throwable t = e.getTargetException();
         if (t instanceof Exception) {
            throw (Exception) t;
         }
         throw (Error) t;
      }
   }

   public String paramString() {
      return "source=" + getSource() + ",time=" + time;
   }

   public String toString() {
      return getClass().getName() + '[' + paramString() + ']';
   }
}
