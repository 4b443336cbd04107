package com.cisco.log;

import java.io.Serializable;

/**
 * The definition of a catalog message: its mnemonic, level, texts and parameters.
 */
public class LogDefinition implements LogLevels, Serializable {
   private static final long serialVersionUID = 1L;

   private static final LogParameter[] NO_PARAMETERS = new LogParameter[0];

   private final String mnemonic;
   private final Level level;
   private final String description;
   private final String action;
   private final String explanation;
   private final LogParameter[] parameters;
   private final java.util.Map settings = new java.util.HashMap(2);

   protected LogDefinition() {
      // The no-argument form defaults to level ERROR and no parameters.
      this(null, ERROR, null, null, null, NO_PARAMETERS);
   }

   public LogDefinition(String mnemonic, Level level, String description) {
      this(mnemonic, level, description, null, null, NO_PARAMETERS);
   }

   public LogDefinition(String mnemonic, Level level, String description, LogParameter parameter) {
      this(mnemonic, level, description, null, null, new LogParameter[] { parameter });
   }

   public LogDefinition(String mnemonic, Level level, String description, String action) {
      this(mnemonic, level, description, action, null, NO_PARAMETERS);
   }

   public LogDefinition(String mnemonic, Level level, String description, String action, String explanation) {
      this(mnemonic, level, description, action, explanation, NO_PARAMETERS);
   }

   public LogDefinition(String mnemonic, Level level, String description, String action, LogParameter parameter) {
      this(mnemonic, level, description, action, null, new LogParameter[] { parameter });
   }

   public LogDefinition(String mnemonic, Level level, String description, String action, LogParameter[] parameters) {
      this(mnemonic, level, description, action, null, parameters);
   }

   public LogDefinition(String mnemonic, Level level, String description, String action, String explanation,
                        LogParameter parameter) {
      this(mnemonic, level, description, action, explanation, new LogParameter[] { parameter });
   }

   public LogDefinition(String mnemonic, Level level, String description, String action, String explanation,
                        LogParameter[] parameters) {
      this.mnemonic = mnemonic;
      this.level = level;
      this.description = description;
      this.action = action;
      this.explanation = explanation;
      // A null array becomes the shared empty one, so size and formatMessage never see a null
      // array.
      this.parameters = parameters == null ? NO_PARAMETERS : parameters;
   }

   public String getMnemonic() {
      return mnemonic;
   }

   public Level getLevel() {
      return level;
   }

   public String getDescription() {
      return description;
   }

   public String getAction() {
      return action;
   }

   public String getExplanation() {
      return explanation;
   }

   /**
    * The number of parameters.
    */
   public int size() {
      return parameters.length;
   }

   /**
    * Throws IndexOutOfBoundsException for an index outside the parameters.
    */
   public LogParameter getParameter(int index) {
      if (index < 0 || index >= parameters.length) {
         throw new IndexOutOfBoundsException("parameter index: " + index);
      }
      return parameters[index];
   }

   /**
    * The parameter of that name, with its index in this definition; throws
    * IndexOutOfBoundsException when no parameter has that name.
    */
   public LogParameter getParameter(String name) {
      for (int i = 0; i < parameters.length; i++) {
         if (parameters[i].getName().equals(name)) {
            // Returns an indexed copy, so shared constants such as CATALOG_NAME never get an index
            // set on them. The first parameter with the name wins.
            return parameters[i].at(i);
         }
      }
      throw new IndexOutOfBoundsException("no parameter: " + name);
   }

   /**
    * The description followed by the non-null parameters as name=value, for example
    * "Log catalog loaded: Catalog=MIVR_LOG_MGR"; a parameter past the definition's own is named
    * Param_n.
    */
   public String formatMessage(Object[] parms) {
      // String.valueOf shows a null description as "null".
      StringBuffer buf = new StringBuffer(String.valueOf(description));
      boolean first = true;
      if (parms != null) {
         for (int i = 0; i < parms.length; i++) {
            // A null value is skipped but still uses up its position, so names stay aligned with
            // indexes.
            if (parms[i] != null) {
               // A colon goes before the first shown value and a comma without space between the
               // rest. For example, parms {"A", null, "B"} with parameters X, Y give "desc:
               // X=A,Param_2=B".
               buf.append(first ? ": " : ",");
               first = false;
               // Beyond the definition's parameters the name is Param_ with the zero-based index.
               buf.append(i < parameters.length ? parameters[i].getName() : "Param_" + i)
                  .append('=').append(parms[i]);
            }
         }
      }
      return buf.toString();
   }

   /**
    * The message in the given locale; the descriptions are not translated.
    */
   public String formatMessage(Object[] parms, java.util.Locale locale) {
      return formatMessage(parms);
   }

   /**
    * Attaches a named setting, for example the alarm routes under "ListedOnly"; returns this
    * definition.
    */
   public LogDefinition set(String name, Object value) {
      // A repeated name replaces the earlier value.
      settings.put(name, value);
      return this;
   }

   /**
    * The named setting, or null.
    */
   public Object get(String name) {
      return settings.get(name);
   }

   public String toString() {
      // The mnemonic, which is null for the no-argument form.
      return mnemonic;
   }
}
