/*
 * Client-side proxy for RemoteHealthToken: terminated forwards a no-argument call through the
 * RemoteRef given at construction, rethrowing RemoteException and runtime exceptions and wrapping
 * other checked exceptions in UnexpectedException.
 */
package com.cisco.cluster.impl.api.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AbstractRemoteHealthToken_Stub extends RemoteStub implements RemoteHealthToken, Remote {
   private static final long serialVersionUID = 2L;
   private static Method $method_terminated_0;
   static Class class$com$cisco$cluster$impl$api$rmi$RemoteHealthToken;

   static {
      // An empty Class array selects the no-argument terminated method; a failed lookup surfaces
      // as NoSuchMethodError at class load.
      try { $method_terminated_0 = (class$com$cisco$cluster$impl$api$rmi$RemoteHealthToken != null?class$com$cisco$cluster$impl$api$rmi$RemoteHealthToken:(class$com$cisco$cluster$impl$api$rmi$RemoteHealthToken = class$("com.cisco.cluster.impl.api.rmi.RemoteHealthToken"))).getMethod("terminated", new Class[0]);; } catch(NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed");
       }
   }

   public AbstractRemoteHealthToken_Stub(RemoteRef ref) {
       super(ref);
    }

   static Class class$(String className) {
      try {
          return Class.forName(className);
       } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }

   public void terminated() throws RemoteException {
      try {
          // Passes null for the arguments since terminated takes none; the long is the method hash
          // RemoteRef.invoke uses to name terminated.
          this.ref.invoke(this, $method_terminated_0, (Object[])null, -4912660592026387468L);
       } catch(RuntimeException e) {
          throw e;
       } catch(RemoteException e) {
          throw e;
       } catch(Exception e) {
          throw new UnexpectedException("undeclared checked exception", e);
       }
    }
}
