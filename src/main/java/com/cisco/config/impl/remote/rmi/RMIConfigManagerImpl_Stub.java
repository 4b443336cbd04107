/*
 * Client-side proxy for the remote config manager that sends each processEvent call to the server
 * object through the RemoteRef given at construction. The Method for processEvent is resolved
 * once, during class initialization, and the two classes it needs are loaded through loadClass and
 * cached in static fields.
 */
package com.cisco.config.impl.remote.rmi;

import com.cisco.config.ConfigEvent;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RMIConfigManagerImpl_Stub extends RemoteStub implements RMIConfigManager, Remote
{
    private static final long serialVersionUID = 2L;

    private static java.lang.reflect.Method $method_processEvent_0;

    static
    {
        try
        {
            // A missing method becomes NoSuchMethodError, so the failure surfaces when the class
            // is initialized rather than at call time.
            $method_processEvent_0 = ((RMIConfigManagerImpl_Stub.remoteConfigManagerClass != null) ? RMIConfigManagerImpl_Stub.remoteConfigManagerClass : (remoteConfigManagerClass = loadClass("com.cisco.config.impl.remote.RemoteConfigManager"))).getMethod("processEvent", new java.lang.Class[] { ((RMIConfigManagerImpl_Stub.configEventClass != null) ? RMIConfigManagerImpl_Stub.configEventClass : (configEventClass = loadClass("com.cisco.config.ConfigEvent"))) });
        }
        catch (java.lang.NoSuchMethodException e)
        {
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public RMIConfigManagerImpl_Stub(final RemoteRef ref)
    {
        super(ref);
    }

    // methods from remote interfaces

    // implementation of processEvent(ConfigEvent)
    public void processEvent(final ConfigEvent $param_ConfigEvent_1) throws java.lang.InterruptedException, java.rmi.RemoteException
    {
        try
        {
            // The long value is the method-hash argument that RemoteRef.invoke expects.
            ref.invoke(this, $method_processEvent_0, new java.lang.Object[] { $param_ConfigEvent_1 }, 2424687946332844030L);
        }
        catch (final RuntimeException e)
        {
            // Unchecked, remote and interrupt exceptions pass through unchanged, and any other
            // checked exception is wrapped in UnexpectedException to fit the declared throws
            // clause.
            throw e;
        }
        catch (final java.rmi.RemoteException e)
        {
            throw e;
        }
        catch (final java.lang.InterruptedException e)
        {
            throw e;
        }
        catch (final java.lang.Exception e)
        {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // cached class lookups used by the static initializer
    static java.lang.Class remoteConfigManagerClass;

    /**
     * This field has no initializer, so the value stored by the static block above is not reset
     * when initialization reaches this declaration.
     */
    static java.lang.Class configEventClass;

    static java.lang.Class loadClass(java.lang.String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
