package com.cisco.config.impl;

import com.cisco.config.ConfigException;

//**************************************************************************
/**
 * Exception signalled by Configuration Manager.
 *
 */
//==========================================================================
public class RemoteConfigException extends ConfigException
{
   /**
    * A fixed serialVersionUID keeps serialized instances readable on both sides of a remote call.
    */
   static final long serialVersionUID = 2348237234923472345L;

   //************************************************************************
   // Constructors...
   //========================================================================
   /**
    * Constructs a RemoteConfigException with no detailed message.
    */
   public RemoteConfigException() {
   }

   //************************************************************************
   /**
    * Constructs a RemoteConfigException with the specified detail message.
    * A detail message is a String that describes this particular exception.
    *
    * @param s  the detail message
    */
   public RemoteConfigException( String     s    ) {
      super( s );
   }

   /**
    * Keeps the underlying cause, so callers can reach the original failure behind a remote config
    * error.
    */
   public RemoteConfigException( String msg, Throwable cause ) {
      super( msg, cause );
   }
}
