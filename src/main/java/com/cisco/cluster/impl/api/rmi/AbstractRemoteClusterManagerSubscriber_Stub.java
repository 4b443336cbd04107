/*
 * Client-side proxy for RemoteSubscriber whose two calls, execute and getNodeUpdate, travel
 * through the RemoteRef handed to the constructor, each using a Method looked up once when the
 * class loads. RemoteException and runtime exceptions are rethrown as they are; every other
 * checked exception is wrapped in UnexpectedException.
 */
package com.cisco.cluster.impl.api.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AbstractRemoteClusterManagerSubscriber_Stub extends RemoteStub implements
		RemoteSubscriber, Remote {
   private static final long serialVersionUID = 2L;
   /**
    * Both Method fields are set once in the static initializer and shared by every stub instance.
    */
   private static Method $method_execute_0;
   private static Method $method_getNodeUpdate_1;
   static Class class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber;
   static Class class$com$cisco$cluster$impl$api$rmi$Cmd;

   static {
      try { $method_execute_0 = (class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber != null?class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber:(class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber = class$("com.cisco.cluster.impl.api.rmi.RemoteSubscriber"))).getMethod("execute", new Class[]{class$com$cisco$cluster$impl$api$rmi$Cmd != null?class$com$cisco$cluster$impl$api$rmi$Cmd:(class$com$cisco$cluster$impl$api$rmi$Cmd = class$("com.cisco.cluster.impl.api.rmi.Cmd"))});; } catch(NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed");
       }

      // Integer.TYPE twice matches getNodeUpdate(int, int); if the interface signature changes,
      // loading this class fails with NoSuchMethodError.
      try { $method_getNodeUpdate_1 = (class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber != null?class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber:(class$com$cisco$cluster$impl$api$rmi$RemoteSubscriber = class$("com.cisco.cluster.impl.api.rmi.RemoteSubscriber"))).getMethod("getNodeUpdate", new Class[]{Integer.TYPE, Integer.TYPE});; } catch(NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed");
       }
   }

   public AbstractRemoteClusterManagerSubscriber_Stub(RemoteRef ref) {
       super(ref);
    }

   /**
    * Resolves a class by name; ClassNotFoundException becomes NoClassDefFoundError.
    */
   static Class class$(String className) {
      try {
          return Class.forName(className);
       } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }

   public void execute(Cmd cmd) throws RemoteException {
      try {
          // Same method hash as the CVD subscriber stub's execute, since both call
          // RemoteSubscriber.execute(Cmd); the invoke result is ignored.
          this.ref.invoke(this, $method_execute_0, new Object[]{cmd}, 8377563048396812392L);
       } catch(RuntimeException e) {
          throw e;
       } catch(RemoteException e) {
          throw e;
       } catch(Exception e) {
          throw new UnexpectedException("undeclared checked exception", e);
       }
    }

   public Cmd getNodeUpdate(int nodeId, int depth) throws RemoteException {
      try {
          // Boxes nodeId and depth into Integer objects for the argument array and casts the reply
          // to Cmd.
          return (Cmd)this.ref.invoke(this, $method_getNodeUpdate_1, new Object[]{new Integer(nodeId), new Integer(depth)}, 1954793099851119045L);
       } catch(RuntimeException e) {
          throw e;
       } catch(RemoteException e) {
          throw e;
       } catch(Exception e) {
          throw new UnexpectedException("undeclared checked exception", e);
       }
    }
}
