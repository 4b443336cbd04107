/*
 * Client-side proxy for RemoteClusterManagerPublisher: addSubscriber forwards a String id and a
 * RemoteSubscriber through the RemoteRef given at construction and casts the reply to Cmd.
 * RemoteException and runtime exceptions pass through; any other checked exception becomes
 * UnexpectedException.
 */
package com.cisco.cluster.impl.api.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AbstractRemoteClusterManagerPublisher_Stub extends RemoteStub implements
		RemoteClusterManagerPublisher, Remote {
   private static final long serialVersionUID = 2L;
   private static Method $method_addSubscriber_0;
   static Class class$com$cisco$cluster$impl$api$rmi$RemoteClusterManagerPublisher;
   /**
    * Each Class field starts null and is filled by class$ on first use in the static initializer.
    */
   static Class class$java$lang$String;
   static Class class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber;

   static {
      // The parameter list String, RemoteSubscriber must match the interface exactly, or class
      // initialization fails with NoSuchMethodError.
      try { $method_addSubscriber_0 = (class$com$cisco$cluster$impl$api$rmi$RemoteClusterManagerPublisher != null?class$com$cisco$cluster$impl$api$rmi$RemoteClusterManagerPublisher:(class$com$cisco$cluster$impl$api$rmi$RemoteClusterManagerPublisher = class$("com.cisco.cluster.impl.api.rmi.RemoteClusterManagerPublisher"))).getMethod("addSubscriber", new Class[]{class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")), class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber != null?class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber:(class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber = class$("com.cisco.cluster.impl.api.rmi.RemoteSubscriber"))});; } catch(NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed");
       }
   }

   public AbstractRemoteClusterManagerPublisher_Stub(RemoteRef ref) {
       super(ref);
    }

   public Cmd addSubscriber(String id, RemoteSubscriber subscriber) throws RemoteException {
      try {
          // The String id goes into the argument array as is; the long is the method hash
          // RemoteRef.invoke takes to pick the method.
          return (Cmd)this.ref.invoke(this, $method_addSubscriber_0, new Object[]{id, subscriber}, 2484590493102700739L);
       } catch(RuntimeException e) {
          throw e;
       } catch(RemoteException e) {
          throw e;
       } catch(Exception e) {
          throw new UnexpectedException("undeclared checked exception", e);
       }
    }

   /**
    * Loads by name and maps ClassNotFoundException to NoClassDefFoundError.
    */
   static Class class$(String className) {
      try {
          return Class.forName(className);
       } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
