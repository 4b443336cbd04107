/*
 * Releases a held permit at most once: the flag is tested and set under the permit's monitor, then
 * the permit leaves its PermitSet.
 */
package com.cisco.lang.sync;

/**
 * A permit held; release gives it back.
 */
public abstract class Permit {
   PermitSet set = null;

   protected Permit() {
   }

   /**
    * Gives the permit back, once.
    */
   public final void release() {
      PermitSet s;
      synchronized (this) {
         if (isReleased()) {
            return;
         }
         markReleased();
         s = set;
         set = null;
      }
      if (s != null) {
         s.remove(this);
      }
      // Called outside the monitor, so an async's release does not run holding this permit's lock.
      doRelease();
   }

   private boolean released = false;

   private boolean isReleased() {
      return released;
   }

   private void markReleased() {
      released = true;
   }

   protected abstract void doRelease();
}
