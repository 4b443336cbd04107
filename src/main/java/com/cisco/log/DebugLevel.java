package com.cisco.log;

/**
 * A debug tracing level (7 to 12).
 */
public class DebugLevel extends Level {
   private static final long serialVersionUID = 1L;

   /**
    * Protected, so the debug levels are the fixed LogLevels instances, values 7 to 12.
    */
   protected DebugLevel(int value, String name) {
      super(value, name);
   }
}
