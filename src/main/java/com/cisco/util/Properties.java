package com.cisco.util;

/**
 * Properties of the engine; the base of the observable, file and list properties.
 */
public class Properties extends java.util.Properties {
   private static final long serialVersionUID = 1L;

   public Properties() {
      super();
   }

   public Properties(java.util.Properties defaults) {
      super(defaults);
   }

   /**
    * The properties that hold the values: these.
    */
   public java.util.Properties getProperties() {
      // This instance, not a copy, so changes made through it are changes to these properties.
      return this;
   }

   /**
    * Reads the values again from where they come from; plain properties have no source.
    */
   public void reload() throws java.io.IOException {
   }

   /**
    * Releases what the properties hold to follow their source.
    */
   public void destroy() {
   }
}
