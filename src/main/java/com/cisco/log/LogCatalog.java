package com.cisco.log;

import com.cisco.util.ResourceBundle;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The message definitions of one facility and sub-facility. A mnemonic missing here is looked up
 * in the facility's generic catalog, which the log manager links through the {@link LogBridge}.
 */
public abstract class LogCatalog extends ResourceBundle implements LogLevels {
   private final String facility;
   private final String subfacility;
   private LogCatalog generic = null;

   protected LogCatalog() {
      this(null, null);
   }

   public LogCatalog(String facility, String subfacility) {
      super();
      this.facility = facility;
      this.subfacility = subfacility;
   }

   protected LogCatalog(String facility, String subfacility, Locale locale) {
      super(locale);
      this.facility = facility;
      this.subfacility = subfacility;
   }

   public String getFacility() {
      return facility;
   }

   public String getSubFacility() {
      return subfacility;
   }

   /**
    * The definition here or, failing that, in the generic catalog.
    */
   public LogDefinition getDefinition(String mnemonic) throws MissingResourceException {
      try {
         return getDefinitionNoFallback(mnemonic);
      } catch (MissingResourceException e) {
         LogCatalog g = generic;
         if (g != null && g != this) {
            return g.getDefinitionNoFallback(mnemonic);
         }
         throw e;
      }
   }

   final LogDefinition getDefinitionNoFallback(String mnemonic) throws MissingResourceException {
      LogDefinition def = handleGetDefinition(mnemonic);
      if (def == null) {
         throw new MissingResourceException("Undefined mnemonic " + mnemonic, getClass().getName(), mnemonic);
      }
      return def;
   }

   final void setGeneric(LogCatalog generic) {
      this.generic = generic;
   }

   /**
    * The definition of the mnemonic, or null when this catalog has none.
    */
   protected abstract LogDefinition handleGetDefinition(String mnemonic);

   /**
    * A mnemonic of this catalog is formatted by its definition; other keys as resources.
    */
   public String format(String key, Object[] args) throws MissingResourceException {
      LogDefinition def = handleGetDefinition(key);
      if (def != null) {
         return def.formatMessage(args);
      }
      return super.format(key, args);
   }
}
