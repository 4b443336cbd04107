package com.cisco.log;

/**
 * Base of the mnemonic interfaces of each facility's catalog.
 */
public interface LogMnemonics {
   /** Mnemonic of free-form traces. */
   public static final String UNK = "UNK";

   /** Mnemonics of a manager's state changes. */
   public static final String MGR_INITIALIZING = "MGR_INITIALIZING";
   /**
    * Each catalog needs definitions for these keys. Failing that, getDefinition looks them up in
    * the facility's generic catalog.
    */
   public static final String MGR_IN_SERVICE = "MGR_IN_SERVICE";
   public static final String MGR_PARTIAL_SERVICE = "MGR_PARTIAL_SERVICE";
   public static final String MGR_OUT_OF_SERVICE = "MGR_OUT_OF_SERVICE";
   public static final String MGR_SHUTTING_DOWN = "MGR_SHUTTING_DOWN";
   public static final String MGR_SHUTDOWN = "MGR_SHUTDOWN";
}
