package com.cisco.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The synchronization shared by the synchronized properties: each key of the local and remote
 * properties gets the value its resolver picks.
 */
final class SyncSupport {
   /** The local value wins when there is one. */
   static final int LOCAL = 1;
   /** The remote value wins when there is one. */
   static final int REMOTE = 2;
   /** The remote value wins when there is one, and keys only known locally are kept. */
   static final int MERGE = 3;

   interface Resolver {
      String resolve(String localValue, String remoteValue, String key, Properties remoteProperties);
   }

   private SyncSupport() {
   }

   static void checkType(int syncType) {
      if (syncType < LOCAL || syncType > MERGE) {
         throw new IllegalArgumentException("invalid synchronization type: " + syncType);
      }
   }

   /**
    * With local "a" and remote null: LOCAL gives "a", REMOTE gives null, which removes the key,
    * and MERGE gives "a". With local null and remote "b", all three give "b".
    */
   static String resolve(int syncType, String localValue, String remoteValue) {
      if (syncType == LOCAL) {
         return localValue != null ? localValue : remoteValue;
      }
      if (syncType == REMOTE) {
         return remoteValue;
      }
      return remoteValue != null ? remoteValue : localValue;
   }

   /**
    * Applies the resolved values to the local properties; true when any changed. Remote null
    * means there is nothing to synchronize with.
    */
   static boolean synchronize(java.util.Properties local, Properties remote, Resolver resolver, int syncType) {
      // No remote: nothing changes and false is returned, so the caller stores nothing.
      if (remote == null) {
         return false;
      }
      // The union visits keys known on either side. The copy lets the loop change local while
      // iterating.
      Set keys = new HashSet(local.keySet());
      keys.addAll(remote.keySet());
      boolean changed = false;
      for (Iterator i = keys.iterator(); i.hasNext();) {
         String key = String.valueOf(i.next());
         String lv = local.getProperty(key);
         String rv = remote.getProperty(key);
         String v = resolver.resolve(lv, rv, key, remote);
         // A null result removes a local key, except under MERGE, where it stays even when a
         // custom resolver returns null.
         if (v == null && lv != null) {
            if (syncType != MERGE) {
               local.remove(key);
               changed = true;
            }
         } else if (v != null && !v.equals(lv)) {
            local.setProperty(key, v);
            changed = true;
         }
      }
      return changed;
   }
}
