package com.cisco.log;

import java.util.MissingResourceException;

/**
 * Gives the installed log manager access to the catalog internals; handed out once by
 * {@link LogManager#setManager}.
 */
public final class LogBridge {
   /**
    * Package-private, so only LogManager.setManager creates a bridge, and only the installed
    * manager reaches these calls.
    */
   LogBridge() {
   }

   /**
    * The definition in that catalog only, without the generic fallback.
    */
   public LogDefinition getDefinitionNoFallback(LogCatalog catalog, String mnemonic)
      throws MissingResourceException {
      return catalog.getDefinitionNoFallback(mnemonic);
   }

   /**
    * Links the catalog that getDefinition falls back to.
    */
   public void setGenericCatalog(LogCatalog catalog, LogCatalog generic) {
      catalog.setGeneric(generic);
   }
}
