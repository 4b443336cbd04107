package com.cisco.util;

import java.io.IOException;

/**
 * Registry properties kept in step with remote properties: performSynchronization
 * gives each key the value resolve picks (by default, by the synchronization type: 1 the local
 * value wins, 2 the remote one, 3 the remote one while keys only known here are kept) and stores
 * the result. Subclasses supply the remote properties and may route their traces to a log.
 */
public abstract class SyncRegistryProperties extends RegistryProperties {
   private static final long serialVersionUID = 1L;

   private final int syncType;

   protected SyncRegistryProperties(String key, int syncType)
      throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
      super(key);
      // Java requires super(key) to run first, so an invalid type is rejected only after the
      // superclass constructor has run. Only 1, 2 and 3 are accepted.
      SyncSupport.checkType(syncType);
      this.syncType = syncType;
   }

   protected SyncRegistryProperties(RegistryProperties key, int syncType)
      throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
      // Only the key of the given properties is passed on.
      super(key.getKey());
      SyncSupport.checkType(syncType);
      this.syncType = syncType;
   }

   public int getSyncType() {
      return syncType;
   }

   /**
    * The remote properties, or null when there are none to synchronize with.
    */
   protected abstract Properties getRemoteProperties() throws IOException;

   /**
    * Override this to pick a key's value. Returning null removes a key held locally, except under
    * type 3, where the key stays.
    */
   protected String resolve(String localValue, String remoteValue, String key, Properties remoteProperties) {
      return SyncSupport.resolve(syncType, localValue, remoteValue);
   }

   /**
    * Synchronizes with the remote properties; a failure is reported through log and leaves the
    * local values.
    */
   public synchronized void performSynchronization() {
      try {
         Properties remote = getRemoteProperties();
         // The resolver forwards to this.resolve, so a subclass override is used. store runs only
         // when a key changed, so an unchanged or null remote writes nothing.
         if (SyncSupport.synchronize(this, remote, new SyncSupport.Resolver() {
            public String resolve(String l, String r, String k, Properties rp) {
               return SyncRegistryProperties.this.resolve(l, r, k, rp);
            }
         }, syncType)) {
            store();
         }
         if (isDebug()) {
            debug("synchronized properties " + getName() + (remote == null ? ": no remote properties" : ""), null);
         }
      } catch (IOException e) {
         log("unable to synchronize properties " + getName(), e);
      }
   }

   /**
    * Synchronizes again.
    */
   public void reload() {
      // Unlike the file variant, nothing is read first; only the synchronization runs.
      performSynchronization();
   }

   protected boolean isDebug() {
      return false;
   }

   protected boolean isXDebug() {
      return false;
   }

   protected void debug(String message, Throwable t) {
   }

   protected void debug(Object src, String message, Throwable t) {
   }

   protected void debug(StringBuffer message, Throwable t) {
   }

   protected void debug(Object src, StringBuffer message, Throwable t) {
   }

   protected void log(String message, Throwable t) {
   }

   protected void log(String mnemonic) {
   }

   protected void log(String mnemonic, Object[] parms) {
   }
}
