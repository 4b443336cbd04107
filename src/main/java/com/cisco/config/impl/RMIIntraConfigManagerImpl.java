/*
 * Abstract server-side base for the remote config manager. Because it extends UnicastRemoteObject,
 * each constructor exports the new object for RMI calls. The three constructors export on an
 * anonymous port, on a given port, or on a given port with custom client and server socket
 * factories.
 */
package com.cisco.config.impl;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIIntraConfigManagerImpl extends UnicastRemoteObject implements RMIIntraConfigManager
{
   static final long serialVersionUID = 5033622788934928108L;

   protected RMIIntraConfigManagerImpl() throws RemoteException {
   }

   protected RMIIntraConfigManagerImpl( int port ) throws RemoteException {
      super( port );
   }

   protected RMIIntraConfigManagerImpl( int port,
                                        RMIClientSocketFactory transport, 
                                        RMIServerSocketFactory security ) 
         throws
         RemoteException {
      super( port, transport, security );
   }

}
