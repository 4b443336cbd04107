package com.cisco.log;

/**
 * An alarm severity level (0 to 6).
 */
public class LogLevel extends Level {
   private static final long serialVersionUID = 1L;

   /**
    * Protected, so the alarm levels are the fixed LogLevels instances, values 0 to 6.
    */
   protected LogLevel(int value, String name) {
      super(value, name);
   }
}
