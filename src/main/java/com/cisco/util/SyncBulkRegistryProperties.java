/*
 * Adds nothing to SyncRegistryProperties: both constructors pass the key, as a string or as
 * existing registry properties, and the synchronization type straight to it, which checks the
 * type.
 */
package com.cisco.util;

import java.io.IOException;

/**
 * Registry properties kept in step with remote properties, as {@link SyncRegistryProperties}.
 */
public abstract class SyncBulkRegistryProperties extends SyncRegistryProperties {
   private static final long serialVersionUID = 1L;

   protected SyncBulkRegistryProperties(String key, int syncType)
      throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
      super(key, syncType);
   }

   protected SyncBulkRegistryProperties(RegistryProperties key, int syncType)
      throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
      super(key, syncType);
   }
}
