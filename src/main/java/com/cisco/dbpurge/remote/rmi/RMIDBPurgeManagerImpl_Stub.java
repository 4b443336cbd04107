/*
 * Client-side RMI stub: doPurge and getTimezone forward through the RemoteRef given to the
 * constructor, using Method objects looked up once in the static initializer. Runtime and remote
 * exceptions pass through unchanged; any other checked exception is wrapped in
 * UnexpectedException, a RemoteException subtype, so callers handle only the declared
 * RemoteException.
 */
package com.cisco.dbpurge.remote.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.TimeZone;

public final class RMIDBPurgeManagerImpl_Stub
    extends RemoteStub
    implements RMIDBPurgeManager, Remote  {
    
    

	private static final long serialVersionUID = 2L;
	//Method descriptors
    private static Method doPurgeMethod;
    private static Method getTimezoneMethod;    
    
    //stub class initialization
    static {
        try { 
            // Reads use the class-qualified name because the field is declared further down; if
            // the interface class or a method is not found, the stub class fails to initialise.
            doPurgeMethod = (RMIDBPurgeManagerImpl_Stub.remoteDBPurgeManagerClass != null ? RMIDBPurgeManagerImpl_Stub.remoteDBPurgeManagerClass : (remoteDBPurgeManagerClass = classForName("com.cisco.dbpurge.remote.RemoteDBPurgeManager"))).getMethod("doPurge", new Class[] {});
            getTimezoneMethod = (RMIDBPurgeManagerImpl_Stub.remoteDBPurgeManagerClass != null ? RMIDBPurgeManagerImpl_Stub.remoteDBPurgeManagerClass : (remoteDBPurgeManagerClass = classForName("com.cisco.dbpurge.remote.RemoteDBPurgeManager"))).getMethod("getTimezone", new Class[] {});
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    
    //constructors
    public RMIDBPurgeManagerImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    static Class remoteDBPurgeManagerClass;

    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void doPurge()
        throws RemoteException
    {
        try {
            // The long argument identifies the remote method to the receiving side and must stay
            // paired with doPurgeMethod; no arguments are sent.
            ref.invoke(this, doPurgeMethod, null, 381054789490370464L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public TimeZone getTimezone()
        throws RemoteException
    {
        try {
            Object result =
                ref.invoke(this, getTimezoneMethod, null, 4905183551511061507L);
            // A non-TimeZone result throws ClassCastException, which the first catch rethrows as
            // is.
            return ((TimeZone) result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    
}
