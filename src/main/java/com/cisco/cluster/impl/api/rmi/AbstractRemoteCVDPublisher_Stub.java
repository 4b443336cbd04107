/*
 * Client-side proxy for RemoteCVDPublisher: addSubscriber forwards its arguments through the
 * RemoteRef given at construction and casts the reply to Cmd. RemoteException and runtime
 * exceptions pass through unchanged; any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.cisco.cluster.impl.api.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AbstractRemoteCVDPublisher_Stub extends RemoteStub implements RemoteCVDPublisher, Remote {
   private static final long serialVersionUID = 2L;
   private static Method $method_addSubscriber_0;
   static Class class$com$cisco$cluster$impl$api$rmi$RemoteCVDPublisher;
   static Class class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber;

   static {
      // A failed lookup raises NoSuchMethodError during class initialization, so a stub that
      // disagrees with the interface never loads.
      try { $method_addSubscriber_0 = (class$com$cisco$cluster$impl$api$rmi$RemoteCVDPublisher != null?class$com$cisco$cluster$impl$api$rmi$RemoteCVDPublisher:(class$com$cisco$cluster$impl$api$rmi$RemoteCVDPublisher = class$("com.cisco.cluster.impl.api.rmi.RemoteCVDPublisher"))).getMethod("addSubscriber", new Class[]{Integer.TYPE, class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber != null?class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber:(class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber = class$("com.cisco.cluster.impl.api.rmi.RemoteSubscriber"))});; } catch(NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed");
       }
   }

   public AbstractRemoteCVDPublisher_Stub(RemoteRef ref) {
       super(ref);
    }

   public Cmd addSubscriber(int id, RemoteSubscriber subscriber) throws RemoteException {
      try {
          // The int id is boxed for the Object[] argument list; the long is the method hash
          // RemoteRef.invoke takes to identify addSubscriber.
          return (Cmd)this.ref.invoke(this, $method_addSubscriber_0, new Object[]{new Integer(id), subscriber}, 1939362285640549727L);
       } catch(RuntimeException e) {
          throw e;
       } catch(RemoteException e) {
          throw e;
       } catch(Exception e) {
          throw new UnexpectedException("undeclared checked exception", e);
       }
    }

   /**
    * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError; callers
    * cache the result in the class$ fields.
    */
   static Class class$(String className) {
      try {
          return Class.forName(className);
       } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
