package com.cisco.util;

import java.util.Map;

/**
 * A two-level map whose second-level keys are weakly held.
 */
public class MultiLevelWeakHashMap extends MultiLevelHashMap {
   private static final long serialVersionUID = 1L;

   public MultiLevelWeakHashMap() {
      super();
   }

   public MultiLevelWeakHashMap(int capacity) {
      super(capacity);
   }

   protected Map newLevel(int capacity) {
      // A second-level entry disappears once its key is otherwise unreachable. First-level keys
      // are held strongly.
      return new java.util.WeakHashMap(capacity);
   }
}
