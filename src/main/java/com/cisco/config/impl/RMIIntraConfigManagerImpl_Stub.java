/*
 * Client-side proxy for RMIIntraConfigManager. Each interface method forwards its arguments
 * through the inherited RemoteRef to the remote object and casts the value that comes back. The
 * static initializer looks up the five interface methods by reflection once per class load. Every
 * call then passes the matching Method and a fixed method hash to ref.invoke. Exceptions the
 * interface declares are rethrown unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.util.Properties;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub of the remote intra config manager.
 */
public final class RMIIntraConfigManagerImpl_Stub extends RemoteStub implements RMIIntraConfigManager, Remote
{
   private static final long serialVersionUID = 2L;

   /**
    * These method handles are resolved once in the static initializer and shared by every stub
    * instance. ref.invoke needs them to describe each call.
    */
   private static Method getAllMethod;
   private static Method getProfileNameMethod;
   private static Method getRemotePropertiesMethod;
   private static Method hasChangedMethod;
   private static Method sizeMethod;

   /**
    * These Class objects are cached lazily: each ternary in the static initializer loads a class
    * only while its field is still null. The interface class is therefore loaded once and reused
    * for the four later lookups.
    */
   static Class remoteInterfaceClass, configQueryClass, stringClass, configRecordClass;

   static {
      try {
         // The parameter types listed here must match the interface signature exactly, or
         // getMethod throws NoSuchMethodException.
         getAllMethod = ( remoteInterfaceClass != null ? remoteInterfaceClass : ( remoteInterfaceClass = classForName( "com.cisco.config.impl.RMIIntraConfigManager" ) ) )
               .getMethod( "getAll",
                  new Class[]
                  {
                     ( configQueryClass != null ? configQueryClass : ( configQueryClass = classForName( "com.cisco.config.ConfigQuery" ) ) )
                  } );

         getProfileNameMethod = ( remoteInterfaceClass != null ? remoteInterfaceClass : ( remoteInterfaceClass = classForName( "com.cisco.config.impl.RMIIntraConfigManager" ) ) )
               .getMethod( "getProfileName",
                           new Class[]
                           {
                           } );

         getRemotePropertiesMethod = ( remoteInterfaceClass != null ? remoteInterfaceClass : ( remoteInterfaceClass = classForName( "com.cisco.config.impl.RMIIntraConfigManager" ) ) )
               .getMethod( "getRemoteProperties",
                  new Class[]
                  {
                     ( stringClass != null ? stringClass : ( stringClass = classForName( "java.lang.String" ) ) )
                  } );

         hasChangedMethod = ( remoteInterfaceClass != null ? remoteInterfaceClass : ( remoteInterfaceClass = classForName( "com.cisco.config.impl.RMIIntraConfigManager" ) ) )
               .getMethod( "hasChanged",
                  new Class[]
                  {
                     ( configRecordClass != null ? configRecordClass : ( configRecordClass = classForName( "com.cisco.config.ConfigRecord" ) ) )
                  } );

         sizeMethod = ( remoteInterfaceClass != null ? remoteInterfaceClass : ( remoteInterfaceClass = classForName( "com.cisco.config.impl.RMIIntraConfigManager" ) ) )
               .getMethod( "size",
                  new Class[]
                  {
                     ( configQueryClass != null ? configQueryClass : ( configQueryClass = classForName( "com.cisco.config.ConfigQuery" ) ) )
                  } );
      } catch ( NoSuchMethodException e ) {
         // Converting the checked exception into an Error makes class initialization fail, so no
         // stub can be used with a method table that is only partly filled.
         throw new NoSuchMethodError( "stub class initialization failed" );
      }
   }

   /**
    * <p>Constructor RMIIntraConfigManagerImpl_Stub.</p>
    *
    * @param ref a {@link java.rmi.server.RemoteRef} object.
    */
   public RMIIntraConfigManagerImpl_Stub( final RemoteRef ref ) {
      // The RemoteRef carries the remote call; every method below goes through the inherited ref
      // field.
      super( ref );
   }

   /**
    * Wraps class loading so the static initializer deals with only one checked exception. A class
    * that cannot be found surfaces as NoClassDefFoundError while the stub class initializes.
    */
   static Class classForName( String className ) {
      try {
         return Class.forName( className );
      } catch ( ClassNotFoundException e ) {
         throw new NoClassDefFoundError( e.getMessage() );
      }
   }

   public ConfigImportRecord[] getAll( final ConfigQuery query )
         throws com.cisco.config.ConfigException, java.io.IOException, java.lang.ClassNotFoundException, RemoteException
   {
      try {
         // The long literal is the method hash that RemoteRef.invoke uses to identify the
         // operation. It belongs to this method's signature, so it has to change whenever that
         // signature does.
         return (ConfigImportRecord[])ref.invoke( this, getAllMethod, new Object[]
         {
            query
         }, 4791288809942480520L );
      } catch ( RuntimeException e ) {
         // RuntimeException is caught first so that the final catch of Exception does not wrap it.
         // RemoteException has no clause of its own here because it extends IOException and is
         // rethrown by that clause.
         throw e;
      } catch ( com.cisco.config.ConfigException e ) {
         throw e;
      } catch ( java.io.IOException e ) {
         throw e;
      } catch ( java.lang.ClassNotFoundException e ) {
         throw e;
      } catch ( Exception e ) {
         // Any checked exception that getAll does not declare ends up here and is wrapped.
         throw new UnexpectedException( "undeclared checked exception", e );
      }
   }

   /** {@inheritDoc} */
   public String getProfileName() throws RemoteException {
      try {
         // getProfileName takes no arguments, so null is passed in place of an argument array.
         return (String)ref.invoke( this, getProfileNameMethod, null, -7858604291392432114L );
      } catch ( RuntimeException e ) {
         throw e;
      } catch ( java.rmi.RemoteException e ) {
         throw e;
      } catch ( Exception e ) {
         throw new UnexpectedException( "undeclared checked exception", e );
      }
   }

   /**
    * <p>getRemoteProperties.</p>
    *
    * @param string0 a {@link java.lang.String} object.
    * @return a {@link com.cisco.util.Properties} object.
    * @throws java.io.IOException if any.
    */
   public Properties getRemoteProperties( final String string0 ) throws java.io.IOException, RemoteException
   {
      try {
         return (Properties)ref.invoke( this, getRemotePropertiesMethod, new Object[]
         {
            string0
         }, -8053383481789143961L );
      } catch ( RuntimeException e ) {
         throw e;
      } catch ( java.io.IOException e ) {
         // This clause also rethrows RemoteException, since RemoteException is an IOException.
         throw e;
      } catch ( Exception e ) {
         throw new UnexpectedException( "undeclared checked exception", e );
      }
   }

   /**
    * {@inheritDoc}
    */
   public Boolean hasChanged( final ConfigRecord configRecord ) throws RemoteException {
      try {
         return (Boolean)ref.invoke( this, hasChangedMethod, new Object[]
         {
            configRecord
         }, -6980968229491214896L );
      } catch ( RuntimeException e ) {
         throw e;
      } catch ( java.rmi.RemoteException e ) {
         throw e;
      } catch ( Exception e ) {
         throw new UnexpectedException( "undeclared checked exception", e );
      }
   }

   /**
    * <p>size.</p>
    *
    * @param configQuery a {@link com.cisco.config.ConfigQuery} object.
    * @return a int.
    */
   public int size( final ConfigQuery configQuery ) throws com.cisco.config.ConfigException,
         RemoteException
   {
      try {
         // The result arrives boxed as an Integer and is unboxed to int on return.
         return (Integer)ref.invoke( this, sizeMethod, new Object[]
         {
            configQuery
         }, 7139992414568628881L );
      } catch ( RuntimeException e ) {
         throw e;
      } catch ( java.rmi.RemoteException e ) {
         throw e;
      } catch ( com.cisco.config.ConfigException e ) {
         throw e;
      } catch ( Exception e ) {
         throw new UnexpectedException( "undeclared checked exception", e );
      }
   }

}
