/*
 * Declares the thirteen shared severity constants: alarm levels 0 to 6 and debug levels 7 to 12.
 * Classes that implement this interface use the constants unqualified.
 */
package com.cisco.log;

/**
 * The severity levels, indexed by their value in {@link #LEVELS}.
 */
public interface LogLevels {
   LogLevel EMERGENCY = new LogLevel(0, "EMERGENCY");
   LogLevel ALERT = new LogLevel(1, "ALERT");
   LogLevel FATAL = new LogLevel(2, "FATAL");
   LogLevel ERROR = new LogLevel(3, "ERROR");
   LogLevel WARNING = new LogLevel(4, "WARNING");
   LogLevel NOTIFY = new LogLevel(5, "NOTIFY");
   LogLevel INFO = new LogLevel(6, "INFO");
   DebugLevel DEBUG = new DebugLevel(7, "DEBUG");
   DebugLevel XDEBUG = new DebugLevel(8, "XDEBUG1");
   DebugLevel XDEBUG2 = new DebugLevel(9, "XDEBUG2");
   DebugLevel XDEBUG3 = new DebugLevel(10, "XDEBUG3");
   DebugLevel XDEBUG4 = new DebugLevel(11, "XDEBUG4");
   DebugLevel XDEBUG5 = new DebugLevel(12, "XDEBUG5");

   /**
    * Listed in value order, so LEVELS[l.intValue()] returns l for each constant. XDEBUG's name is
    * "XDEBUG1", which is what getName and toString return.
    */
   Level[] LEVELS = {
      EMERGENCY, ALERT, FATAL, ERROR, WARNING, NOTIFY, INFO,
      DEBUG, XDEBUG, XDEBUG2, XDEBUG3, XDEBUG4, XDEBUG5
   };
}
