package com.cisco.log;

import com.cisco.manager.Manager;

/**
 * The log manager API: the single implementation registers itself through setManager, and the
 * static methods of {@link Log} resolve logs through it.
 */
public abstract class LogManager extends Manager {
   private static LogManager manager = null;

   protected LogManager() {
      super();
   }

   /**
    * Installs the implementation and hands it the bridge to the catalog internals.
    */
   protected static synchronized LogBridge setManager(LogManager mgr) {
      // A later call replaces the manager, and each call returns a new bridge.
      manager = mgr;
      // Also registered with Manager as the general manager.
      Manager.setManager(mgr);
      return new LogBridge();
   }

   /**
    * Null until setManager runs; Log's static methods throw in that case.
    */
   public static synchronized LogManager getManager() {
      return manager;
   }

   public abstract Log getLog(LogCatalog catalog);

   public abstract Log getLog(String facility, String subfacility);

   public abstract Log getLog(String subfacility);

   public abstract String getDefaultFacility();

   public abstract boolean isAsynchronous();
}
