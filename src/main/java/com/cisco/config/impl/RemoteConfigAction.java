package com.cisco.config.impl;

import com.cisco.config.ConfigException;

import java.io.IOException;

/**
 * <p>RemoteConfigAction interface.</p>
 *
 */
interface RemoteConfigAction
{
   /**
    * <p>run.</p>
    *
    * @param remoteManager a {@link com.cisco.config.impl.RMIIntraConfigManager} object.
    * @return a {@link java.lang.Object} object.
    * @throws com.cisco.config.ConfigException if any.
    * @throws java.io.IOException if any.
    * @throws java.lang.ClassNotFoundException if any.
    */
   Object run( RMIIntraConfigManager remoteManager ) throws IOException, ClassNotFoundException,
         com.cisco.config.ConfigException;

   /**
    * Object already supplies toString, so implementations are not forced to override it. This
    * declaration only makes it part of the contract.
    */
   @Override
   public String toString();
}
