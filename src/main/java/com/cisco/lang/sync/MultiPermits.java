/*
 * Holds the AsyncPermit groups that multi asyncs and syncs record when acquiring; iterator walks a
 * copy, so groups may change meanwhile.
 */
package com.cisco.lang.sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The groups of permits taken together in an attempt, each an AsyncPermit[].
 */
public class MultiPermits implements PermitCollection {
   private final List groups = new ArrayList();

   public MultiPermits() {
   }

   synchronized void add(AsyncPermit[] permits) {
      groups.add(permits);
   }

   synchronized void remove(AsyncPermit[] permits) {
      // Arrays compare by identity, so only that same group is removed.
      groups.remove(permits);
   }

   public synchronized Iterator iterator() {
      return new ArrayList(groups).iterator();
   }

   public synchronized boolean isEmpty() {
      return groups.isEmpty();
   }
}
